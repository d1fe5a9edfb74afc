/*
 * Opens the order screens from the member tab and checks the count per status tab, paging and the
 * lost-order search. list selects a tab without animation, then waits on the page whose left edge
 * matches the pager's scroll position, which is the page on screen. Only the first page loads at
 * first (10 of the 12 orders); the rest come after the user drags past the end. The search helper
 * types a number and starts the result screen from the intent it produced.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.FindIndentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SeekResultActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.PtIndentFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.storeIndent.StoreIndentFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.tbIndent.TbIndentFragmentActivity;

/**
 * The user's orders from the member tab, per platform and status tab, paged (user 1001 has 12
 * Taobao orders: 5 paid, 5 settled, 2 invalid; 2 mall and 2 PDD orders).
 */
public class OrdersTest extends AppTest {

    /** The list of the order tab on show, once it holds the count given. */
    private static ListView list(Activity screen, int tab, int count) throws InterruptedException {
        ViewPager pager = screen.findViewById(R.id.page_vp);
        AppRunner.idleUntil(() -> pager.getAdapter() != null);
        // Without smooth scrolling the pager jumps to the tab at once, so scrollX already points
        // at its page during the wait.
        pager.setCurrentItem(tab, false);
        AppRunner.idleUntil(() -> {
            // Defaults to the last child when no page lines up yet. The condition then keeps
            // failing until the chosen tab's page is in place and its count matches.
            View page = pager.getChildAt(pager.getChildCount() - 1);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    page = pager.getChildAt(i);
                }
            }
            ListView l = page.findViewById(R.id.listView);
            return l.getAdapter() != null && l.getAdapter().getCount() == count;
        });
        // Picks the on-screen page again after the wait; it returns null only if no page lines up
        // at this moment.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.listView);
            }
        }
        return null;
    }

    @Test
    public void taobaoOrdersPerStatusTabPaged() throws Exception {
        AppRunner.login(server, "1001");
        Activity main = MemberTest.openTab();
        Activity orders = MemberTest.open(main, R.id.tb_indent, TbIndentFragmentActivity.class);
        // The strip's labels come with counts from the server, so the wait ends once the total
        // "全部(12)" appears.
        AppRunner.idleUntil(() -> AppRunner.texts(orders.findViewById(R.id.category_strip)).contains("全部(12)"));
        assertEquals("全部(12)\n已付款(5)\n已结算(5)\n已失效(2)\n", AppRunner.texts(orders.findViewById(R.id.category_strip)));
        ListView all = list(orders, 0, 10);
        // the user scrolls to the last order and pulls on
        all.setSelection(all.getCount() - 1);
        AppRunner.idleUntil(() -> all.getLastVisiblePosition() == all.getCount() - 1);
        AppRunner.drag((View) all.getParent(), -300);
        AppRunner.idleUntil(() -> all.getAdapter().getCount() == 12);
        ListView paid = list(orders, 1, 5);
        String row = AppRunner.texts(paid.getAdapter().getView(0, null, paid));
        // A paid-tab row may carry either status text, so either one passes.
        assertEquals(true, row.contains("订单付款") || row.contains("订单成功"));
        list(orders, 3, 2);
    }

    @Test
    public void storeAndPddOrders() throws Exception {
        AppRunner.login(server, "1001");
        Activity main = MemberTest.openTab();
        Activity store = MemberTest.open(main, R.id.store_indent_text, StoreIndentFragmentActivity.class);
        ListView mall = list(store, 0, 2);
        String row = AppRunner.texts(mall.getAdapter().getView(0, null, mall));
        assertEquals(row, true, row.contains("1号店") && row.contains("¥59.00") && row.contains("订单付款"));
        // Opened from the same main after the mall screen; the PDD screen has 2 orders on tab 0
        // and 1 on tab 2.
        Activity pdd = MemberTest.open(main, R.id.pingTuan, PtIndentFragmentActivity.class);
        list(pdd, 0, 2);
        list(pdd, 2, 1);
    }

    /** Searches the order number on the find-order screen and opens the result. */
    private static Activity search(Activity find, String number) throws Exception {
        ((EditText) find.findViewById(R.id.et_search)).setText(number);
        find.findViewById(R.id.seek_img_btn).performClick();
        return AppRunner.start(AppRunner.waitForStart(find, SeekResultActivity.class));
    }

    @Test
    public void aLostOrderIsFoundByItsNumberAndClaimed() throws Exception {
        AppRunner.login(server, "1002");
        double earned = server.store().earned(server.store().users.get("1002"));
        Activity main = MemberTest.openTab();
        Activity find = MemberTest.open(main, R.id.find_indent, FindIndentActivity.class);
        // An empty search must only toast the prompt; it does not start a result screen.
        find.findViewById(R.id.seek_img_btn).performClick();
        assertEquals("请输入淘宝订单号", AppRunner.lastToast());

        search(find, "000000");
        AppRunner.idleUntil(() -> "未找到该订单".equals(AppRunner.lastToast()));

        // The number with a space still finds exactly one order. Claiming it adds 6.60 to the
        // user's earnings, compared with a 0.001 tolerance.
        Activity result = search(find, "2837465 99999");
        ListView found = result.findViewById(R.id.listview);
        AppRunner.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        result.findViewById(R.id.find).performClick();
        AppRunner.idleUntil(() -> "找回成功，返利6.60元已计入收入".equals(AppRunner.lastToast()));
        assertEquals(earned + 6.6, server.store().earned(server.store().users.get("1002")), 0.001);
        // now the user's: found again, it is not claimed twice
        search(find, "283746599999");
        AppRunner.idleUntil(() -> "该订单已在您的订单中".equals(AppRunner.lastToast()));
    }
}
