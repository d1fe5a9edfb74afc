/*
 * Checks a mobile number and a verification code with the server in two steps. The get-code button
 * posts type "1" and the mobile, and on a 200 reply starts the TimeButton timer and queues a
 * success text. The next button posts code and mobile, and on a 200 reply opens
 * FinishModificationActivity with the returned token and the mobile, sets RESULT_OK and finishes.
 * Any other outcome, including a null reply, ends as a text message that handler only shows. Each
 * request runs on its own thread behind the shared progress dialog, which the worker dismisses
 * when done.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.MobilePhoneInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.TimeButton;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

//找回密码
public class FindPassWordActivity extends Activity implements View.OnClickListener
{
	private KProgressHUD hud;
	private EditText mNumber_edit, mVerification_code_edit;
	/**
	 * The button must be found before init runs, because init registers this activity as its click
	 * listener.
	 */
	private TimeButton gain_verification_btn;//获取验证码

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_layout);
		gain_verification_btn = (TimeButton) findViewById(R.id.gain_verification_btn);
		// Receives the same saved-state bundle as the activity and is paired with the onDestroy
		// call at the end of this class.
		gain_verification_btn.onCreate(savedInstanceState);
		init();
		Util.Change(mNumber_edit);
	}

	private void init()
	{
		hud = App.dialog(this);
		mNumber_edit = (EditText) findViewById(R.id.number_edit);
		mVerification_code_edit = (EditText) findViewById(R.id.verification_code_edit);
		TextView mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.find_password);
		//获取验证码
		gain_verification_btn.setOnClickListener(this);
		//下一步
		findViewById(R.id.next_btn).setOnClickListener(this);
		//返回键
		findViewById(R.id.back_btn).setOnClickListener(this);
		// Set in code, so this phone input type takes the place of any input type given in the
		// layout.
		mNumber_edit.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			//获取验证码
			case R.id.gain_verification_btn:
				verification();
				break;
			//下一步
			case R.id.next_btn:
				//校验验证码并跳转
				Request();
				break;
			//返回键
			case R.id.back_btn:
				finish();
				break;
		}
	}

	/**
	 * Both fields are read inside the worker with ASCII spaces removed. The mobile is read a
	 * second time for the intent, so the extra matches what was posted only if the field is not
	 * edited in the meantime.
	 */
	private void Request()
	{
		hud.show();
		new Thread()
		{
			@Override
			public void run()
			{
				Map<String, String> map = new TreeMap<>();
				map.put("code", mVerification_code_edit.getText().toString().replace(" ", ""));
				map.put("mobile", mNumber_edit.getText().toString().replace(" ", ""));
				JsonInfo jsonInfo = OkHttp.forgotPwdCode(map);
				if (jsonInfo != null)
				{
					if (jsonInfo.code.equals("200"))
					{
						//跳转到修改密码页面
						Intent intent = new Intent(FindPassWordActivity.this, FinishModificationActivity.class);
						// FinishModificationActivity reads "token" and "mobile" by these exact
						// keys, so renaming either key here breaks the next step.
						intent.putExtra("token", jsonInfo.data.token);
						intent.putExtra("mobile", mNumber_edit.getText().toString().replace(" ", ""));
						startActivity(intent);
						// RESULT_OK reaches the caller, which launched this screen with request
						// code 1.
						setResult(RESULT_OK);
						finish();
					} else
					{
						Message msg = new Message();
						msg.obj = jsonInfo.msg;
						handler.sendMessage(msg);
					}
				} else
				{
					Message msg = new Message();
					msg.obj = "未知错误";
					handler.sendMessage(msg);
				}
				hud.dismiss();
			}
		}.start();
	}

	/**
	 * Bound to the looper of the thread that built the activity. It uses toString rather than a
	 * cast, so any non-null object works as msg.obj.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String str = msg.obj.toString();
			Util.show(str);
		}
	};

	//发送验证码
	private void verification()
	{
		hud.show();
		new Thread()
		{
			@Override
			public void run()
			{
				Map<String, String> map = new TreeMap<>();
				//1 找回密码
				map.put("type", "1");
				// Only the mobile is sent with this request; the code field is not read here.
				map.put("mobile", mNumber_edit.getText().toString().replace(" ", ""));
				MobilePhoneInfo mobilePhoneInfo = OkHttp.postMobilePhone(map);
				if (mobilePhoneInfo != null)
				{
					if (mobilePhoneInfo.code.equals("200"))
					{
						// startTime runs only after a 200 reply, so a rejected or failed send does
						// not start the countdown.
						gain_verification_btn.startTime(FindPassWordActivity.this, gain_verification_btn);
						Message msg = new Message();
						msg.obj = getString(R.string.code_succeed);
						handler.sendMessage(msg);
					} else
					{
						Message msg = new Message();
						msg.obj = mobilePhoneInfo.msg;
						handler.sendMessage(msg);
					}
				} else
				{
					Message msg = new Message();
					msg.obj = "未知错误";
					handler.sendMessage(msg);
				}
				hud.dismiss();
			}
		}.start();
	}

	@Override
	protected void onDestroy()
	{
		// Called before super.onDestroy, mirroring the onCreate call made after super.onCreate.
		gain_verification_btn.onDestroy();
		super.onDestroy();
	}
}
