/*
 * Hosts FreeRegisterShortFragment for quick registration and copies the caller's extras into its
 * arguments. One starter serves a third-party login carrying openId, unionid, TAG, name and image;
 * the other serves a plain mobile and code login. The label extra, "1" or "2", tells onCreate
 * which extras to read. ButterKnife binds the back button, the title and the fragment container.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.FreeRegisterShortFragment;

/**
 * Description: 快捷登录丢的页面-点击入口
 */
public class FreeRegisterShortActivity extends BaseActivity {
    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.fl)
    FrameLayout fl;
    /**
     * With this label, onCreate also reads openId, unionid, TAG, name and image.
     */
    public static final String LABEL_THIRD_PARTY = "1";
    public static final String LABEL_MOBILE = "2";
    /**
     * Start as "" so the fragment receives empty strings, not nulls, for fields the mobile flow
     * never sets.
     */
    private String openID = "";
    private String unionid = "";
    private String tag = "";
    private String name = "";
    private String mobile = "";
    private String image = "";
    private String label = "";
    private String code = "";

    /**
     * Both starters use request code 1001 and put "label", which onCreate needs to be non-null.
     */
    public static void startActionForResult(Activity activity, String openId, String unionid, String tag,
                                            String name, String mobile, String code, String image, String label) {
        Intent intent = new Intent(activity, FreeRegisterShortActivity.class);
        intent.putExtra("openId", openId);
        intent.putExtra("unionid", unionid);
        intent.putExtra("TAG", tag);
        intent.putExtra("name", name);
        intent.putExtra("mobile", mobile);
        intent.putExtra("image", image);
        intent.putExtra("code", code);
        intent.putExtra("label", label);
        activity.startActivityForResult(intent, 1001);
    }

    public static void startActionForResult(Activity activity, String mobile, String code, String label) {
        Intent intent = new Intent(activity, FreeRegisterShortActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", code);
        intent.putExtra("label", label);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_register_short);
        ButterKnife.bind(this);
        titleText.setText(getString(R.string.free_register));
        Intent intent = getIntent();
        label = intent.getStringExtra("label");
        // Any label other than "1" skips the third-party extras, which then stay "".
        if (label.equals(LABEL_THIRD_PARTY)) {
            openID = intent.getStringExtra("openId");
            unionid = intent.getStringExtra("unionid");
            tag = intent.getStringExtra("TAG");
            name = intent.getStringExtra("name");
            image = intent.getStringExtra("image");
        }
        // mobile and code are read in both flows.
        mobile = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FreeRegisterShortFragment freeRegisterShortFragment = new FreeRegisterShortFragment();
        Bundle bundle = new Bundle();
        bundle.putString("openId", openID);
        bundle.putString("unionid", unionid);
        bundle.putString("TAG", tag);
        bundle.putString("name", name);
        bundle.putString("mobile", mobile);
        bundle.putString("image", image);
        bundle.putString("label", label);
        bundle.putString("code", code);
        freeRegisterShortFragment.setArguments(bundle);
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only on a first start and the prepared bundle goes unused.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.fl, freeRegisterShortFragment).commit();
        }
    }

    /**
     * Bound to back_btn through the binding class; it only closes the screen.
     */
    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finish();
    }
}
