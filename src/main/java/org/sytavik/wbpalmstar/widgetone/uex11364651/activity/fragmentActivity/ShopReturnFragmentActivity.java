/*
 * Shows the mall's categories as swipeable pages. mallIndex fetches the category list, and only
 * after it succeeds does the pager get a MyPagerAdapter that makes one NewShopReturnFragment per
 * nav entry, with the tab strip bound to it. The switch button opens a popup of the same titles,
 * and picking one jumps the pager to that page. The search button opens NativeSeekActivity, and
 * the returned string is handed to the fragment on the current page, found through the
 * position-keyed map that getItem fills.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.NativeSeekActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.SwitchClassificationPopupWindow;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShopReturnInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment.NewShopReturnFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.newFragment.CategoryTabStrip;

import retrofit2.Call;

public class ShopReturnFragmentActivity extends BaseActivity implements View.OnClickListener {
    private CategoryTabStrip tabs;
    private ViewPager pager;
    /**
     * Fragments created by the adapter, keyed by position as a string ("0", "1", ...). A later
     * getItem for the same position replaces the entry.
     */
    private Map<String, NewShopReturnFragment> newGridViewFragmentHashMap = new HashMap<>();
    /**
     * Null until the list request returns code 200; both the adapter and the popup read it.
     */
    private ShopReturnInfo shopReturnInfo;
    private MyPagerAdapter adapter;
    private SwitchClassificationPopupWindow mSwitchClassificationPopupWindow;
    private View allTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_tab_trip);
        // init must run before mallIndex, because the request callback uses pager and tabs.
        init();
        mallIndex();
    }

    /**
     * 初始化
     */
    private void init() {
        allTitle = findViewById(R.id.all_title);
        findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.seek_img).setVisibility(View.VISIBLE);
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        tabs.setShowIndicator(true);
        pager = (ViewPager) findViewById(R.id.page_vp);
        findViewById(R.id.screen_layout).setVisibility(View.GONE);
        findViewById(R.id.switch_img).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.shop_return);
        ImageButton mSeekImg = (ImageButton) findViewById(R.id.seek_img);
        mSeekImg.setOnClickListener(this);
        ImageButton mBackBtn = (ImageButton) findViewById(R.id.back_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
        allTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:// 回退
                finish();
                break;
            case R.id.seek_img:// 跳转到搜索页面
                Intent intent = new Intent(this, NativeSeekActivity.class);
                intent.putExtra("TAG", 1000);
                // The request code and the "TAG" extra are both 1000. The answer comes back
                // through onActivityResult, which acts only on result code 1000.
                startActivityForResult(intent, 1000);
                break;
            case R.id.switch_img:
                // Taps before the list has loaded do nothing.
                if (shopReturnInfo == null) {
                    break;
                }
                // The popup is built once from the nav titles and reused on later taps. The
                // current page index and the title bar view are passed each time it is shown.
                if (mSwitchClassificationPopupWindow == null) {
                    String[] strings = new String[shopReturnInfo.data.nav.size()];
                    for (int i = 0; i < shopReturnInfo.data.nav.size(); i++) {
                        strings[i] = shopReturnInfo.data.nav.get(i).title;
                    }
                    mSwitchClassificationPopupWindow = new SwitchClassificationPopupWindow(this, strings, new SwitchClassificationPopupWindow.OnCheckListener() {
                        @Override
                        public void onCheck(int position) {
                            pager.setCurrentItem(position);
                        }
                    });
                }
                mSwitchClassificationPopupWindow.showAsDropDown(pager.getCurrentItem(), allTitle, 0, 0);
                break;
        }
    }

    /**
     * 商城列表
     */
    private void mallIndex() {
        hud.show();
        TreeMap<String, String> requestParams = new TreeMap<>();
        DataManager.getInstance().getMallList(requestParams, new IHttpResponseListener<ShopReturnInfo>() {
            @Override
            public void onSuccess(ShopReturnInfo shopReturnInfo) {
                hud.dismiss();
                switch (shopReturnInfo.code) {
                    case 200:
                        // The response must be stored before the adapter is set, because
                        // setAdapter asks getCount, which reads shopReturnInfo. A nav of 3 entries
                        // gives 3 pages, each titled by its entry.
                        ShopReturnFragmentActivity.this.shopReturnInfo = shopReturnInfo;
                        adapter = new MyPagerAdapter(getSupportFragmentManager());
                        pager.setAdapter(adapter);
                        tabs.setShowIndicator(true);
                        tabs.setViewPager(pager);
                        break;
                    default:
                        ToastUtil.showToast(MainApplication.sInstance, shopReturnInfo.msg);
                        break;
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Page count and titles come straight from the stored nav list. getItem passes the position
     * and the whole response to each new fragment and records the fragment in the map.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return shopReturnInfo.data.nav.get(position).title;
        }

        @Override
        public int getCount() {
            return shopReturnInfo.data.nav.size();
        }

        @Override
        public Fragment getItem(int position) {
            NewShopReturnFragment newGridViewFragment = NewShopReturnFragment.newInstance(position, shopReturnInfo);
            newGridViewFragmentHashMap.put(String.valueOf(position), newGridViewFragment);
            return newGridViewFragment;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty map means no page has been created yet, so a toast is shown instead.
        if (newGridViewFragmentHashMap.size() != 0) {
            switch (resultCode) {
                case 1000:
                    // Looks up the fragment stored under the current page's key and passes it the
                    // returned "userSeek" string.
                    newGridViewFragmentHashMap.get(String.valueOf(pager.getCurrentItem())).setCrux(data.getStringExtra("userSeek"));
                    break;
            }
        } else {
            ToastUtil.showToast(this, "未知错误");
        }
    }
}
