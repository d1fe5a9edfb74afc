/*
 * Starts each screen straight from an Intent and drives it as a user would against the test
 * server. List screens are read through goods(), which gives the titles of the R.id.listview rows.
 * Results are checked in the server store, in the Intents a screen starts or returns, in the last
 * toast, or in the last share of the share library. Two tests change shared state, the site's nav
 * data and the user.dir property, and undo the change in a finally block.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.BindingMobileActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ChangeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.FreightFreeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.JoinActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.NativeSeekActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SeekCircleOfFriendsActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SetAccountActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ShareDownloadActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SuperReturnActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.DoubleEleven;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.InputDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.ShareCommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dimens.generator.DimenGenerator;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;

/**
 * Parts of the first commit that nothing in the app opens, run as they are meant to run: the
 * dimension generator, binding a mobile, the friend search screen, the older goods lists and three
 * dialogs.
 */
public class LeftoversTest extends AppTest {

    /** The titles of the goods of a list screen's first page, in its order. */
    private static String goods(Activity screen) {
        // A screen without R.id.listview gives an empty string instead of failing, so waits on
        // goods() can begin before the list exists.
        ListView rows = screen.findViewById(R.id.listview);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; rows != null && i < rows.getAdapter().getCount(); i++) {
            // Each item is cast to CommodityInfo.data.items. Every title ends with a newline, so a
            // single-goods list reads as one title and one newline.
            titles.append(((CommodityInfo.data.items) rows.getAdapter().getItem(i)).title).append('\n');
        }
        return titles.toString();
    }

    @Test
    public void superRebateListSortsSearchesAndOpensAGoods() throws Exception {
        AppRunner.login(server, "1001");
        Activity screen = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SuperReturnActivity.class));
        // Waits for one known title before the order is read.
        AppRunner.idleUntil(() -> goods(screen).contains("拖鞋"));
        String first = goods(screen);
        // The default order puts 拖鞋, 防晒衣 and T恤 in that order, and 马克杯 is not on the first page.
        assertTrue(first, first.indexOf("拖鞋") < first.indexOf("防晒衣") && first.indexOf("防晒衣") < first.indexOf("T恤"));
        assertTrue(first, !first.contains("马克杯"));
        ListView rows = screen.findViewById(R.id.listview);
        AppRunner.idleUntil(() -> rows.getChildCount() > 0);
        // the row first drawn for the loading goods without a coupon is used again for one with
        assertTrue(AppRunner.texts(rows.getChildAt(0)), AppRunner.texts(rows.getChildAt(0)).contains("券后"));

        // Sorting by sales reorders the same goods as 防晒衣, T恤, 拖鞋.
        screen.findViewById(R.id.sales_volume).performClick();
        AppRunner.idleUntil(() -> {
            String bySales = goods(screen);
            return bySales.indexOf("防晒衣") < bySales.indexOf("T恤") && bySales.indexOf("T恤") < bySales.indexOf("拖鞋");
        });

        screen.findViewById(R.id.seek_img).performClick();
        // The seek screen is started for a result, so it is taken from the started-for-result
        // queue.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(NativeSeekActivity.class.getName(), request.getComponent().getClassName());
        Activity seek = AppRunner.start(request);
        ((EditText) seek.findViewById(R.id.et_search)).setText("T恤");
        seek.findViewById(R.id.seek_img_btn).performClick();
        // The result is handed back by hand: the seek screen's code and Intent are delivered to
        // the list screen, as a return from it would deliver them.
        shadowOf(screen).receiveResult(request, shadowOf(seek).getResultCode(), shadowOf(seek).getResultIntent());
        AppRunner.idleUntil(() -> goods(screen).equals("夏季纯棉短袖T恤男宽松百搭\n"));
        // a pull to refresh keeps the search
        int pages = server.served("xfz.index.homepage");
        AppRunner.drag(screen.findViewById(R.id.refresh), 300);
        AppRunner.idleUntil(() -> server.served("xfz.index.homepage") > pages);
        AppRunner.settle();
        assertEquals("夏季纯棉短袖T恤男宽松百搭\n", goods(screen));

        // Drops the Intents already started, so the next one read is the one the row click starts.
        shadowOf(screen).clearNextStartedActivities();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The click records the goods id in user 1001's tracks on the server.
        AppRunner.idleUntil(() -> server.store().users.get("1001").tracks.contains("558010001"));
        final Intent[] taobao = new Intent[1];
        // Assigns inside the condition, so the started Intent is kept once it appears.
        AppRunner.idleUntil(() -> (taobao[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The Intent's data names the goods id and the user.
        assertTrue(String.valueOf(taobao[0]), taobao[0].getDataString().contains("go/1/558010001?u=1001"));
    }

    @Test
    public void freeShippingListShowsTheNineNineGoodsOfTheCategoryPicked() throws Exception {
        Activity screen = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), FreightFreeActivity.class));
        AppRunner.idleUntil(() -> goods(screen).contains("T恤"));
        // the pages share the list of the category reply, which already holds a T恤: the first
        // page's own goods have arrived only once the server is quiet
        AppRunner.settle();
        String clothes = goods(screen);
        assertTrue(clothes, !clothes.contains("防晒衣") && !clothes.contains("拖鞋"));
        // The category switch opens a dialog whose views are found by numeric id. The view with id
        // 3 is clicked, and the pager must then show a page containing 拼图.
        screen.findViewById(R.id.switch_classification_layout).performClick();
        android.app.Dialog categories = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        categories.findViewById(3).performClick();
        AppRunner.idleUntil(() -> AppRunner.texts(screen.findViewById(R.id.page_vp)).contains("拼图"));
    }

    @Test
    public void fewerThanFourCategoriesAreAllOfferedInTheSwitcher() throws Exception {
        // Builds a second nav entry, "2", from the first three categories of entry "1".
        com.google.gson.JsonArray three = new com.google.gson.JsonArray();
        for (int i = 0; i < 3; i++) {
            three.add(server.site().getAsJsonObject("nav").getAsJsonArray("1").get(i));
        }
        server.site().getAsJsonObject("nav").add("2", three);
        try {
            Activity screen = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), FreightFreeActivity.class));
            AppRunner.idleUntil(() -> goods(screen).contains("T恤"));
            screen.findViewById(R.id.switch_classification_layout).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(2).performClick();
            // With three categories, the view with id 2 is offered in the switcher and selects
            // pager page 2.
            assertEquals(2, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.page_vp)).getCurrentItem());
        } finally {
            // Removing entry "2" undoes the change, also when an assertion fails.
            server.site().getAsJsonObject("nav").remove("2");
        }
    }

    @Test
    public void accountSettingsShowTheAccountAndOpenTheChangeScreens() throws Exception {
        AppRunner.login(server, "1003");
        Activity account = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SetAccountActivity.class));
        TextView alipay = account.findViewById(R.id.alipay_text);
        // The account fields are filled once the account request returns, so the wait is for
        // alipay_text to be non-empty.
        AppRunner.idleUntil(() -> alipay.getText().length() > 0);
        assertEquals("zhanghua@example.com", alipay.getText().toString());
        assertEquals("13800000003", ((TextView) account.findViewById(R.id.mobile_number_text)).getText().toString());
        assertEquals("张华", ((TextView) account.findViewById(R.id.alipay_name_text)).getText().toString());
        account.findViewById(R.id.retrieve_password).performClick();
        // retrieve_password opens ChangeActivity, whose title is set only after it loads the
        // account.
        Activity change = AppRunner.start(AppRunner.started(account, ChangeActivity.class));
        // the password is changed after a code to the bound mobile, laid out once the account arrives
        TextView title = change.findViewById(R.id.title_text);
        AppRunner.idleUntil(() -> title.getText().length() > 0);
        assertEquals(change.getString(R.string.mobile_binding), title.getText().toString());

        // User 1006 has no bound mobile: the mobile line is hidden, and QQ_layout leads to
        // BindingMobileActivity with type 2.
        AppRunner.login(server, "1006");
        Activity unbound = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SetAccountActivity.class));
        AppRunner.idleUntil(() -> unbound.findViewById(R.id.mobile_number_text).getVisibility() == android.view.View.GONE);
        unbound.findViewById(R.id.QQ_layout).performClick();
        assertEquals(2, AppRunner.started(unbound, BindingMobileActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void joiningRegistersTheMobileWithItsReferrerAndSignsIn() throws Exception {
        Activity join = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class));
        ((EditText) join.findViewById(R.id.QQ_edit)).setText("20210021");
        ((EditText) join.findViewById(R.id.number_edit)).setText("13800000021");
        ((EditText) join.findViewById(R.id.password_edit)).setText("pw2021");
        ((EditText) join.findViewById(R.id.referrer_edit)).setText("nobody");
        join.findViewById(R.id.register_btn).performClick();
        // An unknown referrer is refused with a toast, and the screen stays open.
        AppRunner.idleUntil(() -> "推荐人不存在".equals(AppRunner.lastToast()));

        ((EditText) join.findViewById(R.id.referrer_edit)).setText("13800000001");
        // The referrer is entered as a mobile number and stored as the uid 1001.
        join.findViewById(R.id.register_btn).performClick();
        AppRunner.idleUntil(join::isFinishing);
        server.Store.User user = server.store().find("13800000021");
        assertEquals("1001", user.referrer);
        assertEquals("pw2021", user.pwd);
        // The new uid saved by StorageUserInfo shows that the joined user is signed in.
        assertEquals(user.uid, StorageUserInfo.getUID());
    }

    @Test
    public void sharingTheAppToWeChat() throws Exception {
        Activity share = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ShareDownloadActivity.class));
        share.findViewById(R.id.WX_img).performClick();
        // The toast is checked without a wait, so the share has to complete within the click.
        assertEquals(share.getString(R.string.share_succeed), AppRunner.lastToast());
        // Platform.lastShared holds the parameters of the latest share.
        cn.sharesdk.framework.Platform.ShareParams shared = cn.sharesdk.framework.Platform.lastShared;
        assertEquals(share.getString(R.string.app_name), shared.title);
        assertEquals(share.getString(R.string.sp_hint), shared.text);
        assertTrue(shared.url, shared.url.contains("mod=phone_app"));
    }

    @Test
    public void dimenGeneratorWritesAFileForEachScreenWidth() throws Exception {
        String workingDir = System.getProperty("user.dir");
        File out = Files.createTempDirectory("dimens").toFile();
        // DimenGenerator writes under user.dir, so user.dir is pointed at a temporary directory
        // and set back in finally, even if main throws.
        System.setProperty("user.dir", out.getPath());
        try {
            DimenGenerator.main(new String[0]);
        } finally {
            System.setProperty("user.dir", workingDir);
        }
        String sw360 = new String(Files.readAllBytes(new File(out, "androidui/adapter/values-sw360dp/dimens.xml").toPath()), StandardCharsets.UTF_8);
        // Values in the 360dp folder scale by 360/750: dp_375 gives 375 × 360 / 750 = 180.00dp,
        // and dp_750 gives 360.00dp.
        assertTrue(sw360.contains("<dimen name=\"dp_375\">180.00dp</dimen>"));
        assertTrue(sw360.contains("<dimen name=\"dp_750\">360.00dp</dimen>"));
        assertTrue(new File(out, "androidui/adapter/values-sw720dp/dimens.xml").exists());
    }

    @Test
    public void bindingAMobileWithItsCode() throws Exception {
        AppRunner.login(server, "1005");
        // Type 2 is the same value the account screen passes for a user with no mobile.
        Activity bind = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), BindingMobileActivity.class).putExtra("type", 2));
        ((EditText) bind.findViewById(R.id.number_edit)).setText("13800000015");
        // The code must be requested before AccountTest.smsCode can read it back for the same
        // number.
        bind.findViewById(R.id.gain_verification_btn).performClick();
        ((EditText) bind.findViewById(R.id.search_edit)).setText(AccountTest.smsCode("13800000015", "3"));
        bind.findViewById(R.id.register_btn).performClick();
        AppRunner.idleUntil(bind::isFinishing);
        // Finishing alone does not pass the test; the server must also hold the new mobile for
        // user 1005.
        assertEquals("13800000015", server.store().users.get("1005").mobile);
    }

    @Test
    public void friendSearchScreenHandsBackWhatToSearch() throws Exception {
        Activity seek = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SeekCircleOfFriendsActivity.class));
        // Choosing mobile_text sets the search type to "1". The typed text comes back trimmed,
        // with result code 1.
        seek.findViewById(R.id.mobile_text).performClick();
        ((EditText) seek.findViewById(R.id.et_search)).setText(" 13800000002 ");
        seek.findViewById(R.id.seek_img_btn).performClick();
        assertEquals(1, shadowOf(seek).getResultCode());
        assertEquals("1", shadowOf(seek).getResultIntent().getStringExtra("type"));
        assertEquals("13800000002", shadowOf(seek).getResultIntent().getStringExtra("str"));
    }

    @Test
    public void dialogsPassOnWhatIsChosen() throws Exception {
        Activity screen = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SeekCircleOfFriendsActivity.class));
        final String[] typed = new String[1];
        // The listener stores the confirmed text in an array, since the anonymous class can only
        // write through a final reference.
        InputDialog input = new InputDialog(screen, "请输入密码", new InputDialog.OperateListener() {
            @Override
            public void onConfirm(String pwd) {
                typed[0] = pwd;
            }

            @Override
            public void onCancel() {
            }
        });
        input.show();
        ((EditText) input.findViewById(R.id.et_pwd)).setText(" abc123 ");
        input.findViewById(R.id.confirm).performClick();
        // The spaces around the typed password are trimmed before onConfirm is called.
        assertEquals("abc123", typed[0]);

        DoubleEleven doubleEleven = new DoubleEleven(screen, "https://s.click.example/double11");
        doubleEleven.show();
        doubleEleven.findViewById(R.id.open_tb).performClick();
        // The Intent that the open_tb click starts carries a data string beginning with the link
        // the dialog was given.
        Intent taobao = shadowOf(screen).getNextStartedActivity();
        assertTrue(String.valueOf(taobao), taobao.getDataString().startsWith("https://s.click.example/double11"));

        ShareCommodityInfo share = new ShareCommodityInfo(screen);
        share.show();
        share.findViewById(R.id.WX_img).performClick();
        // The WX_img click ends in a toast with this text instead of a share.
        assertEquals("请安装微信", AppRunner.lastToast());
    }
}
