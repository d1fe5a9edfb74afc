/*
 * Shows one friend-circle member's details from a serializable bean passed in the launching
 * Intent, plus per-period statistics chosen by three tabs. onCreate must set the layout, bind
 * views, run initView (which loads the bean and labels the tabs) and only then call setAllText,
 * which reads the bean. Tab clicks restyle the tabs and call setAllText with 1, 2 or 3. That
 * number picks the unsuffixed, _1 or _2 fields of the bean. Long-pressing the account or referrer
 * copies it, and the search button looks the member up in JMessageClient to open a chat.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.eventbus.EventBus;

import im.activity.ChatActivity;
import im.entity.Event;
import im.entity.EventType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.CircleOfFriendsInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.CalculateUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ClipboardUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;

/**
 * 圈友信息
 *
 */

public class UserInfo extends BaseActivity {

  /**
   * Intent extra key shared by actionActivity (writer) and initView (reader); both must use this
   * same constant.
   */
  private static final String DataBean = "DataBean";
  /**
   * Filled in initView from the Intent; start this activity through actionActivity so the extra is
   * present before setAllText reads it.
   */
  CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean dataBean;
  @BindView(R.id.share_award)
  TextView shareAward;
  @BindView(R.id.share_award_tb)
  TextView share_award_tb;
  @BindView(R.id.shopping_number_tb)
  TextView shopping_number_tb;
  @BindView(R.id.share_award_jd)
  TextView share_award_jd;
  @BindView(R.id.shopping_number_jd)
  TextView shopping_number_jd;
  @BindView(R.id.share_award_pdd)
  TextView share_award_pdd;
  @BindView(R.id.shopping_number_pdd)
  TextView shopping_number_pdd;
  @BindView(R.id.valid_member)
  TextView validMember;
  @BindView(R.id.company_circle)
  TextView companyCircle;
  @BindView(R.id.shopping_number)
  TextView shoppingNumber;
  @BindView(R.id.ds)
  TextView ds;
  @BindView(R.id.user_name)
  TextView userName;
  @BindView(R.id.tab1)
  TextView tab1;
  @BindView(R.id.tab2)
  TextView tab2;
  @BindView(R.id.tab3)
  TextView tab3;

