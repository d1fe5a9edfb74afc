/*
 * Tests sharing a goods, buying goods through a web page or another app, and the app's own web
 * pages. shareScreen logs in user 1001, sets that user's relationAuth to "2", opens a goods
 * detail, and follows its share button to ShareCommodityActivity. The share tests pick a mode
 * (pictures, poster or link) and then a target, and check the chooser intent, the clipboard or
 * ShareAction.last. The web tests open X5WebViewActivity on the fake server's help page and drive
 * its JavaScript bridge and its WebViewClient directly.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.PTCommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ShareCommodityActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.ShareDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

/**
 * Sharing a goods, a PDD goods bought through its web page, and the app's web pages.
 */
public class ShareAndWebTest extends AppTest {
    /** The share screen as the goods page opens it, with the ShareInfo the app computed. */
    private static Activity shareScreen() throws Exception {
        AppRunner.login(server, "1001");
        // The t=2 expected at the end of the shared text and link matches this value.
        server.store().users.get("1001").relationAuth = "2";
        Activity detail = GoodsDetailTest.detail("558010001");
        // The share screen needs the goods' pictures, so the test waits for the picture endpoint
        // to be served and then settles any remaining work.
        AppRunner.idleUntil(() -> server.served("xfz.tao.taoImg") > 0);
        AppRunner.settle();
        detail.findViewById(R.id.share).performClick();
        AppRunner.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The share button only records the start, so the share screen is started from that
        // recorded intent.
        return AppRunner.start(AppRunner.started(detail, ShareCommodityActivity.class));
    }

