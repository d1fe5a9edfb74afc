/*
 * Tests the goods search end to end against the fake server. searchScreen logs in and opens the
 * search screen from the home tab on a chosen platform tab. search types a keyword and returns the
 * intent of the screen it opens, and results starts that intent and waits for a given row count.
 * Some tests change server state or the static MainApplication.isSafeMode flag before searching:
 * recorded searches, the served-call counters, a safe-mode time window, or a backend that stops
 * answering.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CouponActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.MainActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SafeModeSeekActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SeekActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SeekCommodityResultActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SeekSinglePlatformActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.FlowTagLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

/**
 * Searching goods: the search screen from the home tab, the results, history, hot words, the
 * forbidden-word path and the safe mode.
 */
public class SearchTest extends AppTest {
    /** The search screen as the home tab's search box opens it, on the tab of the platform. */
    private static Activity searchScreen(int tab) throws Exception {
        // Logs in as user 1001 first, so the search runs as a signed-in user.
        AppRunner.login(server, "1001");
        Activity main = AppRunner.launchToMain();
        View home = AppRunner.tab(main, 0);
        home.findViewById(R.id.seek).performClick();
        AppRunner.idle();
        // The search box's click only records a start request, so the SeekActivity has to be
        // started by hand from that recorded intent.
        Activity seek = AppRunner.start(AppRunner.started(main, SeekActivity.class));
        ((TabLayout) seek.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Idles so the tab change reaches the pages before the test types into the box.
        AppRunner.idle();
        return seek;
    }

    /** Types the keyword and searches; the screen the search opens. */
    private static Intent search(Activity seek, String keyword, Class<? extends Activity> next) throws InterruptedException {
        ((EditText) seek.findViewById(R.id.et_search)).setText(keyword);
        seek.findViewById(R.id.tv_search).performClick();
        // The wait lets a test ask for whichever screen the platform's search opens, whether a
        // results list or a web page.
        return AppRunner.waitForStart(seek, next);
    }

    /**
     * Starts the screen the search asked for and waits until its list adapter holds exactly count
     * rows. A result set of another size keeps the wait going instead of passing early.
     */
    private static RecyclerView results(Intent intent, int count) throws Exception {
        Activity screen = AppRunner.start(intent);
        final RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list fills after the server replies, so its count is polled rather than read once.
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /**
     * The goods title shown at the given row.
     */
    private static String title(RecyclerView list, int position) {
        return text(list, position, R.id.iv_title);
    }

    private static String text(RecyclerView list, int position, int id) {
        // Lays the list out at 720 by 4000 px, because a RecyclerView only binds holders for rows
        // that have been laid out. Without this, findViewHolderForAdapterPosition returns null for
        // rows that were never measured.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void taobaoSearchShowsTheGoodsMatchingTheKeyword() throws Exception {
        Intent intent = search(searchScreen(0), "耳机", SeekCommodityResultActivity.class);
        // The keyword reaches the results screen as the SEEK extra.
        assertEquals("耳机", intent.getStringExtra("SEEK"));
        assertTrue(title(results(intent, 1), 0).contains("耳机"));
    }

    @Test
    public void pddSearchSortsByPrice() throws Exception {
        Intent intent = search(searchScreen(2), "拼多多", SeekCommodityResultActivity.class);
        RecyclerView list = results(intent, 4);
        Activity screen = (Activity) list.getContext();
        // The sort buttons are the children of the filter bar's first child.
        ViewGroup sorts = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.filterBar)).getChildAt(0);
        // Child 3 is the price sort. The wait below passes once a different goods heads the list.
        sorts.getChildAt(3).performClick();
        AppRunner.idleUntil(() -> title(list, 0).contains("手机壳"));
    }

