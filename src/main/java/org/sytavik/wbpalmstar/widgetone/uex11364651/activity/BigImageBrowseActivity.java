/*
 * Shows a swipeable full-screen gallery of local image files whose paths come in the launching
 * intent, with a 1-based current/total counter, and saves the shown image to external storage.
 * onCreate reads the extras before building the pager, because the adapter reads mData and the
 * pager jumps to mInitPosition; the page listener then keeps the counter in step. The save handler
 * copies the file on a pool thread and asks the media scanner to index the copy. It then posts
 * back to the main thread to hide hud and show a result toast.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.thread_pool.ThreadPoolProxyFactory;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.FileUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;

public class BigImageBrowseActivity extends BaseActivity {

    /**
     * Absolute file paths from the "DATA" extra; null when the extra is absent, which getCount and
     * the total label both treat as zero images.
     */
    private List<String> mData;
    /**
     * Zero-based page to open first, from the "position" extra, defaulting to 0.
     */
    private int mInitPosition;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tv_current)
    TextView mTvCurrent;
    @BindView(R.id.tv_total)
    TextView mTvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image_browse);
        ButterKnife.bind(this);
        initIntent();
        initViewPager();
        // Null-safe count: three paths give the total "3". The current label is 1-based, so
        // position 0 displays "1".
        int size = mData == null ? 0 : mData.size();
        mTvTotal.setText(String.valueOf(size));
        mTvCurrent.setText(String.valueOf(mInitPosition + 1));
    }

    @OnClick({R.id.tv_save})
    public void onClick() {
        //提示
        hud.show();
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The copy goes into an "xfz178" folder at the external storage root; mkdir
                // creates only that last level.
                File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/xfz178");
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                // Named by the current time in milliseconds, so repeated saves get distinct names
                // unless two land in the same millisecond.
                String picName = System.currentTimeMillis() + ".png";
                File picFile = new File(dirFile, picName);
                //拷贝图片文件到dirFile
                final boolean copied = FileUtil.copyFile(new File(mData.get(mViewPager.getCurrentItem())), picFile);
                if (copied) {//复制完成
                    try {
                        // The scan broadcast lets media apps see the new file; an exception here
                        // is only printed and does not change the reported result.
                        MainApplication.sInstance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(picFile)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //关闭提示，显示结果
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hud.dismiss();
                        if (copied) {
                            // The toast uses the application context, which does not depend on
                            // this activity still being alive.
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.picture_save_to));
                        } else {
                            ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.picture_save_fail));
                        }
                    }
                });
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        mInitPosition = intent.getIntExtra("position", 0);
        mData = intent.getStringArrayListExtra("DATA");
    }

    private void initViewPager() {
        mViewPager.setAdapter(new MyImagePageAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTvCurrent.setText(String.valueOf(position + 1));
            }
        });
        // Called after setAdapter so the pager has pages to jump to; the counter for this first
        // page is set separately in onCreate.
        mViewPager.setCurrentItem(mInitPosition);
    }

    /**
     * Creates one ImageView per page on demand and returns the view itself as the page key, which
     * is why isViewFromObject compares by identity.
     */
    private class MyImagePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // -1 for both sizes is MATCH_PARENT, so the image fills the page; FIT_XY stretches it
            // without keeping the aspect ratio.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // 加载图片
            ImageLoader.getInstance().displayImage(String.valueOf(Uri.fromFile(new File(mData.get(position)))), imageView, MainApplication.getSimpleOptions(R.mipmap.img_home_holder));
            // The path was turned into a file URI for ImageLoader with options built from
            // img_home_holder; the view must be added to the container before it is returned.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes a page view when the pager drops it, for example pages more than one away
            // from the current one under the default offscreen limit.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
