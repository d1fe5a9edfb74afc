/*
 * Walks the member tab's friend features using users held in the stub server's store, with 1001
 * logged in for most steps. The earn helper adds income records to a user in the store, and
 * forgetEarnings strips them after each test so figures stay test-local. Tests open screens
 * through MemberTest helpers, start each next activity by hand from the intent a tap produced, and
 * read RecyclerView rows by binding a fresh holder. The last test destroys the cloud bill with its
 * replies still to come; it has no asserts and passes as long as nothing throws.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ApplyRobotActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CircleOfFriendsActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CloudBillActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SeekXiaJiUser;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.TeamActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.UserInfo;

import im.activity.ChatActivity;
import server.Store;

/**
 * The user's friends from the member tab (1001 brought 小红, who brought 小刚): the friends
 * circle, a friend's card and chat, team management and searching the team, and the rebate robot
 * of the cloud bill, which needs a friend.
 */
public class FriendsTest extends AppTest {

    /**
     * Creates and binds a new holder for the position instead of reading on-screen children, so a
     * row can be read whether or not it is laid out. The result is whatever AppRunner.texts reads
     * from the bound item view.
     */
    static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return AppRunner.texts(holder.itemView);
    }

    /** The user earns on the platform in a month (0 this month, 1 the last). */
    private static void earn(String uid, String platform, double money, int monthsBack) {
        Store.Income income = new Store.Income();
        income.platform = platform;
        income.kind = "1";
        income.money = money;
        // YearMonth prints as year-month, so the time is the first day of that month at ten
        // o'clock. A monthsBack of 1 gives the previous month, across a year end too.
        income.time = java.time.YearMonth.now().minusMonths(monthsBack) + "-01 10:00:00";
        server.store().users.get(uid).incomes.add(income);
    }

    /** Each test's figures are its own: what a test earned is gone before the next. */
    @After
    public void forgetEarnings() {
        // earn never sets order, so removing incomes with a null order drops what the test added
        // and keeps records that carry an order. Only 1002 is cleaned, the one user earn is called
        // for in this class.
        server.store().users.get("1002").incomes.removeIf(income -> income.order == null);
    }

    @Test
    public void friendsCircleOpensAFriendsCardAndChat() throws Exception {
        earn("1002", "tb", 12.34, 0);
        earn("1002", "mall", 2.5, 1);
        AppRunner.login(server, "1001");
        Activity main = MemberTest.openTab();
        Activity circle = MemberTest.open(main, R.id.friend_circle, CircleOfFriendsActivity.class);
        RecyclerView list = circle.findViewById(R.id.recyclerView);
        AppRunner.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // A fixed 480 by 1600 layout gives the list attached holders, which
        // findViewHolderForAdapterPosition below needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // The row order is not fixed, so 小红 may sit at either position; on failure the message
        // shows row 0's text.
        assertTrue(row(list, 0), row(list, 0).contains("小红") || row(list, 1).contains("小红"));
        int first = row(list, 0).contains("小红") ? 0 : 1;
        list.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.lookUser).performClick();
        Activity card = AppRunner.start(AppRunner.waitForStart(circle, UserInfo.class));
        assertTrue(AppRunner.texts(card.getWindow().getDecorView()).contains("小红"));
        // this month's income, then last month's from the mall
        assertTrue(((TextView) card.findViewById(R.id.share_award)).getText().toString().startsWith("12.34"));
        card.findViewById(R.id.tab2).performClick();
        AppRunner.idle(); // ButterKnife takes one click per frame
        assertTrue(((TextView) card.findViewById(R.id.share_award_jd)).getText().toString().startsWith("2.5"));
        card.findViewById(R.id.search_he).performClick();
        Activity chat = AppRunner.start(AppRunner.waitForStart(card, ChatActivity.class));
        ListView messages = chat.findViewById(R.id.lv_messages);
        // Count taken before sending, so the wait looks for exactly one new message.
        int before = messages.getAdapter().getCount();
        ((EditText) chat.findViewById(R.id.et_input)).setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        AppRunner.idleUntil(() -> messages.getAdapter().getCount() == before + 1);
        // Reads the IM client's stored conversation with xfz_1002, showing the message reached the
        // conversation and not only the on-screen list.
        java.util.List<cn.jpush.im.android.api.model.Message> stored =
                cn.jpush.im.android.api.JMessageClient.getSingleConversation("xfz_1002", null).getAllMessage();
        assertEquals("在吗", stored.get(stored.size() - 1).getText());

        // the filter: friends of the second generation only
        circle.findViewById(R.id.showTv).performClick();
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) menu.getContentView();
        // The item at position 2 is the filter named in the comment above; after it the list
        // should narrow from two friends to one.
        choices.performItemClick(null, 2, 2);
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("好友", ((TextView) circle.findViewById(R.id.showTv)).getText().toString());
    }

    @Test
    public void teamIsOrderedAndFilteredAsChosen() throws Exception {
        // An income of 5 for 1002 puts that member above the at-most-1 bound set below, leaving
        // only xiaogang after filtering.
        earn("1002", "tb", 5, 0);
        AppRunner.login(server, "1001");
        Activity main = MemberTest.openTab();
        Activity team = MemberTest.open(main, R.id.team_management, TeamActivity.class);
        RecyclerView list = team.findViewById(R.id.recyclerView);
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("共2人", ((TextView) team.findViewById(R.id.totalNumber)).getText().toString());
        // Default order puts 小红 first.
        assertTrue(row(list, 0).startsWith("小红"));

        // lowest income first, at most 1
        team.findViewById(R.id.ll_filter).performClick();
        AppRunner.idle(); // ButterKnife takes one click per frame
        android.widget.PopupWindow filter = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.tv_low_to_high).performClick();
        ((EditText) filter.getContentView().findViewById(R.id.et_high)).setText("1");
        // Lets a frame pass after typing the bound, so the confirm tap is not swallowed as a
        // second click in one frame.
        AppRunner.idle();
        filter.getContentView().findViewById(R.id.tv_confirm).performClick();
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(row(list, 0).startsWith("xiaogang"));
        assertEquals("从低到高", ((TextView) team.findViewById(R.id.tv_sort)).getText().toString());

        team.findViewById(R.id.seekTv).performClick();
        Activity seek = AppRunner.start(AppRunner.waitForStart(team, SeekXiaJiUser.class));
        ((EditText) seek.findViewById(R.id.et_search)).setText("xiao");
        seek.findViewById(R.id.tv_search).performClick();
        ListView found = seek.findViewById(R.id.listView);
        AppRunner.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        // Each row comes from getView with no view to reuse, so rows are read even when off
        // screen. Their texts are concatenated for one contains check and for the failure message.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            rows.append(AppRunner.texts(found.getAdapter().getView(i, null, found)));
        }
        assertTrue(rows.toString(), rows.toString().contains("xiaogang"));
    }

    /** Waits for the robots under the header of the apply tab; the apply buttons work from then. */
    private static void robotsShown(Activity bill) throws InterruptedException {
        RecyclerView robots = bill.findViewById(R.id.recyclerView);
        // Three robots in the list marks the apply tab as loaded; taps on the apply buttons before
        // that are not relied on.
        AppRunner.idleUntil(() -> robots.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aRobotIsAppliedForWithAFriendAndListedInTheRecords() throws Exception {
        AppRunner.login(server, "1003");
        Activity main = MemberTest.openTab();
        Activity bill = MemberTest.open(main, R.id.cloud_bill, CloudBillActivity.class);
        robotsShown(bill);
        // 1003 is refused with the invite-a-friend toast, and no form is opened.
        bill.findViewById(R.id.tv_apply_tb).performClick();
        assertEquals("邀请1位好友后可申请", AppRunner.lastToast());

        // Switching the login to 1001 and reopening from the same main activity gives a fresh
        // cloud bill for a user with a friend.
        AppRunner.login(server, "1001");
        Activity bill2 = MemberTest.open(main, R.id.cloud_bill, CloudBillActivity.class);
        robotsShown(bill2);
        bill2.findViewById(R.id.tv_apply_tb).performClick();
        android.content.Intent request = AppRunner.waitForStart(bill2, ApplyRobotActivity.class);
        Activity form = AppRunner.start(request);
        ((EditText) form.findViewById(R.id.et_wx_number)).setText("1x");
        form.findViewById(R.id.tv_apply).performClick();
        assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.tv_wrong).getVisibility());
        ((EditText) form.findViewById(R.id.et_wx_number)).setText("wx_abc123");
        AppRunner.idle(); // ButterKnife takes one click per frame
        form.findViewById(R.id.tv_apply).performClick();
        // Waits on the store first, so the application has reached the server before the test
        // looks for the result dialog.
        AppRunner.idleUntil(() -> server.store().users.get("1001").robotApplies.size() == 1);
        AppRunner.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog()
                instanceof org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.ApplyRobotResultDialog);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Robolectric does not route the form's result to bill2, so it is delivered by hand with a
        // null intent.
        org.robolectric.Shadows.shadowOf(bill2).receiveResult(request, org.robolectric.Shadows.shadowOf(form).getResultCode(), null);
        // The records list sits in the pager's second child, which the pager holds as the
        // neighbour of page 0.
        ListView records = ((android.support.v4.view.ViewPager) bill2.findViewById(R.id.viewPager)).getChildAt(1).findViewById(R.id.listView);
        AppRunner.idleUntil(() -> records.getAdapter().getCount() == 1);
        // The record item's text starts with the name entered in the form.
        assertTrue(String.valueOf(records.getAdapter().getItem(0)).startsWith("wx_abc123"));
    }

    @Test
    public void leavingTheCloudBillBeforeItsRepliesClosesQuietly() throws Exception {
        AppRunner.login(server, "1002");
        // The served count from before setup is handed to replyPending with the path. The activity
        // is then destroyed, and the idle lets the late reply run after it is gone.
        int asked = server.served("/setturl");
        org.robolectric.android.controller.ActivityController<CloudBillActivity> bill =
                org.robolectric.Robolectric.buildActivity(CloudBillActivity.class).setup();
        AppRunner.replyPending("/setturl", asked);
        bill.pause().stop().destroy();
        AppRunner.idle();

        // with a robot applied for, the records page has a row to show
        java.util.Map<String, Object> applied = new java.util.HashMap<>();
        applied.put("wx_name", "wx_abc123");
        applied.put("robot_type", "1");
        applied.put("status", 0);
        server.store().users.get("1002").robotApplies.add(applied);
        org.robolectric.android.controller.ActivityController<CloudBillActivity> bill2 =
                org.robolectric.Robolectric.buildActivity(CloudBillActivity.class).setup();
        robotsShown(bill2.get());
        // Settling before taking the count means the loads of the first page are already counted,
        // so only requests from switching to the records page come after it.
        AppRunner.settle();
        int records = server.served("/robotList");
        ((android.support.v4.view.ViewPager) bill2.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        AppRunner.replyPending("/robotList", records);
        bill2.pause().stop().destroy();
        AppRunner.idle();
    }
}