  /**
   * Puts the bean into the Intent as a Serializable extra, which is how initView reads it back.
   */
  public static void actionActivity(Context context, CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean dataBean) {
    Intent intent = new Intent(context, UserInfo.class);
    intent.putExtra(DataBean, dataBean);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_info);
    // Binding must follow setContentView so the annotated views exist; initView must precede
    // setAllText because it loads dataBean.
    ButterKnife.bind(this);
    initView();
    // The first view shows the tab1 data, the unsuffixed bean fields.
    setAllText(1);
  }

  @BindView(R.id.finally_register)
  TextView finallyRegister;
  @BindView(R.id.join)
  TextView join;
  @BindView(R.id.tjr)
  TextView tjr;
  private void initView() {
    dataBean = (CircleOfFriendsInfo.DataBeanX.HaoyouBean.DataBean) getIntent().getSerializableExtra(DataBean);
    initParameter(true, getString(R.string.user_info), false, false);
    Calendar calendar = Calendar.getInstance();
    Date date = new Date();
    calendar.setTime(date);
    // Example: run in March, subtracting 2 months gives January, which formats as "1" and becomes
    // "一月"; run in January, it rolls back into the previous year and gives "11".
    calendar.add(Calendar.MONTH, -2);
    // Pattern "M" yields 1 to 12 with no leading zero, matching GetCH's case keys; a zero-padded
    // "01" would fall through to "".
    SimpleDateFormat simpleDateformat = new SimpleDateFormat("M", Locale.CHINA);
    String content = simpleDateformat.format(calendar.getTime());
    tab3.setText(GetCH(content));
    // The calendar is reset to now before the second subtraction; without the reset it would
    // already be shifted by -2 and land three months back.
    calendar.setTime(date);
    calendar.add(Calendar.MONTH, -1);
    String content2 = simpleDateformat.format(calendar.getTime());
    tab2.setText(GetCH(content2));
    tab1.setText("本月");
    // Registering this listener makes the view long-clickable, so a long press copies the account
    // and leaves the menu empty; an empty account copies nothing and shows no toast.
    userName.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
      @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (!TextUtils.isEmpty(dataBean.ddusername)) {
          ClipboardUtil.copy(UserInfo.this, dataBean.ddusername);
          ToastUtil.showToast(UserInfo.this, "账号已复制");
        }
      }
    });
    // Same long-press copy, applied to the referrer text.
    tjr.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
      @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (!TextUtils.isEmpty(dataBean.tuijianren)) {
          ClipboardUtil.copy(UserInfo.this, dataBean.tuijianren);
          ToastUtil.showToast(UserInfo.this, "推荐人已复制");
        }
      }
    });
  }

  @OnClick({ R.id.tab1, R.id.tab2, R.id.tab3 }) public void onViewClicked(View view) {
    // The cast holds because only the three tab ids are bound here, and each is a TextView.
    TextView textView = (TextView) view;
    resetColour(textView);
    switch (view.getId()) {
      case R.id.tab1:
        setAllText(1);
        break;
      case R.id.tab2:
        setAllText(2);
        break;
      case R.id.tab3:
        setAllText(3);
        break;
    }
  }

  /**
   * All three tabs are reset to white with the plain text colour first, then the chosen tab is
   * highlighted; reversing the order would wipe out the highlight.
   */
  private void resetColour(TextView textView) {
    tab1.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    tab2.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    tab3.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    tab1.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_text));
    tab2.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_text));
    tab3.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_text));
    textView.setTextColor(ContextCompat.getColor(this, R.color.mSignificant_pink));
    textView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_error_hint));
  }

  @OnClick(R.id.onSearch) public void onSearch(View view) {
    // The lookup runs asynchronously, and the chat opens only inside the callback.
    JMessageClient.getUserInfo(dataBean.jg_username, new GetUserInfoCallback() {
      @Override public void gotResult(int responseCode, String responseMessage, cn.jpush.im.android.api.model.UserInfo info) {
        // A response code of 0 counts as success; any other code is shown in the toast, for
        // example "(871)".
        if (responseCode == 0) {
          Intent intent = new Intent(UserInfo.this, ChatActivity.class);
          intent.putExtra("targetId", info.getUserName());
          intent.putExtra("targetAppKey", info.getAppKey());
          // Title fallback: note name, then nickname, then user name, but the user name is skipped
          // if it starts with "xfz". Example: empty note and nickname with user "xfz12" leaves the
          // empty nickname as the title.
          String title = info.getNotename();
          if (TextUtils.isEmpty(title)) {
            title = info.getNickname();
            if (TextUtils.isEmpty(title) && !info.getUserName().startsWith("xfz")) {
              title = info.getUserName();
            }
          }
          intent.putExtra("conv_title", Util.checkAndTransformPhone(title));
          // A single conversation is created only when none exists for this user and app key, and
          // the event bus announces it before the chat starts.
          if (null == JMessageClient.getSingleConversation(info.getUserName(), info.getAppKey())) {
            Conversation conversation = Conversation.createSingleConversation(info.getUserName(), info.getAppKey());
            EventBus.getDefault().post(new Event.Builder().setType(EventType.createConversation).setConversation(conversation).build());
          }
          startActivity(intent);
        } else {
          ToastUtil.showToast(UserInfo.this, "抱歉，网络出现错误，请稍后重试(" + responseCode + ")");
        }
      }
    });
  }

  /**
   * The account, referrer, join time, last login and generation fields are set for every period.
   * textString picks the statistic suffix: 1 → none, 2 → _1, 3 → _2. Any other value updates only
   * those shared fields.
   */
  private void setAllText(int textString) {
    ds.setText(dataBean.daishu);
    userName.setText(dataBean.ddusername);
    tjr.setText(dataBean.tuijianren);
    join.setText(dataBean.regtime);
    finallyRegister.setText(dataBean.lastlogintime);
    if (1 == textString) {
      // Money values are divided by 100 before formatting; for example, 12345 becomes "123.45",
      // which is then passed to round2AndSubZeroAndDot.
      setText(shareAward, CalculateUtil.round2AndSubZeroAndDot(String.valueOf(dataBean.total_money / 100d)), R.string.element_symbol);
      // These statistic fields are already strings and are shown unchanged, apart from the
      // resource format.
      setText(share_award_tb, dataBean.sharebonuses, R.string.element_symbol);
      setText(shopping_number_tb, dataBean.shoppingtimes, R.string.count_symbol);
      setText(share_award_jd, CalculateUtil.round2AndSubZeroAndDot(String.valueOf(dataBean.jd_money / 100d)), R.string.element_symbol);
      setText(shopping_number_jd, dataBean.jd_times, R.string.count_symbol);
      setText(share_award_pdd, CalculateUtil.round2AndSubZeroAndDot(String.valueOf(dataBean.pdd_money / 100d)), R.string.element_symbol);
      setText(shopping_number_pdd, dataBean.pdd_times, R.string.count_symbol);
      // This overload shows a count over a total, for example "3/10人".
      setText(validMember, dataBean.members, dataBean.members_total);
      setText(companyCircle, dataBean.friends, dataBean.friends_total);
      setText(shoppingNumber, dataBean.times, R.string.count_symbol);
    } else if (2 == textString) {
      setText(shareAward, CalculateUtil.round2AndSubZeroAndDot(String.valueOf(dataBean.total_money_1 / 100d)), R.string.element_symbol);
      setText(share_award_tb, dataBean.sharebonuses_1, R.string.element_symbol);
      setText(shopping_number_tb, dataBean.shoppingtimes_1, R.string.count_symbol);
      setText(share_award_jd, CalculateUtil.round2AndSubZeroAndDot(String.valueOf(dataBean.jd_money_1 / 100d)), R.string.element_symbol);
      setText(shopping_number_jd, dataBean.jd_times_1, R.string.count_symbol);
      setText(share_award_pdd, CalculateUtil.round2AndSubZeroAndDot(String.valueOf(dataBean.pdd_money_1 / 100d)), R.string.element_symbol);
      setText(shopping_number_pdd, dataBean.pdd_times_1, R.string.count_symbol);
      setText(validMember, dataBean.members_1, dataBean.members_total_1);
      setText(companyCircle, dataBean.friends_1, dataBean.friends_total_1);
      setText(shoppingNumber, dataBean.times_1, R.string.count_symbol);
    } else if (3 == textString) {
      setText(shareAward, CalculateUtil.round2AndSubZeroAndDot(String.valueOf(dataBean.total_money_2 / 100d)), R.string.element_symbol);
      setText(share_award_tb, dataBean.sharebonuses_2, R.string.element_symbol);
      setText(shopping_number_tb, dataBean.shoppingtimes_2, R.string.count_symbol);
      setText(share_award_jd, CalculateUtil.round2AndSubZeroAndDot(String.valueOf(dataBean.jd_money_2 / 100d)), R.string.element_symbol);
      setText(shopping_number_jd, dataBean.jd_times_2, R.string.count_symbol);
      setText(share_award_pdd, CalculateUtil.round2AndSubZeroAndDot(String.valueOf(dataBean.pdd_money_2 / 100d)), R.string.element_symbol);
      setText(shopping_number_pdd, dataBean.pdd_times_2, R.string.count_symbol);
      setText(validMember, dataBean.members_2, dataBean.members_total_2);
      setText(companyCircle, dataBean.friends_2, dataBean.friends_total_2);
      setText(shoppingNumber, dataBean.times_2, R.string.count_symbol);
    }
  }

  /**
   * The resource string is used as a format with content as its only argument; empty or null
   * content leaves the view's earlier text, possibly from another tab.
   */
  private void setText(TextView textView, String content, int textString) {
    if (!TextUtils.isEmpty(content)) {
      textView.setText(String.format(getString(textString), content));
    }
  }

  /**
   * Only content is checked for emptiness; a null allText is formatted as the text "null", for
   * example "5/null人".
   */
  private void setText(TextView textView, String content, String allText) {
    if (!TextUtils.isEmpty(content)) {
      textView.setText(String.format("%s/%s人", content, allText));
    }
  }

  /**
   * Maps "1" to "12" to Chinese month names and returns "" for anything else; initView only ever
   * passes strings formatted with "M".
   */
  private String GetCH(String month) {
    switch (month) {
      case "1":
        return "一月";
      case "2":
        return "二月";
      case "3":
        return "三月";
      case "4":
        return "四月";
      case "5":
        return "五月";
      case "6":
        return "六月";
      case "7":
        return "七月";
      case "8":
        return "八月";
      case "9":
        return "九月";
      case "10":
        return "十月";
      case "11":
        return "十一月";
      case "12":
        return "十二月";
    }
    return "";
  }
}
