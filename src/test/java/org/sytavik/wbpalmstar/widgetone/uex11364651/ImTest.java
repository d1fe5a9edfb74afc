/*
 * Hosts ImFragment in a bare FragmentActivity through hostImFragment and reads the two ViewPager
 * pages: the conversation list at child 0 and the contacts at child 1. Messages are sent through
 * JMessageClient before the fragment is hosted, so its first load sees them, and the contacts page
 * is reached by clicking linkman_layout. Logins come from AppRunner.login or, where switching
 * users matters, from the login and settings screens of AccountTest and MemberTest. The paging
 * test adds users to the server store and scrolls with scrollToEnd.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.SettingActivity;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import im.activity.fragment.ImFragment;
import server.Store;

/**
 * The IM pages, which nothing in the app opens, hosted as a screen would host them: the
 * conversations, and the contacts of a generation in the order of their names' pinyin.
 */
public class ImTest extends AppTest {

    @Test
    public void conversationsAndContactsSortedByPinyin() throws Exception {
        AppRunner.login(server, "1004");
        // Conversation rows are read as strings of the peer's name, a newline and the last
        // message, as the assertion below expects.
        Conversation talk = Conversation.createSingleConversation("xfz_1008", null);
        JMessageClient.sendMessage(talk.createSendTextMessage("明天见"));
        ViewPager pages = hostImFragment();
        ListView conversations = pages.getChildAt(0).findViewById(R.id.listView);
        java.util.List<Object> rows = new java.util.ArrayList<>();
        for (int i = 0; i < conversations.getAdapter().getCount(); i++) {
            rows.add(conversations.getAdapter().getItem(i));
        }
        assertTrue(rows.toString(), rows.contains("xfz_1008\n明天见"));

        // The tab switch lies outside the pager, so it is found from the root view.
        pages.getRootView().findViewById(R.id.linkman_layout).performClick();
        ListView contacts = pages.getChildAt(1).findViewById(R.id.listView);
        AppRunner.idleUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 3);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // getView with a null convertView builds a fresh row, so each contact's texts are read
            // without laying out the list.
            names.append(AppRunner.texts(contacts.getAdapter().getView(i, null, contacts)));
        }
        assertEquals("阿强\nBob\n小丽\n", names.toString());
    }

    /** ImFragment hosted as a screen would host it; its pager once both pages are there. */
    private static ViewPager hostImFragment() throws Exception {
        // setup() runs the host through its start-up, and commitNow attaches the fragment at once
        // so its views exist when searched; the pager then waits for both pages.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImFragment()).commitNow();
        ViewPager pages = host.findViewById(R.id.viewPage);
        AppRunner.idleUntil(() -> pages.getChildCount() == 2);
        return pages;
    }

    /** The conversation list of ImFragment. */
    private static String conversations() throws Exception {
        // A new fragment is hosted on each call, so the list is loaded for whoever is logged in at
        // that moment.
        ViewPager pages = hostImFragment();
        ListView list = pages.getChildAt(0).findViewById(R.id.listView);
        StringBuilder rows = new StringBuilder();
        // A null adapter ends the loop at once and gives an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.append(list.getAdapter().getItem(i)).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void chatsBelongToTheUserLoggedIn() throws Exception {
        Activity login = AccountTest.loginScreen();
        AccountTest.passwordLogin(login, "13800000001", "abc123");
        AppRunner.idleUntil(login::isFinishing);
        // The message is sent only after the login screen has finished.
        JMessageClient.sendMessage(Conversation.createSingleConversation("xfz_1002", null).createSendTextMessage("周末一起拼单"));
        assertTrue(conversations().contains("周末一起拼单"));
        // logged out from the settings, another user logs in
        Activity settings = MemberTest.open(MemberTest.openTab(), R.id.set_img, SettingActivity.class);
        settings.findViewById(R.id.exit_account_btn).performClick();
        Activity again = AccountTest.loginScreen();
        AccountTest.passwordLogin(again, "13800000003", "abc123");
        AppRunner.idleUntil(again::isFinishing);
        JMessageClient.sendMessage(Conversation.createSingleConversation("xfz_1001", null).createSendTextMessage("收到"));
        // the list loaded, with this user's chat and not the other's
        String rows = conversations();
        assertTrue(rows, rows.contains("收到"));
        assertFalse(rows, rows.contains("周末一起拼单"));
    }

    @Test
    public void contactsArePagedToTheLastOne() throws Exception {
        // a user with 13 friends: a page of 10, then the last 3
        for (int i = 0; i <= 13; i++) {
            // i runs from 0 to 13, giving 14 users: 3000 with no referrer, and 3001 to 3013, each
            // referred by 3000.
            Store.User user = new Store.User();
            user.uid = String.valueOf(3000 + i);
            user.ddusername = "friend" + i;
            user.nickName = "好友" + i;
            user.referrer = i == 0 ? null : "3000";
            server.store().users.put(user.uid, user);
        }
        AppRunner.login(server, "3000");
        ViewPager pages = hostImFragment();
        pages.getRootView().findViewById(R.id.linkman_layout).performClick();
        ListView contacts = pages.getChildAt(1).findViewById(R.id.listView);
        // The first page holds 10 contacts. Reaching the end asks for the rest, 13 in all, and
        // reaching it again brings only the toast, with the count unchanged.
        AppRunner.idleUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 10);
        scrollToEnd(contacts);
        AppRunner.idleUntil(() -> contacts.getAdapter().getCount() == 13);
        scrollToEnd(contacts);
        AppRunner.idleUntil(() -> "已经没有更多数据了".equals(AppRunner.lastToast()));
        assertEquals(13, contacts.getAdapter().getCount());
    }

    /** The user flings the list to its last row and lets it come to rest. */
    private static void scrollToEnd(ListView list) throws Exception {
        // Selecting the last row and laying the list out in a 320 by 480 box puts that row on
        // screen for the scroll listener.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        // reportScrollStateChange is private in AbsListView, so it is called by reflection. Fling
        // followed by idle gives the listener the same change to rest that a real fling ends with.
        java.lang.reflect.Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
        report.setAccessible(true);
        report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