    @Test
    public void shareScreenShowsThePicturesTheQrPosterAndCopiesTheText() throws Exception {
        Activity share = shareScreen();
        // The goods has three pictures, so the picture list holds three rows.
        assertEquals(3, ((RecyclerView) share.findViewById(R.id.rv_pic)).getAdapter().getItemCount());
        assertTrue(((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable);
        share.findViewById(R.id.tv_copy).performClick();
        AppRunner.idle();
        ClipboardManager cm = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = cm.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text starts with the goods title and ends with the link's t=2 parameter.
        assertTrue(text.startsWith("夏季纯棉短袖T恤男宽松百搭") && text.endsWith("t=2"));
    }

    @Test
    public void posterIsSavedAndHandedToTheSystemShare() throws Exception {
        Activity share = shareScreen();
        share.findViewById(R.id.tv_share_qrcode_poster).performClick();
        AppRunner.idle();
        share.findViewById(R.id.tv_wx).performClick();
        AppRunner.idle();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
    }

    @Test
    public void picturesAreSavedOffTheUiThreadAndHandedToTheSystemShare() throws Exception {
        Activity share = shareScreen();
        share.findViewById(R.id.tv_wx).performClick();
        // Checked straight after the click and before idling: nothing has started yet, because the
        // pictures are saved off the UI thread.
        assertNull(shadowOf(share).peekNextStartedActivity());
        AppRunner.idleUntil(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A HashSet drops duplicate URIs, so three distinct saved files must be in the stream.
        assertEquals(3, new java.util.HashSet<>(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM)).size());
        // a goods without pictures: nothing could be saved
        ShareInfo info = (ShareInfo) share.getIntent().getSerializableExtra("shareInfo");
        // Changes the ShareInfo taken from the share screen's own intent, then opens a new screen
        // with it, so only the pictures differ.
        info.pics = null;
        Activity bare = AppRunner.start(new Intent(share.getIntent()).putExtra("shareInfo", info));
        bare.findViewById(R.id.tv_wx).performClick();
        // With no pictures, the save fails and the picture_save_fail toast shows instead of a
        // share.
        AppRunner.idleUntil(() -> share.getString(R.string.picture_save_fail).equals(AppRunner.lastToast()));
    }

    @Test
    public void linkIsSharedThroughTheShareService() throws Exception {
        Activity share = shareScreen();
        share.findViewById(R.id.tv_share_link).performClick();
        AppRunner.idle();
        share.findViewById(R.id.tv_qq).performClick();
        AppRunner.idle();
        // The link share goes through ShareAction, and ShareAction.last holds the last share made.
        assertEquals(share.getString(R.string.share_succeed), AppRunner.lastToast());
        // the goods' link, title and text went to QQ
        assertEquals(SHARE_MEDIA.QQ, ShareAction.last.platform);
        // The link is the server's go/1/<goods id> path with the user in u and the relationAuth
        // value in t.
        assertEquals(server.baseUrl() + "go/1/558010001?u=1001&t=2", ShareAction.last.web.url);
        assertEquals("夏季纯棉短袖T恤男宽松百搭", ShareAction.last.web.title);
        assertTrue(ShareAction.last.web.description, ShareAction.last.web.description.contains("夏季纯棉短袖T恤男宽松百搭"));
    }

    @Test
    public void pddGoodsIsBoughtThroughItsLinkInTheWebPage() throws Exception {
        AppRunner.login(server, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PTCommodityDetail.class).putExtra("shopId", "880010013").putExtra("image", "");
        Activity detail = AppRunner.start(intent);
        // Waits for the goods-info endpoint and then settles, so the purchase button acts on
        // loaded goods data.
        AppRunner.idleUntil(() -> server.served("xfz.pdd.goodsinfo") > 0);
        AppRunner.settle();
        detail.findViewById(R.id.purchase).performClick();
        AppRunner.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent web = AppRunner.started(detail, X5WebViewActivity.class);
        // The purchase opens the web page screen on the server's go/3/<goods id> path.
        assertTrue(web.getStringExtra(X5WebViewActivity.URL).contains("go/3/880010013"));
    }

    @Test
    public void safeModePddGoodsIsBoughtInThePddApp() throws Exception {
        AppRunner.login(server, "1001");
        MainApplication.isSafeMode = true;
        PackageInfo pdd = new PackageInfo();
        pdd.packageName = "com.xunmeng.pinduoduo";
        // Installs a package under the name the expected link's scheme targets, so the app finds
        // it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pdd);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PTCommodityDetail.class).putExtra("shopId", "880010013").putExtra("image", "");
        Activity detail = AppRunner.start(intent);
        AppRunner.idleUntil(() -> server.served("xfz.pdd.goodsinfo") > 0);
        AppRunner.settle();
        detail.findViewById(R.id.APP_purchase).performClick();
        AppRunner.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // In safe mode with that package present, the start carries an app deep link as its data,
        // with goods_id set to the shopId extra.
        String link = shadowOf(detail).getNextStartedActivity().getDataString();
        assertTrue(link, link.startsWith("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=880010013"));
    }

    @Test
    public void webPageLoadsAndItsScriptReachesTheShareDialog() throws Exception {
        WebView view = webPage();
        // The screen loads exactly the URL given in its URL extra.
        assertEquals(server.baseUrl() + "web/help.html", shadowOf(view).getLastLoadedUrl());
        // the page's script calls the bridge as the web view does
        Object bridge = shadowOf(view).getJavascriptInterface("AndroidWebView");
        // Finds the bridge method by name and four String parameters (title, text, link, image),
        // as a page script calls it, and makes it accessible for reflection.
        java.lang.reflect.Method method = bridge.getClass().getMethod("shouShareDialog", String.class, String.class, String.class, String.class);
        method.setAccessible(true);
        String link = server.baseUrl() + "web/invite?u=1001";
        method.invoke(bridge, "邀请有礼", "一起省钱", link, server.baseUrl() + "img/invite.png");
        AppRunner.idle();
        // The bridge call opens a ShareDialog, and its WX_img button shares to SHARE_MEDIA.WEIXIN.
        HomePopupsTest.shown(ShareDialog.class).findViewById(R.id.WX_img).performClick();
        AppRunner.idle();
        // the page's title and link went to WeChat
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        assertEquals(link, ShareAction.last.web.url);
        assertEquals("邀请有礼", ShareAction.last.web.title);
    }

    /** The web view of a web page screen opened on a page of the site. */
    private static WebView webPage() throws Exception {
        Activity web = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class).putExtra(X5WebViewActivity.URL, server.baseUrl() + "web/help.html"));
        // Searches the screen's whole view tree for its WebView.
        return GoodsDetailTest.findWebView((ViewGroup) web.getWindow().getDecorView());
    }

    @Test
    public void goodsLinkedInAPageOpenThroughTheirRebateLinks() throws Exception {
        AppRunner.login(server, "1001");
        String goods = "https://detail.tmall.com/item.htm?id=558010001";
        // Runs the same goods link once in normal mode and once in safe mode; the expected path is
        // the same in both.
        for (boolean safeMode : new boolean[]{false, true}) {
            MainApplication.isSafeMode = safeMode;
            WebView view = webPage();
            // the goods' id is the last field of its link
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, goods));
            AppRunner.idleUntil(() -> shadowOf(view).getLastLoadedUrl().contains("go/1/558010001?"));
            // The latest dialog the screen showed is closed again once the rebate link has loaded.
            assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        }
        // a discount-store goods whose link can't be had opens as it is
        WebView view = webPage();
        String store = "https://item.m.yhd.com/item/1234.html";
        // With the backend down no rebate link can be fetched, so the store page loads unchanged.
        // The finally block restores the backend.
        server.setBackendDown(true);
        try {
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, store));
            AppRunner.idleUntil(() -> store.equals(shadowOf(view).getLastLoadedUrl()));
        } finally {
            server.setBackendDown(false);
        }
    }
}
