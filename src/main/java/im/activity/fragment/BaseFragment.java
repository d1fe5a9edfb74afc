package im.activity.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the IM pages.
 */
public class BaseFragment extends Fragment {
}
