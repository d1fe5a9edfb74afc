/*
 * Runs a user search screen with a query box, an optional search-type picker and a paged list that
 * can be pulled to refresh or scrolled to load more. getPYQ sends the text under a key chosen by
 * mSeekType2. On success it stores the reply in xiaJiInfo and rebuilds or extends mData, a mixed
 * list of header strings and user beans. A default search shows at most three users under a header
 * for each non-empty section. A header's more button replaces the list with that whole section,
 * and further pages of it are appended by disposeSingleData. isData switches the list, the empty
 * view and load-more after each reply, and Adapter draws rows from mData and xiaJiInfo.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CircleOfFriendsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.SeekXiaJiInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.ClearEditText;

import retrofit2.Call;

public class SeekXiaJiUser extends BaseActivity {

    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_search)
    ClearEditText etSearch;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.no_data)
    ConstraintLayout noData;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.typeUserName)
    TextView typeUserName;
    @BindView(R.id.typeNickName)
    TextView typeNickName;
    @BindView(R.id.typeInvitationCode)
    TextView typeInvitationCode;
    @BindView(R.id.typeLayout)
    LinearLayout typeLayout;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.textView)
    TextView textView;

    private DisplayImageOptions options;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * getPYQ pre-increments this value, so a refresh asks for page 1 and a failed load-more steps
     * it back by one.
     */
    private int page = 0; //当前页数
    /**
     * 搜索分类
     */
    private int mSeekType = 0;
    /**
     * These are the values of mSeekType and mSeekType2; mTypeDefault searches all sections at once
     * under the q key.
     */
    public static final int mTypeDefault = 0;
    public static final int mTypeUserName = 1;
    public static final int mTypeNickName = 2;
    public static final int mTypeInvitationCode = 3;

    /**
     * 头部标记
     */
    public static final String HEADER1 = "1";
    /**
     * Header rows live in mData as these strings, so any entry that is not a user bean is drawn as
     * a header, and a more button reads its string to know which section it belongs to.
     */
    public static final String HEADER2 = "2";
    public static final String HEADER3 = "3";

    /**
     * 头部索引
     */
    public static final int userNameIndex = 0;
    /**
     * Static; reset to -1 at each default search and set only when its section is non-empty.
     * getView compares positions against these to label section headers.
     */
    public static int nickNameIndex;
    public static int invitationCodeIndex;
    /**
     * 数据集合
     */

    List<Object> mData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_xia_ji_user);
        // Binding must come before initView, which uses the bound views; the keyboard is then
        // toggled after 500 ms, once the screen has been laid out.
        ButterKnife.bind(this);
        initView();
        etSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyBoard();
            }
        }, 500);
    }


    /**
     * The search type is held twice: mSeekType picks header labels and load-more rules, while this
     * field picks the request key and how replies are merged. After a more click they differ,
     * because this one is reset to default while mSeekType keeps the section's type.
     */
    private int mSeekType2 = mTypeDefault;

    private void initView() {
        // The screen starts in search mode, with the title hidden, the query box and picker shown,
        // and the list and empty view hidden until the first reply arrives.
        tvTitle.setVisibility(View.GONE);
        etSearch.setVisibility(View.VISIBLE);
        tvSearch.setVisibility(View.VISIBLE);
        typeLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        etSearch.setHint(getString(R.string.search_default_hint));
        etSearch.setCompoundDrawables(null, null, null, null);
        textView.setText(getString(R.string.not_user));
        noData.setVisibility(View.GONE);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.img_no_user);
        // setCompoundDrawables draws nothing for a drawable without bounds, so its bounds are set
        // to its own minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        options = MainApplication.getSimpleOptions(R.mipmap.ic_member_1);
        textView.setCompoundDrawables(null, drawable, null, null);

        etSearch.setOnOperateListener(new ClearEditText.OnOperateListener() {
            @Override
            public void onClearClick() {
                // Clearing the box empties the list. If one section was expanded, that section's
                // type becomes the explicit search type in both fields and its hint returns, so
                // the next search targets that field alone. Otherwise the types are left
                // unchanged.
                mData.clear();
                if (adapter.isClickMore) {
                    switch (mSeekType) {
                        case mTypeDefault:
                            mSeekType2 = mTypeDefault;
                            mSeekType = mTypeDefault;
                            etSearch.setHint(getString(R.string.search_default_hint));
                            break;
                        case mTypeUserName:
                            mSeekType2 = mTypeUserName;
                            mSeekType = mTypeUserName;
                            etSearch.setHint(getString(R.string.search_user_name));
                            break;
                        case mTypeNickName:
                            mSeekType2 = mTypeNickName;
                            mSeekType = mTypeNickName;
                            etSearch.setHint(getString(R.string.search_nick_name));
                            break;
                        case mTypeInvitationCode:
                            mSeekType2 = mTypeInvitationCode;
                            mSeekType = mTypeInvitationCode;
                            etSearch.setHint(getString(R.string.search_invitation_code));
                            break;
                    }
                }
                // This is reset only after the switch above, which needs the old value.
                adapter.isClickMore = false;
                listView.setVisibility(View.GONE);
                listView.setSelection(0);
                keyBoard();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The picker hides as soon as the box holds non-blank text; nothing here shows it
                // again when the text is erased.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    typeLayout.setVisibility(View.GONE);
                }
            }
        });
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        // Pull-down reloads from page 1 (refreshType 2), and load-more fetches the next page
        // (refreshType 1).
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getPYQ(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getPYQ(1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are Strings, so only user rows open a profile.
                if (mData.get(position) instanceof CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean) {
                    CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean bean = (CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean) mData.get(position);
                    UserInfo.actionActivity(SeekXiaJiUser.this, bean);
                }
            }
        });
        adapter = new Adapter();
        listView.setAdapter(adapter);
    }

    @OnClick({R.id.back_btn, R.id.tv_search, R.id.typeUserName, R.id.typeNickName, R.id.typeInvitationCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tv_search:
                // Blank means empty after spaces are removed, so input of only spaces is rejected
                // with a toast and no request.
                if (TextUtils.isEmpty(etSearch.getText().toString().replace(" ", ""))) {
                    keyBoard();
                    ToastUtil.showToast(this, "请输入关键字");
                    return;
                }
                getPYQ(2);
                keyBoard();
                break;
            case R.id.typeUserName:
                // Choosing a type sets both type fields, so getPYQ sends the text under that
                // field's key, and the hint is changed to match.
                mSeekType = mTypeUserName;
                mSeekType2 = mTypeUserName;
                etSearch.setHint(getString(R.string.search_user_name));
                typeLayout.setVisibility(View.GONE);
                break;
            case R.id.typeNickName:
                mSeekType = mTypeNickName;
                mSeekType2 = mTypeNickName;
                etSearch.setHint(getString(R.string.search_nick_name));
                typeLayout.setVisibility(View.GONE);
                break;
            case R.id.typeInvitationCode:
                mSeekType = mTypeInvitationCode;
                mSeekType2 = mTypeInvitationCode;
                etSearch.setHint(getString(R.string.search_invitation_code));
                typeLayout.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Builds the first page of a fresh search. A typed search puts one HEADER1 row before the
     * users of all four sections. A default search gives each non-empty section its header and at
     * most three users, and records header positions for getView. Example: 5 user-name, 2 nickname
     * and 4 code hits give HEADER1 at 0 with rows 1–3, HEADER2 at 4 (nickNameIndex 4) with rows
     * 5–6, and HEADER3 at 7 (invitationCodeIndex 7) with rows 8–10.
     */
    private void disposeDimData(SeekXiaJiInfo result) {
        if (mSeekType2 != mTypeDefault) {
            mData.add(HEADER1);
            mData.addAll(result.data.ddusername.data);
            mData.addAll(result.data.webname.data);
            mData.addAll(result.data.uidcode.data);
            mData.addAll(result.data.haoyou.data);
        } else {
            // -1 never equals a list position, so a section missing from this reply cannot match a
            // header left over from an earlier search.
            nickNameIndex = -1;
            invitationCodeIndex = -1;
            if (!result.data.ddusername.data.isEmpty()) {
                mData.add(HEADER1);
                // subList(0, 3) throws on a list shorter than three, so shorter sections are added
                // whole.
                mData.addAll(result.data.ddusername.data.size() >= 3 ? result.data.ddusername.data.subList(0, 3) : result.data.ddusername.data);
            }
            if (!result.data.webname.data.isEmpty()) {
                // Position of the HEADER2 row: the number of rows already added before it.
                nickNameIndex = mData.size();
                mData.add(HEADER2);
                mData.addAll(result.data.webname.data.size() >= 3 ? result.data.webname.data.subList(0, 3) : result.data.webname.data);
            }
            if (!result.data.uidcode.data.isEmpty()) {
                invitationCodeIndex = mData.size();
                mData.add(HEADER3);
                mData.addAll(result.data.uidcode.data.size() >= 3 ? result.data.uidcode.data.subList(0, 3) : result.data.uidcode.data);
            }
        }
    }

    /**
     * Merges a reply while the list shows a single result set, that is after a load-more or after
     * a refresh once a more button has been tapped. A typed search appends all four sections.
     * Otherwise the header at position 0 names the expanded section. It is read before a refresh
     * clears mData and is then put back, so only that section's users follow it. mData must hold
     * that header at position 0, as the more button leaves it.
     */
    private void disposeSingleData(SeekXiaJiInfo result, int refreshType) {
        if (mSeekType2 != mTypeDefault) {
            // isData runs before anything is appended. On a load-more that returns nothing, mData
            // is therefore still non-empty, so the rows stay and only a toast appears.
            isData(result.data.haoyou.data.size() + result.data.ddusername.data.size() + result.data.webname.data.size() + result.data.uidcode.data.size(), mSeekType);
            mData.addAll(result.data.ddusername.data);
            mData.addAll(result.data.webname.data);
            mData.addAll(result.data.uidcode.data);
            mData.addAll(result.data.haoyou.data);
        } else {
            String s = (String) mData.get(0);
            if (refreshType == 2) {
                mData.clear();
            }
            switch (s) {
                case HEADER1:
                    if (refreshType == 2) {
                        mData.add(HEADER1);
                    }
                    // Passing 1 instead of mSeekType means only a short page (under 10) turns
                    // load-more off, whereas mTypeDefault would always turn it off.
                    isData(result.data.ddusername.data.size(), 1);
                    mData.addAll(result.data.ddusername.data);
                    break;
                case HEADER2:
                    if (refreshType == 2) {
                        mData.add(HEADER2);
                    }
                    isData(result.data.webname.data.size(), 1);
                    mData.addAll(result.data.webname.data);
                    break;
                case HEADER3:
                    if (refreshType == 2) {

                        mData.add(HEADER3);
                    }
                    isData(result.data.uidcode.data.size(), 1);
                    mData.addAll(result.data.uidcode.data);
                    break;
            }
        }
    }

    /**
     * 开关键盘
     */
    public void keyBoard() {
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown;
        // callers rely on that flip to open it at start-up and close it after a search.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Holds the last reply with code 200. Header rows read totals and section sizes from it, and
     * the more button rebuilds the list from it. Both need a success first, and one has always
     * arrived whenever mData holds a header.
     */
    SeekXiaJiInfo xiaJiInfo;

    /**
     * Fetches one page of 10 and merges it. refreshType 2 restarts at page 1, and 1 asks for the
     * next page, e.g. page 3 after pages 1 and 2. The text goes under ddusername, webname, uidcode
     * or q according to mSeekType2. After a more click that field is back at default, so the
     * expanded section reloads with q and is picked out of the reply by its header.
     */
    private void getPYQ(final int refreshType) {
        Map<String, String> map = new TreeMap<>();
        if (refreshType == 2) {
            page = 0;
        }
        map.put("page", String.valueOf(++page));
        map.put("limit", "10");
        switch (mSeekType2) {
            case mTypeUserName:
                map.put("ddusername", TextUtils.isEmpty(etSearch.getText().toString()) ? "" : etSearch.getText().toString());
                break;
            case mTypeNickName:
                map.put("webname", TextUtils.isEmpty(etSearch.getText().toString()) ? "" : etSearch.getText().toString());
                break;
            case mTypeInvitationCode:
                map.put("uidcode", TextUtils.isEmpty(etSearch.getText().toString()) ? "" : etSearch.getText().toString());
                break;
            case mTypeDefault:
                map.put("q", TextUtils.isEmpty(etSearch.getText().toString()) ? "" : etSearch.getText().toString());
                break;

        }


        DataManager.getInstance().seekXiaJiUserInfo(map, new IHttpResponseListener<SeekXiaJiInfo>() {
            @Override
            public void onSuccess(SeekXiaJiInfo result) {
                hud.dismiss();
                // Both finish calls run on every reply, so whichever gesture started the request
                // stops its indicator.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                if (result.code == 200) {
                    // This is stored before merging because getView reads it during
                    // notifyDataSetChanged.
                    xiaJiInfo = result;
                    if (refreshType == 2) { //刷新数据
                        if (adapter.isClickMore) { //如果是点击跟多
                            disposeSingleData(result, refreshType);
                        } else {
                            // mData is cleared before isData, so an empty reply shows the no-data
                            // layout rather than a toast; disposeDimData then rebuilds the list
                            // from scratch.
                            mData.clear();
                            isData(result.data.haoyou.data.size() + result.data.ddusername.data.size() + result.data.webname.data.size() + result.data.uidcode.data.size(), mSeekType);
                            disposeDimData(result); //处理数据
                        }
                    } else if (refreshType == 1) {
                        disposeSingleData(result, refreshType);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(SeekXiaJiUser.this, result.msg);
                    isData(0, mSeekType);
                    if (refreshType == 1) { //加载更多失败页数返回
                        // Undoes the pre-increment in getPYQ, so the next load-more asks for the
                        // same page again; a refresh needs no undo because it restarts at 1.
                        page--;
                    }
                }
            }

            @Override
            public void onFailed(Call call, Throwable e) {
                hud.dismiss();
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // A zero size with rows already shown keeps them and toasts, while an empty list
                // switches to the no-data layout.
                isData(0, mSeekType);
                ToastUtil.showToast(MainApplication.sInstance, MainApplication.sInstance.getString(R.string.connected_error));
                if (refreshType == 1) { //加载更多失败页数返回
                    page--;
                }
            }
        });
    }


    /**
     * Sets the list, empty view and load-more from the size of a reply. Zero with rows already
     * present keeps the list and toasts, zero with none shows the no-data layout, and any other
     * size shows the list. Load-more then stays on only for a full page in a typed or expanded
     * view: 10 user-name hits keep it and 7 turn it off. mTypeDefault always turns it off, since
     * default results show at most three per section.
     */
    private void isData(int listSize, int seekType) {
        if (listSize == 0) {
            if (!mData.isEmpty()) {
                ToastUtil.showToast(this, getString(R.string.not_data));
                refreshLayout.setTargetView(listView);
            } else {
                typeLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                // The refresh layout is pointed at whichever view is visible, so the pull gesture
                // still works over the empty view.
                refreshLayout.setTargetView(noData);
            }
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setAutoLoadMore(false);
        } else {
            listView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            refreshLayout.setTargetView(listView);
            refreshLayout.setEnableLoadmore(true);
            refreshLayout.setAutoLoadMore(true);
        }
        if (listSize < 10 || seekType == mTypeDefault) {
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setAutoLoadMore(false);
        }
    }

    Adapter adapter;

    /**
     * Draws mData as two row kinds, user beans and header strings. Headers take their labels and
     * counts from xiaJiInfo and the activity's type fields, and their more button rewrites mData
     * directly.
     */
    class Adapter extends BaseAdapter {

        final int ITEM_VIEW_TYPE_DATA = 0;
        final int ITEM_VIEW_TYPE_HEAD = 1;
        final int ITEM_VIEW_TYPE_COUNT = 2;
        /**
         * Becomes true once a more button has expanded one section. getPYQ then merges refreshes
         * through disposeSingleData, and headers show that section's total. Only onClearClick sets
         * it back to false.
         */
        Boolean isClickMore = false;

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return ITEM_VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a user bean, which here is always a header string, gets the
            // header layout.
            return ((mData.get(position) instanceof CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean) ? ITEM_VIEW_TYPE_DATA : ITEM_VIEW_TYPE_HEAD);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            HeadViewHolder holder1;
            switch (getItemViewType(position)) {
                case ITEM_VIEW_TYPE_DATA:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(SeekXiaJiUser.this).inflate(R.layout.seek_xia_ji_user_item, parent, false);
                        holder = new ViewHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean data = (CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean) mData.get(position);
                    // The avatar URL is built from the user's d_id, and the random v value makes
                    // each bind request a URL not seen before.
                    String profilePhoto = "http://avatar.example/" + OkHttp.portraitKey(data.d_id) + "?imageView2/1/w/200/h/200/format/jpg/q/100&v=" + new Random().nextInt(88888); //头像
                    ImageLoader.getInstance().displayImage(profilePhoto, holder.img, options);

                    // Highlights the search text in the first of user name, nickname and
                    // invitation code that contains it. Every occurrence is wrapped in a font tag
                    // for Html.fromHtml, and another name is appended in parentheses. Example:
                    // text "ab", user name "xaby" and nickname "Bob" give x<font
                    // color="#FF2261">ab</font>y(Bob). An empty box matches the first test and
                    // inserts only empty font tags, which show nothing.
                    String searchText = etSearch.getText().toString();
                    String build = "";
                    if (data.ddusername.contains(searchText)) {
                        build = data.ddusername.replace(searchText, "<font color=" + "\"" + "#FF2261" + "\"" + ">" + searchText + "</font>");
                        if (!TextUtils.isEmpty(data.webname)) {
                            build = build + "(" + data.webname + ")";
                        }
                    } else if (data.webname.contains(searchText)) {
                        build = data.webname.replace(searchText, "<font color=" + "\"" + "#FF2261" + "\"" + ">" + searchText + "</font>");
                        if (!TextUtils.isEmpty(data.ddusername)) {
                            build = build + "(" + data.ddusername + ")";
                        }
                    } else if (data.uidcode.contains(searchText)) {
                        build = data.uidcode.replace(searchText, "<font color=" + "\"" + "#FF2261" + "\"" + ">" + searchText + "</font>");
                        if (!TextUtils.isEmpty(data.ddusername)) {
                            build = build + "(" + data.ddusername + ")";
                        }
                    } else {
                        build = build + data.ddusername;
                        if (!TextUtils.isEmpty(data.webname)) {
                            build = build + "(" + data.webname + ")";
                        }
                    }
                    holder.userName.setText(Html.fromHtml(build));
                    holder.registerTime.setText(data.regtime);
                    break;
                case ITEM_VIEW_TYPE_HEAD:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(SeekXiaJiUser.this).inflate(R.layout.seek_xia_ji_user_item_head, parent, false);
                        holder1 = new HeadViewHolder(convertView);
                        convertView.setTag(holder1);
                    } else {
                        holder1 = (HeadViewHolder) convertView.getTag();
                    }
                    // Typed and expanded views have one header with no more button. Its count is
                    // the section total after a more click, otherwise the haoyou total.
                    switch (mSeekType) {
                        case mTypeUserName:
                            holder1.textView.setText(getString(R.string.user_name));
                            holder1.moreTv.setVisibility(View.GONE);
                            holder1.totalTv.setVisibility(View.VISIBLE);
                            if (isClickMore) {
                                holder1.totalTv.setText("(" + xiaJiInfo.data.ddusername.total + ")");
                            } else {
                                holder1.totalTv.setText("(" + xiaJiInfo.data.haoyou.total + ")");
                            }
                            break;
                        case mTypeNickName:
                            holder1.textView.setText(getString(R.string.nickname));
                            holder1.moreTv.setVisibility(View.GONE);
                            holder1.totalTv.setVisibility(View.VISIBLE);
                            if (isClickMore) {
                                holder1.totalTv.setText("(" + xiaJiInfo.data.webname.total + ")");
                            } else {
                                holder1.totalTv.setText("(" + xiaJiInfo.data.haoyou.total + ")");
                            }
                            break;
                        case mTypeInvitationCode:
                            holder1.textView.setText(getString(R.string.Invitation_code));
                            holder1.moreTv.setVisibility(View.GONE);
                            holder1.totalTv.setVisibility(View.VISIBLE);
                            if (isClickMore) {
                                holder1.totalTv.setText("(" + xiaJiInfo.data.uidcode.total + ")");
                            } else {
                                holder1.totalTv.setText("(" + xiaJiInfo.data.haoyou.total + ")");
                            }
                            break;
                        case mTypeDefault:
                            // The header at position 0 may belong to any section, since empty
                            // sections get no header. Its label and more button follow the first
                            // non-empty of user name, nickname and invitation code, the order in
                            // which disposeDimData adds them. A section of exactly three users
                            // still shows more, because the size cannot tell whether any were cut.
                            if (position == userNameIndex) {
                                List<?> firstSection = !xiaJiInfo.data.ddusername.data.isEmpty() ? xiaJiInfo.data.ddusername.data
                                        : (!xiaJiInfo.data.webname.data.isEmpty() ? xiaJiInfo.data.webname.data : xiaJiInfo.data.uidcode.data);
                                if (firstSection.size() >= 3) {
                                    holder1.moreTv.setVisibility(View.VISIBLE);
                                } else {
                                    holder1.moreTv.setVisibility(View.GONE);
                                }
                                if (!xiaJiInfo.data.ddusername.data.isEmpty()) {
                                    holder1.textView.setText(getString(R.string.user_name));
                                } else if (!xiaJiInfo.data.webname.data.isEmpty()) {
                                    holder1.textView.setText(getString(R.string.nickname));
                                } else {
                                    holder1.textView.setText(getString(R.string.Invitation_code));
                                }
                            } else if (position == nickNameIndex) {
                                if (xiaJiInfo.data.webname.data.size() >= 3) {
                                    holder1.moreTv.setVisibility(View.VISIBLE);
                                } else {
                                    holder1.moreTv.setVisibility(View.GONE);
                                }
                                holder1.textView.setText(getString(R.string.nickname));
                            } else if (position == invitationCodeIndex) {
                                if (xiaJiInfo.data.uidcode.data.size() >= 3) {
                                    holder1.moreTv.setVisibility(View.VISIBLE);
                                } else {
                                    holder1.moreTv.setVisibility(View.GONE);
                                }
                                holder1.textView.setText(getString(R.string.Invitation_code));
                            }
                            break;
                    }
                    // The listener is set on every bind because a recycled row's position changes,
                    // and the position picks the header string and so the section.
                    holder1.moreTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Replaces the list with every user of that section from xiaJiInfo.
                            // Both type fields are set first so isData sees the section's type,
                            // and a section of 10 or more keeps load-more on. mSeekType2 is then
                            // put back to default, so later requests use q and disposeSingleData
                            // finds the section by this header. isClickMore sends refreshes that
                            // way.
                            String s = (String) mData.get(position);
                            mData.clear();

                            switch (s) {
                                case HEADER1:
                                    mSeekType = mTypeUserName;
                                    mSeekType2 = mTypeUserName;
                                    isData(xiaJiInfo.data.ddusername.data.size(), mSeekType);
                                    mData.add(HEADER1);
                                    mData.addAll(xiaJiInfo.data.ddusername.data);
                                    break;
                                case HEADER2:
                                    mSeekType = mTypeNickName;
                                    mSeekType2 = mTypeNickName;
                                    isData(xiaJiInfo.data.webname.data.size(), mSeekType);
                                    mData.add(HEADER2);
                                    mData.addAll(xiaJiInfo.data.webname.data);
                                    break;
                                case HEADER3:
                                    mSeekType = mTypeInvitationCode;
                                    mSeekType2 = mTypeInvitationCode;
                                    isData(xiaJiInfo.data.uidcode.data.size(), mSeekType);
                                    mData.add(HEADER3);
                                    mData.addAll(xiaJiInfo.data.uidcode.data);
                                    break;
                            }
                            notifyDataSetChanged();
                            mSeekType2 = mTypeDefault;
                            isClickMore = true;
                        }
                    });
                    break;
            }
            return convertView;
        }

        /**
         * Holds the three views of a user row; it is kept in the row's tag so recycled rows skip
         * the lookup.
         */
        class ViewHolder {
            @BindView(R.id.img)
            ImageView img;
            @BindView(R.id.userName)
            TextView userName;
            @BindView(R.id.registerTime)
            TextView registerTime;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Holds a header's label, more button and total; it is reused through the row's tag like
         * ViewHolder.
         */
        class HeadViewHolder {
            @BindView(R.id.textView)
            TextView textView;
            @BindView(R.id.moreTv)
            TextView moreTv;
            @BindView(R.id.totalTv)
            TextView totalTv;

            HeadViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

}
