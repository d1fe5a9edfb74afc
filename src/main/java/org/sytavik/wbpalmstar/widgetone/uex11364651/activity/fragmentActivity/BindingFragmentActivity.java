/*
 * Hosts a two-page ViewPager whose pages, BindingFragment and JoinFragment, both receive one
 * Bundle holding the "openid" and "tag" extras of the starting Intent. Tapping a title or swiping
 * changes the page. onPageSelected() and onClick() recolor the two titles, and onPageScrolled()
 * moves the underline image by changing its left margin. onCreate() reads screenWidth in
 * initTabLineWidth() after init() has attached the listener, and currentIndex, set in
 * onPageSelected(), decides which formula the scroll callback uses.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragment.BindingFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragment.JoinFragment;
import org.sytavik.wbpalmstar.widgetone.uex11364651.adapter.FragmentAdapter;

public class BindingFragmentActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView mTabLineIv;// viewpager上标题
    List<Fragment> mFragmentList = new ArrayList<>();
    private ViewPager mPageVp;
    private TextView mAccount_Password_Register_Text;
    private TextView mMobile_Phone_Text;
    private TextView mTitle_text;
    /**
     * Screen width in pixels from initTabLineWidth(); half of it is the distance the underline
     * travels between the two titles.
     */
    private int screenWidth;
    /**
     * Page last reported by onPageSelected(); it starts at 0, matching setCurrentItem(0).
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_fragment_activity);
        findById();
        init();
        initTabLineWidth();
    }

    private void findById() {
        // 标题名称
        mAccount_Password_Register_Text = (TextView) findViewById(R.id.account_password_register_text);
        mMobile_Phone_Text = (TextView) findViewById(R.id.mobile_phone_text);

        mTitle_text = (TextView) findViewById(R.id.title_text);

        // 标题下的移动条
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        // viewpager
        mPageVp = (ViewPager) findViewById(R.id.viewPage);

        findViewById(R.id.back_btn).setOnClickListener(this);
        mAccount_Password_Register_Text.setOnClickListener(this);
        mMobile_Phone_Text.setOnClickListener(this);
    }

    private void init() {
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        String openid = intent.getStringExtra("openid");

        // Only the exact value "QQ" shows the binding_QQ title; any other tag shows the
        // binding_wechat string.
        if (tag.equals("QQ")) {
            mTitle_text.setText(R.string.binding_QQ);
        } else {
            mTitle_text.setText(R.string.binding_wechat);
        }

        BindingFragment bindingFragment = new BindingFragment();
        JoinFragment joinFragment = new JoinFragment();
        Bundle bundle = new Bundle();
        bundle.putString("openid", openid);
        bundle.putString("tag", tag);
        // Both fragments get the same Bundle instance, so they see the same openid and tag.
        bindingFragment.setArguments(bundle);
        joinFragment.setArguments(bundle);
        mFragmentList.add(bindingFragment);
        mFragmentList.add(joinFragment);

        // 定义适配器 并实例化
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
        // 设置view改变事件
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 位置滑动的中间
            /**
             *滑动过程中调用
             * positionOffset表示:当前页面偏移的百分比
             * positionOffsetPixels:当前页面偏移的像素位置
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();

                // Only two cases move the line; any other combination reapplies the unchanged
                // params.
                if (currentIndex == 0 && position == 0)// 0->1滑动刚开始
                {
                    // E.g. screenWidth 1080, title width 200, currentIndex 0, offset 0.5: 0.5*540
                    // + 0 + 50 = 320 px. screenWidth / 2 is integer division.
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2) + mAccount_Password_Register_Text.getWidth() / 4);
                } else if (currentIndex == 1 && position == 0)// 1->0滑动刚开始
                {
                    // Dragging back from page 1 reports position 0 with the offset falling from 1
                    // to 0. With screenWidth 1080, title width 200 and offset 0.25, the margin is
                    // -0.75*540 + 540 + 50 = 185 px, and it reaches 50 at offset 0, the page-0
                    // resting place.
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2) + mAccount_Password_Register_Text.getWidth() / 4);
                }
                mTabLineIv.setLayoutParams(lp);// 不断改变横线的位置
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            /**
             * 当页面状态发生变化时调用
             */
            @Override
            public void onPageSelected(int position) {
                //修改标题颜色
                resetTextView();
                // The highlight is applied after resetTextView(), so exactly one title is pink.
                switch (position) {
                    case 0:
                        mAccount_Password_Register_Text.setTextColor(ContextCompat.getColor(BindingFragmentActivity.this, R.color.mSignificant_pink));
                        break;
                    case 1:
                        mMobile_Phone_Text.setTextColor(ContextCompat.getColor(BindingFragmentActivity.this, R.color.mSignificant_pink));
                        break;
                }
                // Updated last, so the next scroll picks the formula for the page now shown.
                currentIndex = position;// 底下滑动的横线要停留的位置
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both titles are reset first, even for the back button. setCurrentItem() also fires
        // onPageSelected() when the page really changes, which sets the same color again.
        resetTextView();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.account_password_register_text:
                mPageVp.setCurrentItem(0);
                mAccount_Password_Register_Text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                break;
            case R.id.mobile_phone_text:
                mPageVp.setCurrentItem(1);
                mMobile_Phone_Text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                break;
        }
    }

    /**
     * 初始化头标，底部线的宽度
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        // Read after init() and before any scroll, because onPageScrolled() needs it for every
        // margin.
        screenWidth = dpMetrics.widthPixels;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = screenWidth / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(-0x1);

        // The underline ends up with new WRAP_CONTENT params, so its left margin is 0 until the
        // first scroll callback sets it.
        mTabLineIv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void resetTextView() {
        mAccount_Password_Register_Text.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        mMobile_Phone_Text.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
    }
}
