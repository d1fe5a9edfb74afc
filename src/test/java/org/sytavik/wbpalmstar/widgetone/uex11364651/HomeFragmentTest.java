/*
 * Launches the app to its main screen and drives the first tab, fetched by home(), against the
 * test server: the feed and its refresh, the customer-service entry, a shop poster, a banner page
 * and the coupon entry. Each test logs in, or stays logged out, before launchToMain. Results are
 * read from the Intents that clicks start and from server request counts, and for customer service
 * from a static field of the Unicorn library, read by reflection.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CouponActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.PTCommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.PromotionShopActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.RegisterFragmentActivity;

public class HomeFragmentTest extends AppTest {

    /**
     * Tab 0 of the main screen, fetched again on each call so that callers see the view the tab
     * holds at that moment.
     */
    private static View home(Activity main) {
        return AppRunner.tab(main, 0);
    }

    @Test
    public void homeFeedShowsPostersOfThePromotion() throws Exception {
        Activity main = AppRunner.launchToMain();
        // The expected count follows the site data: a haibao array of 2 posters gives 1 + 2 = 3
        // rows.
        final RecyclerView list = home(main).findViewById(R.id.recycler_view);
        // the head, then one row per poster of the promotion
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == 1 + server.site().getAsJsonArray("haibao").size());
    }

    @Test
    public void pullToRefreshReloadsTheFeed() throws Exception {
        Activity main = AppRunner.launchToMain();
        // Waits for the first load so that the baseline taken next includes it; the 300-pixel drag
        // must then add exactly one request.
        AppRunner.idleUntil(() -> server.served("xfz.index.popularize") > 0);
        int before = server.served("xfz.index.popularize");
        AppRunner.drag(home(main).findViewById(R.id.refresh_layout), 300);
        AppRunner.idleUntil(() -> server.served("xfz.index.popularize") == before + 1);
    }

    @Test
    public void customerServiceOpensWithTheUsersData() throws Exception {
        AppRunner.login(server, "1003");
        Activity main = AppRunner.launchToMain();
        AppRunner.idleUntil(() -> home(main).findViewById(R.id.service_img) != null);
        home(main).findViewById(R.id.service_img).performClick();
        String title = main.getString(R.string.customer_service);
        // The toast carrying the customer_service string shows that the click has been handled
        // before the library state is read.
        AppRunner.idleUntil(() -> title.equals(ShadowToast.getTextOfLatestToast()));
        // the staff see the user's balance, 50.00 to withdraw
        java.lang.reflect.Field kept = com.qiyukf.unicorn.api.Unicorn.class.getDeclaredField("sUserInfo");
        kept.setAccessible(true);
        com.qiyukf.unicorn.api.YSFUserInfo user = (com.qiyukf.unicorn.api.YSFUserInfo) kept.get(null);
        assertEquals("1003", user.userId);
        assertTrue(user.data, user.data.contains("\"label\":\"余额\",\"value\":\"50.00\""));
    }

    @Test
    public void shopPosterListsTheShopsGoods() throws Exception {
        AppRunner.login(server, "1001");
        Activity main = AppRunner.launchToMain();
        RecyclerView feed = home(main).findViewById(R.id.recycler_view);
        // Three rows: the head and two posters, with the shop poster at adapter position 2.
        AppRunner.idleUntil(() -> feed.getAdapter().getItemCount() == 3);
        // the second poster is the shop 家居良品's, on Taobao
        feed.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 480, 4000);
        feed.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_poster).performClick();
        Intent shop = AppRunner.waitForStart(main, PromotionShopActivity.class);
        assertEquals(100, shop.getIntExtra("form", 0));
    }

    @Test
    public void pddBannerOpensItsGoods() throws Exception {
        AppRunner.login(server, "1001");
        Activity main = AppRunner.launchToMain();
        AppRunner.idleUntil(() -> home(main).findViewById(R.id.banner) != null);
        // The banner view wraps its ViewPager as its first child.
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) home(main).findViewById(R.id.banner)).getChildAt(0);
        AppRunner.idleUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        // 今日活动, a PDD goods
        View page = (View) banner.getAdapter().instantiateItem(banner, 1);
        page.performClick();
        Intent detail = AppRunner.waitForStart(main, PTCommodityDetail.class);
        assertEquals("880010013", detail.getStringExtra("shopId"));
    }

    /**
     * Launches to main, clicks the coupon entry and returns the class name of the next screen
     * started; callers set the login first. getNextStartedActivity takes the Intent off
     * Robolectric's queue, so it can be read only once.
     */
    private static String clickCouponEntry() throws Exception {
        Activity main = AppRunner.launchToMain();
        AppRunner.idleUntil(() -> home(main).findViewById(R.id.coupon_img) != null);
        home(main).findViewById(R.id.coupon_img).performClick();
        AppRunner.idle();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void couponEntryOpensTaobaoCouponListWhenLoggedIn() throws Exception {
        AppRunner.login(server, "1001");
        assertEquals(CouponActivity.class.getName(), clickCouponEntry());
    }

    @Test
    public void couponEntryAsksToLogInFirst() throws Exception {
        // Without a login, the entry leads to the register screen instead of the coupon list.
        assertEquals(RegisterFragmentActivity.class.getName(), clickCouponEntry());
    }
}
