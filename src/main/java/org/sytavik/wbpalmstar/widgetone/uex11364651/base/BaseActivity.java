package org.sytavik.wbpalmstar.widgetone.uex11364651.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

/**
 * Base of the program's screens: the wait indicator and the common title bar.
 */
public class BaseActivity extends AppCompatActivity {
    protected KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hud = KProgressHUD.create(this);
    }

    /**
     * Sets up the title bar of the layout (views back_btn and title_text, where it has them).
     *
     * @param back  the back button finishes the screen
     * @param title the title, or null to keep the layout's
     * @param share unused by the screens (always false)
     * @param more  unused by the screens (always false)
     */
    protected void initParameter(boolean back, String title, boolean share, boolean more) {
        View backBtn = findViewById(R.id.back_btn);
        if (back && backBtn != null) {
            // a layout that fragments share keeps its bar hidden until a screen sets it up
            ((View) backBtn.getParent()).setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        TextView titleText = findViewById(R.id.title_text);
        if (title != null && titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        hud.dismiss();
        super.onDestroy();
    }
}
