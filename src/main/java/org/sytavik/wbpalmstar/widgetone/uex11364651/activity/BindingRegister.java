/*
 * Hosts the BindingAccount fragment that ties a third-party sign-in to a phone number.
 * startActionForResult packs the sign-in data into extras and starts this screen with request code
 * 1001. onCreate hands those extras to the fragment as its arguments. The screen finishes with
 * result 1001 once a registration it started reports that code.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;

/**
 * Binds a third-party sign-in (openId, unionid, platform tag, name, image) to a phone number
 * (BindingAccount); answers 1001 once the user is in.
 */
public class BindingRegister extends BaseActivity {
    /**
     * Request code 1001. The caller should check for result code 1001 to know the user is in.
     */
    public static void startActionForResult(Activity activity, String openId, String unionid, String tag, String name, String image) {
        Intent intent = new Intent(activity, BindingRegister.class);
        intent.putExtra("openId", openId);
        intent.putExtra("unionid", unionid);
        intent.putExtra("TAG", tag);
        intent.putExtra("name", name);
        intent.putExtra("image", image);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        initParameter(true, getString(R.string.binding_account), false, false);
        // Added only on a fresh start; after recreation the fragment manager restores the
        // fragment, and adding another would show two.
        if (savedInstanceState == null) {
            BindingAccount fragment = new BindingAccount();
            // The fragment receives the same keys set in startActionForResult: openId, unionid,
            // TAG, name and image.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a registration started from the binding screen (FreeRegisterShortActivity) logs the user in
        if (resultCode == 1001) {
            // Passes 1001 on to this screen's caller and closes it; any other result keeps the
            // screen open.
            setResult(1001);
            finish();
        }
    }
}
