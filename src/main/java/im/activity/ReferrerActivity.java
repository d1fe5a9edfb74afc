/*
 * Shows the user's referrer as a one-row list, and opens the chat with them. onCreate asks the
 * server for the referrer's name fields, showing the wait indicator until either callback answers.
 * On success, the list is filled only when the answer holds a referrer name; otherwise the empty
 * view shows.
 */
package im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

import retrofit2.Call;

/**
 * The user's referrer, from the server; tapping them opens the chat.
 */
public class ReferrerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_list_activity);
        initParameter(true, getString(R.string.referrer), false, false);
        final ListView list = findViewById(R.id.listView);
        Map<String, String> map = new TreeMap<>();
        // Asks only for the referrer's display name and their IM user name.
        map.put("field", "tjrname,jg_tjrname");
        // Dismissed in both onSuccess and onFailed.
        hud.show();
        DataManager.getInstance().getUserInfo(map, new IHttpResponseListener<UsersInfo>() {
            @Override
            public void onSuccess(final UsersInfo info) {
                hud.dismiss();
                // Short-circuits, so info.data is read only when code is 200; a missing name
                // counts as no referrer.
                boolean none = info.code != 200 || TextUtils.isEmpty(info.data.tjrname);
                findViewById(R.id.no_data).setVisibility(none ? View.VISIBLE : View.GONE);
                if (none) {
                    return;
                }
                // A single row holding the referrer's name.
                list.setAdapter(new ArrayAdapter<>(ReferrerActivity.this, android.R.layout.simple_list_item_1, new String[]{info.data.tjrname}));
                list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                        // The IM user name is the chat target and the display name is its title;
                        // no app key is passed.
                        startActivity(new Intent(ReferrerActivity.this, ChatActivity.class)
                                .putExtra("targetId", info.data.jg_tjrname).putExtra("conv_title", info.data.tjrname));
                    }
                });
            }

            @Override
            public void onFailed(Call call, Throwable throwable) {
                hud.dismiss();
                // Shows the toast through the application context.
                ToastUtil.showToast(MainApplication.sInstance, getString(R.string.connected_error));
            }
        });
    }
}
