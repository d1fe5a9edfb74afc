package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.activity.CourseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.db.RecordSQLiteOpenHelper;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.FlowTagLayout;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.OnTagClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.flow.TagAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11364651.x5.X5WebViewActivity;

public class SeekJDFragment extends Fragment implements View.OnClickListener {
    private EditText mEt_search;
    /**
     * Writable database handle, opened and closed again around each insert or delete rather than
     * kept open.
     */
    private SQLiteDatabase db;
    private RecordSQLiteOpenHelper helper;

    private FlowTagLayout mFlowLayout;
    private TagAdapter tagAdapter;
    /**
     * Copy of the rows last read by queryData(); it is cleared before each reload so rows are not
     * listed twice.
     */
    private List<String> list;

    private TextView title1;
    private TextView title2;
    private TextView course_one;

    /**
     * Text of the current search; sponsor() replaces it with the final URL before starting the web
     * page.
     */
    private String crux;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.seek, container, false);
        init(view);
        return view;
    }

    /**
     * <p>
     * 与控件相关的初始化
     */
    private void init(View view) {
        tagAdapter = new TagAdapter(getContext());
        list = new ArrayList<>();

        // 获取 搜索记录 数据库
        helper = new RecordSQLiteOpenHelper(getContext());

        mEt_search = (EditText) view.findViewById(R.id.et_search);
        mEt_search.setHint(R.string.seek_jd);
        view.findViewById(R.id.clear_img).setOnClickListener(this);
        view.findViewById(R.id.seek_img_btn).setOnClickListener(this);

        mFlowLayout = (FlowTagLayout) view.findViewById(R.id.flowTagLayout);

        title1 = (TextView) view.findViewById(R.id.title1);
        title2 = (TextView) view.findViewById(R.id.title2);
        course_one = (TextView) view.findViewById(R.id.course_one);

        title1.setText(R.string.seek_JD_title1);
        title2.setText(R.string.seek_JD_title2);

        view.findViewById(R.id.course).setOnClickListener(this);

		/*
         * <p>
		 * 回车搜索 的具体操作 以及逻辑处理
		 */
        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 66 is KeyEvent.KEYCODE_ENTER. Only the ACTION_DOWN event is handled, so one key
                // press starts one search instead of two.
                if (keyCode == 66) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 隐藏软件盘
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // 将搜索到的关键信息保存到数据库中
                        boolean hasData = hasData(mEt_search.getText().toString().trim());
                        // A blank box stores nothing, but sponsor() still runs and opens the page
                        // with an empty pid. Once the text is stored here, the same check inside
                        // sponsor() finds it and skips a second insert.
                        if (!(mEt_search.getText().toString().trim().equals("")) && !hasData) {
                            insertData(mEt_search.getText().toString().trim());
                            queryData("");
                        }
                        sponsor();
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // normal handling.
                return false;
            }
        });

        mFlowLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The tag text is read back from a fresh item view built by the adapter with no
                // recycled view. It is copied into the box because sponsor() reads the search text
                // from there.
                View itemView = parent.getAdapter().getView(position, null, null);
                String text = (String) itemView.getTag();

                mEt_search.setText(text);
                sponsor();
            }
        });
    }

    /**
     * <p>
     * 当Activity获得焦点的时候更新数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the history each time the fragment resumes, so the tags match the table after
        // returning from the web page.
        queryData("");
    }

    /**
     * 从数据库中查询所有的搜索记录
     */
    private void queryData(String tempName) {
        // With an empty tempName the pattern is '%%', which matches every row; order by id desc
        // lists the latest searches first.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select id as _id,name from seek_records where name like '%" + tempName + "%' order by id desc ", null);

        clearAllData();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            list.add(name);
        }
        cursor.close();

        // 更新内容控件的内容
        mFlowLayout.setAdapter(tagAdapter);
        tagAdapter.onlyAddAll(list);
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * 从数据库中查询是否存在
     */
    private boolean hasData(String tempName) {
        // 从 SQLite 中查询是否存在
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select id as _id,name from seek_records where name =?", new String[]{tempName});
        // 判断是否有下一个
        boolean found = cursor.moveToNext();
        cursor.close();
        // True when at least one row has exactly this name; the bound argument gives an exact
        // match with no LIKE wildcards.
        return found;
    }

    /**
     * 插入数据到数据库中
     */
    private void insertData(String tempName) {
        //去除特殊字符
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        // Strips whitespace, underscores and both ASCII and full-width punctuation, so "a b_c!" is
        // stored as "abc".
        String newName = tempName.replaceAll(regEx, "");

        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(newName);
        // The stripped text is checked again for duplicates, because the caller only checked the
        // unstripped text; "abc" is not stored twice even when typed as "a b c".
        if (!m.find() && !hasData(newName)) {
            db = helper.getWritableDatabase();
            db.execSQL("insert into seek_records(name) values('" + newName + "')");
            db.close();
        }
    }

    /**
     * 删除数据库中的历史数据
     */
    private void deleteData() {
        db = helper.getWritableDatabase();
        db.execSQL("delete from seek_records");
        db.close();
        clearAllData();
    }

    private void clearAllData() {
        list.clear();
        tagAdapter.clear();
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*
			 * <p>
			 * 开始搜索
			 */
            case R.id.seek_img_btn:
                sponsor();
                break;

            /*
			 * <p>
			 * 清除所有的搜索的内容
			 */
            case R.id.clear_img:
                // deleteData() empties the table, queryData("") then reads back no rows, and
                // clearAllData() leaves the tag view empty.
                deleteData();
                queryData("");
                clearAllData();
                break;

            /*
			 * <p>
			 * 跳转到课程界面
			 */
            case R.id.course:
                Intent intent1 = new Intent(getContext(), CourseActivity.class);
                startActivity(intent1);
                break;
        }
    }

    private void sponsor() {
        crux = mEt_search.getText().toString().trim();

        if (!crux.equals("")) {
            boolean hasData = hasData(crux);
            if (!hasData) {
                insertData(crux);
                queryData("");
            }
        }

        Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
        Bundle bundle = new Bundle();
        // indexOf(...) == 0 means the text begins with the scheme, and such text is used as the
        // URL unchanged.
        if (crux.indexOf("https://") == 0 || crux.indexOf("http://") == 0) {
            bundle.putString("URL", crux);
        } else {
            try {
                // URLEncoder uses form encoding, so "red shoe" becomes "red+shoe"; if the encoding
                // fails, the raw text is used.
                crux = URLEncoder.encode(crux, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Util.LogUtil.i("------" + e.toString());
            }
            crux = "http://www.shop.example/goShoping.php?id=5&unid=" + Util.decodeUid(getContext()) + "&pid=" + crux;
            bundle.putString("URL", crux);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
