package org.sytavik.wbpalmstar.widgetone.uex11364651;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import im.activity.fragment.ImFragment;

/**
 * The IM pages, which nothing in the app opens, hosted as a screen would host them: the
 * conversations, and the contacts of a generation in the order of their names' pinyin.
 */
public class ImTest extends AppTest {

    @Test
    public void conversationsAndContactsSortedByPinyin() throws Exception {
        AppRunner.login(server, "1004");
        Conversation talk = Conversation.createSingleConversation("xfz_1008", null);
        JMessageClient.sendMessage(talk.createSendTextMessage("明天见"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImFragment()).commitNow();
        ViewPager pages = host.findViewById(R.id.viewPage);
        AppRunner.idleUntil(() -> pages.getChildCount() == 2);
        ListView conversations = pages.getChildAt(0).findViewById(R.id.listView);
        java.util.List<Object> rows = new java.util.ArrayList<>();
        for (int i = 0; i < conversations.getAdapter().getCount(); i++) {
            rows.add(conversations.getAdapter().getItem(i));
        }
        assertTrue(rows.toString(), rows.contains("xfz_1008\n明天见"));

        host.findViewById(R.id.linkman_layout).performClick();
        ListView contacts = pages.getChildAt(1).findViewById(R.id.listView);
        AppRunner.idleUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 3);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            names.append(AppRunner.texts(contacts.getAdapter().getView(i, null, contacts)));
        }
        assertEquals("阿强\nBob\n小丽\n", names.toString());
    }
}
