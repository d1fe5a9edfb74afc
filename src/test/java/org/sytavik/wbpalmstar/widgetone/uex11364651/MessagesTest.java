/*
 * Covers the message screen opened from the home tab (pager index 0). openMessages waits until the
 * message list has been requested, so the badge and data exist, then starts the screen. tab
 * selects a pager page and returns the page whose list holds the expected number of rows. Tests
 * identify a tab by its count (1, 2 or 1 for tabs 0, 1 and 2), and the results used in
 * readingEveryTab are handed back to main by hand.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity.InformFragmentActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.InformInfo;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.jpush.im.android.api.JMessageClient;
import im.activity.ChatActivity;

/**
 * Messages from the home tab's message icon: the tabs, the unread badge, a message opening its
 * goods or a chat with the user it names, and deleting a tab.
 */
public class MessagesTest extends AppTest {

    private static View home(Activity main) {
        return AppRunner.tab(main, 0);
    }

    private static Activity openMessages(Activity main) throws Exception {
        // Opening before msgList has been served could show a screen without data and a badge not
        // yet set.
        AppRunner.idleUntil(() -> server.served("xfz.message.msgList") > 0);
        home(main).findViewById(R.id.inform_img).performClick();
        return AppRunner.start(AppRunner.waitForStart(main, InformFragmentActivity.class));
    }

    /** The list of the tab on show, once it holds the count given. */
    private static ListView tab(Activity messages, int index, int count) throws InterruptedException {
        // A ViewPager keeps neighbouring pages as children, so the loop looks at each one. It
        // takes the list whose adapter count matches and that has rows laid out. If two pages held
        // the same count, the last one matched would be returned.
        final ViewPager pager = messages.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        // One-element holder because the lambda cannot assign a local. Once set, it stays set
        // across later polls.
        final ListView[] list = new ListView[1];
        AppRunner.idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView l = pager.getChildAt(i).findViewById(R.id.listView);
                if (l.getAdapter().getCount() == count && l.getChildCount() > 0) {
                    list[0] = l;
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    private static String title(ListView list, int position) {
        // Reads the title from the adapter's data rather than the row view; it fails with
        // ClassCastException if the item is not an InformInfo.data.items.
        return ((InformInfo.data.items) list.getAdapter().getItem(position)).title;
    }

    private static ListView firstTab(Activity messages) throws InterruptedException {
        return tab(messages, 0, 1);
    }

    @Test
    public void readingEveryTabClearsTheHomeBadge() throws Exception {
        AppRunner.login(server, "1001");
        Activity main = AppRunner.launchToMain();
        final BGABadgeImageView icon = home(main).findViewById(R.id.inform_img);
        AppRunner.idleUntil(icon::isShowBadge);
        Activity messages = openMessages(main);
        assertEquals("好物推荐", title(firstTab(messages), 0));
        assertEquals("活动通知", title(tab(messages, 1, 2), 0));
        assertEquals("预估收入", title(tab(messages, 1, 2), 1));
        assertEquals("系统消息", title(tab(messages, 2, 1), 0));
        messages.finish();
        // Hands main result code 1002 for the request it started for result, the way the closing
        // screen would. The badge is expected to clear only after every tab has been viewed.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 1002, null);
        AppRunner.idleUntil(() -> !icon.isShowBadge());
    }

    @Test
    public void messagesOpenTheirGoodsOrTheChat() throws Exception {
        AppRunner.login(server, "1001");
        Activity messages = openMessages(AppRunner.launchToMain());
        ListView goods = firstTab(messages);
        // Clicking row 0 of the goods tab starts CommodityDetail with that message's shopId.
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        assertEquals("558010001", AppRunner.started(messages, CommodityDetail.class).getStringExtra("shopId"));
        ListView notices = tab(messages, 1, 2);
        notices.getChildAt(1).findViewById(R.id.linearLayout).performClick();
        Activity chat = AppRunner.start(AppRunner.waitForStart(messages, ChatActivity.class));
        assertEquals("xfz_1002", chat.getIntent().getStringExtra("targetId"));
        // a text is sent and listed; blank text is not
        ListView lines = chat.findViewById(R.id.lv_messages);
        // Count before sending. The blank "  " must add nothing and "你好" exactly one line, both in
        // the list and in the JMessageClient conversation with xfz_1002.
        int before = lines.getAdapter().getCount();
        ((EditText) chat.findViewById(R.id.et_input)).setText("  ");
        chat.findViewById(R.id.btn_send).performClick();
        ((EditText) chat.findViewById(R.id.et_input)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        AppRunner.idle();
        assertEquals(before + 1, lines.getAdapter().getCount());
        assertEquals(before + 1, JMessageClient.getSingleConversation("xfz_1002", null).getAllMessage().size());
    }

    @Test
    public void deletingAWholeTabEmptiesIt() throws Exception {
        AppRunner.login(server, "1002");
        Activity messages = openMessages(AppRunner.launchToMain());
        // Waits for the first tab's row before entering edit mode, so select-all has something to
        // select.
        firstTab(messages);
        messages.findViewById(R.id.compile).performClick();
        messages.findViewById(R.id.check_all_cb).performClick();
        messages.findViewById(R.id.tv_delete).performClick();
        AppRunner.idleUntil(() -> "删除成功".equals(AppRunner.lastToast()));
        // Checks the server's store rather than the screen: user 1002 must have no messages left
        // whose tab field is 1.
        assertEquals(0, server.store().messagesOf(server.store().users.get("1002")).stream().filter(m -> m.tab == 1).count());
    }
}
