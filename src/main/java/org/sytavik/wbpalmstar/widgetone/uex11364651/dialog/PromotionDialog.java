/*
 * Shows promotion slides as a swipeable card stack in a full-screen transparent dialog. The
 * constructor computes the latest slide time once. postTime sends that time to the server for
 * registered users on swipe progress, on a card tap and on every dismissal. Swiping all cards away
 * plays the close button's exit animation and then dismisses. The card layout manager's animator
 * listener also dismisses when its animation ends or is cancelled. The adapter numbers the slides
 * so a tap reports each slide's original index to the OnItemClickListener, which can only be set
 * after onCreate has built the adapter.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SlidesInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.listeners.OnItemClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.aes.StorageUserInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.recyclerview.CardItemTouchHelperCallback;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.recyclerview.CardLayoutManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.recyclerview.OnSwipeListener;

import retrofit2.Call;

public class PromotionDialog extends Dialog {
    @BindView(R.id.recyclerView)
    RecyclerView     mRecyclerView;
    @BindView(R.id.iv_close)
    ImageView        mIvClose;
    /**
     * Created in onCreate, so it is null until the dialog is first shown.
     */
    private MyAdapter                       mAdapter;
    private List<SlidesInfo.data.slides>    mData;
    /**
     * Built once with the home holder image as placeholder and shared by every card holder.
     */
    private DisplayImageOptions             displayImageOptions;
    /**
     * Largest slide time as a decimal string, fixed for the dialog's life; "" when there are no
     * slides.
     */
    private String                          mLastTime;

    public PromotionDialog(Context context, List<SlidesInfo.data.slides> slides) {
        super(context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        displayImageOptions = MainApplication.getDisplayerStrokeOptions(R.mipmap.img_home_holder);
        mData = slides;
        // slides must be non-null, because it is iterated here and again by the adapter.
        mLastTime = getLastTime(slides);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_promotion, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        CardLayoutManager layoutManager = new CardLayoutManager();
        // Dismissing on both end and cancel means an interrupted animation still leaves no dialog
        // behind.
        layoutManager.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                dismiss();
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter and the touch callback below are given this same list.
        mAdapter = new MyAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        CardItemTouchHelperCallback cardCallback = new CardItemTouchHelperCallback(mRecyclerView.getAdapter(), mData);
        //回调
        cardCallback.setOnSwipedListener(new OnSwipeListener<SlidesInfo.data.slides>() {
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
               // Runs on every swiping callback during a drag, so a single swipe can send several
               // reports.
               postTime();
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, SlidesInfo.data.slides o, int direction) {

            }

            @Override
            public void onSwipedClear() {
                // Once no cards remain, the close button animates out and the dialog dismisses
                // when that animation ends. The dismiss listener then reports the time.
                Animation animation = AnimationUtils.loadAnimation(MainApplication.sInstance, R.anim.anim_dialog_seek_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mIvClose.startAnimation(animation);
            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(cardCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);

        // Every dismissal, whatever its cause, reports the time through this listener.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                postTime();
            }
        });
    }

    @OnClick(R.id.iv_close)
    public void onClick(View view) {
        // Uses the same exit animation as the swipe-out path, but here the animation's start
        // scrolls the stack and its end does nothing. This handler never dismisses by itself.
        Animation animation = AnimationUtils.loadAnimation(MainApplication.sInstance, R.anim.anim_dialog_seek_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // With n slides this targets index n - 1, the end of the stack.
                mRecyclerView.smoothScrollToPosition(mData.size() - 1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIvClose.startAnimation(animation);
    }

    private void postTime() {
        // Only registered users report; for anyone else nothing is sent.
        if (StorageUserInfo.getRegisterState()) {
            Map<String, String> stringStringMap = new TreeMap<>();
            stringStringMap.put("time", mLastTime);
            // The outcome is ignored on both success and failure.
            DataManager.getInstance().postViewPopupTime(stringStringMap, new IHttpResponseListener<BasicInfo>() {
                @Override
                public void onSuccess(BasicInfo basicInfo) {

                }

                @Override
                public void onFailed(Call<BasicInfo> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Keeps the numeric maximum of the slides' time strings. For times "100", "250", "180", s
     * becomes "100", then max(100, 250) gives "250", then max(250, 180) keeps "250". Each
     * comparison parses both strings with Long.valueOf, which throws NumberFormatException on a
     * non-numeric time.
     */
    private String getLastTime(List<SlidesInfo.data.slides> slides1){
        String s = "";
        for (SlidesInfo.data.slides s1 : slides1) {
            if (s.isEmpty()){
                s = s1.time;
            }else {
                s = String.valueOf(Math.max(Long.valueOf(s), Long.valueOf(s1.time)));
            }
        }
        return s;
    }

    /**
     * Delegates to mAdapter, which exists only after onCreate, so call this after show().
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mAdapter.setOnItemClickListener(onItemClickListener);
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<SlidesInfo.data.slides> mData;
        private int mTotal;
        private OnItemClickListener mOnItemClickListener;

        public MyAdapter(List<SlidesInfo.data.slides> data) {
            mData = data;
            mTotal = getItemCount();
            // Writes each slide's list index into it; for example, the third slide gets position
            // 2. A tap reports this stored value, not the holder's current adapter position.
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).position = i;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_card, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindData(position, mData.get(position));
        }

        @Override
        public int getItemCount() {

            // A null list counts as zero items.
            return mData == null ? 0 : mData.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.iv_img)
            ImageView           mIvImg;
            /**
             * The slide last bound to this holder, replaced on each rebind because holders are
             * recycled.
             */
            private SlidesInfo.data.slides   mData;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            public void bindData(int position, SlidesInfo.data.slides data) {
                mData = data;
                ImageLoader.getInstance().displayImage(data.img, mIvImg, displayImageOptions);
            }

            @Override
            public void onClick(View v) {
                // Reports the time before forwarding the tap, whether or not a listener is set.
                postTime();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mData.position, mData);
                }
            }
        }
    }
}
