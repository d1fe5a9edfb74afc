/*
 * Lets the user type or pick an order search keyword, keeps past keywords in the
 * find_indent_records SQLite table, and opens SeekResultActivity with the keyword and the selected
 * tab type. init wires the views, highlights the tab given by the "TAG" extra, and loads the
 * history into the FlowTagLayout through queryData. The Enter key, the search button and a tap on
 * a history tag all end in sponsor, which records new keywords and starts the search. onResume
 * fills the box from the clipboard, and sponsor empties the clipboard after a search so the same
 * text is not pasted back on return.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.db.RecordSQLiteOpenHelper;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.HintDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.FlowTagLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.OnTagClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.TagAdapter;

/**
 * Description:查询订单界面
 */
public class FindIndentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in init; every query, insert and delete goes through it.
     */
    private RecordSQLiteOpenHelper helper;
    /**
     * Holds a writable database only for one insert or delete, and is closed right after.
     */
    private SQLiteDatabase db;
    /**
     * Keyword read from the search box with every space removed; written by both the Enter handler
     * and sponsor.
     */
    private String crux;
    private EditText mEt_search;//搜索订单
    private FlowTagLayout mFlowLayout;
    private TextView mTB_text;
    private TextView mJD_text;
    private TextView mPintuan_text;
    /**
     * Selected tab: 0, 1 or 2 for mTB_text, mJD_text and mPintuan_text. It is sent to
     * SeekResultActivity as "type" and picks the hint and toast text.
     */
    private int type;
    /**
     * Built on the first clear-history tap and reused afterwards.
     */
    private HintDialog mHintDialog;
    /**
     * In-memory copy of the history rows, newest first; refilled by queryData and emptied by
     * clearAllData.
     */
    private List<String> list = new ArrayList<>();
    private TagAdapter tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_indent_activity);
        init();
    }

    private void init() {
        // A missing extra gives 0, the first tab; a value outside 0–2 leaves every tab black and
        // keeps the layout's own hint.
        type = getIntent().getIntExtra("TAG", 0);
        tagAdapter = new TagAdapter(this);
        initParameter(true, getString(R.string.find_indent), false, false);
        helper = new RecordSQLiteOpenHelper(this);
        mEt_search = findViewById(R.id.et_search);
        findViewById(R.id.clear_img).setOnClickListener(this);
        findViewById(R.id.seek_img_btn).setOnClickListener(this);
        mFlowLayout = findViewById(R.id.flowTagLayout);
        mTB_text = findViewById(R.id.TB_text);
        mJD_text = findViewById(R.id.JD_text);
        mPintuan_text = findViewById(R.id.pintuan_text);
        mTB_text.setOnClickListener(this);
        mJD_text.setOnClickListener(this);
        mPintuan_text.setOnClickListener(this);
        switch (type) {
            case 0:
                resetTextView();
                mTB_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_hint);
                break;
            case 1:
                resetTextView();
                mJD_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_store_hint);
                break;
            case 2:
                resetTextView();
                mPintuan_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_pintuan_hint);
                break;
            default:
                break;
        }
        // An empty pattern becomes "%%", which matches every stored keyword, so the whole history
        // is shown.
        queryData("");
        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled, so one press does not search again on the
                // key-up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Spaces are removed before the duplicate check, so "ab c" and "abc" count as
                    // the same keyword.
                    crux = mEt_search.getText().toString().replace(" ", "");
                    // The test uses the raw text, so input of only spaces passes here with an
                    // empty crux; insertData then skips the empty string.
                    if (!mEt_search.getText().toString().equals("")) {
                        if (!hasData(crux)) {
                            insertData(crux);
                            queryData("");
                        }
                    }
                    // sponsor reads the box again; the keyword is now stored, so its hasData check
                    // is true and it does not insert a second time.
                    sponsor();
                }
                // Returning false lets the EditText keep its own Enter handling.
                return false;
            }
        });
        mFlowLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The tag view is rebuilt from the adapter rather than using the tapped view, and
                // its tag holds the keyword string.
                View tagView = parent.getAdapter().getView(position, null, null);
                String item = (String) tagView.getTag();
                // The box is filled first because sponsor takes the keyword from mEt_search, not
                // from the tag.
                mEt_search.setText(item);
                sponsor();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 判断剪贴板中是否有数据
        if (cm.hasPrimaryClip()) {
            ClipData clipData = cm.getPrimaryClip();
            if (clipData != null) {
                // Only the first clip item is used; an item without text gives null, which isEmpty
                // skips.
                CharSequence text = clipData.getItemAt(0).getText();
                if (!TextUtils.isEmpty(text)) {
                    // Runs on every return to the screen, so copied text replaces what was typed;
                    // sponsor clears the clipboard to stop this repeating.
                    mEt_search.setText(text);
                }
            }
        }
    }

    /**
     * 查询模糊数据
     */
    private void queryData(String crux) {
        //模糊查找
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from find_indent_records where name like ? order by id desc ", new String[]{"%" + crux + "%"});
        // The list and the adapter are emptied first so repeated calls do not stack duplicates.
        clearAllData();
        while (cursor.moveToNext()) {
            // Rows arrive newest first because of "order by id desc"; keywords stored as A then B
            // give [B, A].
            String name = cursor.getString(cursor.getColumnIndex("name"));
            list.add(name);
        }
        cursor.close();
        // The adapter is attached again on each call before it is filled with the new list.
        mFlowLayout.setAdapter(tagAdapter);
        tagAdapter.onlyAddAll(list);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * 判断从新插入数据里面是否有相同的数据
     */
    private boolean hasData(String trim) {
        // Exact match on name; true when at least one row exists.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from find_indent_records where name =?", new String[]{trim});
        //判断是否有下一个
        boolean has = cursor.moveToNext();
        cursor.close();
        return has;
    }

    /**
     * 插入数据
     */
    private void insertData(String trim) {
        // Deletes ASCII and full-width punctuation, tabs and line breaks, so "12,34" is stored as
        // "1234".
        trim = trim.replaceAll("[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t", "");
        Pattern p = Pattern.compile("[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t");
        // The same pattern is checked again on the stripped text; the insert happens only when no
        // match is found.
        Matcher m = p.matcher(trim);
        if (!m.find()) {
            // hasData runs again on the stripped text, since stripping can turn a new keyword into
            // a stored one, such as "12,34" after "1234".
            if (!TextUtils.isEmpty(trim) && !hasData(trim)) {
                db = helper.getWritableDatabase();
                db.execSQL("insert into find_indent_records(name) values(?)", new Object[]{trim});
                db.close();
            }
        }
    }


    /**
     * 删除数据库中的所有数据
     */
    private void deleteData() {
        // Removes every history row, not only the ones shown, then empties the in-memory list.
        db = helper.getWritableDatabase();
        db.execSQL("delete from find_indent_records");
        db.close();
        clearAllData();
    }

    /**
     * Clears only memory and the tag view; the database rows stay.
     */
    private void clearAllData() {
        list.clear();
        tagAdapter.clear();
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each tab case sets the hint and type together, so the empty-input toast in sponsor
        // matches the selected tab.
        switch (v.getId()) {
            case R.id.JD_text:
                resetTextView();
                mJD_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_store_hint);
                type = 1;
                break;
            case R.id.TB_text:
                resetTextView();
                mTB_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_hint);
                type = 0;
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.clear_img:
                if (mHintDialog == null) {
                    // The listener refers to mHintDialog, which is assigned here before the dialog
                    // can be shown or confirmed.
                    mHintDialog = new HintDialog(this, 2, getString(R.string.if_clear_history), new HintDialog.OperateListener() {
                        @Override
                        public void onConfirm() {
                            mHintDialog.dismiss();
                            // deleteData empties the table, so the following queryData("") reloads
                            // an empty list.
                            deleteData();
                            queryData("");
                            clearAllData();
                        }

                        @Override
                        public void onCancel() {
                            mHintDialog.dismiss();
                        }
                    }).setConfirmText(R.string.ok);
                }
                mHintDialog.show();
                break;
            case R.id.pintuan_text:
                resetTextView();
                mPintuan_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_pintuan_hint);
                type = 2;
                break;
            case R.id.seek_img_btn:
                sponsor();
                break;
            default:
                break;
        }
    }


    /**
     * 发起请求
     */
    private void sponsor() {
        // Same space rule as the Enter handler: the keyword sent is the text with every space
        // removed.
        crux = mEt_search.getText().toString().replace(" ", "");
        if (!mEt_search.getText().toString().equals("")) {
            if (!hasData(crux)) {
                insertData(crux);
                queryData("");
            }
            // The search starts even when the keyword is already in the history; only the insert
            // is skipped.
            Intent intent = new Intent(this, SeekResultActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("crux", crux);
            startActivity(intent);
            // The box and the clipboard are cleared so onResume does not put the same text back
            // when the user returns.
            mEt_search.setText("");
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        } else {
            // Empty input shows the current tab's hint as a toast instead of searching.
            switch (type) {
                case 0:
                    ToastUtil.showToast(this, getString(R.string.find_indent_fragment_hint));
                    break;
                case 1:
                    ToastUtil.showToast(this, getString(R.string.find_indent_fragment_store_hint));
                    break;
                case 2:
                    ToastUtil.showToast(this, getString(R.string.find_indent_fragment_pintuan_hint));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 重置textView的颜色
     */
    private void resetTextView() {
        // Called before one tab is turned pink, so only the selected tab is highlighted.
        mTB_text.setTextColor(Color.BLACK);
        mJD_text.setTextColor(Color.BLACK);
        mPintuan_text.setTextColor(Color.BLACK);
    }
}
