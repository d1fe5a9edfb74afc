/*
 * Lists the IM contacts by display name, and opens the chat with the tapped one. It reads a copy
 * of the contacts held in MainApplication.mFriendInfoList, builds one name per contact, and shows
 * the empty view when there are none.
 */
package im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;

/**
 * The IM contacts (MainApplication.mFriendInfoList, as the contacts page loaded them); a contact
 * opens the chat.
 */
public class FriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_list_activity);
        initParameter(true, getString(R.string.friend), false, false);
        // A private copy, so list positions keep matching names even if the shared list changes
        // later; a null shared list gives an empty screen.
        final List<UserInfo> friends = MainApplication.mFriendInfoList == null
                ? new ArrayList<UserInfo>() : new ArrayList<>(MainApplication.mFriendInfoList);
        List<String> names = new ArrayList<>();
        for (UserInfo friend : friends) {
            // Falls back to the user name when the nickname is null or empty; for example,
            // nickname "" and user name "u42" shows "u42".
            names.add(friend.getNickname() == null || friend.getNickname().isEmpty() ? friend.getUserName() : friend.getNickname());
        }
        ListView list = findViewById(R.id.listView);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the user name as the target and its app key, but no conv_title, so the
                // chat is titled with the user name.
                startActivity(new Intent(FriendActivity.this, ChatActivity.class)
                        .putExtra("targetId", friends.get(position).getUserName())
                        .putExtra("targetAppKey", friends.get(position).getAppKey()));
            }
        });
        // The empty view shows only when there are no contacts.
        findViewById(R.id.no_data).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
