/*
 * Lists the IM conversations, each row showing the target id and the last message text, and opens
 * a chat when a row is tapped. onCreateView sets up the list once. onResume rebuilds the rows from
 * the SDK every time the page shows, so returning from a chat shows its newest message.
 */
package im.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import im.activity.ChatActivity;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * The conversations, each with its last message; a conversation opens its chat.
 */
public class ConversationListFragment extends BaseFragment {
    /**
     * Parallel to mRows: the same index is the same conversation, which the click handler relies
     * on.
     */
    private final List<Conversation> mConversations = new ArrayList<>();
    /**
     * Backing list of mAdapter.
     */
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private View mEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_conversation_list, container, false);
        ListView list = view.findViewById(R.id.listView);
        mEmpty = view.findViewById(R.id.no_data);
        // Bound to mRows, so clearing and refilling that list with a notify updates the view.
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mRows);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the target id is passed, so the chat is titled with that id.
                startActivity(new Intent(getContext(), ChatActivity.class)
                        .putExtra("targetId", mConversations.get(position).getTargetId()));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are cleared together so their indexes stay in step.
        mConversations.clear();
        mRows.clear();
        for (Conversation conversation : JMessageClient.getConversationList()) {
            List<Message> messages = conversation.getAllMessage();
            mConversations.add(conversation);
            // For example, target "alice" whose last message is "hi" gives "alice\nhi"; a
            // conversation with no messages shows the id alone.
            mRows.add(conversation.getTargetId() + (messages.isEmpty() ? "" : "\n" + messages.get(messages.size() - 1).getText()));
        }
        mAdapter.notifyDataSetChanged();
        // The empty view shows when the SDK returns no conversations.
        mEmpty.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
