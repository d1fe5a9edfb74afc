/*
 * Hosts FreeRegisterFragment in the shared fragment container and hands it the caller's extras,
 * including the label given to startActionForResult.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragmentActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.fragment.FreeRegisterFragment;

/**
 * Registration with a phone number (FreeRegisterFragment); answers 1001 once the user is in.
 */
public class FreeRegisterActivity extends BaseActivity {
    /**
     * Starts with request code 1001 for the caller to match in onActivityResult. The label reaches
     * the fragment as an argument.
     */
    public static void startActionForResult(Activity activity, String label) {
        Intent intent = new Intent(activity, FreeRegisterActivity.class);
        intent.putExtra("label", label);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        initParameter(true, getString(R.string.free_register), false, false);
        // On recreation the fragment manager restores the fragment itself, so adding one again
        // would stack a second copy.
        if (savedInstanceState == null) {
            FreeRegisterFragment fragment = new FreeRegisterFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl, fragment).commit();
        }
    }
}