    @Test
    public void couponListSearchesItsOwnPlatform() throws Exception {
        AppRunner.login(server, "1001");
        // Opens the coupon list directly, with a form extra of 400.
        Activity coupons = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("form", 400));
        coupons.findViewById(R.id.tv_title).performClick();
        AppRunner.idle();
        Activity single = AppRunner.start(AppRunner.started(coupons, SeekSinglePlatformActivity.class));
        Intent intent = search(single, "京东自营", SeekCommodityResultActivity.class);
        // The results screen gets the same form value the coupon list was opened with, so it
        // searches that list's platform only.
        assertEquals(400, intent.getIntExtra("form", 0));
        // the JD goods matching, from the backend's list
        results(intent, 4);
    }

    @Test
    public void safeModeTaobaoSearchEarnsAsTheNormalOneAndSortsAsAsked() throws Exception {
        Intent intent = search(searchScreen(0), "家居良品", SeekCommodityResultActivity.class);
        RecyclerView normal = results(intent, 2);
        // Takes the rebate text of the row whose title holds the keyword below, whichever of the
        // two rows it sits in, for comparison with the safe-mode search.
        String gain = text(normal, title(normal, 0).contains("马克杯") ? 0 : 1, R.id.tv_share_gain);
        MainApplication.isSafeMode = true;
        // Starts a second results screen from the same intent, so the only difference is the
        // safe-mode flag.
        RecyclerView safe = results(intent, 2);
        ViewGroup sorts = (ViewGroup) ((ViewGroup) ((Activity) safe.getContext()).findViewById(R.id.filterBar)).getChildAt(0);
        // sales high to low: the cup (5321 sold) first, with the rebate of the normal search
        sorts.getChildAt(1).performClick();
        AppRunner.idleUntil(() -> title(safe, 0).contains("马克杯"));
        assertEquals(gain, text(safe, 0, R.id.tv_share_gain));
        // A second click on the same sort reverses it, so the other of the two goods comes first.
        sorts.getChildAt(1).performClick();
        AppRunner.idleUntil(() -> title(safe, 0).contains("置物架"));
    }

    @Test
    public void jdSearchOpensTheJdSearchPage() throws Exception {
        // On tab 1 the search opens a web page screen, not the results list.
        Intent web = search(searchScreen(1), "牙刷", X5WebViewActivity.class);
        assertNotNull(web);
    }

    @Test
    public void searchesAreKeptAsHistoryAndCanBeCleared() throws Exception {
        search(searchScreen(0), "保温杯", SeekCommodityResultActivity.class);
        // After one search the keyword is entry 0 of the stored search history.
        assertEquals("保温杯", DataManager.getInstance().getSeekRecordList().get(0));
        Activity seek = searchScreen(0);
        final FlowTagLayout history = seek.findViewById(R.id.flowTagLayout_history);
        // The history tags fill in after the screen opens, so the test waits for the single tag.
        AppRunner.idleUntil(() -> history.getChildCount() == 1);
        history.getChildAt(0).performClick();
        AppRunner.idle();
        // Clicking a history tag searches that word again, passing it as SEEK.
        assertEquals("保温杯", AppRunner.started(seek, SeekCommodityResultActivity.class).getStringExtra("SEEK"));
        seek.findViewById(R.id.iv_clear).performClick();
        // Clearing history waits for the HintDialog's confirm button, and only after that click is
        // the list empty.
        HomePopupsTest.shown(org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.HintDialog.class).findViewById(R.id.tv_confirm).performClick();
        assertTrue(DataManager.getInstance().getSeekRecordList().isEmpty());
    }

    /** The hot words the search screen shows on the tab's page. */
    private static List<Object> hotWords(Activity seek, int tab) throws InterruptedException {
        // Takes the fragment at the tab's index, so this relies on the fragments being listed in
        // tab order.
        View page = ((FragmentActivity) seek).getSupportFragmentManager().getFragments().get(tab).getView();
        final FlowTagLayout hot = page.findViewById(R.id.flowTagLayout_hot);
        // Hot words arrive from the server, so the test waits until the layout has at least one
        // tag.
        AppRunner.idleUntil(() -> hot.getChildCount() > 0);
        List<Object> words = new ArrayList<>();
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            // Builds each tag view from the adapter with no recycled view or parent and collects
            // its tag object, which the assertions compare with keyword strings.
            words.add(hot.getAdapter().getView(i, null, null).getTag());
        }
        return words;
    }

    @Test
    public void hotWordsComeFromTheSearchesMade() throws Exception {
        // Records the same search 40 times on the fake server, so that phrase outnumbers any other
        // and must be hot word 0.
        for (int i = 0; i < 40; i++) {
            server.store().searched("新款手机壳");
        }
        // hot words show on the JD and PDD tabs
        assertEquals("新款手机壳", hotWords(searchScreen(1), 1).get(0));
    }

    @Test
    public void forbiddenWordsAreDroppedAndTheRestIsSearched() throws Exception {
        // Empties the recorded searches, so the hot words below come only from this test's
        // searches.
        server.store().searches.clear();
        // Starts the results screen directly with a keyword holding a forbidden part, using form
        // 100.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeekCommodityResultActivity.class)
                .putExtra("form", 100).putExtra("SEEK", "违禁耳机");
        // Compares against the count before this screen, so earlier calls to the forbidden-word
        // check don't affect the assertion.
        int before = server.served("xfz.tao.forbidword");
        results(intent, 1);
        assertEquals(before + 1, server.served("xfz.tao.forbidword"));
        // a word the site blocks, searched on the PDD tab
        int pdd = server.served("xfz.pdd.search");
        AppRunner.start(search(searchScreen(2), "香烟", SeekCommodityResultActivity.class));
        // Waits until the search endpoint is called again, so the blocked word did reach the
        // server before the hot words are read.
        AppRunner.idleUntil(() -> server.served("xfz.pdd.search") > pdd);
        // the hot words are the searches served, not the refused or blocked ones
        List<Object> hot = hotWords(searchScreen(2), 2);
        // The remaining part of the first keyword is a hot word, while neither full refused
        // keyword is.
        assertTrue(hot.toString(), hot.contains("耳机"));
        assertFalse(hot.toString(), hot.contains("违禁耳机") || hot.contains("香烟"));
    }

    @Test
    public void unreachableServerSwitchesToSafeModeSearchOverTheJdApi() throws Exception {
        // a sale window around now, as the server would hand it out
        long now = System.currentTimeMillis() / 1000;
        // The window is stored as strings of epoch seconds, opening an hour before now and closing
        // an hour after.
        StorageUserInfo.setSafeModeStartTime4(String.valueOf(now - 3600));
        StorageUserInfo.setSafeModeEndTime4(String.valueOf(now + 3600));
        Activity seek = searchScreen(1);
        // The backend goes down only after the search screen has loaded normally. The finally
        // block brings it back, so later tests aren't left with a dead server.
        server.setBackendDown(true);
        try {
            ((EditText) seek.findViewById(R.id.et_search)).setText("牙刷");
            seek.findViewById(R.id.tv_search).performClick();
            // A failed search closes the search screen and sets the safe-mode flag, and the
            // safe-mode search screen is started in its place.
            AppRunner.idleUntil(() -> seek.isFinishing());
            assertTrue(MainApplication.isSafeMode);
            Activity safe = AppRunner.start(AppRunner.started(seek, SafeModeSeekActivity.class));
            // JD is searched over the JD API, which answers while the backend does not
            ((TabLayout) safe.findViewById(R.id.tabLayout)).getTabAt(1).select();
            ((EditText) safe.findViewById(R.id.et_search)).setText("牙刷");
            safe.findViewById(R.id.tv_search).performClick();
            String link = AppRunner.waitForStart(safe, X5WebViewActivity.class).getStringExtra(X5WebViewActivity.URL);
            // The link must have the shape go/2/jd with a material parameter followed by a
            // word-character union parameter.
            assertTrue(link, link.matches(".*go/2/jd\\?material=[^&]+&union=\\w+"));
            // Leaving safe mode opens the main screen again and clears the flag.
            safe.findViewById(R.id.tv_exit_mode).performClick();
            AppRunner.idle();
            assertNotNull(AppRunner.started(safe, MainActivity.class));
            assertFalse(MainApplication.isSafeMode);
        } finally {
            server.setBackendDown(false);
        }
    }
}
