/*
 * Shows a screen of vertical tabs over a ViewPager, with one NewShopReturnFragment page for each
 * entry of the nav list that mallIndex fetches. The fetch runs when the view is created, and again
 * whenever the fragment is shown while no successful reply is stored, so mShopReturnInfo serves
 * both as the loaded flag and as the data the pager adapter reads. The search button opens
 * NativeSeekActivity, and its result goes to the page currently in view through the position-keyed
 * map that the adapter fills.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.NativeSeekActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShopReturnInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.newFragment.NewShopReturnFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ViewUtil;

import q.rorbin.verticaltablayout.VerticalTabLayout;

import retrofit2.Call;

public class ShopReturnFragment extends BaseFragment {
    private VerticalTabLayout tabLayout;
    private ViewPager viewPager;
    private ConstraintLayout mNoData;
    /**
     * Keyed by page position as a string, e.g. "0" for the first tab; getItem overwrites the entry
     * whenever a page is built again, so each key holds the latest fragment made for that
     * position.
     */
    private Map<String, NewShopReturnFragment> newGridViewFragmentHashMap = new HashMap<>();
    /**
     * Stays null until a reply with code 200 arrives; the pager adapter reads its nav list, so the
     * adapter is only created after this is set.
     */
    private ShopReturnInfo mShopReturnInfo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_return, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        View fake_state_bar = ViewUtil.getFakeStateBar(view);
        if(fake_state_bar!=null){
            fake_state_bar.setBackgroundColor(getResources().getColor(R.color.black));
        }
        tabLayout = (VerticalTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mNoData = (ConstraintLayout) view.findViewById(R.id.no_data);

        View rl_all_title = view.findViewById(R.id.all_title);

        View back = view.findViewById(R.id.back_btn);
        back.setVisibility(View.VISIBLE);
        ImageButton live = (ImageButton) view.findViewById(R.id.seek_img);
        live.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) view.findViewById(R.id.title_text);
        tv_title.setText(R.string.shop_return);

        // This is the same view as back, so this later call wins and the back button ends up
        // invisible while the search button stays shown.
        ImageButton btn = (ImageButton) view.findViewById(R.id.back_btn);
        btn.setVisibility(View.INVISIBLE);
        rl_all_title.setVisibility(View.VISIBLE);

        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NativeSeekActivity.class);
                // Uses request code 1000; onActivityResult only acts when the result code is also
                // 1000.
                intent.putExtra("TAG", 1000);
                startActivityForResult(intent, 1000);
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mallIndex();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment is shown again after an earlier load failed or never
        // finished, since a stored reply means the tabs are already built.
        if (!hidden) {
            if (mShopReturnInfo == null) {
                mallIndex();
            }
        }
    }

    private void mallIndex() {
        // The progress indicator is dismissed in both callbacks, whatever the outcome.
        hud.show();
        TreeMap<String, String> param = new TreeMap<>();
        DataManager.getInstance().getMallList(param, new IHttpResponseListener<ShopReturnInfo>() {
            @Override
            public void onSuccess(ShopReturnInfo shopReturnInfo) {
                hud.dismiss();
                // the tab's screen closed before the reply came
                if (!isAdded()) {
                    return;
                }
                if (shopReturnInfo.code == 200) {
                    mShopReturnInfo = shopReturnInfo;
                    // The child fragment manager ties the page fragments to this fragment's
                    // lifecycle rather than the activity's.
                    MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
                    viewPager.setAdapter(myPagerAdapter);
                    // The adapter must be set before setupWithViewPager so the tabs are built from
                    // its page titles and count.
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, shopReturnInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                // On a network failure the tabs and pager are hidden and the no-data view is
                // shown; a non-200 reply only shows its message and leaves the views as they were.
                hud.dismiss();
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });

    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position indexes data.nav, the same list getCount measures, so titles and pages line
            // up.
            return mShopReturnInfo.data.nav.get(position).title;
        }

        @Override
        public int getCount() {
            return mShopReturnInfo.data.nav.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the whole reply plus its own position to pick out its part.
            NewShopReturnFragment newShopReturnFragment = NewShopReturnFragment.newInstance(position, mShopReturnInfo);
            newGridViewFragmentHashMap.put(String.valueOf(position), newShopReturnFragment);
            return newShopReturnFragment;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty map means no page has been created yet, for example when the list never loaded,
        // so the search text has nowhere to go and a fixed toast is shown instead.
        if (newGridViewFragmentHashMap.size() == 0) {
            ToastUtil.showToast(MainApplication.sInstance, "未知错误");
        } else {
            if (resultCode == 1000) {
                // Hands the "userSeek" extra to the fragment stored for the page currently
                // selected in the pager.
                newGridViewFragmentHashMap.get(String.valueOf(viewPager.getCurrentItem())).setCrux(data.getStringExtra("userSeek"));
            }
        }
    }
}
