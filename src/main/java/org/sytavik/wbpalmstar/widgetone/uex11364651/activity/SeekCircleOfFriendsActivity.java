/*
 * Lets the user choose whether a friend search goes by QQ number or by mobile number, and enter
 * the search text. The mode labels change the highlight, the input hint and the type value. The
 * search button returns that type and the trimmed text to the caller as result code 1 and then
 * closes.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;

public class SeekCircleOfFriendsActivity extends Activity implements View.OnClickListener {
    private TextView mobile_text, QQ_text;
    private EditText mEt_search;
    /**
     * Search mode returned to the caller: "0" for QQ, the default, and "1" for mobile.
     */
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_circle_of_friends);
        init();

    }

    private void init() {
        mEt_search = ((EditText) findViewById(R.id.et_search));
        findViewById(R.id.seek_img_btn).setOnClickListener(this);
        mobile_text = ((TextView) findViewById(R.id.mobile_text));
        QQ_text = ((TextView) findViewById(R.id.QQ_text));
        ImageButton mBack_btn = ((ImageButton) findViewById(R.id.back_btn));
        ((TextView) findViewById(R.id.title_text)).setText(R.string.seek_friend);
        mBack_btn.setOnClickListener(this);
        mobile_text.setOnClickListener(this);
        QQ_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.QQ_text:
                resetTextView();
                // Both labels are reset first, so only the chosen mode is pink.
                QQ_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.fill_in_QQ);
                type = "0";
                break;
            case R.id.seek_img_btn:
                Intent intent = new Intent();
                // Result code 1 carries the mode and the trimmed query. An empty query is returned
                // as an empty string without a check.
                intent.putExtra("type", type);
                intent.putExtra("str", mEt_search.getText().toString().trim());
                setResult(1, intent);
                finish();
                break;
            case R.id.mobile_text:
                resetTextView();
                mobile_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.fill_in_mobile_phone);
                type = "1";
                break;
            default:
                break;
        }
    }

    /**
     * Turns both mode labels black before one is highlighted again.
     */
    private void resetTextView() {
        mobile_text.setTextColor(Color.BLACK);
        QQ_text.setTextColor(Color.BLACK);
    }


}
