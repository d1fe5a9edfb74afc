/*
 * Drives a search-landing screen: a RecyclerView whose header shows a clipboard-based search hint,
 * saved search-history tags, and either hot-search tags or a guess-like product list. The form
 * value decides which of those last two is shown: 100 selects the product list, and any other
 * value selects the hot tags. Clicks on the hint or on any tag send query text to the registered
 * OnSearchListener. Product rows either open a detail screen or start a two-step share-link
 * request that ends in ShareCommodityActivity. History is reloaded from DataManager on every
 * onResume, and also when the fragment becomes visible after its view exists. initRecyclerView
 * must run before setForm, getHistoryData or any network callback touches the header views and
 * adapters.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CommodityDetail;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.ShareCommodityActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.SeekAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.HintDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SeekRealInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.ShareInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoCommandInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.TaoImgInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.FlowTagLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.OnTagClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.TagAdapter;

import retrofit2.Call;

public class SeekFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.top_btn)
    ImageView mTopBtn;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding clears the ButterKnife-bound
     * mRecyclerView and mTopBtn.
     */
    Unbinder unbinder;
    private HintDialog mHintDialog;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private SeekAdapter mSeekAdapter;
    private List<String> mListHistory = new ArrayList<>();
    private List<String> mListHot = new ArrayList<>();
    /**
     * Guess-like items; this list is handed to SeekAdapter in initRecyclerView and refilled in
     * place by getGuessLikeData.
     */
    private List<CommodityInfo.data.items> mData = new ArrayList<>();

    /**
     * These header views are not bound by ButterKnife; initRecyclerView looks them up in the
     * inflated header layout, so they stay null until onViewCreated has run.
     */
    TextView mHint;
    FlowTagLayout mFlowTagLayoutHistory;
    LinearLayout mLlSeekHistory;
    FlowTagLayout mFlowTagLayoutHot;
    LinearLayout mLlSeekHot;
    TextView mTvGuessLike;
    private TagAdapter mAdapterHistory;
    private TagAdapter mAdapterHot;
    /**
     * Mode switch: 100 shows the guess-like list and hides hot tags; any other value shows hot
     * tags with an empty product list.
     */
    private int mForm;
    /**
     * Becomes true only at the end of onViewCreated, so setUserVisibleHint cannot trigger onResume
     * against null header views.
     */
    private boolean mIsViewCreate;
    /**
     * Set once a guess-like fetch returns code 200, and setForm then reuses mData instead of
     * fetching again; mIsHotDataFinish plays the same role for hot tags.
     */
    private boolean mIsGuessLikeDataFinish;
    private boolean mIsHotDataFinish;
    /**
     * Only the value 1 enables the MobEventUtil calls in this class.
     */
    private int TAG;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here; missing keys read as 0, so the form defaults to
        // hot-tag mode and the events stay off.
        mForm = getArguments().getInt("form");
        TAG = getArguments().getInt("TAG");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_seek, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView();
        // Only one of the two data sets is requested at start; setForm fetches the other on
        // demand.
        if (mForm == 100) {
            getGuessLikeData();
        } else {
            getHotData();
        }
        mIsViewCreate = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume and also through setUserVisibleHint, so history saved elsewhere
        // appears when the page is shown again.
        getHistoryData();

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // If there is no clip, or getPrimaryClip returns null, mHint keeps whatever visibility it
        // had before.
        if (clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null) {
                // Only the first clip item is read; an item without text gives null, which
                // TextUtils.isEmpty treats as empty, so the hint is hidden.
                CharSequence clipText = clipData.getItemAt(0).getText();
                if (!TextUtils.isEmpty(clipText)) {
                    mHint.setText(String.format(getString(R.string.once_seek_hint), clipText.toString()));
                    mHint.setVisibility(View.VISIBLE);
                } else {
                    mHint.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls onResume directly so that becoming visible refreshes history and the clipboard
        // hint; before onViewCreated finishes, the call is skipped.
        if (getUserVisibleHint() && mIsViewCreate) {
            onResume();
        }
    }


    /**
     * ButterKnife routes only top_btn clicks here; the hint and iv_clear header views reach this
     * method because initRecyclerView registers this fragment as their listener.
     */
    @Override
    @OnClick(R.id.top_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hint:
                mHint.setVisibility(View.GONE);
                ClipboardUtil.copy(mContext, "");
                if (mOnSearchListener != null) {
                    // The literal prefix is removed from every place it occurs in the hint text,
                    // and the remainder is sent as the query.
                    mOnSearchListener.onSearch(mHint.getText().toString().replaceAll("搜索:", ""));
                }
                break;
            case R.id.iv_clear:
                // The dialog is built once and reused; its confirm path deletes all stored
                // records, refreshes the tag list and hides the history block.
                if (mHintDialog == null) {
                    mHintDialog = new HintDialog(getContext(), 2, getString(R.string.if_clear_history), new HintDialog.OperateListener() {
                        @Override
                        public void onConfirm() {
                            mHintDialog.dismiss();
                            deleteData();
                            mAdapterHistory.notifyDataSetChanged();
                            mLlSeekHistory.setVisibility(View.GONE);

                            if (TAG == 1) {
                                MobEventUtil.MobEvent("new_seek_antistop", "delete_history", "count");
                            }
                        }

                        @Override
                        public void onCancel() {
                            mHintDialog.dismiss();
                        }
                    }).setConfirmText(R.string.ok);
                }
                mHintDialog.show();
                break;
            case R.id.top_btn:
                toTop();
                break;
        }
    }


    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //添加headerView
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_seek_head_history_hot, mRecyclerView, false);
        mHint = inflate.findViewById(R.id.hint);
        mFlowTagLayoutHistory = inflate.findViewById(R.id.flowTagLayout_history);
        mLlSeekHistory = inflate.findViewById(R.id.ll_seek_history);
        mFlowTagLayoutHot = inflate.findViewById(R.id.flowTagLayout_hot);
        mLlSeekHot = inflate.findViewById(R.id.ll_seek_hot);
        mTvGuessLike = inflate.findViewById(R.id.tv_guess_like);

        mHint.setOnClickListener(this);
        inflate.findViewById(R.id.iv_clear).setOnClickListener(this);

        // Same visibility choice as setForm, applied once when the header is created.
        if (mForm == 100) {
            mTvGuessLike.setVisibility(View.VISIBLE);
            mLlSeekHot.setVisibility(View.GONE);

        } else {
            mTvGuessLike.setVisibility(View.GONE);
            mLlSeekHot.setVisibility(View.VISIBLE);

        }

