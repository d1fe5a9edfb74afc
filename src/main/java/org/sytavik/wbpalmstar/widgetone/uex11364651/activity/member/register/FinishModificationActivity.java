/*
 * Takes the token and mobile passed from the previous screen and asks for a new password twice.
 * When the two entries match, it posts mobile, token and pwd. If that post returns true, it logs
 * straight in with the same mobile and password (type "0"), then stores uid, token and ecode
 * through Util.applyUser and finishes. Server error texts go to handler, which shows them. When
 * the first post returns false, the dialog is dismissed and no message appears.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

//完成修改密码页面
public class FinishModificationActivity extends Activity implements View.OnClickListener
{
	private EditText mNew_password_edit, mAgain_new_password_edit;
	/**
	 * token and mobile come from the intent extras. pwd is set on the worker thread and reused for
	 * the follow-up login.
	 */
	private String token, mobile, pwd;
	private KProgressHUD hud;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finish_modification);
		init();
	}
	private void init()
	{
		hud = App.dialog(this);
		Intent intent = getIntent();
		token = intent.getStringExtra("token");
		mobile = intent.getStringExtra("mobile");
		mNew_password_edit = (EditText) findViewById(R.id.new_password_edit);
		mAgain_new_password_edit = (EditText) findViewById(R.id.again_new_password_edit);
		TextView mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.find_password);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.finish_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			//返回键
			case R.id.back_btn:
				finish();
				break;
			//完成
			case R.id.finish_btn:
				//判断两次输入密码 是否一致
				comparison();
				break;
		}
	}

	private void comparison()
	{
		// This message appears only when both fields are empty. One empty and one filled, e.g.
		// "abc" and "", falls through to the mismatch message below.
		if (TextUtils.isEmpty(mNew_password_edit.getText().toString()) && TextUtils.isEmpty(mAgain_new_password_edit.getText().toString())){
			Util.show("密码不能为空");
			return;
		}
		// The two entries are compared before spaces are stripped, so "a b" typed twice passes and
		// is sent as "ab".
		if (mNew_password_edit.getText().toString().equals(mAgain_new_password_edit.getText().toString()))
		{
			Request();
		} else
		{
			Util.show("两次输入密码不对噢");
		}
	}

	private void Request()
	{
		hud.show();
		new Thread()
		{
			@Override
			public void run()
			{
				pwd = mNew_password_edit.getText().toString().replace(" ", "");
				Map<String, String> map = new TreeMap<>();
				map.put("mobile", mobile);
				map.put("token", token);
				map.put("pwd", pwd);
				// The login below is attempted only when this call returns true. Otherwise the run
				// skips straight to dismissing the dialog.
				if (OkHttp.forgotPassword(map))
				{
					Map<String, String> maps = new TreeMap<>();
					maps.put("type", "0");
					maps.put("user", mobile);
					maps.put("pwd", pwd);
					// This is the same login request as the account-password screen, with the
					// mobile used as the user name.
					final JsonInfo jsonInfo = OkHttp.postPassword(maps);
					if (jsonInfo != null)
					{
						if (jsonInfo.code.equals("200"))
						{
							// Storing the user and finishing are posted to the UI thread, while
							// the worker still dismisses the dialog itself.
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									Util.applyUser(jsonInfo.data.uid, jsonInfo.data.token, jsonInfo.data.ecode, FinishModificationActivity.this);
									finish();
								}
							});
						} else
						{
							Message msg = new Message();
							msg.obj = jsonInfo.msg;
							handler.sendMessage(msg);
						}
					} else
					{
						Message msg = new Message();
						msg.obj = "未知原因 登录失败";
						handler.sendMessage(msg);
					}
				}
				hud.dismiss();
			}
		}.start();
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The cast requires every msg.obj sent here to be a String, which all three senders in
			// Request supply.
			String str = (String) msg.obj;
			Util.show(str);
		}
	};
}
