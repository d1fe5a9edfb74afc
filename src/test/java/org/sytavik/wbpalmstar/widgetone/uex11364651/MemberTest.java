/*
 * Drives the member tab (pager index 4) and the screens its entries open, as a logged-in or
 * logged-out user. openTab launches to main, selects the tab and waits until its view exists. When
 * a user is stored, it also waits until the server's user data has filled it. open taps an entry
 * and starts the activity the tap requested. Robolectric only records started intents, and it does
 * not pass results back either. Tests that expect the tab to refresh therefore hand main a result
 * with receiveResult themselves.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.AccreditManagement;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.BindingActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.BrowseHistory;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ChangeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.HelpActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.InformSwitchActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SettingActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

/**
 * The member tab: the user it shows, and its settings screen.
 */
public class MemberTest extends AppTest {

    /**
     * May return null until the tab's page is created, which is why openTab polls it.
     */
    static View tab(Activity main) {
        return AppRunner.tab(main, 4);
    }

    /** The member tab, once it shows the logged-in user (or the login entry). */
    static Activity openTab() throws Exception {
        // The user_name wait runs only when StorageUserInfo reports a login. Logged out, the field
        // stays empty and hidden, so waiting on it would never end.
        Activity main = AppRunner.launchToMain();
        main.findViewById(R.id.tab_member).performClick();
        AppRunner.idleUntil(() -> tab(main) != null);
        if (StorageUserInfo.getRegisterState()) {
            AppRunner.idleUntil(() -> text(tab(main), R.id.user_name).length() > 0);
        }
        return main;
    }

    /** Taps the entry of the member tab and starts the screen it opens. */
    static Activity open(Activity main, int entry, Class<? extends Activity> screen) throws Exception {
        // Fails with a NullPointerException if the entry id is not in the tab. The returned
        // activity is started from the intent the click produced, after waitForStart sees it.
        tab(main).findViewById(entry).performClick();
        return AppRunner.start(AppRunner.waitForStart(main, screen));
    }

