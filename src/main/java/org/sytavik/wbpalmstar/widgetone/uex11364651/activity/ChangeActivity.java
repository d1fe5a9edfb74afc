/*
 * Lets the user change one account detail per launch: QQ, mobile number, payout account, password,
 * nickname or payout account name, chosen by the "TAG" extra. onCreate reads that type and wires
 * the buttons, then RequestData fetches the current profile. Only after that fetch succeeds does
 * decision() show the views this type needs and pick the SMS code type, so decision() depends on
 * the fetched fields. Requesting a code goes through getJGVerification, which starts the
 * TimeButton countdown. Submitting goes either to modifyInfo or to changePassword. A result code
 * of 1001 from a child screen is passed back to whoever started this one.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import im.utils.ThreadUtil;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.MainApplication;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11364651.bgabanner.BGAOnNoDoubleClickListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.DataManager;
import org.sytavik.wbpalmstar.widgetone.uex11364651.data.api.IHttpResponseListener;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dialog.HintDialog;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.BasicInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.UsersInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ScreenUtils;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.ToastUtil;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.TimeButton;

import retrofit2.Call;

/**
 * QQ修改、手机修改、支付宝修改、密码修改、昵称修改
 */
public class ChangeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 修改QQ
	 */
	public static final int CHANGE_QQ = 1;
	/**
	 * 修改手机号
	 */
	public static final int CHANGE_MOBILE = 2;
	/**
	 * 绑定支付宝
	 */
	public static final int CHANGE_ALIPAY = 3;
	/**
	 * 修改密码
	 */
	public static final int CHANGE_PASSWORD = 4;
	/**
	 * 修改昵称
	 */
	public static final int CHANGE_NICKNAME = 5;
	/**
	 * 修改支付宝账号名称
	 */
	public static final int CHANGE_ALIPAY_NAME = 10;

	/**
	 * The code typed by the user, sent as "code" by modifyInfo and changePassword.
	 */
	private EditText import_verification;
	/**
	 * mEdit holds the main new value for each type; editText is shown only for CHANGE_ALIPAY,
	 * where it carries the "alipay" entry.
	 */
	private EditText mEdit, editText;
	private TimeButton gain_verification_btn;
	private TextView mTitle_text, alipayText, hintText, real_name_Text;
	private Button submit_btn;
	private LinearLayout alipay_layout, verification_code, hint;
	private TextView verification_code_hint, nickname_hint, qq_hint1, qq_hint2;
	private HintDialog hintDialog;

	private UsersInfo usersInfo;

	/**
	 * alipay, mobile and realname are copied from the profile in RequestData. verificationCode is
	 * set by decision() and sent as the SMS "type", and it is never set for CHANGE_NICKNAME.
	 */
	private String verificationCode, mobile, alipay, realname;

	/**
	 * Taken from the "TAG" extra and never changed afterwards; every branch in the class switches
	 * on it.
	 */
	private int changeType;
	/**
	 * Copied from the profile; the CHANGE_ALIPAY branch of decision() goes read-only if any of
	 * these four values is non-zero.
	 */
	private Double tbyitixian;
	private double yitixian,money_in,jifenbao_in;

	/**
	 * Starts the screen with no result expected, so the 1001 hand-back in onActivityResult goes
	 * nowhere.
	 */
	public static void startActivity(Activity activity, int tag) {
		Intent intent = new Intent(activity, ChangeActivity.class);
		intent.putExtra("TAG", tag);
		activity.startActivity(intent);
	}

	/**
	 * Uses request code 1001, the same number onActivityResult checks as a result code.
	 */
	public static void startActivityForResult(Activity activity, int tag) {
		Intent intent = new Intent(activity, ChangeActivity.class);
		intent.putExtra("TAG", tag);
		activity.startActivityForResult(intent, 1001);
	}

	/**
	 * Lets the fragment choose its own request code, so the fragment's onActivityResult receives
	 * the reply.
	 */
	public static void startActivityForResult(Fragment fragment, int requestCode,int tag) {
		Intent intent = new Intent(fragment.getActivity(), ChangeActivity.class);
		intent.putExtra("TAG", tag);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before init() looks up its views.
		setContentView(R.layout.chang);
		init(savedInstanceState);
		// Runs after init() because the fetch callbacks write into the views found there.
		RequestData();
	}

	private void init(Bundle savedInstanceState) {
		// Falls back to CHANGE_ALIPAY_NAME when the caller passed no "TAG".
		changeType = getIntent().getIntExtra("TAG", CHANGE_ALIPAY_NAME);
		initParameter(true,"",false,false);
		mTitle_text = findViewById(R.id.title_text);
		verification_code_hint = findViewById(R.id.verification_code_hint);
		nickname_hint = findViewById(R.id.nickname_hint);
		qq_hint1 = findViewById(R.id.qq_hint1);
		qq_hint2 = findViewById(R.id.qq_hint2);
		hint = findViewById(R.id.hint);
		mEdit = findViewById(R.id.edit);
		editText = findViewById(R.id.editText);
		import_verification = findViewById(R.id.verification_edit);
		submit_btn = findViewById(R.id.submit_btn);
		gain_verification_btn = findViewById(R.id.gain_verification_btn);
		verification_code = findViewById(R.id.verification_code);
		alipay_layout = findViewById(R.id.alipay_layout);
        real_name_Text =  findViewById(R.id.real_name);
		alipayText = findViewById(R.id.alipay);
		hintText = findViewById(R.id.hintText);
		// Paired with gain_verification_btn.onDestroy() in onDestroy.
		gain_verification_btn.onCreate(savedInstanceState);
		gain_verification_btn.setOnClickListener(this);

		// Routes submit by type. QQ asks for confirmation first, password goes through
		// changePassword, and every other type calls modifyInfo directly.
		submit_btn.setOnClickListener(new BGAOnNoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if(changeType==CHANGE_QQ){
					// The dialog is built once and then reused. Later taps only refresh its text
					// with the current input, spaces removed, so "123 456" is shown as "123456".
					if(hintDialog==null){
						hintDialog = new HintDialog(ChangeActivity.this, 2,
								String.format(getString(R.string.change_qq_hint_2), mEdit.getText().toString().replace(" ", "")), new HintDialog.OperateListener() {
							@Override
							public void onConfirm() {
								hintDialog.dismiss();
								// Only confirming sends the change; cancelling just closes the
								// dialog.
								modifyInfo(changeType);
							}
							@Override
							public void onCancel() {
								hintDialog.dismiss();
							}
						});
						hintDialog.setCancelText(R.string.cancel).setConfirmText(R.string.ok);
					}else{
						hintDialog.setContentText(String.format(getString(R.string.change_qq_hint_2), mEdit.getText().toString().replace(" ", "")));
					}
					hintDialog.show();
				}else if(changeType==CHANGE_NICKNAME){
					modifyInfo(changeType);
				}else{
					if (changeType == CHANGE_PASSWORD) {
						changePassword();
					} else {
						modifyInfo(changeType);
					}
				}
			}
		});
	}
	/**
	 * Called only from RequestData's success path, because the branches read alipay, realname,
	 * mobile and the withdrawal values. Views not touched here keep their layout defaults.
	 */
	private void decision() {
		// Default left icon for mEdit; CHANGE_NICKNAME and CHANGE_ALIPAY_NAME keep it.
		int drawableResId = R.mipmap.ic_account_number;
		switch (changeType) {
		case CHANGE_QQ:// qq
			mTitle_text.setText(R.string.bidding_qq);
			mEdit.setHint(R.string.fill_in_QQ_number);
			mEdit.setVisibility(View.VISIBLE);
			verification_code_hint.setVisibility(View.VISIBLE);
			verification_code.setVisibility(View.VISIBLE);
			submit_btn.setVisibility(View.VISIBLE);
			qq_hint1.setVisibility(View.VISIBLE);
			qq_hint2.setVisibility(View.VISIBLE);
			drawableResId = R.mipmap.ic_qq_edit;
			// Each type sets its own SMS type string, which getJGVerification sends unchanged.
			verificationCode = "5";
			break;
		case CHANGE_MOBILE:// 手机
			mTitle_text.setText(R.string.cell_phone_number);
			mEdit.setHint(R.string.fill_in_new_mobile_phone);
			mEdit.setVisibility(View.VISIBLE);
			Util.Change(mEdit);
			// This variable is declared in this case but is still in scope in later cases, so the
			// nickname case assigns it again rather than declaring it.
			InputFilter[] filters = { new InputFilter.LengthFilter(13) };
			// Caps the typed number at 13 characters; spaces are stripped only when the value is
			// sent.
			mEdit.setFilters(filters);
			verification_code.setVisibility(View.VISIBLE);
			submit_btn.setVisibility(View.VISIBLE);
			drawableResId = R.mipmap.ic_mobile_phone;
			verificationCode = "3";
			break;
		case CHANGE_ALIPAY:// 支付宝
			//如果是只有提现了不能修改支付宝（获取到的提现金额有一项不等于0都不可以修改支付宝）
			if (new BigDecimal(tbyitixian).compareTo(BigDecimal.ZERO) != 0 || new BigDecimal(yitixian).compareTo(BigDecimal.ZERO) != 0 ||
					new BigDecimal(jifenbao_in).compareTo(BigDecimal.ZERO) != 0 || new BigDecimal(money_in).compareTo(BigDecimal.ZERO) != 0) {
				alipay_layout.setVisibility(View.VISIBLE);
				mTitle_text.setText(R.string.alipay_title);
				real_name_Text.setText(realname);
				alipayText.setText(alipay);
				hint.setVisibility(View.VISIBLE);
				hintText.setText(getResources().getString(R.string.alipag_hint));
			} else {
				// Editable path: mEdit takes the name and editText takes the new account, matching
				// the "value" and "alipay" keys in modifyInfo.
				verification_code_hint.setVisibility(View.VISIBLE);
				hint.setVisibility(View.VISIBLE);
				editText.setVisibility(View.VISIBLE);
				submit_btn.setVisibility(View.VISIBLE);
				verification_code.setVisibility(View.VISIBLE);
				mEdit.setVisibility(View.VISIBLE);
				mEdit.setHint(R.string.give_name);
				// When this check passes, the current account is shown above the inputs and the
				// submit button gets a 20dp top margin; otherwise that block is hidden and the
				// registration hint is shown.
				if (Util.NullOrEmpty(alipay)&&!alipay.equals("0")) {
					alipay_layout.setVisibility(View.VISIBLE);
					real_name_Text.setText(realname);
					alipayText.setText(alipay);
					hintText.setText(getResources().getString(
							R.string.change_aliname_alipay));
					mTitle_text.setText(R.string.modification_alipay);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) submit_btn
							.getLayoutParams();
					layoutParams.topMargin = ScreenUtils.dip2px(
							this, 20);
					submit_btn.setLayoutParams(layoutParams);
				}else{
					mTitle_text.setText(R.string.alipay_title);
					hintText.setText(getResources().getString(R.string.register_alipay_hint));
					alipay_layout.setVisibility(View.GONE);
				}
			}
			// Set on both paths, even though the read-only path never shows the code button.
			verificationCode = "4";
			break;
		case CHANGE_PASSWORD:// 密码
			// Overwrites the hint text that RequestData just set, using the password variant built
			// from the same mobile.
			verification_code_hint.setText(String.format(getResources()
					.getString(R.string.verification_code_hint2), Util
					.settingPhone(mobile)));
			verification_code_hint.setVisibility(View.VISIBLE);
			hint.setVisibility(View.GONE);
			mEdit.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			nickname_hint.setVisibility(View.GONE);
			verification_code.setVisibility(View.VISIBLE);
			submit_btn.setVisibility(View.VISIBLE);
			mTitle_text.setText(R.string.mobile_binding);
			// Replaces the button's layout params entirely: full width, 45dp high, 15dp side
			// margins and an 89dp top margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ScreenUtils.dip2px(
							this, 45));
			params.setMargins(ScreenUtils.dip2px(
					this, 15),
					ScreenUtils.dip2px(
							this, 89), ScreenUtils.dip2px(
							this, 15), 0);
			submit_btn.setLayoutParams(params);
			verificationCode = "2";
			// The icon block below is skipped for passwords anyway, so this value is not read.
			drawableResId = 0;
			break;
		case CHANGE_NICKNAME://修改昵称
			hint.setVisibility(View.GONE);
			// Nickname needs no SMS code, so the code row and its hint are hidden.
			verification_code.setVisibility(View.GONE);
			verification_code_hint.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			nickname_hint.setVisibility(View.VISIBLE);
			submit_btn.setVisibility(View.VISIBLE);
			mEdit.setVisibility(View.VISIBLE);
			mTitle_text.setText(R.string.modification_nickname);
			mEdit.setHint(R.string.import_nickname);
			// Limits nicknames to 12 characters.
			filters = new InputFilter[] { new InputFilter.LengthFilter(12) };
			mEdit.setFilters(filters);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ScreenUtils.dip2px(
							this, 45));
			params1.setMargins(ScreenUtils.dip2px(
					this, 15),
					ScreenUtils.dip2px(
							this, 40), ScreenUtils.dip2px(
							this, 15), 0);
			submit_btn.setLayoutParams(params1);
			break;
		case CHANGE_ALIPAY_NAME://修改支付宝账号名称
			// The hint naming the current account holder appears only when realname is non-empty.
			if (!TextUtils.isEmpty(realname)) {
				hint.setVisibility(View.VISIBLE);
				hintText.setText(String.format(
						getResources().getString(R.string.change_aliname),
						realname));
			}
			verification_code.setVisibility(View.VISIBLE);
			verification_code_hint.setVisibility(View.VISIBLE);
			submit_btn.setVisibility(View.VISIBLE);
			mEdit.setVisibility(View.VISIBLE);
			mEdit.setHint(R.string.give_name);
			mTitle_text.setText(R.string.modification_alipay_name_title);
			// Uses the same SMS type as CHANGE_ALIPAY.
			verificationCode = "4";
			break;
		default:
			drawableResId = 0;
			break;
		}
		// The icon is sized to its minimum width and height, because setCompoundDrawables needs
		// explicit bounds.
		if (changeType != CHANGE_PASSWORD) {
			Drawable left = ContextCompat.getDrawable(this, drawableResId);
			left.setBounds(0, 0, left.getMinimumWidth(),
					left.getMinimumHeight());
			mEdit.setCompoundDrawables(left, null, null, null);// 设置左图标
		}
	}

	/**
	 * Reached from a tap on the code button, and also called directly by RequestData to send the
	 * first password code automatically.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gain_verification_btn) {
			hud.show();
			getJGVerification();
		}
	}

	/**
	 * Builds the request map for every type except password; all text fields have their spaces
	 * removed.
	 */
	private void modifyInfo(final int type) {
		hud.show();
		Map<String, String> map = new TreeMap<String, String>();
		if (type == CHANGE_ALIPAY) {
			map.put("alipay", editText.getText().toString().replace(" ", ""));
			map.put("value", mEdit.getText().toString().replace(" ", ""));
			map.put("code", import_verification.getText().toString().replace(" ", ""));
		} else if (type==CHANGE_NICKNAME){
			map.put("value", mEdit.getText().toString().replace(" ", ""));
		} else {
			map.put("value", mEdit.getText().toString().replace(" ", ""));
			map.put("code", import_verification.getText().toString().replace(" ", ""));
		}
		// CHANGE_ALIPAY_NAME is sent as "3"; every other type sends its own constant, so CHANGE_QQ
		// sends "1".
		map.put("type", type == CHANGE_ALIPAY_NAME ? String.valueOf("3") : String.valueOf(type));
		DataManager.getInstance().modifyUserInfo(map, new IHttpResponseListener<BasicInfo>() {
			@Override
			public void onSuccess(BasicInfo statusInfo) {
				// For nicknames the progress view stays up until the background task below
				// dismisses it.
				if(type!=CHANGE_NICKNAME){
					hud.dismiss();
				}
				if (statusInfo.code == 200) {
					if(type!=CHANGE_NICKNAME){
						ToastUtil.showToast(ChangeActivity.this,"更换成功");
						finish();
					}
					// The nickname is also pushed to JMessageClient on a worker thread. The screen
					// closes only if that update returns code 0; otherwise the code is shown in
					// the toast.
					if (type==CHANGE_NICKNAME){//如果是昵称，连同极光一块修改了
						ThreadUtil.runInThread(new Runnable(){
							@Override
							public void run() {
								hud.dismiss();
								UserInfo info= JMessageClient.getMyInfo();
								info.setNickname(mEdit.getText().toString().replace(" ", ""));
								JMessageClient.updateMyInfo(UserInfo.Field.nickname, info, new BasicCallback() {
									@Override
									public void gotResult(final int responseCode,final String responseMessage){
										if(responseCode==0){
											ToastUtil.showToast(ChangeActivity.this,"更换成功");
											finish();
										}else{
											ToastUtil.showToast(ChangeActivity.this,"抱歉，网络出现错误，请稍后重试("+responseCode+")");
										}
									}
								});
							}
						});
					}
				} else {
					// The server's message explains the rejection, and the screen stays open so
					// the user can retry.
					hud.dismiss();
					ToastUtil.showToast(ChangeActivity.this, statusInfo.msg);
				}
			}

			@Override
			public void onFailed(Call call, Throwable throwable) {
				hud.dismiss();
				// Uses the application context for the error toast.
				ToastUtil.showToast(MainApplication.sInstance,MainApplication.sInstance.getString(R.string.connected_error));
			}
		});
	}

	/**
	 * Exchanges the SMS code and the profile's mobile for a token. On code 200 it opens
	 * FinishModificationActivity with that token and stays open; onActivityResult closes it later.
	 */
	private void changePassword() {
		hud.show();
		Map<String, String> map = new TreeMap<String, String>();
		map.put("code", import_verification.getText().toString().replace(" ", ""));
		map.put("mobile", mobile);
		DataManager.getInstance().getTokenForPwd(map, new IHttpResponseListener<JsonInfo>() {
			@Override
			public void onSuccess(JsonInfo jsonInfo) {
				hud.dismiss();
				if (jsonInfo.code == 200) {
					FinishModificationActivity.startActionForResult(ChangeActivity.this, jsonInfo.data.token, mobile,"modificationPassword");
				} else {
					ToastUtil.showToast(ChangeActivity.this, jsonInfo.msg);
				}
			}

			@Override
			public void onFailed(Call call, Throwable throwable) {
				hud.dismiss();
				ToastUtil.showToast(ChangeActivity.this, MainApplication.sInstance.getString(R.string.connected_error));
			}
		});
	}

	/**
	 * Requests only the listed profile fields. On code 200 it copies them into fields, then calls
	 * decision(). Any error or failure closes the screen, because the form cannot be built without
	 * this data.
	 */
	private void RequestData() {
		hud.show();
	    Map<String, String> map = new TreeMap<String, String>();
        map.put("field", "qq,alipay,mobile,realname,tbyitixian,yitixian,money_in,jifenbao_in");
		DataManager.getInstance().getUserInfo(map, new IHttpResponseListener<UsersInfo>() {
			@Override
			public void onSuccess(UsersInfo usersInfo) {
				hud.dismiss();
				ChangeActivity.this.usersInfo = usersInfo;
				if (ChangeActivity.this.usersInfo.code == 200) {
					alipay = ChangeActivity.this.usersInfo.data.alipay;
					mobile = ChangeActivity.this.usersInfo.data.mobile;
					realname = ChangeActivity.this.usersInfo.data.realname;
					tbyitixian = ChangeActivity.this.usersInfo.data.tbyitixian;
					yitixian = ChangeActivity.this.usersInfo.data.yitixian;
					money_in = ChangeActivity.this.usersInfo.data.money_in;
					jifenbao_in = ChangeActivity.this.usersInfo.data.jifenbao_in;
					verification_code_hint.setText(String.format(getResources()
							.getString(R.string.verification_code_hint),
							Util.settingPhone(mobile)));
					decision();
					//获取验证码
					if(changeType == CHANGE_PASSWORD) {
						if(gain_verification_btn.getTime() <= 0) {
							onClick(gain_verification_btn);
						}
					}
				} else {
					ToastUtil.showToast(ChangeActivity.this, ChangeActivity.this.usersInfo.msg);
					finish();
				}
			}

			@Override
			public void onFailed(Call call, Throwable throwable) {
				hud.dismiss();
				ToastUtil.showToast(ChangeActivity.this, MainApplication.sInstance.getString(R.string.connected_error));
				finish();
			}
		});
	}

	/**
	 * Asks the server to text a verification code, using the SMS type chosen in decision().
	 */
	private void getJGVerification() {
		hud.show();
		Map<String, String> map = new TreeMap<String, String>();
		// A mobile change sends the newly typed number; every other type uses the mobile stored
		// from the profile.
		if (changeType == CHANGE_MOBILE) {
			map.put("phone", mEdit.getText().toString().replace(" ", ""));
		} else {
			map.put("phone", mobile);
		}
		map.put("type", verificationCode);
		DataManager.getInstance().getSMSCode(map, new IHttpResponseListener<BasicInfo>() {
			@Override
			public void onSuccess(BasicInfo statusInfo) {
				hud.dismiss();
				if (statusInfo.code == 200) {
					// The countdown starts only after the server accepts the request, so a failed
					// send leaves the button usable.
					gain_verification_btn.startTime(ChangeActivity.this,
							gain_verification_btn);
					ToastUtil.showToast(ChangeActivity.this, getString(R.string.code_succeed));
				} else {
					ToastUtil.showToast(ChangeActivity.this, statusInfo.msg);
				}
			}

			@Override
			public void onFailed(Call call, Throwable throwable) {
				hud.dismiss();
				ToastUtil.showToast(MainApplication.sInstance,MainApplication.sInstance.getString(R.string.connected_error));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes result 1001 on to this screen's caller and closes, so a password change finished
		// in a child screen closes the whole chain.
		if (resultCode == 1001){
			setResult(1001);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// The button is released before the activity finishes tearing down.
		if (null != gain_verification_btn) {
			gain_verification_btn.onDestroy();
		}
		super.onDestroy();
	}
}
