/*
 * A page of a CustomViewpager that shows a grid of mall entries, each with a title and an image,
 * and opens the tapped entry's url in X5WebViewActivity. The ShopReturnInfo from the arguments
 * supplies the category id from nav at this page's position, and it is also the list the adapter
 * reads. Request refetches on a worker thread, then replaces data.malls in place and notifies the
 * adapter. A receiver for the "搜索" action is registered while the page is visible and removed when
 * the page becomes invisible or is destroyed, so a search broadcast triggers Request with the
 * keyword and type it carries.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.newFragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShopReturnInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.CustomViewpager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

/**
 * 类描述 : 新的GridView的Fragment
 */

public class NewGridViewFragment extends LazyFragment {
    /**
     * Argument keys written by newGridViewFragmentInstance and read back in onCreate.
     */
    private static final String ARG_POSITION = "position";
    private static final String SHOP_RETURN_BEAN  = "shopReturnBean";
    /**
     * Because this field is static, every instance shares it, and it holds the pager from the most
     * recent newGridViewFragmentInstance call; onCreateView uses it to register its view under
     * this page's position.
     */
    private static CustomViewpager Viewpager;
    /**
     * Shared data: nav supplies the category id, and malls is the list the adapter shows and
     * Request overwrites.
     */
    private ShopReturnInfo mShopReturnInfo;
    private GridView mGridView;
    private Adapter adapter;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * True from onCreateView until a type 0 request returns a total other than "0"; lazyLoad
     * requests only while it is true.
     */
    private boolean isPrepared;

    /**
     * This page's index in the pager; it selects the nav entry sent as cid and the key the pager
     * stores the view under.
     */
    private int positions;
    private KProgressHUD hud;

    private ImageView mNo_commodity;

    /**
     * Whether mBroadcastReceiver is currently registered; registerReceiver sets it, and
     * onInvisible and onDestroy clear it after unregistering, so callers check it before
     * registering again.
     */
    private boolean flag = false;
    /**
     * Search keyword sent as q; it starts empty and is replaced by each search broadcast's crux
     * extra.
     */
    private String crux = "";

    @Override
    protected void lazyLoad() {
        Util.LogUtil.i("lazyLoad"+positions);
        // Runs only after the views are built and the page is visible; requests only while isPrepared.
        if(mGridView == null || !isVisible) {
            return;
        }
        if (isPrepared) {
            Request(0);
        }
        // The receiver is registered after the first request, so search broadcasts can trigger
        // further requests while the page is shown.
        if (!flag){
            registerReceiver();
        }
    }
    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Unregistering only when flag is set avoids the IllegalArgumentException that
        // unregisterReceiver throws for a receiver that is not registered.
        if (flag) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            flag = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        hud.dismiss();