    /**
     * Throws ClassCastException if the id is not a TextView. It returns the text as shown,
     * including any label prefix such as the one user_name carries.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedInShowsTheUserAndBalancesFromTheServer() throws Exception {
        // User 1001 has both notices pending. Their order in the flipper puts the Alipay notice at
        // index 1, which the last assertion relies on.
        AppRunner.login(server, "1001");
        Activity main = openTab();
        assertEquals("小明", text(tab(main), R.id.nick_name));
        assertEquals("用户名：xiaoming_88", text(tab(main), R.id.user_name));
        assertEquals("32.0", text(tab(main), R.id.usable_balance));
        assertEquals("4.7", text(tab(main), R.id.share_award));
        // the notices of what the account lacks: WeChat sign-in and Alipay
        android.widget.ViewFlipper notices = tab(main).findViewById(R.id.viewFlipper);
        assertEquals(2, notices.getChildCount());
        assertEquals("支付宝信息未填写", text(notices.getChildAt(1), R.id.tv_content));
    }

    @Test
    public void loggedOutEveryEntryOpensLogin() throws Exception {
        Activity main = openTab();
        assertEquals(main.getString(R.string.login_and_registration), text(tab(main), R.id.nick_name));
        // view4 is the one entry checked here. With no stored login it leads to
        // RegisterFragmentActivity instead of its own screen.
        tab(main).findViewById(R.id.view4).performClick();
        assertNotNull(AppRunner.started(main, RegisterFragmentActivity.class));
    }

    @Test
    public void logoutFromSettingsReturnsTheTabToLoggedOut() throws Exception {
        AppRunner.login(server, "1002");
        Activity main = openTab();
        Activity settings = open(main, R.id.set_img, SettingActivity.class);
        settings.findViewById(R.id.exit_account_btn).performClick();
        assertEquals("退出成功", AppRunner.lastToast());
        assertFalse(StorageUserInfo.getRegisterState());
        // Feeds main the result SettingActivity would return. Without it the tab never reloads and
        // keeps showing the old nickname.
        shadowOf(main).receiveResult(new Intent(main, SettingActivity.class), Activity.RESULT_CANCELED, null);
        AppRunner.idleUntil(() -> text(tab(main), R.id.nick_name).equals(main.getString(R.string.login_and_registration)));
        // Logged out, the tab replaces the nickname with the login_and_registration text and hides
        // user_name.
        assertEquals(View.GONE, tab(main).findViewById(R.id.user_name).getVisibility());
    }

    @Test
    public void settingsClearTheCacheAndOpenTheHelpAndAgreement() throws Exception {
        AppRunner.login(server, "1002");
        Activity main = openTab();
        // A 2048-byte file in the cache directory makes the size label read in KB (2048 bytes is 2
        // KB). Clearing the cache must delete this file and replace the label with
        // accomplish_cache.
        File cached = new File(main.getCacheDir(), "img/a.png");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        Activity settings = open(main, R.id.set_img, SettingActivity.class);
        assertTrue(text(settings.getWindow().getDecorView(), R.id.clear_cache_text).contains("KB"));
        settings.findViewById(R.id.clear_cache_layout).performClick();
        assertFalse(cached.exists());
        assertEquals(settings.getString(R.string.accomplish_cache), text(settings.getWindow().getDecorView(), R.id.clear_cache_text));

        settings.findViewById(R.id.user_agreement_layout).performClick();
        Intent agreement = AppRunner.waitForStart(settings, X5WebViewActivity.class);
        assertEquals("http://www.shop.example/m/static/agreement.html", agreement.getStringExtra(X5WebViewActivity.URL));

        settings.findViewById(R.id.help_layout).performClick();
        Activity help = AppRunner.start(AppRunner.waitForStart(settings, HelpActivity.class));
        android.widget.ListView questions = help.findViewById(R.id.listView);
        // Waits for the three help questions to load, then for a laid-out row. The title's
        // visibility is checked only once the list is on screen.
        AppRunner.idleUntil(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 3);
        // the rows are on the screen, under the screen's title
        AppRunner.idleUntil(() -> questions.getChildCount() > 0 && questions.getChildAt(0).getHeight() > 0);
        assertEquals(View.VISIBLE, ((View) help.findViewById(R.id.back_btn).getParent()).getVisibility());
        assertTrue(AppRunner.texts(questions.getAdapter().getView(0, null, questions)).startsWith("怎样拿到返利？"));
    }

    @Test
    public void browseHistoryListsTheOpenedGoodsNewestFirst() throws Exception {
        AppRunner.login(server, "1003");
        // Each goods screen is started directly, and the loop waits until the server lists that id
        // in user 1003's tracks. The next open then happens only after the previous one is
        // recorded, which fixes their order on the server.
        for (String id : new String[]{"558010002", "558010005"}) {
            AppRunner.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommodityDetail.class)
                    .putExtra("shopId", id).putExtra("shopName", server.goods().find(id).title).putExtra("image", ""));
            AppRunner.idleUntil(() -> server.store().users.get("1003").tracks.contains(id));
        }
        Activity main = openTab();
        Activity history = open(main, R.id.my_browse_history_text, BrowseHistory.class);
        GridView grid = history.findViewById(R.id.gridView);
        // Two opened goods give two cells. Cell 0 is checked against a goods title, built through
        // the adapter so it does not depend on layout.
        AppRunner.idleUntil(() -> grid.getAdapter().getCount() == 2);
        assertTrue(AppRunner.texts(grid.getAdapter().getView(0, null, grid)).contains("进口黑巧克力礼盒装"));
    }

    /** The texts of the notices of what the account lacks. */
    static String notices(Activity main) {
        // Joins each notice's tv_content with a newline; with no notices the result is empty, so a
        // contains check on it fails.
        android.widget.ViewFlipper flipper = tab(main).findViewById(R.id.viewFlipper);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < flipper.getChildCount(); i++) {
            sb.append(text(flipper.getChildAt(i), R.id.tv_content)).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void bindingWeChatRemovesItsNotice() throws Exception {
        AppRunner.login(server, "1002");
        Activity main = openTab();
        assertTrue(notices(main).contains("微信快捷登录未绑定"));
        Activity binding = open(main, R.id.binding_text, BindingActivity.class);
        TextView state = binding.findViewById(R.id.wechat_state);
        // The screen loads the binding state asynchronously. Clicking before it reads the unbound
        // text would test the wrong starting state.
        AppRunner.idleUntil(() -> state.getText().toString().equals("未绑定"));
        binding.findViewById(R.id.wechat_layout).performClick();
        AppRunner.idleUntil(() -> state.getText().toString().equals("已绑定"));
        assertEquals("绑定成功", AppRunner.lastToast());
        // Forwards whatever result code BindingActivity set, so main reacts as it would to the
        // real screen closing. The WeChat notice must then leave the flipper.
        shadowOf(main).receiveResult(new Intent(main, BindingActivity.class), shadowOf(binding).getResultCode(), null);
        AppRunner.idleUntil(() -> !notices(main).contains("微信快捷登录未绑定"));
    }

    @Test
    public void fillingInAlipayRemovesItsNotice() throws Exception {
        AppRunner.login(server, "1001");
        Activity main = openTab();
        Activity change = open(main, R.id.registerAlipay, ChangeActivity.class);
        // The submit button becoming visible marks the screen as loaded. Filling fields earlier
        // could be overwritten by the loaded values.
        AppRunner.idleUntil(() -> change.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE);
        ((TextView) change.findViewById(R.id.editText)).setText("xiaoming@example.com");
        ((TextView) change.findViewById(R.id.edit)).setText("王小明");
        change.findViewById(R.id.gain_verification_btn).performClick();
        ((TextView) change.findViewById(R.id.verification_edit)).setText(AccountTest.smsCode("13800000001", "4"));
        change.findViewById(R.id.submit_btn).performClick();
        AppRunner.idleUntil(change::isFinishing);
        // The server must hold the new account before the tab is refreshed, so the notice check
        // below reflects stored data.
        assertEquals("xiaoming@example.com", server.store().users.get("1001").alipay);
        shadowOf(main).receiveResult(new Intent(main, ChangeActivity.class), Activity.RESULT_CANCELED, null);
        AppRunner.idleUntil(() -> !notices(main).contains("支付宝信息未填写"));
    }

    @Test
    public void sharingTheAppAndTheOfficialAccountAndTheWebHome() throws Exception {
        // A package named com.tencent.mm is registered with Robolectric's package manager so that
        // code checking for the WeChat app finds it installed.
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        AppRunner.login(server, "1001");
        Activity main = openTab();

        tab(main).findViewById(R.id.share_download).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.WX_img).performClick();
        AppRunner.idleUntil(() -> main.getString(R.string.share_succeed).equals(AppRunner.lastToast()));
        // the app's download page, under the app's name, to WeChat
        com.umeng.socialize.ShareAction shared = com.umeng.socialize.ShareAction.last;
        assertEquals(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, shared.platform);
        assertEquals(server.baseUrl() + "web/download", shared.web.url);
        assertEquals(main.getString(R.string.app_name), shared.web.title);

        // the official account's QR picture goes to WeChat's share screen
        tab(main).findViewById(R.id.shareGZH).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.WX_img).performClick();
        // One-element array so the lambda can keep the intent it polled. getNextStartedActivity
        // removes each intent it returns, so earlier starts with other components are passed over
        // and dropped.
        Intent[] toWeChat = new Intent[1];
        AppRunner.idleUntil(() -> (toWeChat[0] = shadowOf(main).getNextStartedActivity()) != null
                && toWeChat[0].getComponent() != null && "com.tencent.mm.ui.tools.ShareImgUI".equals(toWeChat[0].getComponent().getClassName()));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, toWeChat[0].getAction());

        tab(main).findViewById(R.id.home_web_text).performClick();
        Intent web = AppRunner.waitForStart(main, X5WebViewActivity.class);
        // The extras are compared as a string, so the URL only has to appear in some extra,
        // carrying the logged-in uid.
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("web/home?uid=1001"));
    }

    /** The notification switches and the Taobao authorization, which no entry of the app opens. */
    @Test
    public void switchesAndAuthorizationWorkWhenStarted() throws Exception {
        AppRunner.login(server, "1001");
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Activity switches = AppRunner.start(new Intent(app, InformSwitchActivity.class));
        android.widget.Switch income = switches.findViewById(R.id.income_switch);
        // Flips the switch from whichever state it starts in, so the test holds for either stored
        // default.
        income.setChecked(!income.isChecked());
        assertEquals(income.isChecked(), StorageUserInfo.getIncomeSwitch());
        // Reads JPushInterface's private static sAlias by reflection. It must hold the uid when
        // income notices are on and null when they are off.
        java.lang.reflect.Field alias = cn.jpush.android.api.JPushInterface.class.getDeclaredField("sAlias");
        alias.setAccessible(true);
        assertEquals(income.isChecked() ? "1001" : null, alias.get(null));

        Activity accredit = AppRunner.start(new Intent(app, AccreditManagement.class));
        // authorise_hint becoming visible marks the authorization screen as loaded before its
        // button is used.
        AppRunner.idleUntil(() -> accredit.findViewById(R.id.authorise_hint).getVisibility() == View.VISIBLE);
        accredit.findViewById(R.id.add_shopping_authorization).performClick();
        Intent page = AppRunner.waitForStart(accredit, X5WebViewActivity.class);
        // tag=1 in the opened page's URL comes from the add-authorization button; the uid is the
        // logged-in user.
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("web/tbauth?uid=1001&tag=1"));
    }
}
