/*
 * Handles taps in the IM drop-down menu. Each tap first closes the menu through the fragment, then
 * starts the screen that matches the tapped view's id.
 */
package im.controller;

import android.content.Intent;
import android.view.View;

import im.activity.FriendActivity;
import im.activity.GroupActivity;
import im.activity.fragment.ImFragment;
import im.view.MenuItemView;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * The choices of the IM drop-down menu: each opens its screen and closes the menu.
 */
public class MenuItemController implements View.OnClickListener {
    private final ImFragment mFragment;

    /**
     * Keeps only the fragment; the menu view and type are not used.
     */
    public MenuItemController(MenuItemView menuItemView, ImFragment fragment, int type) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Closes the menu before the switch, so any tap dismisses it, including one on a view with
        // no matching case.
        mFragment.dismissPopWindow();
        // These are the two ids MenuItemView attaches this listener to; "add friend" opens the
        // contact list.
        switch (v.getId()) {
            case R.id.add_friend_ll:
                mFragment.startActivity(new Intent(mFragment.getContext(), FriendActivity.class));
                break;
            case R.id.group_ll:
                mFragment.startActivity(new Intent(mFragment.getContext(), GroupActivity.class));
                break;
        }
    }
}