//        标签历史
        mAdapterHistory = new TagAdapter(getContext());
        mFlowTagLayoutHistory.setAdapter(mAdapterHistory);

        mFlowTagLayoutHistory.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The clicked tag's text is recovered by asking the adapter for a view at that
                // position with no convert view and casting its tag to String.
                View view2 = parent.getAdapter().getView(position, null, null);
                String s = (String) view2.getTag();
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearch(s);
                }
            }
        });

//        热门标签
        mAdapterHot = new TagAdapter(getContext());
        mFlowTagLayoutHot.setAdapter(mAdapterHot);
        mFlowTagLayoutHot.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                View view2 = parent.getAdapter().getView(position, null, null);
                String s = (String) view2.getTag();
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearch(s);
                }

                if (TAG == 1) {
                    MobEventUtil.MobEvent("new_seek_antistop", "hot_seek", "count");
                }
            }
        });


//        导购数据
        mSeekAdapter = new SeekAdapter(mData,getContext(), mForm, MainApplication.getDisplayerStrokeOptions(R.mipmap.img_circle_holder), (Util.getAPNType(mContext) == 1) ? true : false);
        mSeekAdapter.setOnItemOperateListener(new SeekAdapter.OnItemOperateListener<CommodityInfo.data.items>() {
            @Override
            public void onShare(int position, CommodityInfo.data.items data) {
                getTBShareLink(data,"2");
            }

            @Override
            public void onItemClick(int position, CommodityInfo.data.items data) {
                CommodityDetail.actionStart(getActivity(),data.img,data.title,data.discount_price,String.valueOf(data.sell),data.price_jian,data.data_id,data.nick,data.fanli_je,false);
                if (TAG == 1) {
                    // position + 1 makes the first product row report 1.
                    MobEventUtil.MobEvent("new_seek_antistop", "guess_you_link", String.valueOf(position + 1));
                }
            }
        });


        // Wrapping puts the header at position 0, so wrapper position n+1 holds data item n;
        // notifications therefore go to the wrapper.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mSeekAdapter);
        mHeaderAndFooterWrapper.addHeaderView(inflate);

        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
