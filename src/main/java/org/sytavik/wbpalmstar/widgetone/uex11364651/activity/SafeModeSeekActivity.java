/*
 * Runs the search screen used while MainApplication.isSafeMode is on. Three tabs set a platform
 * code in mForm (100, 400 or 500), and startSeek sends a keyword either to
 * SeekCommodityResultActivity (100, 500) or into a chain of signed JD API calls (400). Search
 * history lives in DataManager's record store. getHistoryData rebuilds mListHistory and the tag
 * adapter from it on each resume and after each new keyword is saved. The JD chain may first look
 * up a rebate by SKU, then converts the SKU or a search URL into a link that opens through Kepler
 * or X5WebViewActivity, and keeps the hud progress view shown until a callback ends the chain.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.HintDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JDApiCommodityInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JDApiConvertNormalUrlInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.platform_sign.JdSign;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.FlowTagLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.OnTagClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.TagAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * 非常时期搜索界面
 */
public class SafeModeSeekActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built from app resources when the class loads, so MainApplication.sInstance must already be
     * set by then.
     */
    private static final String[] TITLES = {MainApplication.sInstance.getString(R.string.seek_baby), MainApplication.sInstance.getString(R.string.JD), MainApplication.sInstance.getString(R.string.ping_tuan)};
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.flowTagLayout_history)
    FlowTagLayout mFlowTagLayoutHistory;
    @BindView(R.id.hint)
    TextView mHint;
    @BindView(R.id.ll_seek_history)
    LinearLayout mLlSeekHistory;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.tv_exit_mode)
    TextView mTvExitMode;

    private long mExitTime;
    private List<String> mTitle = Arrays.asList(TITLES);
    private TagAdapter mAdapterHistory;
    /**
     * Checked only when history is cleared; the analytics event is logged only while it equals 1.
     */
    private int TAG = 1;
    /**
     * Tab 0 maps to 100, tab 1 to 400 and tab 2 to 500. The value selects both the input hint and
     * the branch taken in startSeek; any other value makes startSeek skip every platform branch.
     */
    private int mForm = 100; // 100：alibaba
    /**
     * Mirrors the stored records and is emptied and refilled by getHistoryData, never edited in
     * place.
     */
    private List<String> mListHistory = new ArrayList<>();
    /**
     * Created on the first clear-history tap and reused afterwards.
     */
    private HintDialog mHintDialog;

    /**
     * One attach-parameter instance is shared by both Kepler openAppWebViewPage calls.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int i, final String s) {
            //i, int. 0：唤起过程正常 2：协议错误 3：跳转h5成功 4：不在白名单 －１１００：网络异常
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (i == 3) {
                        X5WebViewActivity.startAction(SafeModeSeekActivity.this, s);
                    } else if (i == 4) {
                        ToastUtil.showToast(SafeModeSeekActivity.this, "不在白名单");
                    } else if (i == 2) {
                        ToastUtil.showToast(SafeModeSeekActivity.this, "协议错误");
                    } else if (i == -1100) {
                        ToastUtil.showToast(SafeModeSeekActivity.this, "网络异常");
                    }
                }
            });

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_mode_seek_activity);
        // Binding must come before initView and initTab, which use the bound fields.
        ButterKnife.bind(this);
        // initView sets the hint from the starting mForm of 100, which matches the first tab.
        initView();
        initTab();
        // The adapter is created here, before onResume calls getHistoryData and fills it.
        mAdapterHistory = new TagAdapter(this);
        mFlowTagLayoutHistory.setAdapter(mAdapterHistory);
        mFlowTagLayoutHistory.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The keyword comes from the tag of a freshly built row view for that position,
                // not from the clicked view itself.
                View tagView = parent.getAdapter().getView(position, null, null);//行布局获取tag
                String keyword = (String) tagView.getTag();
                startSeek(keyword);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is reloaded on every resume, so records saved while another screen was showing
        // also appear here.
        getHistoryData();
        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        //判断剪切板中是否有信息
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip != null) {
                // Only the first clip item is read; a non-text item yields empty text and hides
                // the hint.
                CharSequence clipData = primaryClip.getItemAt(0).getText();
                if (!TextUtils.isEmpty(clipData)) {
                    mHint.setText(String.format(getString(R.string.once_seek_hint), clipData.toString()));
                    mHint.setVisibility(View.VISIBLE);
                } else {
                    mHint.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    @OnClick({R.id.tv_search,R.id.iv_clear,R.id.tv_exit_mode,R.id.hint})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_search:
                // The input is trimmed. An empty string still reaches startSeek: it is not saved
                // to history, but the search runs anyway.
                startSeek(mEtSearch.getText().toString().trim());
                break;
            case R.id.iv_clear:
                // The dialog is built once with its confirm handler and reused on later taps.
                if (mHintDialog == null) {
                    mHintDialog = new HintDialog(this, 2, getString(R.string.if_clear_history), new HintDialog.OperateListener() {
                        @Override
                        public void onConfirm() {
                            mHintDialog.dismiss();
                            // deleteData removes the stored records and empties both the list and
                            // the adapter, so the history section is then hidden.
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
            case R.id.tv_exit_mode:
                // The global flag is cleared before MainActivity starts, and finish removes this
                // screen from the back stack.
                MainApplication.isSafeMode=false;
                startActivity(new Intent(SafeModeSeekActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.hint:
                mHint.setVisibility(View.GONE);
                // Emptying the clipboard makes the next onResume hide the hint instead of showing
                // the same text again.
                ClipboardUtil.copy(this, "");
                // The keyword is recovered by removing every occurrence of the prefix from the
                // displayed hint text.
                startSeek(mHint.getText().toString().replaceAll("搜索:", ""));
                break;
            default:
                break;
        }
    }



    private void initView() {
        mEtSearch.setVisibility(View.VISIBLE);
        mTvSearch.setVisibility(View.VISIBLE);
        // Uses the same mapping from mForm to hint as switchForm; 400 and any unknown value fall
        // to the JD hint.
        if (mForm == 100) {
            mEtSearch.setHint(getString(R.string.seek_tb));
        } else if(mForm == 500){
            mEtSearch.setHint(getString(R.string.seek_pt));
        }else{
            mEtSearch.setHint(getString(R.string.seek_jd));
        }
        // 回车搜索
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on key-down keeps a single Enter press from searching twice.
                // Returning false still lets the event reach default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    startSeek(mEtSearch.getText().toString().trim());
                }
                return false;
            }
        });
    }

    private void initTab() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchForm(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Selects the first tab so the listener and mForm start in agreement.
        mTabLayout.getTabAt(0).select();
    }

    private void switchForm(int position) {
        // An unknown position leaves mForm unchanged, though the hint is still recomputed.
        // Example: position 1 sets 400, which takes the final else branch and shows the JD hint.
        switch (position) {
            case 0:
                mForm = 100;
                break;
            case 1:
                mForm = 400;
                break;
            case 2:
                mForm = 500;
                break;
            default:
                break;
        }

        if (mForm == 100) {
            mEtSearch.setHint(getString(R.string.seek_tb));
        } else if(mForm == 500){
            mEtSearch.setHint(getString(R.string.seek_pt));
        }else{
            mEtSearch.setHint(getString(R.string.seek_jd));
        }
    }

    private void getHistoryData() {
        // Clearing first keeps reloads from adding the stored records on top of the previous copy.
        clearAllData();
        mListHistory.addAll(DataManager.getInstance().getSeekRecordList());
        if (mListHistory.isEmpty()) {
            mLlSeekHistory.setVisibility(View.GONE);
        } else {
            mLlSeekHistory.setVisibility(View.VISIBLE);
            mAdapterHistory.onlyAddAll(mListHistory);
            mAdapterHistory.notifyDataSetChanged();
        }

    }

    private void clearAllData() {
        mListHistory.clear();
        mAdapterHistory.clear();
        mAdapterHistory.notifyDataSetChanged();
    }

    private void deleteData() {
        DataManager.getInstance().deleteAllSeekRecord();
        clearAllData();
    }

    public void saveHistory(String keyword) {
        // Empty keywords are skipped, and a keyword already stored is not inserted again, so
        // searching "shoes" twice leaves one record. After an insert, the whole list is reloaded
        // from storage.
        if (!keyword.equals("")) {
            if (!hasData(keyword)) {//判断数据库中是否已经存在该历史记录。
                insertData(keyword);
                getHistoryData();
            }
        }
    }

    private boolean hasData(String tempName) {
        // Single quotes are doubled before the lookup, so "it's" is checked as "it''s".
        tempName = tempName.replace("'", "''");
        boolean hasData = DataManager.getInstance().hasSeekRecord(tempName);
        return hasData;
    }

    private void insertData(String tempName) {
        // Doubling quotes never makes a non-empty string empty, so this test rejects only an empty
        // keyword. The unescaped text is what gets stored.
        if (!TextUtils.isEmpty(tempName.replace("'", "''"))){
            DataManager.getInstance().insertSeekRecord(tempName);
        }

    }

    private void startSeek(String keyword) {
        // For 100, input containing a URL scheme is rejected with a toast and is not saved. 400
        // and 500 always save the keyword and dispatch it.
        if (mForm == 100) {
            if (keyword.contains("http://") || keyword.contains("https://")) {
                ToastUtil.showToast(SafeModeSeekActivity.this, "请正确输入商品标题");
            } else {
                saveHistory(keyword);
                SeekCommodityResultActivity.actionStart(SafeModeSeekActivity.this, mForm, keyword, false);
                MobEventUtil.MobEvent("new_seek_antistop", "tb", "count");
            }
        } else if (mForm == 400) {
            saveHistory(keyword);
            // Starts the asynchronous JD chain; hud is hidden by whichever callback ends it.
            getJDUrl(keyword);
            MobEventUtil.MobEvent("new_seek_antistop", "store", "count");
        } else if (mForm == 500) {
            saveHistory(keyword);
            MobEventUtil.postStatics("2");
            SeekCommodityResultActivity.actionStart(SafeModeSeekActivity.this, mForm, keyword, false);
            MobEventUtil.MobEvent("new_seek_antistop", "pt", "count");
        }
        // These two events are logged on every call, including rejected URL input and an mForm
        // that matches no branch.
        MobEventUtil.MobEvent("new_seek_antistop", "sum", "count");
        MobEventUtil.MobGoodsEvent(SafeModeSeekActivity.this, keyword);
    }

    private void getJDUrl(String keyword) {
        // 将链接或关键字转链接
        hud.setLabel("                        ");
        // hud stays visible across every request in the chain; the rebate lookup may replace its
        // label before the link opens.
        hud.show();
        // A jd.com link with an extractable SKU goes to the rebate lookup and then the SKU
        // conversion. A jd.com link without one is converted as a link. Any other text is
        // converted as a JD search URL.
        if (keyword.contains("jd.com")) {
            String skuId = X5WebViewActivity.getSkuId(keyword);
            if (TextUtils.isEmpty(skuId)) {
                convertUrl(keyword);
            } else {
                getJDFanli_jeFromJDApi(skuId);
            }
        } else {
            convertKeywordOrSkuId(false, keyword);
        }
    }

    /**
     * 转链
     *
     * @param keyword
     */

    private void convertUrl(String keyword) {
        // A TreeMap gives getJDRequestParams the keys in sorted order.
        Map<String, String> requestMap = new TreeMap<>();
        requestMap.put("method", "jingdong.service.promotion.wxsq.getCodeByUnionId");

        Map<String, String> requestMapAttr = new TreeMap<>();
        requestMapAttr.put("proCont", "3");
        requestMapAttr.put("materialIds", keyword);
        requestMapAttr.put("unionId", "YOUR_JD_UNION_ID");
        requestMapAttr.put("pid", "YOUR_JD_PID");

        Gson gson = new Gson();
        // The attributes are serialised to one JSON string and nested as a single request
        // parameter.
        String j = gson.toJson(requestMapAttr);
        requestMap.put("360buy_param_json", j);

        DataManager.getInstance().convertNormalUrlFromJDApi(JdSign.getJDRequestParams(requestMap), new IHttpResponseListener<JDApiConvertNormalUrlInfo>() {
            @Override
            public void onSuccess(JDApiConvertNormalUrlInfo info) {
                // hud is dismissed as soon as any response arrives, before the result is checked.
                hud.dismiss();
                hud.setLabel(null);
                String url = "";
                if (info.jingdong_service_promotion_wxsq_getCodeByUnionId_responce != null) {
                    // Backslashes are stripped from the escaped JSON text before it is parsed
                    // again, so \"a\" becomes "a".
                    String result = info.jingdong_service_promotion_wxsq_getCodeByUnionId_responce.getcodebysubunionid_result.replaceAll("\\\\", "");
                    Gson gson = new Gson();
                    JDApiConvertNormalUrlInfo.getcodebysubunionid_resultBean getcodebysubunionid_resultBeanList = gson.fromJson(result,
                            JDApiConvertNormalUrlInfo.getcodebysubunionid_resultBean.class);
                    if (getcodebysubunionid_resultBeanList != null) {
                        if (getcodebysubunionid_resultBeanList.urlList != null && !getcodebysubunionid_resultBeanList.urlList.isEmpty()) {
                            // The loop keeps the value of the last key in map iteration order;
                            // with one entry, that entry's URL is used.
                            for (String key : getcodebysubunionid_resultBeanList.urlList.keySet()) {
                                url = getcodebysubunionid_resultBeanList.urlList.get(key);
                            }

                        }
                    }
                }
                // An empty URL means no usable result at any level of the response, and the user
                // sees the no-data toast.
                if (!TextUtils.isEmpty(url)) {
                    KeplerApiManager.getWebViewService().openAppWebViewPage(SafeModeSeekActivity.this, url, mKeplerAttachParameter, mOpenAppAction);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.no_data));
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                hud.setLabel(null);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * 获取返利金额
     *
     * @param skuid
     */
    private void getJDFanli_jeFromJDApi(final String skuid) {
        Map<String, String> requestMap = new TreeMap<>();
        requestMap.put("method", "jingdong.service.promotion.goodsInfo");

        Map<String, String> requestMapAttr = new TreeMap<>();
        requestMapAttr.put("skuIds", skuid);

        Gson gson = new Gson();
        String j = gson.toJson(requestMapAttr);
        requestMap.put("360buy_param_json", j);

        DataManager.getInstance().getCommodityInfoFromJDApi(JdSign.getJDRequestParams(requestMap), new IHttpResponseListener<JDApiCommodityInfo>() {
            @Override
            public void onSuccess(JDApiCommodityInfo jdString) {
                // Stays empty if any layer of the response is missing, if the result is not
                // successful, or if the list is empty.
                String fanli = "";
                if (jdString != null) {

                    if (jdString.jingdong_service_promotion_goodsInfo_responce != null) {
                        if (jdString.jingdong_service_promotion_goodsInfo_responce.getpromotioninfo_result != null) {
                            String result = jdString.jingdong_service_promotion_goodsInfo_responce.getpromotioninfo_result.replaceAll("\\\\", "");
                            Gson gson = new Gson();
                            JDApiCommodityInfo.getpromotioninfo_resultBean getpromotioninfo_resultBean = gson.fromJson(result,
                                    JDApiCommodityInfo.getpromotioninfo_resultBean.class);
                            if (getpromotioninfo_resultBean != null) {
                                boolean sucessed = getpromotioninfo_resultBean.sucessed;
                                List<JDApiCommodityInfo.getpromotioninfo_resultBean.ResultBean> result1 = getpromotioninfo_resultBean.result;
                                if (sucessed && result1 != null && !result1.isEmpty()) {
                                    JDApiCommodityInfo.getpromotioninfo_resultBean.ResultBean beanResultBean = result1.get(0);
                                    // The factor passed is commisionRatioWl / 100 × 0.9 × 0.4,
                                    // applied to the first result only. Example: a ratio of 10
                                    // gives 0.1 × 0.9 × 0.4, about 0.036. The double arithmetic
                                    // can add trailing digits to the string.
                                    fanli = CalculateUtil.multiply(beanResultBean.wlUnitPrice,
                                            String.valueOf(beanResultBean.commisionRatioWl / 100.0 * 0.9 * 0.4));
                                }
                            }

                        }
                    }
                }
                // An empty value leaves the label as it was. Zero or a negative value shows the
                // no-rebate label, and a positive value shows share_gain rounded to two places.
                if (!TextUtils.isEmpty(fanli)) {
                    BigDecimal bigDecimal = new BigDecimal(fanli);
                    if (bigDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                        hud.setLabel("该商品无返利");
                    } else {
                        hud.setLabel(String.format(getString(R.string.share_gain), CalculateUtil.round2AndSubZeroAndDot(fanli)));
                    }
                }
                // Success and failure both go on to the SKU conversion, so the rebate lookup never
                // stops the link from opening.
                convertKeywordOrSkuId(true, skuid);
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                convertKeywordOrSkuId(true, skuid);
            }
        });
    }

    /**
     * 关键字或skuid转链
     *
     * @param isSkuId
     * @param keyword
     */

    private void convertKeywordOrSkuId(final boolean isSkuId, String keyword) {
        Map<String, String> requestMap = new TreeMap<>();
        requestMap.put("method", "jingdong.service.promotion.wxsq.getCodeByUnionId");

        Map<String, String> requestMapAttr = new TreeMap<>();
        requestMapAttr.put("proCont", "1");
        // With isSkuId the SKU itself is sent; otherwise the keyword is appended as-is to the JD
        // mobile search URL.
        requestMapAttr.put("materialIds", isSkuId ? keyword : "https://m.jd.com/ware/search.action?keyword=" + keyword);
        requestMapAttr.put("unionId", "YOUR_JD_UNION_ID");
        requestMapAttr.put("pid", "YOUR_JD_PID");

        Gson gson = new Gson();
        String j = gson.toJson(requestMapAttr);
        requestMap.put("360buy_param_json", j);

        DataManager.getInstance().convertNormalUrlFromJDApi(JdSign.getJDRequestParams(requestMap), new IHttpResponseListener<JDApiConvertNormalUrlInfo>() {
            @Override
            public void onSuccess(JDApiConvertNormalUrlInfo info) {
                String url = "";
                if (info.jingdong_service_promotion_wxsq_getCodeByUnionId_responce != null) {
                    String result = info.jingdong_service_promotion_wxsq_getCodeByUnionId_responce.getcodebysubunionid_result.replaceAll("\\\\", "");
                    Gson gson = new Gson();
                    JDApiConvertNormalUrlInfo.getcodebysubunionid_resultBean getcodebysubunionid_resultBeanList = gson.fromJson(result,
                            JDApiConvertNormalUrlInfo.getcodebysubunionid_resultBean.class);
                    if (getcodebysubunionid_resultBeanList != null) {
                        if (getcodebysubunionid_resultBeanList.urlList != null && !getcodebysubunionid_resultBeanList.urlList.isEmpty()) {
                            for (String key : getcodebysubunionid_resultBeanList.urlList.keySet()) {
                                url = getcodebysubunionid_resultBeanList.urlList.get(key);
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    // 延时2秒后打开链接
                    final String finalConvertUrl = url;
                    // Posting through a view runs the Runnable on the UI thread, and the wait
                    // keeps hud and any rebate label on screen for that time.
                    mTabLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hud.dismiss();
                            hud.setLabel(null);
                            // SKU links open through Kepler, with mOpenAppAction reporting the
                            // outcome; search links open in the in-app web view.
                            if (isSkuId) {
                                KeplerApiManager.getWebViewService().openAppWebViewPage(SafeModeSeekActivity.this, finalConvertUrl,mKeplerAttachParameter, mOpenAppAction);
                            } else {
                                X5WebViewActivity.startAction(SafeModeSeekActivity.this, finalConvertUrl);
                            }
                        }
                    }, 2000);
                } else {
                    // On the empty-URL and failure paths, hud is hidden at once, with no delay.
                    hud.dismiss();
                    hud.setLabel(null);
                    ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.no_data));
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                hud.setLabel(null);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is consumed and sent to exit; auto-repeat events
        // fall through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // mExitTime starts at 0, so the first press always shows the toast. Example: a press at t
        // and another at t+1500 ms exits; a press at t+2500 ms shows the toast again and resets
        // the timer.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            // Analytics is notified before the activity finishes and System.exit ends the whole
            // process.
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);
        }
    }
}
