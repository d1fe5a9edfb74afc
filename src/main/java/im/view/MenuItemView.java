/*
 * Holds the IM drop-down menu's two choices. initModule must run first: it finds the views that
 * setListeners and showAddFriend use.
 */
package im.view;

import android.view.View;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * The IM drop-down menu: add a friend, and the groups.
 */
public class MenuItemView {
    private final View mView;
    private View mAddFriend;
    private View mGroup;

    public MenuItemView(View view) {
        mView = view;
    }

    /**
     * Until this runs both fields are null, so the other methods would throw a
     * NullPointerException.
     */
    public void initModule() {
        mAddFriend = mView.findViewById(R.id.add_friend_ll);
        mGroup = mView.findViewById(R.id.group_ll);
    }

    /**
     * Both choices share one listener, which tells them apart by view id.
     */
    public void setListeners(View.OnClickListener listener) {
        mAddFriend.setOnClickListener(listener);
        mGroup.setOnClickListener(listener);
    }

    public void showAddFriend() {
        mAddFriend.setVisibility(View.VISIBLE);
    }
}
