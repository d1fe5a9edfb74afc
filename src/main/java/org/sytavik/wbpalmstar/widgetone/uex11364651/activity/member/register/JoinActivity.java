/*
 * A registration form with QQ, phone, password and referrer fields. Each field gets a filter that
 * drops a typed single space. A register click checks the four fields in order through
 * Util.judgeNull, and only if every check passes does a worker thread post qq, phone, pwd and tjr.
 * A 200 code sets RESULT_OK, stores uid, token and ecode through Util.applyUser and finishes; any
 * other reply becomes a text message shown by handler. Tapping the back button or the outer layout
 * closes the screen.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.register;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

//加入
public class JoinActivity extends Activity implements View.OnClickListener
{
	/**
	 * All four fields are set in init before onClick can fire.
	 */
	private EditText mQQ_edit, mNumber_edit, mPassword_edit, mReferrer_edit;
	private KProgressHUD hud;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_activity);
		init();
		Util.Change(mNumber_edit);
	}

	private void init()
	{
		hud = App.dialog(this);
		LinearLayout mRegisterFragmentActivityLayout = (LinearLayout) findViewById(R.id.register_fragment_activity_layout);
		ImageButton mBack_btn = (ImageButton) findViewById(R.id.back_btn);
		mQQ_edit = (EditText) findViewById(R.id.QQ_edit);
		mNumber_edit = (EditText) findViewById(R.id.number_edit);
		mPassword_edit = (EditText) findViewById(R.id.password_edit);
		mReferrer_edit = (EditText) findViewById(R.id.referrer_edit);
		Button mRegister_btn = (Button) findViewById(R.id.register_btn);
		TextView mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_text.setText(R.string.new_user);
		//空白处
		mRegisterFragmentActivityLayout.setOnClickListener(this);
		//注册
		mRegister_btn.setOnClickListener(this);
		//返回
		mBack_btn.setOnClickListener(this);
		// Set in code, so this phone input type takes the place of any input type given in the
		// layout.
		mNumber_edit.setInputType(InputType.TYPE_CLASS_PHONE);

		// setFilters replaces the whole filter array, so any filter set on these fields in the
		// layout, such as a maximum length, no longer applies.
		setEditTextInhibitInputSpace(mQQ_edit);
		setEditTextInhibitInputSpace(mNumber_edit);
		setEditTextInhibitInputSpace(mPassword_edit);
		setEditTextInhibitInputSpace(mReferrer_edit);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			//注册
			case R.id.register_btn:
				// && stops at the first check that returns false, so later fields are not checked
				// and Request is not called.
				if (Util.judgeNull(mQQ_edit.getText().toString(), "QQ")
						&& Util.judgeNull(mNumber_edit.getText().toString(), "账号")
						&& Util.judgeNull(mPassword_edit.getText().toString(), "密码")
						&& Util.judgeNull(mReferrer_edit.getText().toString(), "推荐人"))
				{
					Request();
				}
				break;
			case R.id.back_btn:
				finish();
				break;
			// The outer layout also takes clicks, so a tap on it outside the inputs closes the
			// screen just like the back button.
			case R.id.register_fragment_activity_layout:
				finish();
				break;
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
				// Only the phone has spaces stripped here. The other fields rely on the input
				// filter, which lets pasted text such as "a b" through.
				Map<String, String> map = new TreeMap<>();
				map.put("qq", mQQ_edit.getText().toString());
				map.put("phone", mNumber_edit.getText().toString().replace(" ", ""));
				map.put("pwd", mPassword_edit.getText().toString());
				map.put("tjr", mReferrer_edit.getText().toString());
				JsonInfo jsonInfo = OkHttp.postMeanwhileRegister(map);
				if (jsonInfo != null)
				{
					// The code is parsed as a number, so "0200" also counts as 200, unlike the
					// string equality used on the other screens.
					if (Integer.parseInt(jsonInfo.code) == 200)
					{
						setResult(RESULT_OK);
						Util.applyUser(jsonInfo.data.uid, jsonInfo.data.token, jsonInfo.data.ecode, JoinActivity.this);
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
					msg.obj = "未知原因 注册失败";
					handler.sendMessage(msg);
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
			String str = (String) msg.obj;
			Util.show(str);
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The shared dialog is dismissed here as well as by the worker when the screen is
		// destroyed.
		hud.dismiss();
	}

	/**
	 * In the filter, returning "" drops the inserted text and returning null keeps it. The test
	 * matches only when the inserted text is exactly one space, so "a b" inserted at once is kept
	 * whole.
	 */
	private void setEditTextInhibitInputSpace(EditText editText)
	{
		InputFilter filter = new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				if (source.equals(" ")) return "";
				return null;
			}
		};
		editText.setFilters(new InputFilter[]{filter});

	}
}
