/*
 * Hosts a two-page ViewPager, with the conversation list on page 0 and the address fragment on
 * page 1, under a header whose two tabs, title and new-friend badge follow the current page.
 * Tapping a tab switches the page, and the adapter's finishUpdate keeps the tab highlight matched
 * to the current page after any pager update, including a swipe. A drop-down menu popup is built
 * once in fillDate and toggled from the create-group button. onResume closes it and refreshes its
 * menu item.
 */
package im.activity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.im.android.api.event.ContactNotifyEvent;

import im.controller.MenuItemController;
import im.utils.SharePreferenceManager;
import im.view.MenuItemView;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class ImFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page order matters: index 0 must be the conversation list and index 1 the address fragment,
     * to match the indexes used in onClick and setTabSelection.
     */
    private List<Fragment> list = new ArrayList<>();
    private ImageView conversation_image, linkman_image;
    private TextView conversation_text, linkman_text, title_text, friend_verification_num;
    private ViewPager viewPager;
    private Context mContext;
    private View mMenuView;
    private PopupWindow mMenuPopWindow;
    private MenuItemView mMenuItemView;
    private ConversationListFragment conversationListFragment;
    private ImAddressFragment imAddressFragment;
    private View mRootView;
    private MenuItemController mMenuController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.im_fragment, container, false);
        // initView must run before fillDate, because fillDate attaches the adapter to the
        // viewPager field that initView assigns.
        initView(mRootView);
        fillDate();
        getFragmentManager();
        return mRootView;
    }

    private void fillDate() {
        conversationListFragment = new ConversationListFragment();
        imAddressFragment = new ImAddressFragment();
        list.add(conversationListFragment);
        list.add(imAddressFragment);
        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        mMenuView = getActivity().getLayoutInflater().inflate(R.layout.im_drop_down_menu, null);
        // The popup is focusable, so while it is open it takes key and touch focus from the window
        // below.
        mMenuPopWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuItemView = new MenuItemView(mMenuView);
        mMenuItemView.initModule();
        mMenuController = new MenuItemController(mMenuItemView, this, 0);
        mMenuItemView.setListeners(mMenuController);
    }

    private void initView(View view) {
        mContext = getContext();
        conversation_image = (ImageView) view.findViewById(R.id.conversation_image);
        friend_verification_num = (TextView) view.findViewById(R.id.friend_verification_num);
        view.findViewById(R.id.create_group_btn).setOnClickListener(this);
        linkman_image = (ImageView) view.findViewById(R.id.linkman_image);
        title_text = (TextView) view.findViewById(R.id.title_text);
        conversation_text = (TextView) view.findViewById(R.id.conversation_text);
        linkman_text = (TextView) view.findViewById(R.id.linkman_text);
        viewPager = (ViewPager) view.findViewById(R.id.viewPage);
        view.findViewById(R.id.conversation_layout).setOnClickListener(this);
        view.findViewById(R.id.linkman_layout).setOnClickListener(this);

        // 本地有提醒就显示红标
        int showNum = SharePreferenceManager.getCachedNewFriendNum();
        if (showNum != 0) {
            showNewFriends(showNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_group_btn:
                showPopWindow();
                break;
            case R.id.conversation_layout:
                viewPager.setCurrentItem(0);
                title_text.setText(R.string.conversation);
                break;
            case R.id.linkman_layout:
                viewPager.setCurrentItem(1);
                title_text.setText(R.string.linkman);
                // Switching to the contacts page also hides the new-friend badge in this header.
                friend_verification_num.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 当有好友事件发生时，根据本地缓存显示好友界面中的新朋友标识
     *
     * @param event 好友通知事件
     */
    public void onEvent(ContactNotifyEvent event) {
        int showNum = SharePreferenceManager.getCachedNewFriendNum();
        showNewFriends(showNum);
    }

    /**
     * 新的朋友通知，显示到好友主界面
     */
    public void showNewFriends(int friendsNum) {
        friend_verification_num.setVisibility(View.VISIBLE);
        // Counts over 99 are capped for display: 150 shows "99+", 42 shows "42".
        if (friendsNum > 99) {
            friend_verification_num.setText("99+");
        } else {
            friend_verification_num.setText(String.valueOf(friendsNum));
        }
    }

    private void showPopWindow() {
        // 允许触摸
        mMenuPopWindow.setTouchable(true);
        // 设置允许在外点击消失
        mMenuPopWindow.setOutsideTouchable(true);
        // 设置空背景
        mMenuPopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Acts as a toggle: a second tap on the button closes an open menu.
        if (mMenuPopWindow.isShowing()) {
            mMenuPopWindow.dismiss();
        } else {
            // 后两个参数为 x、y 偏移量
            mMenuPopWindow.showAsDropDown(mRootView.findViewById(R.id.create_group_btn), -10, -5);
        }
    }

    private void setTabSelection(int index) {
        // Both tabs are reset first, so any index other than 0 or 1 leaves neither highlighted.
        clearSelection();
        switch (index) {
            case 0:
                conversation_image.setImageResource(R.mipmap.im_conversation_1);
                conversation_text.setTextColor(ContextCompat.getColor(mContext, R.color.im_pink));
                break;
            case 1:
                linkman_image.setImageResource(R.mipmap.im_linkman_1);
                linkman_text.setTextColor(ContextCompat.getColor(mContext, R.color.im_pink));
                break;
            default:
                break;
        }
    }

    /**
     * 清空所有的选中状态。
     */
    private void clearSelection() {
        conversation_image.setImageResource(R.mipmap.im_conversation_0);
        conversation_text.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
        linkman_image.setImageResource(R.mipmap.im_linkman_0);
        linkman_text.setTextColor(ContextCompat.getColor(mContext, R.color.mMinor_text));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a menu left open when another screen was opened from it.
        dismissPopWindow();
        mMenuItemView.showAddFriend();
    }

    class FragmentAdapter extends FragmentStatePagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Runs after each pager update, so the tab highlight follows swipes as well as taps.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            int i = viewPager.getCurrentItem();
            setTabSelection(i);
            super.finishUpdate(container);
        }
    }

    /**
     * Does nothing if the menu is not showing.
     */
    public void dismissPopWindow() {
        if (mMenuPopWindow.isShowing()) {
            mMenuPopWindow.dismiss();
        }
    }
}
