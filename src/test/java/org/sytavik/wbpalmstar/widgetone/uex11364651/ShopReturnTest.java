/*
 * Tests the mall rebate tab, which is tab 3 of the main screen. openTab opens that tab, and malls
 * polls the category pager for a visible grid whose adapter holds an expected number of malls,
 * then returns it. The tests switch categories, click malls, search malls through
 * NativeSeekActivity's returned result, and leave the screen while a mall request is still
 * unanswered.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CouponActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.MainActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.NativeSeekActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

/**
 * The mall rebate tab: mall categories in the vertical tab list, the malls of each, a mall's
 * link, and searching malls.
 */
public class ShopReturnTest extends AppTest {

    private static View tab(Activity main) {
        return AppRunner.tab(main, 3);
    }

    private static Activity openTab() throws Exception {
        Activity main = AppRunner.launchToMain();
        main.findViewById(R.id.tab_shop_return).performClick();
        // The tab's view exists only once its fragment is created, so the test waits for it.
        AppRunner.idleUntil(() -> tab(main) != null);
        return main;
    }

    /** The malls grid of a category's page, once it holds the count given. */
    private static GridView malls(Activity main, int count) throws InterruptedException {
        // Scans every page the pager has created and returns the first visible grid with count
        // malls. Pages still loading, or holding a different count, keep the wait going.
        final ViewPager pager = tab(main).findViewById(R.id.viewPager);
        // One-element array, because the lambda cannot assign a local variable but can fill an
        // array slot.
        final GridView[] grid = new GridView[1];
        AppRunner.idleUntil(() -> {
            // Rechecks the adapter on each pass, because the pager gets its adapter only after the
            // categories arrive.
            for (int i = 0; pager.getAdapter() != null && i < pager.getChildCount(); i++) {
                GridView g = pager.getChildAt(i).findViewById(R.id.gridView);
                if (g.getVisibility() == View.VISIBLE && g.getAdapter() != null && g.getAdapter().getCount() == count) {
                    grid[0] = g;
                    return true;
                }
            }
            return false;
        });
        return grid[0];
    }

    @Test
    public void categoriesListTheirMalls() throws Exception {
        Activity main = openTab();
        // The first category shows four malls.
        assertTrue(AppRunner.texts(malls(main, 4)).contains("一号店"));
        String tabs = AppRunner.texts(tab(main).findViewById(R.id.tabLayout));
        assertTrue(tabs, tabs.contains("综合商城") && tabs.contains("旅行出行"));
        ((ViewPager) tab(main).findViewById(R.id.viewPager)).setCurrentItem(1);
        // Moving the pager to page 1 shows that category's two malls.
        assertTrue(AppRunner.texts(malls(main, 2)).contains("携程旅行"));
    }

    @Test
    public void mallOpensItsLinkOrItsGoods() throws Exception {
        AppRunner.login(server, "1001");
        Activity main = openTab();
        GridView grid = malls(main, 4);
        // The mall at position 2 opens its web page, with the user id appended as u.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent web = AppRunner.waitForStart(main, X5WebViewActivity.class);
        assertTrue(web.getStringExtra(X5WebViewActivity.URL).endsWith("mall/2001.html?u=1001"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The mall at position 0 opens the coupon list instead, with form 400.
        assertEquals(400, AppRunner.started(main, CouponActivity.class).getIntExtra("form", 0));
    }

    @Test
    public void searchingMallsShowsThoseNamed() throws Exception {
        Activity main = openTab();
        malls(main, 4);
        tab(main).findViewById(R.id.seek_img).performClick();
        // The search opens for a result, so the request is taken from the pending for-result
        // starts.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NativeSeekActivity.class.getName(), request.getComponent().getClassName());
        Activity seek = AppRunner.start(request);
        ((EditText) seek.findViewById(R.id.et_search)).setText("携程");
        seek.findViewById(R.id.seek_img_btn).performClick();
        // The search screen's result code and intent are handed back to the main screen by hand,
        // and the grid then narrows to the one matching mall.
        shadowOf(main).receiveResult(request, shadowOf(seek).getResultCode(), shadowOf(seek).getResultIntent());
        assertTrue(AppRunner.texts(malls(main, 1)).contains("携程旅行"));
    }

    @Test
    public void leavingBeforeTheMallsArriveClosesQuietly() throws Exception {
        // Builds the main screen directly rather than through the launcher, so the test controls
        // its lifecycle.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppRunner.settle();
        // The call count before the tab opens separates this tab's mall request from earlier ones.
        int asked = server.served("xfz.mall.mall_index");
        main.get().findViewById(R.id.tab_shop_return).performClick();
        // Runs the pending fragment transaction now, so the tab is created and its request is sent
        // before the reply is released.
        main.get().getSupportFragmentManager().executePendingTransactions();
        // the reply comes while the main screen is being left
        AppRunner.replyPending("xfz.mall.mall_index", asked);
        main.pause().stop().destroy();
        // The test passes if nothing throws while the late reply is handled after destroy.
        AppRunner.idle();
    }
}
