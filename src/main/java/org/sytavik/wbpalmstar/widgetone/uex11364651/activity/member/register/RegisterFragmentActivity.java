/*
 * Hosts two pages in a ViewPager, the account-password fragment and `MobilePhoneFragment`, under
 * two tab labels with a sliding indicator, plus QQ and WeChat login through ShareSDK. Tab clicks
 * and page swipes both reset the label colours through `resetTextView` and then mark the active
 * tab pink. `onPageScrolled` moves the indicator by changing its left margin as the pages scroll.
 * A third-party login authorizes the platform, and on completion posts the platform user id to
 * `OkHttp.postPassword` with type "2" on a worker thread. Success stores the user, returns 100 and
 * finishes; a failure message is shown after a 3-second delay.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

public class RegisterFragmentActivity extends FragmentActivity implements View.OnClickListener {

    private TextView mAccount_Password_Register_Text, mMobile_Phone_Text;
    private ImageView mTabLineIv;
    /**
     * Display width in pixels, filled by `initTabLineWidth`; half of it is both the indicator
     * width and the distance it moves per page.
     */
    private int screenWidth;
    private ViewPager mPageVp;
    private int currentIndex;
    List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);

        // Must run first, because `init` needs `mPageVp` and `initTabLineWidth` needs
        // `mTabLineIv`.
        findById();

        init();

        initTabLineWidth();

        // Initialized here so `Login` can use the platforms; stopped again in `onDestroy`.
        ShareSDK.initSDK(this);
    }

    private void findById() {

        mAccount_Password_Register_Text = (TextView) findViewById(R.id.account_password_register_text);

        mMobile_Phone_Text = (TextView) findViewById(R.id.mobile_phone_text);

        TextView mTitle_text = (TextView) findViewById(R.id.title_text);

        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);

        mAccount_Password_Register_Text.setOnClickListener(this);

        mPageVp = (ViewPager) findViewById(R.id.viewPage);

        findViewById(R.id.weixin_img).setOnClickListener(this);

        findViewById(R.id.back_btn).setOnClickListener(this);

        mMobile_Phone_Text.setOnClickListener(this);

        findViewById(R.id.QQ).setOnClickListener(this);

        mTitle_text.setText(R.string.register);
    }

    private void init() {

        AccountPasswordRegisterFragment mRegisterFragment = new AccountPasswordRegisterFragment();

        MobilePhoneFragment mMobilePhoneFragment = new MobilePhoneFragment();


        // List order is page order: index 0 is the account-password page and index 1 is the phone
        // page, matching the tab click cases.
        mFragmentList.add(mRegisterFragment);

        mFragmentList.add(mMobilePhoneFragment);

        //注册Fragment适配器
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);

        mPageVp.setAdapter(mFragmentAdapter);

        mPageVp.setCurrentItem(0);

        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();

                Log.e("offset:", offset + "");

                if (position == 0) {

                    // The margin is (position + offset) × screenWidth/2 plus a quarter of the
                    // first label's width. With width 1080 and a 200 px label, halfway from page 0
                    // (offset 0.5) gives 0.5 × 540 + 50 = 320. Fully on page 1 gives 540 + 50 =
                    // 590.
                    lp.leftMargin = (int) ((position + offset) * (screenWidth * 1.0 / 2) + mAccount_Password_Register_Text.getWidth() / 4);

                } else if (position == 1) {

                    lp.leftMargin = (int) ((position + offset) * (screenWidth * 1.0 / 2) + mAccount_Password_Register_Text.getWidth() / 4);
                }

                // Reassigning the params makes the new margin take effect on the next layout.
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {

                // Both labels return to the minor colour first, so only the newly selected page's
                // label is pink afterwards.
                resetTextView();

                switch (position) {
                    case 0:
                        mAccount_Password_Register_Text.setTextColor(ContextCompat.getColor(RegisterFragmentActivity.this, R.color.mSignificant_pink));

                        break;

                    case 1:
                        mMobile_Phone_Text.setTextColor(ContextCompat.getColor(RegisterFragmentActivity.this, R.color.mSignificant_pink));

                        break;
                }

                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Runs for every click, including back and the social buttons; only the two tab cases then
        // recolour a label.
        resetTextView();

        switch (v.getId()) {

            case R.id.back_btn:

                finish();

                break;

            case R.id.QQ:

                Login(QQ.NAME);

                break;

            case R.id.account_password_register_text:

                mPageVp.setCurrentItem(0);

                mAccount_Password_Register_Text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));

                break;

            case R.id.mobile_phone_text:

                mPageVp.setCurrentItem(1);

                mMobile_Phone_Text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));

                break;

            case R.id.weixin_img:

                Login(Wechat.NAME);

                break;

        }
    }

    //初始化滑动指针
    private void initTabLineWidth() {

        DisplayMetrics dpMetrics = new DisplayMetrics();

        // Fills `widthPixels` with the current display width.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);

        screenWidth = dpMetrics.widthPixels;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();

        // Half the screen, so the indicator spans exactly one of the two tabs.
        lp.width = screenWidth / 2;

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaint.setColor(Color.WHITE);

        mTabLineIv.setLayoutParams(lp);

    }


    private void resetTextView() {

        mAccount_Password_Register_Text.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));

        mMobile_Phone_Text.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. This activity then returns 100 to its own caller and closes;
        // other result codes are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:

                setResult(100);

                finish();

                break;

        }
    }


    /**
     * ShareSDK reports the login outcome here. `onComplete` takes the authorized user id from the
     * platform's db and hands it to `Request` as the password. Errors and cancels are only logged.
     */
    public PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Log.e("------", "登录成功");

            Log.e("-------", platform.getDb().getUserName());

            Request(platform.getDb().getUserId());
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {


            Log.e("----------", throwable + "");

            Log.e("-----------", "登录失败" + throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int i) {

            Log.e("onCancel", "登录取消");
        }
    };

    public void Login(String name) {
        Platform mPlatform = ShareSDK.getPlatform(name);

        // The listener is attached before `authorize` so the completion callback reaches
        // `Request`.
        mPlatform.setPlatformActionListener(mPlatformActionListener);

        mPlatform.authorize();

        mPlatform.showUser(null);
    }

    /**
     * Posts type "2" with user "QQ" and the platform user id as pwd. Failures go to `handler` with
     * a 3000 ms delay: the server message, or a fixed text when the reply is null.
     */
    private void Request(final String pwd) {


        new Thread(new Runnable() {
            @Override
            public void run() {


                Map<String, String> map = new TreeMap<>();

                map.put("type", "2");

                map.put("user", "QQ");

                map.put("pwd", pwd);


                // Final so the UI-thread runnable below can read the reply.
                final JsonInfo jsonInfo = OkHttp.postPassword(map);

                if (jsonInfo != null) {


                    if (jsonInfo.code.equals("200")) {

                        // Storing the user, setting the result and finishing are moved off the
                        // worker thread onto the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Util.applyUser(jsonInfo.data.uid, jsonInfo.data.token, jsonInfo.data.ecode, RegisterFragmentActivity.this);

                                setResult(100);

                                finish();

                            }
                        });

                    } else {
                        Message msg = new Message();

                        msg.obj = jsonInfo.msg;

                        RegisterFragmentActivity.this.handler.sendMessageDelayed(msg, 3000);
                    }

                } else {

                    Message msg = new Message();

                    msg.obj = "未知原因 登录失败";

                    RegisterFragmentActivity.this.handler.sendMessageDelayed(msg, 3000);
                }

            }
        }).start();
    }


    /**
     * Created with the activity and bound to that thread's Looper; it only displays `msg.obj` as
     * text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String str = (String) msg.obj;

            Util.show(str);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after the superclass teardown, pairing with `initSDK` in `onCreate`.
        ShareSDK.stopSDK(this);

    }
}
