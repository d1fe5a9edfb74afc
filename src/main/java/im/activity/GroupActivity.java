package im.activity;

import android.os.Bundle;
import android.view.View;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;

/**
 * The user's IM groups. The app creates no groups, so the list is empty and says so.
 */
public class GroupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_list_activity);
        initParameter(true, getString(R.string.im_group), false, false);
        findViewById(R.id.no_data).setVisibility(View.VISIBLE);
    }
}
