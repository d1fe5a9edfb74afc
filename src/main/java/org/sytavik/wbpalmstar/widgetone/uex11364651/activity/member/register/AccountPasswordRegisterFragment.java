/*
 * Logs a user in with an account and password typed into two fields, and links to two other
 * screens. A register click shows the progress dialog and starts a worker thread. The worker posts
 * type "0", user and pwd, and on a 200 code stores the returned uid, token and ecode through
 * Util.applyUser. It then hands a string to handler, where "0" means success and any other string
 * is shown as a message. The find-password and join links start their activities with request code
 * 1. init must run from onCreateView before any click, since it sets up the fields and the dialog.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.activity.member.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Map;
import java.util.TreeMap;

import org.sytavik.wbpalmstar.widgetone.uex11364651.App;
import org.sytavik.wbpalmstar.widgetone.uex11364651.R;
import org.sytavik.wbpalmstar.widgetone.uex11364651.entites.JsonInfo;
import org.sytavik.wbpalmstar.widgetone.uex11364651.okhttp.OkHttp;
import org.sytavik.wbpalmstar.widgetone.uex11364651.util.Util;
import org.sytavik.wbpalmstar.widgetone.uex11364651.view.await.KProgressHUD;

public class AccountPasswordRegisterFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Both fields are found in init and read later from the worker thread when the request is
	 * built.
	 */
	private EditText mNumber_edit, mPassword_Edit;
	private KProgressHUD hud;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.account_password_register_fragment, container, false);
		init(view);
		return view;
	}

	private void init(View view)
	{
		mContext = getContext();
		// One progress dialog is reused for every request made from this fragment.
		hud = App.dialog(mContext);
		//忘记密码
		view.findViewById(R.id.find_pass_text).setOnClickListener(this);
		//加入
		view.findViewById(R.id.join_text).setOnClickListener(this);
		//注册
		view.findViewById(R.id.register_btn).setOnClickListener(this);
		//账号 密码
		mNumber_edit = (EditText) view.findViewById(R.id.number_edit);
		mPassword_Edit = (EditText) view.findViewById(R.id.password_edit);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			//注册
			case R.id.register_btn:
				Request();
				break;
			//忘记密码
			case R.id.find_pass_text:
				startActivityForResult(new Intent(getActivity(), FindPassWordActivity.class), 1);
				break;
			//加入
			case R.id.join_text:
				startActivityForResult(new Intent(getActivity(), JoinActivity.class), 1);
				break;
		}
	}

	/**
	 * Spaces are stripped from both fields, so "138 0000" is sent as "1380000". Empty input is
	 * still posted and left to the server to reject. The worker dismisses the dialog only after
	 * its message is queued.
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
				map.put("type", "0");
				map.put("user", mNumber_edit.getText().toString().replace(" ", ""));
				map.put("pwd", mPassword_Edit.getText().toString().replace(" ", ""));
				JsonInfo jsonInfo = OkHttp.postPassword(map);
				if (jsonInfo != null)
				{
					if (jsonInfo.code.equals("200"))
					{
						Util.applyUser(jsonInfo.data.uid, jsonInfo.data.token, jsonInfo.data.ecode, mContext);
						Message msg = new Message();
						// "0" is the success marker that handleMessage tests for; the failure
						// branches send server or fixed error text instead.
						msg.obj = "0";
						handler.sendMessage(msg);
					} else
					{
						Message msg = new Message();
						msg.obj = jsonInfo.msg;
						handler.sendMessage(msg);
					}
				} else
				{
					Message msg = new Message();
					msg.obj = "未知错误 登录失败";
					handler.sendMessage(msg);
				}
				hud.dismiss();
			}
		}.start();
	}

	/**
	 * Built when the fragment is constructed, so messages run on that thread's looper. On "0" it
	 * ends the host activity with result code 100, unless the fragment is detached and
	 * getActivity() returns null.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String str = (String) msg.obj;
			if (str.equals("0"))
			{
				if (getActivity() == null)
					return;
				getActivity().setResult(100);
				getActivity().finish();
			} else
			{
				Util.show(str);
			}
		}
	};
}
