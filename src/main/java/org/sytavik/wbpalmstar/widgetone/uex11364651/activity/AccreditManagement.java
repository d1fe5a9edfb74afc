/*
 * Shows the user's shopping authorizations as a grid of labels and whether share authorization is
 * open, and starts the web flow that adds either one. On create it fetches the specialAuth and
 * relationAuth fields and keeps the response in info. setState then toggles the status and hint
 * views, and addUserIdUi builds the label rows. Either action button records mType ("1" for
 * shopping, "2" for share) and calls getLink, which opens the returned link in X5WebViewActivity
 * with request code 1. onActivityResult updates the page from the "DATA" extra according to mType.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner.BGAOnNoDoubleClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

import retrofit2.Call;

/**
 * 授权管理页面
 */
public class AccreditManagement extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.add_shopping_authorization)
    TextView addShoppingAuthorization;
    @BindView(R.id.open_share_authorization)
    Button openShareAuthorization;
    @BindView(R.id.shoppingAuthorizationLayout)
    LinearLayout shoppingAuthorizationLayout;
    @BindView(R.id.alreadyOpenTv)
    TextView alreadyOpenTv;
    @BindView(R.id.authorise_hint)
    TextView authoriseHint;
    @BindView(R.id.tb_name_text)
    TextView tbNameText;
    @BindView(R.id.tb_switch)
    Switch tbSwitch;

    /**
     * Null until getUserInfo gets a code 200 response; setState's else branch and addUserIdUi read
     * info.data without a null check, so they are only called after this is assigned.
     */
    private UsersInfo info;
    /**
     * Assigned just before each getLink call so that onActivityResult can tell which flow the web
     * page is returning from; it stays null until a button has been tapped.
     */
    private String mType;//1:添加购物授权 2：开启分享赚授权

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accredit_management);
        // Binding must follow setContentView so the ids resolve, and must precede init, which sets
        // a listener on openShareAuthorization.
        ButterKnife.bind(this);
        init();
        getUserInfo();
    }

    private void init() {
        initParameter(true, getString(R.string.accredit_management), false, false);
        openShareAuthorization.setOnClickListener(new BGAOnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The share flow sends tag "2" to addSpecial; a successful return only flips the
                // page to the "already open" state.
                mType = "2";
                getLink(mType);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Reached through the binding's click listener on add_shopping_authorization; tag "1" starts
     * the flow whose returned value is appended to the authorization list.
     */
    @OnClick(R.id.add_shopping_authorization)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_shopping_authorization:
                mType = "1";
                getLink(mType);
                break;
        }
    }

    /**
     * A relationAuth of "2" means share authorization is open, so it shows alreadyOpenTv and hides
     * the hint and the share button. Any other value shows the hint, and shows the share button
     * only when at least one shopping authorization exists.
     */
    private void setState(String relationAuth) {
        if (relationAuth.equals("2")) {
            alreadyOpenTv.setVisibility(View.VISIBLE);
            authoriseHint.setVisibility(View.GONE);
            openShareAuthorization.setVisibility(View.GONE);
        } else {
            alreadyOpenTv.setVisibility(View.GONE);
            authoriseHint.setVisibility(View.VISIBLE);
            if (!info.data.specialAuth.isEmpty()) {
                openShareAuthorization.setVisibility(View.VISIBLE);
            } else {
                openShareAuthorization.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Appends rows to shoppingAuthorizationLayout without clearing it, so callers must remove old
     * rows first. Rows of four labels are built from specialAuth. With 10 entries, a = 2 full rows
     * and b = 2, giving a third row of two cells. Every row has weightSum 4 and every cell has
     * weight 1, so cells in a short last row keep a quarter width rather than stretching.
     */
    private void addUserIdUi() {
        if (!info.data.specialAuth.isEmpty()) {
            //只显示20个，超过的直接去掉
            if (info.data.specialAuth.size() > 20) {
                // Clearing the subList removes entries from the stored list itself, so info keeps
                // at most 20. With 20 already stored, a value appended by onActivityResult lands
                // at index 20 and is dropped here.
                info.data.specialAuth.subList(20, info.data.specialAuth.size()).clear();
            }
            shoppingAuthorizationLayout.setVisibility(View.VISIBLE);
            // One params object is shared by every cell: width 0 plus weight 1 gives each cell a
            // quarter of its row, with a height of 33dp and 2.5dp margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ScreenUtils.dip2px(this, 33));
            layoutParams.weight = 1.0f;
            layoutParams.setMargins(ScreenUtils.dip2px(this, 2.5f), ScreenUtils.dip2px(this, 2.5f), ScreenUtils.dip2px(this, 2.5f), ScreenUtils.dip2px(this, 2.5f));

            int a = info.data.specialAuth.size() / 4;  // 取商(表示前几排)
            int b = info.data.specialAuth.size() % 4;  //  取余（表示最后一排占多少）
            // j keeps counting across rows, so it walks specialAuth from 0 to size-1 and also
            // becomes each label's view id.
            int j = 0;  //用于判断并遍历ids
            int i = 0, k = 0;
            for (i = 0; i < a; i++) {  //前a排都是4个
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setWeightSum(4f);
                for (k = 0; k < 4; k++) {
                    // Arguments are evaluated left to right, so get(j) and the id both use the
                    // same j, and j is incremented once per cell.
                    newTextView(info.data.specialAuth.get(j), layoutParams, layout, j++);
                }
                shoppingAuthorizationLayout.addView(layout);
            }
            if (b != 0) {  //如果余数不为0，最后一排放b个
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setWeightSum(4f);
                for (int l = 0; l < b; l++) {
                    newTextView(info.data.specialAuth.get(j), layoutParams, layout, j++);
                }
                shoppingAuthorizationLayout.addView(layout);
            }
        } else {
            shoppingAuthorizationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one getLink passes to X5WebViewActivity. A result code of 0
        // is treated as failure and only shows the returned text; any other code counts as
        // success.
        if (requestCode == 1) {
            String linkAuth = null;
            if (data != null) {
                linkAuth = data.getStringExtra("DATA");
            }
            if (resultCode == 0) {
                if (!TextUtils.isEmpty(linkAuth)) {
                    ToastUtil.showToastSequence(MainApplication.sInstance, linkAuth);
                }
            } else {
                ToastUtil.showToastSequence(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.auth_success));
                if (mType.equals("1")) {
                    // Requires both loaded user info and a returned value; if either is missing,
                    // the success toast still shows but the list is left unchanged.
                    if (info != null && linkAuth != null) {
                        info.data.specialAuth.add(linkAuth);
                        // Old rows are removed because addUserIdUi only appends.
                        shoppingAuthorizationLayout.removeAllViews();
                        // setState runs again so that the share button appears once the first
                        // shopping authorization exists.
                        setState(info.data.relationAuth);
                        addUserIdUi();
                    }
                } else if (mType.equals("2")) {
                    setState("2");
                }
            }
        }
    }

    /**
     * 获取userInfo 最新的数据
     */
    private void getUserInfo() {
        // The progress hud is dismissed in both callbacks, so each request hides it whether it
        // succeeds or fails.
        hud.show();
        Map<String, String> fieldMap = new TreeMap<>();
        // Only the two fields read by setState and addUserIdUi are requested.
        fieldMap.put("field", "specialAuth,relationAuth");
        DataManager.getInstance().getUserInfo(fieldMap, new IHttpResponseListener<UsersInfo>() {

            @Override
            public void onSuccess(UsersInfo usersInfo) {
                hud.dismiss();
                if (usersInfo.code == 200) {
                    info = usersInfo;
                    setState(info.data.relationAuth);
                    addUserIdUi();
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, usersInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * tag is mType ("1" or "2"). On code 200, basicInfo.data is handed to X5WebViewActivity with
     * request code 1, and onActivityResult picks up the result.
     */
    private void getLink(String tag) {
        hud.show();
        Map<String, String> map = new TreeMap<>();
        map.put("tag", tag);
        DataManager.getInstance().addSpecial(map, new IHttpResponseListener<BasicInfo>() {

            @Override
            public void onSuccess(BasicInfo basicInfo) {
                hud.dismiss();
                if (basicInfo.code == 200) {
                    //跳转webview
                    X5WebViewActivity.startActionForResult(AccreditManagement.this, basicInfo.data, 1);
                } else {
                    ToastUtil.showToast(MainApplication.sInstance, basicInfo.msg);
                }
            }

            @Override
            public void onFailed(Call call, Throwable t) {
                hud.dismiss();
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
            }
        });
    }

    /**
     * Builds one single-line, centered, 12sp label that is cut with an ellipsis at the end, gives
     * it the shared params and id, and adds it to the row.
     */
    private void newTextView(String text, LinearLayout.LayoutParams layoutParams, LinearLayout layout, int id) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        textView.setTextColor(ContextCompat.getColor(this, R.color.mMinor_text));
        textView.setBackground(ContextCompat.getDrawable(this, R.drawable.accredit_radius_btn));
        textView.setLines(1);
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setId(id);
        textView.setLayoutParams(layoutParams);
        layout.addView(textView);
    }

}
