/*
 * Shows a search page that keeps a history of past search terms in SQLite, shows them as clickable
 * tags and hands the chosen term back to the caller. The intent extra "TAG" picks the page title
 * and the history table held in dbKey, and it is also the result code given to setResult. Pressing
 * Enter, tapping the search button or tapping a tag all end in sponsor(). sponsor() stores the
 * term if it is new, returns it under "userSeek" and finishes the page. onResume reloads the tag
 * list from the table, newest first.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.db.RecordSQLiteOpenHelper;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.HintDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.FlowTagLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.OnTagClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.TagAdapter;

/**
*原生搜索页面
 *
*/
public class NativeSeekActivity extends BaseActivity implements View.OnClickListener{
    private FlowTagLayout mFlowLayout;
    private SQLiteDatabase db;
    private RecordSQLiteOpenHelper helper;
    private List<String> list = new ArrayList<>();
    private TagAdapter tagAdapter;
    private EditText mEt_search;
    /**
     * Read from the intent extra with a default of 5. The value 1000 selects the shop-search mode,
     * and the raw value is also passed back as the result code.
     */
    private int TAG;
    /**
     * Name of the history table. It is concatenated into every SQL statement, so it must be set in
     * init() before onResume first calls queryData().
     */
    private String dbKey;
    private HintDialog mHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.this_locality_seek);
        init();
    }

    private void init(){
        TAG = getIntent().getIntExtra("TAG",5);
        tagAdapter = new TagAdapter(this);
        helper = new RecordSQLiteOpenHelper(this);
        mEt_search = (EditText) findViewById(R.id.et_search);
        mEt_search.setHint(R.string.seek_keyword);
        findViewById(R.id.clear_img).setOnClickListener(this);
        findViewById(R.id.seek_img_btn).setOnClickListener(this);
        mFlowLayout = (FlowTagLayout) findViewById(R.id.flowTagLayout);
        // Example: TAG 1000 uses table "seek_shop_return_records". Any other value, including the
        // default 5, uses "seek_records", so the two modes keep separate histories.
        if (TAG==1000){
            initParameter(true,getString(R.string.shopping_mall_seek), false, false);
            dbKey = "seek_shop_return_records";
        }else {
            initParameter(true,getString(R.string.this_locality_seek), false, false);
            dbKey = "seek_records";
        }

        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter sends both a down and an up event, so checking ACTION_DOWN runs one search
                // per key press. Returning false at the end still lets the EditText handle the
                // key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    boolean hasDate = hasData(mEt_search.getText().toString().trim());
                    if (!mEt_search.getText().toString().equals("")){
                        if (!hasDate){
                            insertData(mEt_search.getText().toString().trim());
                            queryData("");
                        }
                    }
                    //点击搜索按钮
                    sponsor();
                }
                return false;
            }
        });

        mFlowLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The tag text comes from the view's tag on a view the adapter builds with no
                // convertView, so this relies on TagAdapter storing the term string as that tag.
                String text = (String) parent.getAdapter().getView(position, null, null).getTag();
                mEt_search.setText(text);
                sponsor();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here refreshes the tags each time the page becomes visible.
        queryData("");
    }

    /**
     * 查询数据库
     */
    private void queryData(String tempName) {
        // With an empty tempName, LIKE '%%' matches every row, and every caller passes "". "order
        // by id desc" puts the most recent entries first.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from "+dbKey+" where name like '%" + tempName + "%' order by id desc ", null);
        //清空原先数据
        clearAllData();
        while (cursor.moveToNext()){
            String name = cursor.getString(cursor.getColumnIndex("name"));
            list.add(name);
        }
        cursor.close();

        mFlowLayout.setAdapter(tagAdapter);
        //从集合中加载数据
        tagAdapter.onlyAddAll(list);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * 查询数据库中是否存在这条数据
     */
    private boolean hasData(String tempName){
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from "+dbKey+" where name =?", new String[]{tempName});
        //判断是否有下一个
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }
    /**
     * 插入一条数据
     */
    private void insertData(String tempName) {
        // Strips ASCII and full-width punctuation plus tab, CR and LF from the term. For example,
        // "shoes!!" becomes "shoes".
        String value = tempName.replaceAll("[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t","");
        String regEx = "[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(value);
        if (!m.find()){
            // A term made only of stripped characters, such as "!!!", ends up empty and is not
            // stored. The second hasData check on the cleaned value stops "shoes!" from
            // duplicating an existing "shoes".
            if(!TextUtils.isEmpty(value) && !hasData(value)){
                db = helper.getWritableDatabase();
                db.execSQL("insert into "+dbKey+"(name) values('" + value + "')");
                //关闭数据库
                db.close();
            }
        }
    }
    /**
     * 删除数据
     */
    private void deleteData() {
        db = helper.getWritableDatabase();
        // Deletes every row of the current mode's table only; the other mode's history is left as
        // it is.
        db.execSQL("delete from "+dbKey);
        db.close();
        //清空原先数据
        clearAllData();
    }

    private void clearAllData(){
        list.clear();
        tagAdapter.clear();
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.seek_img_btn:
                sponsor();
                break;
            case R.id.clear_img:
                // The dialog is built once on first use and reused on later taps.
                if (mHintDialog==null)
                    mHintDialog = new HintDialog(this, 2, getString(R.string.if_clear_history),
                            new HintDialog.OperateListener() {
                                @Override
                                public void onConfirm() {
                                    mHintDialog.dismiss();
                                    // Order: delete the rows, re-query the now empty table, then
                                    // clear the list and adapter so the tag view shows nothing.
                                    deleteData();
                                    queryData("");
                                    clearAllData();
                                }

                                @Override
                                public void onCancel() {
                                    mHintDialog.dismiss();
                                }
                            }).setConfirmText(R.string.ok);
                mHintDialog.show();
                break;
            default:
                break;
        }
    }

    private void sponsor() {
        // The trimmed text is returned even when it is empty. Whitespace-only input passes the
        // untrimmed check below, but insertData() then rejects the empty trimmed string through
        // TextUtils.isEmpty.
        String name = mEt_search.getText().toString().trim();
        Intent intent = new Intent();
        if (!mEt_search.getText().toString().equals("")){
            boolean hasDate = hasData(name);
            if (!hasDate){
                insertData(name);
                queryData("");
            }
        }
        intent.putExtra("userSeek",name);
        // Using TAG as the result code lets the caller tell which mode produced the result.
        setResult(TAG,intent);
        finish();
    }
}
