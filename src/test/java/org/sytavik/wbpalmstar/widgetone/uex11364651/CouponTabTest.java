/*
 * Drives the coupon tab through the app's own screens against the class's stub server. Each test
 * logs in as 1001, launches to the main screen, taps the home tab's entry and waits for tab index
 * 2 to exist. The page helper then waits for a pager child whose grid holds goods of the current
 * category. Only then do sorting, taps and search act on that grid, checked through the server's
 * served counts, the started intents or the grid's contents.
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
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;

/**
 * The coupon tab: opened from the home tab's "超高券" entry, one page of goods per category,
 * sorting, and a goods opening its detail.
 */
public class CouponTabTest extends AppTest {

    private static View tab(Activity main, int index) {
        return AppRunner.tab(main, index);
    }

    private static Activity openFromHome() throws Exception {
        AppRunner.login(server, "1001");
        Activity main = AppRunner.launchToMain();
        // Waits for both the entry view and at least one served popularize request, so the tap
        // lands after the home tab has loaded its data.
        AppRunner.idleUntil(() -> tab(main, 0).findViewById(R.id.image2) != null && server.served("xfz.index.popularize") > 0);
        tab(main, 0).findViewById(R.id.image2).performClick();
        // A non-null tab at index 2 is taken as the coupon tab having opened.
        AppRunner.idleUntil(() -> AppRunner.tab(main, 2) != null);
        return main;
    }

    /** The goods grid of the page on show, once it holds goods. */
    private static GridView page(Activity main) throws InterruptedException {
        final ViewPager pager = tab(main, 2).findViewById(R.id.page_vp);
        AppRunner.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // A one-element array lets the lambda hand back the grid it found, since a lambda can only
        // capture effectively final locals.
        final View[] grid = new View[1];
        AppRunner.idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                GridView g = pager.getChildAt(i).findViewById(R.id.gridView);
                // Category ids are one-based and pager positions zero-based: on position 1 a grid
                // counts only if its first item's cid is "2". This skips neighbouring pages the
                // pager also holds as children.
                if (g.getAdapter() != null && g.getAdapter().getCount() > 0
                        && ((CommodityInfo.data.items) g.getAdapter().getItem(0)).cid.equals(String.valueOf(pager.getCurrentItem() + 1))) {
                    grid[0] = g;
                    return true;
                }
            }
            return false;
        });
        return (GridView) grid[0];
    }

    private static CommodityInfo.data.items item(GridView grid, int position) {
        return (CommodityInfo.data.items) grid.getAdapter().getItem(position);
    }

    @Test
    public void superCouponEntryOpensTheCouponTabWithItsCategories() throws Exception {
        Activity main = openFromHome();
        assertTrue(AppRunner.texts(tab(main, 2)).contains(main.getString(R.string.discount_coupon)));
        // the category names have room in the strip
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) tab(main, 2).findViewById(R.id.category_strip)).getChildAt(0);
        AppRunner.idleUntil(() -> strip.getChildCount() > 0 && strip.getChildAt(0).getHeight() > 0);
        android.widget.TextView name = (android.widget.TextView) strip.getChildAt(0);
        // The text area of the first category name, height less top and bottom padding, must fit
        // at least one line.
        assertTrue(name.getHeight() - name.getPaddingTop() - name.getPaddingBottom() >= name.getLineHeight());
        GridView first = page(main);
        ((ViewPager) tab(main, 2).findViewById(R.id.page_vp)).setCurrentItem(1);
        GridView second = page(main);
        assertEquals("2", item(second, 0).cid);
        // Two distinct grid instances show each category gets its own page rather than one grid
        // reloaded.
        assertTrue(first != second);
    }

    @Test
    public void sortingReloadsThePageInTheOrderAsked() throws Exception {
        Activity main = openFromHome();
        final GridView grid = page(main);
        // Count taken before the tap, so the wait below can tell a new homepage request from the
        // first load.
        final int before = server.served("xfz.index.homepage");
        tab(main, 2).findViewById(R.id.sales_volume).performClick();
        // Waits for a fresh request and for the first two items in ascending sell order. The loop
        // then checks the whole list never decreases: sells 5, 5, 9 pass, 9, 5 fail.
        AppRunner.idleUntil(() -> server.served("xfz.index.homepage") > before && grid.getAdapter().getCount() > 1
                && item(grid, 0).sell <= item(grid, 1).sell);
        for (int i = 1; i < grid.getAdapter().getCount(); i++) {
            assertTrue(item(grid, i - 1).sell <= item(grid, i).sell);
        }
    }

    @Test
    public void goodsTapOpensItsDetail() throws Exception {
        Activity main = openFromHome();
        GridView grid = page(main);
        // Clicking position 0 must start the detail with that item's data_id as the shopId extra.
        grid.performItemClick(grid, 0, 0);
        AppRunner.idle();
        assertEquals(item(grid, 0).data_id, AppRunner.started(main, CommodityDetail.class).getStringExtra("shopId"));
    }

    @Test
    public void searchNarrowsThePageToTheKeyword() throws Exception {
        Activity main = openFromHome();
        final GridView grid = page(main);
        tab(main, 2).findViewById(R.id.seek_img).performClick();
        // The search screen is started for a result, so the test starts it by hand and later feeds
        // its result code and intent back to the main activity.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity seek = AppRunner.start(request);
        ((EditText) seek.findViewById(R.id.et_search)).setText("防晒");
        seek.findViewById(R.id.seek_img_btn).performClick();
        shadowOf(main).receiveResult(request, shadowOf(seek).getResultCode(), shadowOf(seek).getResultIntent());
        // The keyword search should leave a single goods in the same grid instance.
        AppRunner.idleUntil(() -> grid.getAdapter().getCount() == 1);
        assertTrue(item(grid, 0).title.contains("防晒"));
    }
}
