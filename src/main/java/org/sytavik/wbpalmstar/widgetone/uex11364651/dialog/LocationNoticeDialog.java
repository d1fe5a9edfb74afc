/*
 * Shows one notice image, loaded from the data's img URL, in a full-screen transparent dialog with
 * a close button. Tapping the image passes this dialog and its data to the listener, which decides
 * whether to dismiss. Tapping close dismisses directly. Views and clicks are bound through
 * ButterKnife in onCreate.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.LocationNoticeInfo;

public class LocationNoticeDialog extends Dialog {

    @BindView(R.id.iv_img)
    ImageView ivImg;

    private LocationNoticeInfo.DataBean mData;
    private OperateListener mListener;


    public LocationNoticeDialog(@NonNull Context context, LocationNoticeInfo.DataBean data, OperateListener listener) {
        super(context);
        // A window feature must be requested before any content is set, which is why this runs in
        // the constructor and not in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // data is read in onCreate, so it must not be null.
        mData = data;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_location_notice, null);
        setContentView(view);
        ButterKnife.bind(this, view);

        setCanceledOnTouchOutside(false);
        // The back key and outside touches are ignored, so the close button is the dialog's own
        // way out.
        setCancelable(false);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Loads asynchronously into ivImg, with the given drawable passed as the placeholder in
        // the loader options.
        ImageLoader.getInstance().displayImage(mData.img, ivImg, MainApplication.getImageLoaderOptionsWithoutDisplayer(R.drawable.img_promotion_head_left_holder));
    }

    @OnClick({R.id.iv_img, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_img:
                if (mListener != null) {
                    // Passes this dialog so the listener can dismiss it after acting on the
                    // notice.
                    mListener.onConfirm(this, mData);
                }
                break;
        }
    }

    public interface OperateListener {
        void onConfirm(Dialog dialog, LocationNoticeInfo.DataBean data);

        void onCancel();
    }
}
