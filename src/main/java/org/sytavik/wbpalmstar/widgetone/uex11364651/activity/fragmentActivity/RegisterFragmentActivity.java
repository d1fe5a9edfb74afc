/*
 * Lets a user sign in or register in one of two ways: through two swipeable forms
 * (account/password and phone code), or through a third-party platform login. findById binds the
 * views and click handlers, and init fills the ViewPager with the two form fragments. Their list
 * order (account at 0, phone at 1) must match the indexes that setCurrentItem and onClick use. A
 * platform button records the platform in tag and calls Login, and the UMShareAPI callback then
 * feeds Request, which logs in on the server and either completes a second, signed login or opens
 * a binding screen. onActivityResult must forward OK results to UMShareAPI, or the platform
 * callback never arrives.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.BindingRegister;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.FragmentAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner.BGAOnNoDoubleClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.NewLoginInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.AccountRegisterFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.MobilePhoneFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

import retrofit2.Call;

/**
 * 登录注册
 */
public class RegisterFragmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 账号密码注册text
     */
    private TextView mAccount_Password_Text;
    /**
     * 账号密码注册layout
     */
    private LinearLayout mAccount_password_Layout;
    /**
     * 手机验证码注册text
     */
    private TextView mMobile_Phone_Text;
    /**
     * 手机验证码注册layout
     */
    private LinearLayout mMobile_phone_Layout;
    /**
     * 选中Tab的下划线
     */
    private ImageView mTabLineIv;
    /**
     * 放置View的ViewPage
     */
    private ViewPager mPageVp;
    /**
     * 存放Fragment的集合
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Platform label sent to the server as "user", either "WeChat" or "QQ". The button handler
     * sets it before calling Login, and authListener reads it to choose which map field becomes
     * the openid.
     */
    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        // Views must be bound before init, because init reads mPageVp and the tab views.
        findById();
        init();
    }

    private void findById() {
        mAccount_Password_Text = (TextView) findViewById(R.id.account_password_text);
        mAccount_password_Layout = (LinearLayout) findViewById(R.id.account_password_layout);
        mMobile_Phone_Text = (TextView) findViewById(R.id.mobile_phone_text);
        mMobile_phone_Layout = (LinearLayout) findViewById(R.id.mobile_phone_layout);
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        mPageVp = (ViewPager) findViewById(R.id.viewPage);
        mAccount_password_Layout.setOnClickListener(this);
        findViewById(R.id.finish_btn).setOnClickListener(this);
        findViewById(R.id.join_text).setOnClickListener(this);
        mMobile_phone_Layout.setOnClickListener(this);
        // Each platform button first plays the press bounce. It continues only when the platform's
        // app package is installed, and otherwise shows a toast asking the user to install it.
        findViewById(R.id.weixin).setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setSpring(v);
                if (Util.isAppInstalled(RegisterFragmentActivity.this, "com.tencent.mm")) {
                    tag = "WeChat";
                    Login(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtil.showToast(RegisterFragmentActivity.this, "请安装微信");
                }
            }
        });
        findViewById(R.id.QQ).setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setSpring(v);
                if (Util.isAppInstalled(RegisterFragmentActivity.this, "com.tencent.mobileqq")) {
                    tag = "QQ";
                    Login(SHARE_MEDIA.QQ);
                } else {
                    ToastUtil.showToast(RegisterFragmentActivity.this, "请安装QQ");
                }
            }
        });
    }

    private void init() {
        MobilePhoneFragment mobileFragment = new MobilePhoneFragment();
        AccountRegisterFragment accountFragment = new AccountRegisterFragment();
        mFragmentList.add(accountFragment);
        mFragmentList.add(mobileFragment);

        mPageVp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentList));
        // Deferred with post so the tab layouts have been measured and laid out first. Called
        // directly here, getLeft and getWidth would still return 0 and the underline would get
        // zero width.
        mAccount_Password_Text.post(new Runnable() {
            @Override
            public void run() {
                setCurrentItem(0);
            }
        });
    }

    private void setSpring(final View mImageView) {
        // 创建一个弹性系列
        Spring mScaleSpring = SpringSystem.create().createSpring();
        // Plays a press bounce: the spring starts at 0.8 and runs to 1, and each update writes the
        // current value to both scale axes. The view jumps to 80% size and springs back to full
        // size, and the low friction of 5 against tension 200 lets it oscillate around 1 before
        // settling.
        double scale = 0.8f; // 缩放比例
        mScaleSpring.setCurrentValue(scale);
        mScaleSpring.setSpringConfig(new SpringConfig(200, 5));
        mScaleSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float mScaleValue = (float) spring.getCurrentValue();
                mImageView.setScaleX(mScaleValue);
                mImageView.setScaleY(mScaleValue);
            }
        });
        // Setting the end value starts the motion, so it comes last, after the listener is
        // attached and can see every update.
        mScaleSpring.setEndValue(1);
    }

    @Override
    public void onClick(View v) {
        // Tab indexes 0 and 1 match the order in which init added the fragments.
        switch (v.getId()) {
            case R.id.account_password_layout:// 账号密码注册
                setCurrentItem(0);
                break;
            case R.id.mobile_phone_layout:// 手机验证码注册
                setCurrentItem(1);
                break;
            case R.id.finish_btn:// 设置返回键
                finish();
                break;
            case R.id.join_text:// 极速注册
                FreeRegisterActivity.startActionForResult(this, "2");
                break;
        }
    }

    private void setCurrentItem(int currentItem) {
        // Both labels are reset to the minor colour first, so only the selected one ends up pink.
        resetTextView();
        if (currentItem == 0) {
            mAccount_Password_Text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
            // The underline is inset 25dp on each side of the tab layout. If 25dp converts to
            // 50px, a tab at left 0 that is 300px wide gets a line with left margin 50 and width
            // 200 (300 − 2×50).
            initTabLineWidth(mAccount_password_Layout.getLeft() + ScreenUtils.dip2px(this, 25f),
                    mAccount_password_Layout.getWidth() - ScreenUtils.dip2px(this, 50f));
        } else {
            mMobile_Phone_Text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
            initTabLineWidth(mMobile_phone_Layout.getLeft() + ScreenUtils.dip2px(this, 25f),
                    mMobile_phone_Layout.getWidth() - ScreenUtils.dip2px(this, 50f));
        }
        mPageVp.setCurrentItem(currentItem);
    }

    /**
     * Tab标题适应内容大小
     */
    private void initTabLineWidth(int left, int width) {
        // Rewrites the underline's LinearLayout params in place and reapplies them, so the new
        // margin and width take effect on the next layout pass.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = width;
        lp.weight = -2;
        lp.leftMargin = left;
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * 还原TextView, 用于TextView点击切换的效果
     */
    private void resetTextView() {
        mAccount_Password_Text.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        mMobile_Phone_Text.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides a progress indicator left showing by Login or Request when this screen is resumed,
        // such as after returning from the platform's app.
        hud.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) is forwarded to UMShareAPI, which then delivers the authorisation to
        // authListener. Result code 1001 from a started screen closes this one as well.
        switch (resultCode) {
            case -1:
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
                break;
            case 1001:
                finish();
                break;
        }
    }

    /**
     * 友盟登录回调
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // For "QQ" the openid comes from the map's "uid". For any other tag, "unionid" is sent
            // as both the openid and the unionid.
            if (tag.equals("QQ")) {
                Request(map.get("screen_name"), map.get("uid"), map.get("unionid"), map.get("profile_image_url"));
            } else {
                Request(map.get("screen_name"), map.get("unionid"), map.get("unionid"), map.get("profile_image_url"));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Errors and cancels only hide the progress indicator and write a log line; the user
            // sees no message.
            hud.dismiss();
            Util.LogUtil.i("------失败-------" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            hud.dismiss();
            Util.LogUtil.i("------取消了-------");
        }
    };

    /**
     * 调取友盟第三方登录接口
     *
     * @param share_media WEIXIN-微信, QQ-QQ
     */
    private void Login(SHARE_MEDIA share_media) {
        // The progress indicator is dismissed later, in the callbacks or in Request.
        // isNeedAuthOnGetUserInfo(true) asks the SDK to authorise before fetching the profile, and
        // getPlatformInfo reports back through authListener.
        hud.show();
        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.setShareConfig(umShareConfig);
        mShareAPI.getPlatformInfo(this, share_media, authListener);
    }

    /**
     * 将调取友盟接口所返回的参数传给服务器端,进行登录操作
     *
     * @param name     姓名
     * @param openid   openid
     * @param unionid  唯一id
     * @param imageUrl 头像
     */
    private void Request(final String name, final String openid, final String unionid, final String imageUrl) {
        hud.show();
        // Type "2" marks a third-party login. The openid is sent in the "pwd" field, and "user" is
        // left out when tag is null.
        Map<String, String> requestParams = new TreeMap<>();
        requestParams.put("type", "2");// 2表示第三方登录
        if (tag != null) {
            requestParams.put("user", tag);// WeChat;QQ
        }
        requestParams.put("pwd", openid);
        requestParams.put("unionid", unionid);
        DataManager.getInstance().login(requestParams, new IHttpResponseListener<JsonInfo>() {
            @Override
            public void onSuccess(final JsonInfo jsonInfo) {
                hud.dismiss();
                // The server code branches three ways. 200 starts a second login using the
                // returned la_sign. -1 means no account is linked yet and opens the binding screen
                // with the platform data. Any other code shows the server's message.
                switch (jsonInfo.code) {
                    case 200:// 登录成功
                        Map<String, String> requestParams = new TreeMap<>();
                        requestParams.put("sign", jsonInfo.data.la_sign);
                        DataManager.getInstance().loginBySign(requestParams, new IHttpResponseListener<NewLoginInfo>() {
                            @Override
                            public void onSuccess(NewLoginInfo newLoginInfo) {
                                hud.dismiss();
                                switch (newLoginInfo.code) {
                                    case 200:// 登录成功
                                        // Saves the first response's user fields, together with
                                        // the access token from the signed login, through
                                        // Util.applyUser, then closes this screen.
                                        Util.applyUser(jsonInfo.data.name, jsonInfo.data.uid, jsonInfo.data.token, jsonInfo.data.ecode, jsonInfo.data.is_exist, newLoginInfo.data.original.access_token, MainApplication.sInstance);
                                        finish();
                                        break;
                                    default:
                                        ToastUtil.showToast(MainApplication.sInstance, newLoginInfo.msg);
                                        break;
                                }
                            }

                            @Override
                            public void onFailed(Call call, Throwable t) {
                                hud.dismiss();
                                ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
                            }
                        });
                        break;
                    case -1:// 要进入注册页面
                        // The lowercased tag ("wechat" or "qq") tells the binding screen which
                        // platform the data came from.
                        BindingRegister.startActionForResult(RegisterFragmentActivity.this, openid, unionid, tag.toLowerCase(), name, imageUrl);
                        break;
                    default:
                        ToastUtil.showToast(RegisterFragmentActivity.this, jsonInfo.msg);
                        break;
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                ToastUtil.showToast(MainApplication.instance, MainApplication.sInstance.getString(R.string.connected_error));
                hud.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI state held for this activity.
        UMShareAPI.get(this).release();
    }
}
