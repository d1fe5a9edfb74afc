/*
 * A search screen with three tabs, each backed by a SeekFragment, sends a typed keyword to one of
 * three search modes held in mForm (100, 400 or 500). Selecting tab 0, 1 or 2 runs switchForm,
 * which sets mForm, the input hint and mCurrentFragment. A search started from the search button,
 * the Enter key or a fragment's listener always goes through startSeek. Modes 100 and 500 open
 * SeekCommodityResultActivity and close this screen, while mode 400 asks DataManager to resolve a
 * link and opens it in X5WebViewActivity or through the Kepler web view service.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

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
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JDSearchInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.SeekFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.MobEventUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

public class SeekActivity extends BaseActivity implements View.OnClickListener {

  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.et_search)
  EditText mEtSearch;
  @BindView(R.id.tv_search)
  TextView mTvSearch;
  @BindView(R.id.tabLayout)
  TabLayout mTabLayout;
  @BindView(R.id.viewpager)
  ViewPager mViewPager;

  /**
   * Resolved once when the class loads, so MainApplication.sInstance must already be set by then;
   * its order gives the page titles and must match the fragment order built in onCreate and the
   * cases in switchForm.
   */
  private static final String[] TITLES =
      { MainApplication.sInstance.getString(R.string.seek_baby),
          MainApplication.sInstance.getString(R.string.JD),
          MainApplication.sInstance.getString(R.string.ping_tuan) };
  private int TAG = 1;
  private List<String> mTitle = Arrays.asList(TITLES);
  /**
   * Search mode; starts at 100 to match tab 0 and is changed only by switchForm.
   */
  private int mForm = 100;
  private List<SeekFragment> mFragmentList = new ArrayList<>();
  /**
   * Set only by switchForm; saveHistory writes through it, so a tab must have been selected before
   * any search is accepted.
   */
  private SeekFragment mCurrentFragment;
  /**
   * One parameter object, reused for every Kepler web view page opened from getJDUrl.
   */
  private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.seek_activity);
    // Binding must follow setContentView because the views are looked up in the window's content.
    ButterKnife.bind(this);
    initView();
    initTab();

    // Fragments get form values 100, 400 and 500 in the same order in which switchForm maps
    // positions 0, 1 and 2; each fragment's callback leads into startSeek, which reads mForm
    // rather than the fragment's own form.
    SeekFragment seekFragment1 = new SeekFragment();
    Bundle bundle1 = new Bundle();
    bundle1.putInt("form", 100);
    bundle1.putInt("TAG", TAG);
    seekFragment1.setArguments(bundle1);
    seekFragment1.setOnSearchListener(new SeekFragment.OnSearchListener() {
      @Override public void onSearch(String seekUrl) {
        startSeek(seekUrl);
      }
    });
    mFragmentList.add(seekFragment1);
    SeekFragment seekFragment2 = new SeekFragment();
    Bundle bundle2 = new Bundle();
    bundle2.putInt("form", 400);
    bundle2.putInt("TAG", TAG);
    seekFragment2.setArguments(bundle2);
    seekFragment2.setOnSearchListener(new SeekFragment.OnSearchListener() {
      @Override public void onSearch(String seekUrl) {
        startSeek(seekUrl);
      }
    });

    mFragmentList.add(seekFragment2);
    SeekFragment seekFragment3 = new SeekFragment();
    Bundle bundle3 = new Bundle();
    bundle3.putInt("form", 500);
    bundle3.putInt("TAG", TAG);
    seekFragment3.setArguments(bundle3);
    seekFragment3.setOnSearchListener(new SeekFragment.OnSearchListener() {
      @Override public void onSearch(String seekUrl) {
        startSeek(seekUrl);
      }
    });

    mFragmentList.add(seekFragment3);

    // A limit of 2 keeps both neighbours of any page alive, so with three pages none is torn down
    // while swiping.
    mViewPager.setOffscreenPageLimit(2);
    mViewPager.setAdapter(new SeekPagerAdapter(getSupportFragmentManager()));
  }

  /**
   * Hands out the three fragments built in onCreate instead of creating new ones;
   * FragmentPagerAdapter calls getItem only for a position not already in the fragment manager.
   */
  class SeekPagerAdapter extends FragmentPagerAdapter {

    public SeekPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      return mFragmentList.get(position);
    }

    @Override public int getCount() {
      return mFragmentList.size();
    }

    @Nullable @Override public CharSequence getPageTitle(int position) {
      // Titles are read from TITLES by position, which assumes it has at least as many entries as
      // mFragmentList.
      return TITLES[position];
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Clears the box each time the screen returns to the front, for example after coming back from
    // another screen.
    mEtSearch.setText("");
  }

  @Override @OnClick({ R.id.back_btn, R.id.tv_search})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_btn:
        finish();
        break;
      case R.id.tv_search:
        // The text is trimmed, so "  shoes " is searched as "shoes"; empty input is still passed
        // on.
        startSeek(mEtSearch.getText().toString().trim());
        break;
    }
  }

  private void initView() {
    mTvTitle.setVisibility(View.GONE);
    mEtSearch.setVisibility(View.VISIBLE);
    mTvSearch.setVisibility(View.VISIBLE);

    // Picks the hint for the starting mode; the same choice is repeated in switchForm, where any
    // value other than 100 or 500 gets the seek_jd hint.
    if (mForm == 100) {
      mEtSearch.setHint(getString(R.string.seek_tb));
    } else if (mForm == 500) {
      mEtSearch.setHint(getString(R.string.seek_pt));
    } else {
      mEtSearch.setHint(getString(R.string.seek_jd));
    }

    mEtSearch.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 如果是回车键事件
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
          // Only the key-down half of Enter starts a search, so one press searches once; the
          // keyboard is hidden first, using the focused view's window token.
          InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
          manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
              InputMethodManager.HIDE_NOT_ALWAYS);
          startSeek(mEtSearch.getText().toString().trim());
        }
        // Returning false lets the EditText still run its own handling of the key.
        return false;
      }
    });
  }

  private void initTab() {
    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        switchForm(tab.getPosition());
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override public void onTabReselected(TabLayout.Tab tab) {

      }
    });
    mTabLayout.getTabAt(0).select();
    // setupWithViewPager makes the tabs follow the pager's adapter, so tab titles come from
    // SeekPagerAdapter.getPageTitle and selecting a tab moves the pager.
    mTabLayout.setupWithViewPager(mViewPager);
  }

  private void switchForm(int pos) {
    // A position other than 0, 1 or 2 keeps the previous mForm, but mCurrentFragment is still
    // looked up by pos.
    switch (pos) {
      case 0:
        mForm = 100;
        break;
      case 1:
        mForm = 400;
        break;
      case 2:
        mForm = 500;
        break;
    }
    if (mForm == 100) {
      mEtSearch.setHint(getString(R.string.seek_tb));
    } else if (mForm == 500) {
      mEtSearch.setHint(getString(R.string.seek_pt));
    } else {
      mEtSearch.setHint(getString(R.string.seek_jd));
    }

    mCurrentFragment = mFragmentList.get(pos);
  }

  private void startSeek(String seekUrl) {
    if (mForm == 100) {
      if (seekUrl.contains("http://") || seekUrl.contains("https://")) {
        ToastUtil.showToast(this, "请正确输入商品标题");
      } else {
        saveHistory(seekUrl);
        SeekCommodityResultActivity.actionStart(this, mForm, seekUrl, false);
        finishWithoutAnimation();
        MobEventUtil.MobEvent("new_seek_antistop", "tb", "count");
      }
    } else if (mForm == 400) {
      saveHistory(seekUrl);
      getJDUrl(seekUrl);
      MobEventUtil.MobEvent("new_seek_antistop", "store", "count");
    } else if (mForm == 500) {
      saveHistory(seekUrl);
      MobEventUtil.postStatics("2");
      SeekCommodityResultActivity.actionStart(this, mForm, seekUrl, false);
      finishWithoutAnimation();
      MobEventUtil.MobEvent("new_seek_antistop", "pt", "count");
    }
    // These two events are sent after every branch, including rejected input and an unknown mode.
    MobEventUtil.MobEvent("new_seek_antistop", "sum", "count");
    MobEventUtil.MobGoodsEvent(this, seekUrl);
  }

  private void finishWithoutAnimation() {
    finish();
    // Called right after finish so that the closing transition runs with no animation.
    overridePendingTransition(0, 0);
  }

  private void getJDUrl(final String url) {
    // hud comes from BaseActivity; it is shown with a blank label until the response arrives.
    hud.setLabel("                        ");
    hud.show();

    Map<String, String> params = new TreeMap<>();
    // The entered text is the only parameter and is sent under the key url.
    params.put("url", url);

    DataManager.getInstance()
        .getJDSearchUrl(params, new IHttpResponseListener<JDSearchInfo>() {
          @Override public void onSuccess(final JDSearchInfo jdSearchInfo) {

            // With code 200 and an empty fanli_je the link opens at once; otherwise hud shows the
            // amount, formatted by round2AndSubZeroAndDot into share_gain, for 2000 ms before the
            // link opens.
            if (jdSearchInfo.code == 200) {
              if (TextUtils.isEmpty(jdSearchInfo.data.fanli_je)) {
                hud.dismiss();
                // Resetting the label keeps the old text from showing the next time hud is used.
                hud.setLabel(null);
                // A tag of 0 opens the url in X5WebViewActivity; any other tag uses the Kepler web
                // view service, which reports its result to mOpenAppAction.
                if (jdSearchInfo.data.tag == 0) {
                  X5WebViewActivity.startAction(SeekActivity.this, jdSearchInfo.data.url);
                } else {
                  KeplerApiManager.getWebViewService()
                      .openAppWebViewPage(SeekActivity.this, jdSearchInfo.data.url,
                          mKeplerAttachParameter, mOpenAppAction);
                }
              } else {
                hud.setLabel(String.format(getString(R.string.share_gain),
                    CalculateUtil.round2AndSubZeroAndDot(jdSearchInfo.data.fanli_je)));
                // The delayed open is posted to the tab layout's message queue, so it runs on the
                // UI thread.
                mTabLayout.postDelayed(new Runnable() {
                  @Override public void run() {
                    hud.dismiss();
                    hud.setLabel(null);
                    if (jdSearchInfo.data.tag == 0) {
                      X5WebViewActivity.startAction(SeekActivity.this, jdSearchInfo.data.url);
                    } else {
                      KeplerApiManager.getWebViewService()
                          .openAppWebViewPage(SeekActivity.this, jdSearchInfo.data.url,
                              mKeplerAttachParameter, mOpenAppAction);
                    }
                  }
                }, 2000);
              }
            } else {
              hud.dismiss();
              hud.setLabel(null);
              // Any code other than 200 shows the server's msg text.
              ToastUtil.showToast(SeekActivity.this, jdSearchInfo.msg);
            }
          }

          @Override public void onFailed(Call call, Throwable e) {
            hud.dismiss();
            hud.setLabel(null);
            // Util.canOpenSafeMode decides from the error whether to switch to safe mode instead
            // of showing the generic connection error.
            if (Util.canOpenSafeMode(SeekActivity.this, e)) {
              Util.openSafeMode(SeekActivity.this);
            } else {
              ToastUtil.showToast(MainApplication.sInstance,
                  MainApplication.sInstance.getString(R.string.connected_error));
            }
          }
        });
  }

  /**
   * Kepler reports the page-opening result here; runOnUiThread makes the handling run on the UI
   * thread, whichever thread calls onStatus.
   */
  OpenAppAction mOpenAppAction = new OpenAppAction() {
    @Override public void onStatus(final int status, final String url) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          // Status 3 falls back to opening the same url in X5WebViewActivity; 4, 2 and -1100 show
          // fixed toasts; 0 and any other value do nothing.
          if (status == 3) {
            X5WebViewActivity.startAction(SeekActivity.this, url);
          } else if (status == 4) {
            ToastUtil.showToast(SeekActivity.this, "不在白名单");
          } else if (status == 2) {
            ToastUtil.showToast(SeekActivity.this, "协议错误");
          } else if (status == 0) {
            // nothing to do for this status
          } else if (status == -1100) {
            ToastUtil.showToast(SeekActivity.this, "网络异常");
          }
        }
      });
    }
  };

  private void saveHistory(String last) {
    // History goes to the fragment chosen by the latest switchForm call, which may not be the
    // fragment that raised the search.
    mCurrentFragment.saveHistory(last);
  }

  @SuppressLint("MissingSuperCall")
  @Override protected void onSaveInstanceState(Bundle outState) {

  }
}
