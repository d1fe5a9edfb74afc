/*
 * Search screen where the user picks QQ or mobile-number mode and enters a term, then sends both
 * back to the caller. Tapping a mode label turns it pink, resets the other label to black, changes
 * the input hint and sets type. The search button returns result code 1 with the extras "type" and
 * "str" (the trimmed term, which may be empty). The back button finishes without setting a result.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.circleOfFriends;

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

/**
 * Activity launched for a result by CircleOfFriends to collect a search mode and term.
 */
public class SeekCircleOfFriends extends Activity implements View.OnClickListener{

    private TextView mobile_text,QQ_text;
    private EditText mEt_search;

    /** 0 = QQ、1 = 手机号*/
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_circle_of_friends);
        
        init();
    }

    private void init(){
        mEt_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.seek_img_btn).setOnClickListener(this);

        mobile_text = (TextView) findViewById(R.id.mobile_text);
        QQ_text = (TextView) findViewById(R.id.QQ_text);

        ImageButton mBack_btn = (ImageButton) findViewById(R.id.back_btn);
        TextView mTitle_text = (TextView) findViewById(R.id.title_text);

        mTitle_text.setText(R.string.seek_friend);

        mBack_btn.setOnClickListener(this);
        mobile_text.setOnClickListener(this);
        QQ_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            // Result code 1 and the extra keys "type" and "str" must match what
            // CircleOfFriends.onActivityResult reads.
            case R.id.seek_img_btn:
                Intent intent = new Intent();
                intent.putExtra("type",type);
                intent.putExtra("str",mEt_search.getText().toString().trim());
                setResult(1,intent);
                finish();
                break;
            case R.id.QQ_text:
                // Both labels are reset first so only the selected mode stays highlighted.
                resetTextView();
                QQ_text.setTextColor(ContextCompat.getColor(this,R.color.mSignificant_pink));
                mEt_search.setHint(R.string.fill_in_QQ);
                type = "0";
                break;
            case R.id.mobile_text:
                resetTextView();
                mobile_text.setTextColor(ContextCompat.getColor(this,R.color.mSignificant_pink));
                mEt_search.setHint(R.string.fill_in_mobile_phone);
                type = "1";
                break;
        }
    }

    /**
     * Sets both mode labels back to black.
     */
    private void resetTextView(){
        mobile_text.setTextColor(Color.BLACK);
        QQ_text.setTextColor(Color.BLACK);
    }
}
