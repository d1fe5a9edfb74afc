/*
 * Shows promotion slides as a full-screen popup of swipeable image cards and reports the latest
 * slide time to the server when the user interacts with it. The constructor builds the
 * PopupWindow, binds the views, and hands one list instance to both the adapter and the swipe
 * callback. The popup is dismissed from callbacks: when the card layout manager's animator ends or
 * is cancelled, and when the close icon's animation ends after the swipe callback reports
 * onSwipedClear. postTime runs on dismiss, on each swipe progress event and on card taps, and
 * every call sends the same precomputed time.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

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

public class PromotionPopupWindow {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    private DisplayImageOptions displayImageOptions = MainApplication.getDisplayerStrokeOptions(R.mipmap.img_home_holder);

    private PopupWindow mPopupWindow;
    private View mAnchor;
    private final MyAdapter mAdapter;
    private List<SlidesInfo.data.slides> mData;
    /**
     * Largest slide time. It is fixed at construction and sent by every postTime call.
     */
    private String mLastTime;

    public PromotionPopupWindow(Context context, View anchor, List<SlidesInfo.data.slides> data) {
        this.mAnchor = anchor;
        this.mData = data;
        // This is computed before anything can call postTime. An empty list leaves it as the empty
        // string.
        this.mLastTime = getLastTime(mData);

        mPopupWindow = new PopupWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_promotion, null);
        mPopupWindow.setContentView(view);
        // Focusable and outside-touchable, together with the non-null background set below, let an
        // outside touch or the back key dismiss the popup, which then runs postTime.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                postTime();
            }
        });

        // Binding has to come before mRecyclerView and mIvClose are used below. It fills both
        // fields through the generated binding class.
        ButterKnife.bind(this, view);

        CardLayoutManager mCardLayoutManager = new CardLayoutManager();
        // The popup is dismissed whether the animator ends or is cancelled, so a cancelled card
        // animation still closes it.
        mCardLayoutManager.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPopupWindow.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mPopupWindow.dismiss();
            }
        });
        mRecyclerView.setLayoutManager(mCardLayoutManager);
        mAdapter = new MyAdapter(data);
        mRecyclerView.setAdapter(mAdapter);

        // The callback gets the same list instance the adapter holds, not a separate list.
        CardItemTouchHelperCallback<SlidesInfo.data.slides> cardItemTouchHelperCallback = new CardItemTouchHelperCallback(mRecyclerView.getAdapter(), data);
        cardItemTouchHelperCallback.setOnSwipedListener(new OnSwipeListener<SlidesInfo.data.slides>() {

            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
                postTime();
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, SlidesInfo.data.slides o, int direction) {
            }

            // Dismissal waits until the close icon's animation finishes instead of happening at
            // once.
            @Override
            public void onSwipedClear() {
                Animation animation = AnimationUtils.loadAnimation(MainApplication.sInstance, R.anim.anim_dialog_seek_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mPopupWindow.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mIvClose.startAnimation(animation);
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(cardItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    @OnClick(R.id.iv_close)
    public void onClick(View view) {
        Animation animation = AnimationUtils.loadAnimation(MainApplication.sInstance, R.anim.anim_dialog_seek_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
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

    public void show() {
        // Anchors the popup to mAnchor; the MATCH_PARENT width and height set in the constructor
        // decide how much space it takes.
        mPopupWindow.showAsDropDown(mAnchor);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    /**
     * Adapter over the slide list. Each holder reads mOnItemClickListener at click time, so a
     * listener set after binding still takes effect.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private int mTotal;
        private List<SlidesInfo.data.slides> mData;
        private OnItemClickListener mOnItemClickListener;

        public MyAdapter(List<SlidesInfo.data.slides> data) {
            this.mData = data;
            mTotal = getItemCount();
            // Stamps each slide with its index at construction, for example three slides get 0, 1
            // and 2. Clicks report this stamp, not the holder's current adapter position.
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).position = i;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_card, parent, false));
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
            this.mOnItemClickListener = onItemClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.iv_img)
            ImageView mIvImg;
            private SlidesInfo.data.slides mData;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * Keeps the slide so clicks can report it. The position argument is not used, because
             * the slide carries its own stamped index.
             */
            public void bindData(int position, SlidesInfo.data.slides data) {
                this.mData = data;
                ImageLoader.getInstance().displayImage(data.img, mIvImg, displayImageOptions);
            }

            @Override
            public void onClick(View v) {
                // The time is posted first and the listener notified after. With no listener set,
                // a tap only posts the time.
                postTime();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mData.position, mData);
                }
            }
        }
    }

    /**
     * Posts only for a registered user. The request carries a single time entry, and both
     * callbacks ignore the outcome, so success and failure look the same here.
     */
    private void postTime() {
        if (StorageUserInfo.getRegisterState()) {
            Map<String, String> map = new TreeMap<>();
            map.put("time", mLastTime);
            DataManager.getInstance().postViewPopupTime(map, new IHttpResponseListener<BasicInfo>() {
                @Override
                public void onFailed(Call call, Throwable throwable) {
                }

                @Override
                public void onSuccess(BasicInfo response) {
                }
            });
        }
    }

    /**
     * Returns the largest time as a decimal string; for example 120, 300 and 250 give 300. The
     * first non-empty value is kept as is, and later values are parsed with Long.valueOf, so from
     * then on they and the running value must be numeric. An empty list returns the empty string.
     */
    private String getLastTime(List<SlidesInfo.data.slides> data) {
        String last = "";
        for (SlidesInfo.data.slides datum : data) {
            if (last.isEmpty()) {
                last = datum.time;
            } else {
                String time = datum.time;
                long lastL = Long.valueOf(last);
                long timeL = Long.valueOf(time);
                long max = Math.max(lastL, timeL);
                last = String.valueOf(max);
            }
        }
        return last;
    }
}
