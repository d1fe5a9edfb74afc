/*
 * Search screen for a single platform. actionStart passes an int "form" code, and onCreate reads
 * it (100 if absent) to pick the search hint; it also hands the code, together with TAG, to a
 * SeekFragment placed in R.id.fl. A search starts from the fragment's listener, from the Enter key
 * in the field or from the tv_search button, and each of these calls startSeek. For forms 100 and
 * 200, startSeek refuses text that contains a link. Otherwise it saves the key through the
 * fragment, opens SeekCommodityResultActivity with the form and key, and logs analytics events.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.SeekFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

/**
 * 单一平台搜索
 */
public class SeekSinglePlatformActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.tv_title)
    TextView mTvTitle;
    // 搜索关键字
    @BindView(R.id.et_search)
    EditText mEtSearch;

    @BindView(R.id.tv_search)
    TextView mTvSearch;
    private int mForm;
    private SeekFragment mFragment;

    /**
     * 传递平台参数
     *
     * @param context
     * @param form
     */
    public static void actionStart(Context context, int form) {
        Intent intent = new Intent(context, SeekSinglePlatformActivity.class);
        intent.putExtra("form", form);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_single_platform);
        ButterKnife.bind(this);
        // Falls back to 100 when the extra is missing, which takes the same hint and search path
        // as 200.
        mForm = getIntent().getIntExtra("form", 100);
        initTitle();
        // add Fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mFragment = new SeekFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("form", mForm);
        // TAG is declared further down, but its initializer runs during construction, so it
        // already holds 2 here.
        bundle.putInt("TAG", TAG);
        mFragment.setArguments(bundle);
        mFragment.setOnSearchListener(new SeekFragment.OnSearchListener() {
            @Override
            public void onSearch(String key) {
                startSeek(key);
            }
        });
        // commit is asynchronous, so the fragment attaches only after onCreate has returned.
        transaction.add(R.id.fl, mFragment).commit();
    }

    private void initTitle() {
        mTvTitle.setVisibility(View.GONE);
        mEtSearch.setVisibility(View.VISIBLE);
        mTvSearch.setVisibility(View.VISIBLE);
        // Hint by form: 100 or 200 give seek_tb, 500 gives seek_pt, and any other value gives
        // seek_jd.
        if (mForm == 100 || mForm == 200) {
            mEtSearch.setHint(getString(R.string.seek_tb));
        } else if (mForm == 500) {
            mEtSearch.setHint(getString(R.string.seek_pt));
        } else {
            mEtSearch.setHint(getString(R.string.seek_jd));
        }
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter triggers a search, so one key press starts one
                // search and not two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软件盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SeekSinglePlatformActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    startSeek(mEtSearch.getText().toString().trim());
                }
                // Returning false leaves the key event unconsumed, so the field still handles it
                // as usual.
                return false;
            }
        });
    }

    /**
     * 清空搜索框
     */
    @Override
    public void onResume() {
        super.onResume();
        mEtSearch.setText("");
    }

    /**
     * Called for these two ids through the debounced listeners that the binding class installs.
     */
    @OnClick({R.id.back_btn, R.id.tv_search})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_search:
                startSeek(mEtSearch.getText().toString().trim());
                break;
        }
    }

    /**
     * 开始搜索
     *
     * @param key
     */
    private void startSeek(String key) {
        // Three routes. 100/200 first reject links and log "tb". 500 also posts statistic "2"
        // before launching and logs "pt". Every other form logs "store". Each route saves history
        // and then starts SeekCommodityResultActivity with the form, the key and true.
        if (mForm == 100 || mForm == 200) {
            // 如果这里输入http or https 提示
            if (key.contains("http://") || key.contains("https://")) {
                ToastUtil.showToast(this, "请正确输入商品标题");
                return;
            } else {
                saveHistory(key);
                SeekCommodityResultActivity.actionStart(this, mForm, key, true);
                MobEventUtil.MobEvent("new_home_guide","tb","count");
            }
        } else if (mForm != 500) {
            saveHistory(key);
            SeekCommodityResultActivity.actionStart(this, mForm, key, true);
            MobEventUtil.MobEvent("new_home_guide","store","count");
        } else if (mForm == 500) {
            // This branch is reached only when mForm is 500, because the two tests before it cover
            // every other value.
            saveHistory(key);
            MobEventUtil.postStatics("2");
            SeekCommodityResultActivity.actionStart(this, mForm, key, true);
            MobEventUtil.MobEvent("new_home_guide","pt","count");
        }
        // These two events are logged for every accepted search, whatever the form.
        MobEventUtil.MobGoodsEvent(SeekSinglePlatformActivity.this,key);
        MobEventUtil.MobEvent("new_home_guide","sum","count");
        // The screen finishes on every path but a refused link.
        finish();
    }

    /**
     * 设置tag
     */
    private int TAG = 2;

    /**
     * 保存一条历史记录
     *
     * @param key 关键字
     */
    private void saveHistory(String key) {
        mFragment.saveHistory(key);
    }

}
