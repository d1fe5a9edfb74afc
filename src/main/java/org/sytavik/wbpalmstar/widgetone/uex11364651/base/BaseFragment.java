package org.sytavik.wbpalmstar.widgetone.uex11364651.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;

/**
 * Base of the program's fragments: the host activity, its context and the wait indicator.
 */
public class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;
    protected KProgressHUD hud;
    /**
     * The logged-in user's id ("" when nobody is logged in), as of the last attach or resume.
     */
    protected String UID;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        hud = KProgressHUD.create(context);
        UID = StorageUserInfo.getUID();
    }

    @Override
    public void onResume() {
        super.onResume();
        UID = StorageUserInfo.getUID();
    }
}
