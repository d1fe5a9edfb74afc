/*
 * An order search screen that keeps a local history of search keywords and shows them as tappable
 * tags. A keyword has its spaces removed, is saved to the find_indent_records table if not already
 * there, and is passed with the selected search type to SeekResult. queryData reloads every saved
 * keyword, newest first, into the shared list and TagAdapter, and clearing the history deletes all
 * rows. The TB_text and JD_text tabs set type to "0" or "1" and change the hint.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.findIndent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.home.seek.Course;
import org.sytavik.wbpalmstar.widgetone.uex11364651.db.RecordSQLiteOpenHelper;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.FlowTagLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.OnTagClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.TagAdapter;

public class FindIndent extends Activity implements View.OnClickListener {

    private FlowTagLayout mFlowLayout;
    private SQLiteDatabase db;
    private EditText mEt_search;
    private TextView mTB_text, mJD_text;
    /**
     * crux is the last keyword with spaces removed. type starts at "0", the value the TB_text tab
     * sets.
     */
    private String crux, type = "0";
    private RecordSQLiteOpenHelper helper;
    /**
     * Refilled by queryData and handed to the tag adapter.
     */
    private List<String> list = new ArrayList<>();
    private TagAdapter tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_indent_fragment_activity);
        init();
    }

    private void init() {
        tagAdapter = new TagAdapter(this);
        helper = new RecordSQLiteOpenHelper(this);
        mEt_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.clear_img).setOnClickListener(this);
        findViewById(R.id.seek_img_btn).setOnClickListener(this);
        mFlowLayout = (FlowTagLayout) findViewById(R.id.flowTagLayout);
        mTB_text = (TextView) findViewById(R.id.TB_text);
        mJD_text = (TextView) findViewById(R.id.JD_text);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.find_indent);
        mTB_text.setOnClickListener(this);
        mJD_text.setOnClickListener(this);
        // An empty filter becomes the pattern %%, which matches every saved keyword.
        queryData("");
        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(FindIndent.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The keyword is saved here, then sponsor repeats the same check and finds it
                    // present, so it is inserted only once.
                    crux = mEt_search.getText().toString().replace(" ", "");
                    if (!crux.equals("")) {
                        boolean hasData = hasData(crux);
                        if (!hasData) {
                            insertData(crux);
                            queryData("");
                        }
                    }
                    sponsor();
                }
                // Returning false leaves the key event for the EditText to handle as well.
                return false;
            }
        });

        mFlowLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Builds a fresh view for the tapped position so its tag, the stored keyword, can
                // be read.
                view = parent.getAdapter().getView(position, null, null);
                String tag = (String) view.getTag();
                mEt_search.setText(tag);
                sponsor();
            }
        });

    }

    /**
     * 查询数据
     */
    private void queryData(String tempName) {

        // Rows are ordered by id descending so the newest keyword comes first. tempName is bound
        // inside the %...% pattern as a parameter. The list is cleared before filling so a reload
        // never duplicates tags.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from find_indent_records where name like ? order by id desc ", new String[]{"%" + tempName + "%"});
        clearAllData();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            list.add(name);
        }
        cursor.close();
        // The adapter is set again on each reload before the new keywords are added to it.
        mFlowLayout.setAdapter(tagAdapter);
        tagAdapter.onlyAddAll(list);
        tagAdapter.notifyDataSetChanged();

    }

    /**
     * 判断本地数据库是否存在查询的数据
     */
    private boolean hasData(String tempName) {
        //从find_indent_records这个表里找到name=tempName的记录

        Cursor cursor = helper.getReadableDatabase().rawQuery("select id as _id,name from find_indent_records where name =?", new String[]{tempName});
        //判断是否有下一个
        boolean result = cursor.moveToNext();
        // result is true when at least one row's name equals the keyword exactly.
        cursor.close();
        return result;
    }

    /**
     * 插入数据
     */
    private void insertData(String tempName) {
        // A writable database is opened and closed for each insert.
        db = helper.getWritableDatabase();
        db.execSQL("insert into find_indent_records(name) values(?)", new Object[]{tempName});
        db.close();
    }

    /**
     * 删除数据
     */
    private void deleteData() {
        db = helper.getWritableDatabase();
        // Removes every history row, then empties the tags on screen.
        db.execSQL("delete from find_indent_records");
        db.close();
        clearAllData();
    }

    private void clearAllData() {
        list.clear();
        // Empties both the local list and the adapter, then refreshes the tag layout.
        tagAdapter.clear();
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.TB_text:
                resetTextView();
                mTB_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_hint);
                type = "0";
                break;
            case R.id.JD_text:
                resetTextView();
                mJD_text.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
                mEt_search.setHint(R.string.find_indent_fragment_store_hint);
                type = "1";
                break;

            case R.id.seek_img_btn:

                sponsor();
                break;

            case R.id.clear_img:

                // After the delete, the reload finds no rows and the tags stay empty.
                deleteData();
                queryData("");
                clearAllData();
                break;
            case R.id.course:
                Intent intent = new Intent(this, Course.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shared by the search button, the Enter key and tag taps. It removes every space, so " red
     * shoe " becomes "redshoe". A new keyword is saved and the tags reload, then SeekResult opens
     * with type and crux. An empty keyword only shows the hint toast.
     */
    private void sponsor() {
        crux = mEt_search.getText().toString().replace(" ", "");
        if (!crux.equals("")) {
            boolean hasData = hasData(crux);
            if (!hasData) {
                insertData(crux);
                queryData("");
            }
            Intent intent = new Intent(this, SeekResult.class);
            intent.putExtra("type", type);
            intent.putExtra("crux", crux);
            startActivity(intent);
        } else {
            Util.show(R.string.find_indent_fragment_hint);
        }

    }

    /**
     * Sets both tabs back to black so only the tab chosen afterwards is highlighted.
     */
    private void resetTextView() {
        mTB_text.setTextColor(Color.BLACK);
        mJD_text.setTextColor(Color.BLACK);
    }

}
