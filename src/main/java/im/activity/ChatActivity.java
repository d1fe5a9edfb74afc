/*
 * Shows the chat with one user and sends texts to them. onCreate picks the title, finds or creates
 * the single conversation for targetId and appKey, and fills the list with the stored message
 * texts. onClick sends the typed text. The text is added to the list only after the send callback
 * reports success.
 */
package im.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

/**
 * The chat with one user (extras targetId, targetAppKey, conv_title): its messages, and a field
 * to send a text.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Conversation with the target, fixed in onCreate; onClick sends through it.
     */
    private Conversation mConversation;
    /**
     * Backing list of mAdapter: a change shows only after notifyDataSetChanged.
     */
    private final List<String> mTexts = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        String targetId = getIntent().getStringExtra("targetId");
        String appKey = getIntent().getStringExtra("targetAppKey");
        String title = getIntent().getStringExtra("conv_title");
        // Without a conv_title extra, the target id is the title; for example, ChatActivity opened
        // with only targetId "bob" is titled "bob".
        initParameter(true, TextUtils.isEmpty(title) ? targetId : title, false, false);
        // Reuses the stored conversation so its history shows; a new one is created only when none
        // exists yet.
        mConversation = JMessageClient.getSingleConversation(targetId, appKey);
        if (mConversation == null) {
            mConversation = Conversation.createSingleConversation(targetId, appKey);
        }
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mTexts);
        ((ListView) findViewById(R.id.lv_messages)).setAdapter(mAdapter);
        mInput = findViewById(R.id.et_input);
        findViewById(R.id.btn_send).setOnClickListener(this);
        // Loads the history as plain texts, one row per message, in the order getAllMessage
        // returns them.
        for (Message message : mConversation.getAllMessage()) {
            mTexts.add(message.getText());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Final so the send callback can add the same text once the send succeeds.
        final String text = mInput.getText().toString();
        // Blank or whitespace-only input sends nothing; otherwise the untrimmed text is sent.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        Message message = mConversation.createSendTextMessage(text);
        // The callback is set before sendMessage so the result of this send reaches it.
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // Code 0 is success: only then is the text listed and the field cleared, so a
                // failed text stays in the field to be sent again.
                if (responseCode == 0) {
                    mTexts.add(text);
                    mAdapter.notifyDataSetChanged();
                    mInput.setText("");
                } else {
                    ToastUtil.showToast(ChatActivity.this, responseMessage);
                }
            }
        });
        JMessageClient.sendMessage(message);
    }
}