//        滚动
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The position counts the header, so the button appears once the fifth product row
                // (wrapper position 5) is the first visible item, and hides again above it.
                if (firstVisibleItemPosition >= 5) {
                    mTopBtn.setVisibility(View.VISIBLE);
                }else {
                    mTopBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    /**
     * Touches header views and mSeekAdapter, so it must only be called after initRecyclerView has
     * run.
     */
    public void setForm(int form) {
        mForm = form;
        if (mForm == 100) {
            mTvGuessLike.setVisibility(View.VISIBLE);

            if (mIsGuessLikeDataFinish) {
                mSeekAdapter.setData(mData);
            } else{
                getGuessLikeData();
            }
            mLlSeekHot.setVisibility(View.GONE);
        } else {
            mTvGuessLike.setVisibility(View.GONE);
            // Hot mode hands the adapter a new empty list and leaves mData intact, so switching
            // back to 100 can restore it without a fetch.
            mSeekAdapter.setData(new ArrayList<CommodityInfo.data.items>());
            mLlSeekHot.setVisibility(View.VISIBLE);
            if (!mIsHotDataFinish) {
                getHotData();
            }
        }
        // The wrapper is notified rather than mSeekAdapter, so the header and the rows are redrawn
        // together.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }


    private void toTop() {
        // Stopping any fling first keeps the scroll from continuing after the jump back to the
        // header at offset 0.
        mRecyclerView.stopScroll();
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        mTopBtn.setVisibility(View.INVISIBLE);
    }


    private void getHistoryData() {
        // Each call starts from an empty list and adapter, so the shown tags mirror what
        // DataManager returns at that moment.
        clearAllData();
        mListHistory.addAll(DataManager.getInstance().getSeekRecordList());
        if (mListHistory.isEmpty()) {
            mLlSeekHistory.setVisibility(View.GONE);
        } else {
            mLlSeekHistory.setVisibility(View.VISIBLE);
            // When the store is empty the block is hidden, and the adapter stays empty from
            // clearAllData.
            mAdapterHistory.onlyAddAll(mListHistory);
            mAdapterHistory.notifyDataSetChanged();
        }
    }

    private void getGuessLikeData() {
        DataManager.getInstance().getTBGuessLike(new IHttpResponseListener<CommodityInfo>() {
            @Override
            public void onSuccess(CommodityInfo commodityInfo) {
                // hud is dismissed on every outcome, although this method never calls hud.show.
                hud.dismiss();
                if (commodityInfo.code == 200) {
                    // The rebate display flag follows if_see and is true only for 1; a non-200
                    // code or a network failure forces it to false.
                    MainApplication.sInstance.setShowTbFanli(commodityInfo.data.if_see == 1 ? true : false);
                    mIsGuessLikeDataFinish = true;
                    mData.clear();
                    // mData is refilled in place rather than replaced, so the list handed to
                    // SeekAdapter stays the same object.
                    mData.addAll(commodityInfo.data.items);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                } else {
                    MainApplication.sInstance.setShowTbFanli(false);
                    ToastUtil.showToast(MainApplication.sInstance, commodityInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                MainApplication.sInstance.setShowTbFanli(false);
            }
        });
    }


    private void getHotData() {
        DataManager.getInstance().getHotSearchList(new IHttpResponseListener<SeekRealInfo>() {
            @Override
            public void onSuccess(SeekRealInfo taoRealData) {
                hud.dismiss();
                if (taoRealData.code == 200) {
                    mIsHotDataFinish = true;
                    // Both lists are cleared first so a repeated fetch replaces the tags instead of
                    // duplicating them.
                    mListHot.clear();
                    mAdapterHot.clear();
                    // Only each query entry's keyword is kept, in the order the server sent them.
                    for (int i = 0; i < taoRealData.data.query.size(); i++) {
                        mListHot.add(taoRealData.data.query.get(i).keyword);
                    }
                    mAdapterHot.onlyAddAll(mListHot);
                    mAdapterHot.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, taoRealData.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
            }
        });
    }


//    搜索历史

    private void clearAllData() {
        // Used by both getHistoryData and deleteData; it changes only the in-memory list and
        // adapter, not the stored records.
        mListHistory.clear();
        mAdapterHistory.clear();
        mAdapterHistory.notifyDataSetChanged();
    }

    private void deleteData() {
        // Stored records are removed before the visible list is cleared; the dialog's confirm
        // handler then notifies the adapter and hides the block.
        DataManager.getInstance().deleteAllSeekRecord();
        clearAllData();
    }

    /**
     * keyword must be non-null, since equals is called on it. Empty input and keywords already
     * stored are ignored; otherwise the keyword is stored and the whole history list is reloaded.
     */
    public void saveHistory(String keyword) {
        if (!keyword.equals("")) {
            if (!hasData(keyword)) {
                insertData(keyword);

                getHistoryData();
            }
        }
    }


    private boolean hasData(String keyword) {
        //对【'】做转义处理
        String repKeyWord = keyword.replace("'", "''");
        boolean b = DataManager.getInstance().hasSeekRecord(repKeyWord);
        return b;
    }

    private void insertData(String keyword) {
        // Only the emptiness of the escaped copy is tested; the raw keyword is what gets stored.
        String repKeyWord = keyword.replace("'", "''");
        if (!TextUtils.isEmpty(repKeyWord)) {
            DataManager.getInstance().insertSeekRecord(keyword);
        }
    }

    private void getTBShareLink(CommodityInfo.data.items data, String tag) {
        // Dismissed in every callback; the retry path calls this method again and so shows it
        // anew.
        hud.show();
        // TreeMap keeps the parameters in key order.
        Map<String, String> params = new TreeMap<>();
        params.put("iid", data.data_id);
        params.put("logo", data.img);
        params.put("title", data.title);
        params.put("price", String.valueOf(data.discount_price));
        params.put("sell", String.valueOf(data.sell));
        params.put("coupon", String.valueOf(data.price_jian));
        params.put("tag", tag);
        params.put("nick",data.nick);
        params.put("fanli_je",data.fanli_je);
        // Step one fetches the command and its url; only on code 200 does step two fetch share
        // images for the same item, and both results meet in startShare.
        DataManager.getInstance().getAuth_Command_ShareLink(params, new IHttpResponseListener<TaoCommandInfo>() {
            @Override
            public void onSuccess(TaoCommandInfo taoCommandInfo) {
                hud.dismiss();
                if (taoCommandInfo.code == 200) {
                    Map<String, String> paramsTwo = new TreeMap<>();
                    paramsTwo.put("pid", data.data_id);
                    DataManager.getInstance().getTaoImgInfo(paramsTwo, new IHttpResponseListener<TaoImgInfo>() {
                        @Override
                        public void onSuccess(TaoImgInfo taoImgInfo) {
                            hud.dismiss();
                            if (taoImgInfo.code == 200) {
                                ArrayList<String> pics = new ArrayList<String>(taoImgInfo.data.img);
                                // The commodity type is always the string 1; the url comes from
                                // step one and the images from step two.
                                startShare(pics, data.img, data.title, data.discount_price, data.price_jian, String.valueOf(data.fanli_je), taoCommandInfo.data.url,String.valueOf(1));
                            } else {
                                ToastUtil.showToast(MainApplication.sInstance, taoImgInfo.msg);
                            }

                        }

                        @Override
                        public void onFailed(Call call, Throwable e) {
                            hud.dismiss();
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                        }
                    });
                } else if ((taoCommandInfo.code==-10004||taoCommandInfo.code==-10005)&&!"4".equals(tag)){
                    // On either of these codes the whole request is repeated once with tag "4" instead
                    // of the caller's tag.
                    getTBShareLink(data,"4");
                }else{
                    // Example: onShare passes tag 2, and a -10005 reply reruns the request with
                    // tag 4. If that reply is also -10005, the tag check fails and this toast
                    // shows the server message.
                    ToastUtil.showToast(MainApplication.sInstance, taoCommandInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });

    }

    /**
     * @param pics    分享图片
     * @param title   标题
     * @param price        商品价格
     * @param couPrice 优惠券
     * @param fanli    返利金额
     * @param url      淘口令
     */
    private void startShare(ArrayList<String> pics, String poster_img, String shareTitle, double price, double couPrice, String fanli, String url, String commodityType) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.pics = pics;
        shareInfo.poster_img=poster_img;
        shareInfo.title = shareTitle;
        shareInfo.price = price;
        shareInfo.coupon = couPrice;
        shareInfo.fanli = fanli;
        shareInfo.url = url;
        // commodityType must be a decimal integer string, or parseInt throws
        // NumberFormatException; the one caller passes 1.
        shareInfo.commodityType = Integer.parseInt(commodityType);
        ShareCommodityActivity.startAction(getActivity(), shareInfo);
    }

    /**
     * May stay null; every use checks it, so without a listener, clicks on the hint and tags send
     * no query.
     */
    private OnSearchListener mOnSearchListener;

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        mOnSearchListener = onSearchListener;
    }

    public interface OnSearchListener {
        /**
         * Receives either the raw tag text or the hint text with its prefix removed.
         */
        void onSearch(String text);
    }
}
