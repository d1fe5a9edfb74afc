/*
 * Offers the given text as a search term in a full-screen dialog. Choosing one of three targets
 * clears the clipboard, stores the word in the search history through DataManager and passes a
 * numeric type to the registered listener. Tapping the root area or the close icon just dismisses.
 * setSeekContent writes to the bound views, so it runs in onCreate only after binding.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;

public class SeekClipboardDialog extends Dialog {
    @BindView(R.id.tv_seek_content)
    TextView mTvSeekContent;
    @BindView(R.id.tv_seek_tb)
    View mTvSeekTb;
    private String mSeekWord;
    private OnSeekListener mOnSeekListener;

    public SeekClipboardDialog(@NonNull Context context, String keyword) {
        super(context);
        // A window feature has to be requested before any content is set, so this is done in the
        // constructor rather than in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mSeekWord = keyword;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_seek_clipboard, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setSeekContent(mSeekWord);
    }

    @OnClick({R.id.tv_seek_tb, R.id.tv_seek_pdd, R.id.tv_seek_jd, R.id.ll_dialog, R.id.iv_close, R.id.cl_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Falls through to the close case, so a tap anywhere on the root also dismisses.
            case R.id.cl_root:
                // 整个dialog区域
            case R.id.iv_close:
                //关闭按钮
                dismiss();
                break;
            // The listener makes this area clickable, so taps inside it stop here and do not reach
            // the root and close the dialog.
            case R.id.ll_dialog:
                //中间区域
                break;
            case R.id.tv_seek_tb:
                //淘宝
                toSeek(100);
                break;
            case R.id.tv_seek_pdd:
                //拼多多
                toSeek(500);
                break;
            case R.id.tv_seek_jd:
                //京东
                toSeek(400);
                break;
            default:
                break;
        }
    }

    private void toSeek(int type) {
        //搜索后清空剪切板
        ClipboardUtil.copy(getContext(),"");
        saveHistory(mSeekWord);
        dismiss();
        if (null != mOnSeekListener) {
            mOnSeekListener.onSeek(type);
        }
    }

    /**
     * 设置要搜索的文案
     *
     * @param seekWord
     */
    public void setSeekContent(String seekWord) {
        mSeekWord = seekWord;
        mTvSeekContent.setText(mSeekWord);
        if (mSeekWord.contains("http") || mSeekWord.contains("https")) {
            mTvSeekTb.setVisibility(View.GONE);
        } else {
            mTvSeekTb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存剪切板搜索记录，剔除重复数据
     *
     * @param keyword
     */
    public void saveHistory(String keyword) {
        // An empty word is never stored. Otherwise the word is inserted only when hasData finds no
        // existing record, so duplicates are skipped.
        if (keyword.equals("")) {
            return;
        }
        if (!hasData(keyword)) {
            insertData(keyword);
        }

    }

    /**
     * 查询数据库是否有当前搜索记录，true-有重复记录，false-没有重复记录
     */
    private boolean hasData(String tempName) {
        // Single quotes are doubled before the lookup, so it's becomes it''s.
        String sql = tempName.replace("'", "''");
        return DataManager.getInstance().hasSeekRecord(sql);
    }

    private void insertData(String keyword) {
        // The escaped copy only feeds the emptiness test; the unescaped keyword is what gets
        // inserted.
        String sql = keyword.replace("'", "''");
        if (!TextUtils.isEmpty(sql)) {
            DataManager.getInstance().insertSeekRecord(keyword);
        }
    }

    public interface OnSeekListener {
        void onSeek(int type);
    }

    public void setOnSeekListener(OnSeekListener seekListener) {
        this.mOnSeekListener = seekListener;
    }

}
