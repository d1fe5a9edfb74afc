/*
 * Opens the goods detail screen directly, with an intent built from the stub server's goods data
 * in the extras the lists pass. It then checks what the store, clipboard and started activities
 * show afterwards. The clipboard helper returns an empty string when nothing was copied, so waits
 * can call startsWith without a null check. The authorization test fetches the server's page
 * itself without following redirects. It then hands the redirect target to the web view's client
 * as the finished page, standing in for a browser.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ShareCommodityActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import server.Goods;

/**
 * A Taobao goods as the lists open it: its detail from the server, buying, sharing, and the
 * Taobao authorization the server asks for.
 */
public class GoodsDetailTest extends AppTest {
    /**
     * One goods id from the stub catalogue, used by every test; the sharing test asserts its
     * title.
     */
    private static final String TSHIRT = "558010001";

    static Activity detail(String id) throws Exception {
        Goods.Good g = server.goods().find(id);
        // Each extra comes from the server's own goods record, and the sales count is passed as
        // text. The fanli figure is computed by the server's goods data for that record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetail.class)
                .putExtra("image", "").putExtra("shopName", g.title).putExtra("price", g.price)
                .putExtra("sell", String.valueOf(g.sales)).putExtra("coupon", g.coupon).putExtra("shopId", g.id)
                .putExtra("shopTitle", g.shop).putExtra("fanli_je", server.goods().fanli(g));
        return AppRunner.start(intent);
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // A null primary clip, as before any copy, reads as an empty string.
        return cm.getPrimaryClip() == null ? "" : String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void detailShowsDescriptionImagesAndTheVisitIsRecorded() throws Exception {
        AppRunner.login(server, "1001");
        Activity detail = detail(TSHIRT);
        // The visit appears in the user's tracks in the store, which also marks the detail as
        // loaded.
        AppRunner.idleUntil(() -> server.store().users.get("1001").tracks.contains(TSHIRT));
        // the user reaches the end of the page and lifts the finger
        View scroll = detail.findViewById(R.id.scrollView);
        // Scrolling by the content child's height reaches the bottom; the lone ACTION_UP that
        // follows acts as the finger lifting there.
        scroll.scrollTo(0, ((ViewGroup) scroll).getChildAt(0).getHeight());
        scroll.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        final LinearLayout images = detail.findViewById(R.id.imageLinear);
        // The images load only after that lift; three are expected for this goods.
        AppRunner.idleUntil(() -> images.getChildCount() == 3);
    }

    @Test
    public void buyingCopiesTheCommandOfTheGoods() throws Exception {
        AppRunner.login(server, "1001");
        // With a Taobao nick set, buying copies the command straight away. The 1002 test clears
        // the nick to take the authorization path instead.
        server.store().users.get("1001").tbNick = "tb_xiaoming_88";
        Activity detail = detail(TSHIRT);
        detail.findViewById(R.id.purchase).performClick();
        // The command is recognised by its leading full-width yen sign.
        AppRunner.idleUntil(() -> clipboard().startsWith("￥"));
    }

    @Test
    public void buyingWithoutTaobaoAuthorizationOpensTheAuthorizationPage() throws Exception {
        AppRunner.login(server, "1002");
        server.store().users.get("1002").tbNick = null;
        Activity detail = detail(TSHIRT);
        detail.findViewById(R.id.purchase).performClick();
        // peek only looks; the get below takes the intent, which is later needed to hand the
        // result back.
        AppRunner.idleUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent auth = shadowOf(detail).getNextStartedActivityForResult().intent;
        String page = auth.getStringExtra(X5WebViewActivity.URL);
        assertTrue(page.contains("web/tbauth"));

        // on the page the user authorizes; the page goes on to the address the app watches
        HttpURLConnection c = (HttpURLConnection) new URL(page + "&authorize=1").openConnection();
        // Redirects are not followed, so the 302 and its Location header, the address the app
        // watches, can be read.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        Activity web = AppRunner.start(auth);
        WebView view = findWebView((ViewGroup) web.getWindow().getDecorView());
        // Reporting the Location as a finished page is what makes the web screen finish itself.
        shadowOf(view).getWebViewClient().onPageFinished(view, c.getHeaderField("Location"));
        AppRunner.idleUntil(web::isFinishing);
        // The result is delivered to the detail by hand, after which buying resumes and copies the
        // command.
        shadowOf(detail).receiveResult(auth, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // back in the goods, buying goes on
        AppRunner.idleUntil(() -> clipboard().startsWith("￥"));
    }

    @Test
    public void sharingOpensTheShareScreenWithTheGoods() throws Exception {
        AppRunner.login(server, "1001");
        // The value set here shows up as the t parameter of the share link below.
        server.store().users.get("1001").relationAuth = "2";
        Activity detail = detail(TSHIRT);
        detail.findViewById(R.id.share).performClick();
        AppRunner.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ShareInfo info = (ShareInfo) AppRunner.started(detail, ShareCommodityActivity.class).getSerializableExtra("shareInfo");
        // the server's link for this user and goods, and the goods' title
        assertEquals(server.baseUrl() + "go/1/" + TSHIRT + "?u=1001&t=2", info.url);
        assertEquals("夏季纯棉短袖T恤男宽松百搭", info.title);
    }

    @Test
    public void sharingAsksToLogInFirst() throws Exception {
        // No login call, so the share tap must start the register screen.
        Activity detail = detail(TSHIRT);
        detail.findViewById(R.id.share).performClick();
        AppRunner.idle();
        assertNotNull(AppRunner.started(detail, RegisterFragmentActivity.class));
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if the tree holds
     * none.
     */
    static WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
