package org.sytavik.wbpalmstar.widgetone.uex11364651.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Base of the program's fragments: the host activity, its context and the wait indicator.
 */
public class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;
    protected KProgressHUD hud;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        hud = KProgressHUD.create(context);
    }
}
