/*
 * Starts each goods-list screen straight from an Intent, logged in as user 1001, and checks that
 * its list fills from the test server. RecyclerView lists are read through waitForItems, which
 * waits for an exact adapter count, while the GridView and LinearLayout screens wait on their own
 * counts. A click is checked by the Intent it starts, and that Intent is launched with
 * AppRunner.start when the next screen must be inspected too.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CommodityList;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CouponActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CouponCategoryActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SeekCommodityResultActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.PromotionPosterActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.PromotionShopActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SelectPromotion;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

/**
 * The goods lists the home tab opens: coupon lists per platform, a category's goods, today's
 * activities, the goods of a promotion poster and of a shop.
 */
public class GoodsListsTest extends AppTest {
    /**
     * Logs in before the start, so the screen's first requests already carry user 1001. setClass
     * fills in the caller's Intent and returns it, so its extras reach the screen unchanged.
     */
    private static Activity open(Class<? extends Activity> type, Intent extras) throws Exception {
        AppRunner.login(server, "1001");
        return AppRunner.start(extras.setClass(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * The adapter is null until the screen binds its first data, so it is checked before the
     * count. The wait is for the exact count, so a list holding more rows than expected does not
     * meet it either.
     */
    private static void waitForItems(final RecyclerView list, int count) throws InterruptedException {
        AppRunner.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    @Test
    public void couponListsShowTheGoodsOfEachPlatform() throws Exception {
        // the head with the categories, then the goods: Taobao with coupon 7, 9.9 3, JD 4, PDD 4
        int[][] expected = {{100, 7}, {200, 3}, {400, 4}, {500, 4}};
        // Each pair is a form extra and its goods count, and a list holds one head row more: form
        // 100 waits for 1 + 7 = 8 rows.
        for (int[] form : expected) {
            Activity list = open(CouponActivity.class, new Intent().putExtra("form", form[0]));
            waitForItems(list.findViewById(R.id.rv_commodity), 1 + form[1]);
        }
    }

    @Test
    public void couponCategoryCellsOpenTheirLists() throws Exception {
        Activity list = open(CouponActivity.class, new Intent().putExtra("form", 100));
        RecyclerView goods = list.findViewById(R.id.rv_commodity);
        waitForItems(goods, 8);
        // Position 0 is the head row, whose own RecyclerView holds the category cells.
        RecyclerView categories = goods.getLayoutManager().findViewByPosition(0).findViewById(R.id.rv_category);
        // seven categories and "more"
        assertEquals(8, categories.getAdapter().getItemCount());
        View seventh = categories.getLayoutManager().findViewByPosition(6);
        assertEquals("美妆", ((android.widget.TextView) seventh.findViewById(R.id.tv_title)).getText().toString());
        seventh.performClick();
        Intent result = AppRunner.waitForStart(list, SeekCommodityResultActivity.class);
        assertEquals("7", result.getStringExtra("SEEK"));
        // Lets the first start be handled before the eighth cell, the 更多 cell, is clicked.
        AppRunner.idle();
        categories.getLayoutManager().findViewByPosition(7).performClick();
        // the 更多 page names every category, with its icon
        RecyclerView all = AppRunner.start(AppRunner.waitForStart(list, CouponCategoryActivity.class)).findViewById(R.id.recyclerView);
        waitForItems(all, 10);
        // Until it is measured and laid out the list attaches no rows, and findViewByPosition
        // returns views only for attached rows; the height is chosen so that the eighth row is
        // attached.
        all.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 480, 2000);
        View eighth = all.getLayoutManager().findViewByPosition(7);
        assertEquals("百货", ((android.widget.TextView) eighth.findViewById(R.id.tv_title)).getText().toString());
        // The icon is waited for instead of asserted, since its drawable may still be absent when
        // the title is already set.
        AppRunner.idleUntil(() -> ((android.widget.ImageView) eighth.findViewById(R.id.iv_img)).getDrawable() != null);
    }

    @Test
    public void categoryListShowsItsGoodsInTheOrderAsked() throws Exception {
        Activity list = open(CommodityList.class, new Intent().putExtra("cid", "2").putExtra("title", "居家好物").putExtra("order", "sell_desc"));
        final GridView grid = list.findViewById(R.id.gridView);
        // A GridView adapter counts with getCount; cid 2 in this order is expected to yield one
        // goods.
        AppRunner.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
    }

    @Test
    public void todaysActivitiesOpenTheirPages() throws Exception {
        Activity screen = open(SelectPromotion.class, new Intent());
        final LinearLayout list = screen.findViewById(R.id.linear);
        // The rows appear once the activities arrive, and the second one is the row clicked.
        AppRunner.idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        Intent web = AppRunner.started(screen, X5WebViewActivity.class);
        assertNotNull(web);
    }

    @Test
    public void posterListsTheGoodsOfItsBoard() throws Exception {
        // The expected count below is half the data file's goods, capped at 10: 25 goods give 12,
        // so 10, and 14 give 7.
        Activity screen = open(PromotionPosterActivity.class, new Intent().putExtra("cid", "1").putExtra("name", "爆款推荐"));
        // board 1: every other goods of the data file
        waitForItems(screen.findViewById(R.id.recyclerView), server.goods().all.size() / 2 > 10 ? 10 : server.goods().all.size() / 2);
    }

    @Test
    public void shopListsItsGoods() throws Exception {
        // Form 100 is passed as in the coupon lists, and the shop's list is expected to hold
        // exactly one row.
        Activity screen = open(PromotionShopActivity.class, new Intent().putExtra("name", "家居良品").putExtra("form", 100));
        // the shop's Taobao goods with a coupon
        waitForItems(screen.findViewById(R.id.recyclerView), 1);
    }
}
