/*
 * Opens the member tab as user 1001 and, from it, the income detail, month income and share award
 * screens, and checks them against the server's data. The income detail screen has a ViewPager of
 * tabs, each page with a ListView read through list() and item(). A tab switch or a month choice
 * is checked by waiting for the page's adapter to reach a count or a first item. The share award
 * leads to the invitation screen, whose share is checked through the last share recorded by the
 * share library.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.MonthIncomeActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ShareAward;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ShareRegisterActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.IncomeDetailFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.IncomeDetailsInfo;

/**
 * The user's incomes from the member tab: income details by tab and month, month incomes and
 * share awards (user 1001 earned 32.00 from five orders, two of them friends').
 */
public class IncomeTest extends AppTest {

    /** The list of the income detail tab on show, once it holds the count given. */
    private static ListView list(Activity screen, int count) throws InterruptedException {
        // Takes the current tab's page by index, which works only because every page stays
        // attached in tab order.
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // every tab's page is kept (offscreen limit), in tab order
        ListView shown = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.listView);
        AppRunner.idleUntil(() -> shown.getAdapter().getCount() == count);
        return shown;
    }

    /**
     * The adapter items are IncomeDetailsInfo.data.details objects; on any other adapter the cast
     * throws ClassCastException.
     */
    private static IncomeDetailsInfo.data.details item(ListView list, int position) {
        return (IncomeDetailsInfo.data.details) list.getAdapter().getItem(position);
    }

    @Test
    public void incomeDetailShowsEachTabAndMonth() throws Exception {
        AppRunner.login(server, "1001");
        Activity main = MemberTest.openTab();
        Activity detail = MemberTest.open(main, R.id.income_detail_text, IncomeDetailFragmentActivity.class);
        assertEquals("32.00", ((TextView) detail.findViewById(R.id.tv_all_money)).getText().toString());
        // all: every income, newest first, with the balance after each
        ListView all = list(detail, 5);
        assertEquals("拼多多好友购物收益", item(all, 0).shijian);
        // The first row's balance equals the 32.00 total, because the newest row ends the sequence
        // of balances.
        assertEquals("32.00", item(all, 0).leave_je);
        // all has no switches between purchase award and income
        assertFalse(((View) all.getParent().getParent()).findViewById(R.id.tv_income).isShown());

        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView tb = list(detail, 1);
        assertEquals("12.50", item(tb, 0).money);
        View page = (View) tb.getParent().getParent();
        assertEquals("收入", ((TextView) page.findViewById(R.id.tv_income)).getText().toString());
        // The page's tv_income switch reads 收入 before the click. After the click the same list
        // reloads, and its first row changes from 12.50 to 3.20.
        page.findViewById(R.id.tv_income).performClick();
        AppRunner.idleUntil(() -> "3.20".equals(item(tb, 0).money));
        assertEquals("小红", item(tb, 0).haoyou);

        // a month picked: the tab's incomes of that month
        detail.findViewById(R.id.tv_date).performClick();
        // The month picker is the latest dialog. Its content's first child holds a group of two
        // NumberPickers, year then month, followed by the confirm view.
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup pickers = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup numbers = (ViewGroup) pickers.getChildAt(0);
        ((NumberPicker) numbers.getChildAt(0)).setValue(2026);
        ((NumberPicker) numbers.getChildAt(1)).setValue(10);
        pickers.getChildAt(1).performClick();
        // The month picked has no incomes on this tab, so the same list empties to 0 rows.
        AppRunner.idleUntil(() -> tb.getAdapter().getCount() == 0);
    }

    @Test
    public void monthIncomeAndShareAward() throws Exception {
        AppRunner.login(server, "1001");
        Activity main = MemberTest.openTab();
        Activity months = MemberTest.open(main, R.id.monthIncome, MonthIncomeActivity.class);
        ListView list = months.findViewById(R.id.listView);
        // There are three month rows; the first is the newest month, and its texts must include
        // 7.5.
        AppRunner.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        String newest = AppRunner.texts(list.getAdapter().getView(0, null, list));
        assertTrue(newest, newest.startsWith("2026-12") || newest.contains("2026-12"));
        assertTrue(newest, newest.contains("7.5"));

        Activity award = MemberTest.open(main, R.id.view3, ShareAward.class);
        ListView awards = award.findViewById(R.id.listView);
        AppRunner.idleUntil(() -> awards.getAdapter() != null && awards.getAdapter().getCount() >= 2);
        // The detail screen is only waited for, not started, so the award screen stays current for
        // the next click.
        award.findViewById(R.id.enter_income_detail).performClick();
        AppRunner.waitForStart(award, IncomeDetailFragmentActivity.class);
        // the invitation screen the share award offers
        award.findViewById(R.id.share).performClick();
        Activity invite = AppRunner.start(AppRunner.waitForStart(award, ShareRegisterActivity.class));
        TextView url = invite.findViewById(R.id.tv_url);
        // The link is loaded before the QR code is checked, and it must end with the register path
        // carrying user 1001.
        AppRunner.idleUntil(() -> url.getText().toString().endsWith("web/register?tjr=1001"));
        assertTrue(((android.widget.ImageView) invite.findViewById(R.id.iv_qrcode)).getDrawable() != null);
        invite.findViewById(R.id.tv_share).performClick();
        // Picks WX_img in the share dialog; success shows as the share_succeed toast.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.WX_img).performClick();
        AppRunner.idleUntil(() -> invite.getString(R.string.share_succeed).equals(AppRunner.lastToast()));
        // the user's own invitation link
        assertTrue(com.umeng.socialize.ShareAction.last.web.url.endsWith("web/register?tjr=1001"));
    }
}