        if (flag) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            flag = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After resuming, re-registers only for a built, visible page.
        if (mGridView != null && isVisible){
            if (!flag) {
                registerReceiver();
            }
        }
    }

    /**
     * 广播接受者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //通过Action广播，区分不同广播接受者接受到的不同广播
            String action = intent.getAction();
            switch (action) {
                case "搜索":
                    // The type defaults to 5 when the extra is missing. Request changes the list
                    // only for types 0 and 2, or whenever the total is "0", so any other type
                    // refetches but leaves a non-empty grid as it was.
                    int type = intent.getIntExtra("TYPE", 5);//0 代表是关键词搜索
                    // The keyword is stored before Request starts, so the worker thread sends it
                    // as q.
                    crux = intent.getStringExtra("crux");
                    Request(type);
                    break;
            }
        }
    };

    /**
     * Puts the position and ShopReturnInfo into the new fragment's arguments for onCreate to read,
     * and stores vp in the static Viewpager field.
     */
    public NewGridViewFragment newGridViewFragmentInstance(int position, ShopReturnInfo mShopReturnInfo ,CustomViewpager vp){
        NewGridViewFragment f = new NewGridViewFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putSerializable(SHOP_RETURN_BEAN,mShopReturnInfo);
        f.setArguments(b);
        Viewpager = vp;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must have been set by newGridViewFragmentInstance, because getArguments
        // returns null when none were set.
        positions = getArguments().getInt(ARG_POSITION);
        mShopReturnInfo = (ShopReturnInfo) getArguments().getSerializable(SHOP_RETURN_BEAN);
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gridview, null);

        if (Viewpager != null){
            Viewpager.setObjectForPosition(view, positions);//设置key为position,不然viewpager滑动时会换位置
        }
        // Marks the views as built, which lazyLoad requires before requesting.
        isPrepared = true;
        init(view);

        return view;
    }

    private void init(View view){
        mGridView = (GridView) view.findViewById(R.id.gridView);
        mNo_commodity = (ImageView) view.findViewById(R.id.no_indent_img);
        mGridView.setFocusable(false);

        // One progress dialog per fragment; Request shows it, and it is dismissed at the end of
        // each worker thread and in onDestroy.
        hud = MainApplication.dialog(getContext());

        imageLoader = ImageLoader.getInstance();
        options = MainApplication.getSimpleOptions();
        adapter = new Adapter();
        mGridView.setAdapter(adapter);
        // With both flags false, PauseOnScrollListener keeps loading images during scroll and
        // fling.
        mGridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, false));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(
                        getContext(), X5WebViewActivity.class);
                //淘宝客
                Bundle bundle = new Bundle();
                // The position indexes data.malls directly, the same list the adapter draws from,
                // so the url matches the tapped cell.
                bundle.putString("URL", mShopReturnInfo.data.malls.get(position).url);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches on a new thread and posts view changes to the UI thread. Type 0 also clears
     * isPrepared after a non-empty result, so later lazyLoad calls skip the request.
     */
    private void Request(final int type){
        // Shown on the caller's thread, which is the main thread when called from lazyLoad or
        // onReceive.
        hud.show();
        // The activity is captured before the thread starts; if the fragment is detached, it is
        // null and the result is dropped.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // TreeMap orders the parameters by key, so cid comes before q.
                Map<String, String> map = new TreeMap<>();

                map.put("q",crux);
                // The nav list must hold more than positions entries, or get throws on the worker
                // thread.
                map.put("cid",mShopReturnInfo.data.nav.get(positions).ID);
                final ShopReturnInfo shopReturnInfo = OkHttp.mallIndex(map);

                // If the result or the activity is null, all view updates are skipped, but the
                // progress dialog is still dismissed below.
                if (shopReturnInfo != null && activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For example, a total of "0" hides the grid, shows the empty image
                            // and empties malls for any type. A total of "12", or a null total,
                            // falls through to the else branch, where only type 0 or type 2
                            // replaces the list.
                            if (shopReturnInfo.data.total != null && shopReturnInfo.data.total.equals("0")){
                                mGridView.setVisibility(View.GONE);
                                mNo_commodity.setVisibility(View.VISIBLE);
                                mShopReturnInfo.data.malls.clear();
                            }else {
                                //当点击分类时刷新线程
                                if (type == 0){
                                    mGridView.setVisibility(View.VISIBLE);
                                    mNo_commodity.setVisibility(View.GONE);
                                    mShopReturnInfo.data.malls.clear();
                                    // malls is refilled in place rather than reassigned, so the
                                    // adapter, which reads mShopReturnInfo.data.malls on every
                                    // call, sees the new items after the notify.
                                    mShopReturnInfo.data.malls.addAll(shopReturnInfo.data.malls);
                                    adapter.notifyDataSetChanged();

                                    //刷新完关闭，避免线程打开太多
                                    isPrepared = false;

                                }else if (type == 2){
                                    // Type 2 refreshes the same way but leaves isPrepared
                                    // unchanged, so a later lazyLoad can still request.
                                    mGridView.setVisibility(View.VISIBLE);
                                    mNo_commodity.setVisibility(View.GONE);
                                    mShopReturnInfo.data.malls.clear();
                                    mShopReturnInfo.data.malls.addAll(shopReturnInfo.data.malls);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }

                // Reached whether or not a result arrived, so the dialog closes after every
                // request.
                hud.dismiss();
            }
        }).start();

    }

    /**
     * 注册搜索广播
     */
    public void registerReceiver(){
        // flag is set before registering, so lazyLoad and onResume skip a second registration.
        flag = true;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("搜索");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // All adapter methods read the shared malls list directly; no copy is kept in the
            // adapter.
            return mShopReturnInfo.data.malls.size();
        }

        @Override
        public Object getItem(int position) {
            return mShopReturnInfo.data.malls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold hold;
            // Rows are reused: a row is inflated, and its views are cached in a ViewHold tag, only
            // when convertView is null.
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.grid_view_style, null);
                hold = new ViewHold();
                hold.text = (TextView) convertView.findViewById(R.id.text);
                hold.img = (ImageView) convertView.findViewById(R.id.img);

                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            hold.text.setText(mShopReturnInfo.data.malls.get(position).title);

            // Loads the image asynchronously into this row's ImageView, using the shared display
            // options.
            imageLoader.displayImage(mShopReturnInfo.data.malls.get(position).img, hold.img, options);

            return convertView;
        }

        class ViewHold {
            private ImageView img;
            private TextView text;
        }
    }
}
