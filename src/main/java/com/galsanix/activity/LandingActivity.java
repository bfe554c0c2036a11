/*
 * Login screen. On creation it applies a theme background chosen by an int in the "changetheme"
 * preferences and wires the click, check and text listeners. If a saved account or password
 * exists, it decodes them on a worker thread and fills the input fields. The login button and the
 * guest link both copy credentials into static fields, set MySocket.BackIP/BackMo and start a
 * DengLuThread. That thread opens a socket, sends one request and posts LINE_ERROR, DENGLU_ERROR
 * or DENGLU_OK to the Handler. The Handler, running on the UI thread, dismisses the progress
 * dialog, parses the JSON reply and, on status "1", opens HomeActivity and starts
 * MyNetIntentServer.
 */
package com.galsanix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galsanix.NetConnectionUtil.MyNetIntentServer;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Base64Util;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.MyTopToast;
import com.galsanix.Util.Util;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandingActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	/** SharedPreferences的实例 **/
	public static final String PREFS_NAME=NetSetting.PREFS_NAME; 
	/** 记录用户默认IP的变量，可以具体用户自行设置 **/
	public static String USER_IP=NetSetting.USER_IP;

	/** 记录用户默认端口号的变量，可以具体用户自行设置 **/
	public static String USER_MO=NetSetting.USER_MO;

	/** 记录用户密码的键值 **/
	public final static String USERPWD_KEY="userpwd";
	/** 记录用户ID的键值 **/
	public final static String USERID_KEY="userid";

	/** 记录用户是否记住密码(account, pwd)的键值 **/
	public final static String REMEMBER_USERIDPWD_KEY="remember";

	/** 保存网络设置 **/
	public static String SaveIP=NetSetting.SaveIP; 
	/**保存网络设置 **/
	public static String SaveMo=NetSetting.SaveMo;
	/**测试连接服务器用 **/
	private static final String TestUrl="203.0.113.10"; 	
	private static final String TestMo="8888";
	/**测试服务器的设置键，未设置时用 TestUrl、TestMo **/
	public final static String TEST_IP_KEY="testip";
	public final static String TEST_MO_KEY="testmo";
	/**用户_测试 **/
	private static final String TestUser="test"; 	
	/**密码_测试 **/
	private static final String TestPwd="";
	private CheckBox RemCheckbox;
	private EditText EditPressword;
	private EditText EditUserName;
	/**
	 * Static and looked up in Loadtheme rather than FindViews, so Loadtheme must run first.
	 */
	private static Button LandingBtn;
	private TextView TextNetSetting;
	private TextView Guestland;
	
	Resources res;
	ProgressDialog prdialog;//进度对话框
	private static LinearLayout layout_top,layout_center;




	/**
	 * Written on the UI thread by Land and Guestland just before a DengLuThread starts; that
	 * thread reads them to build the request.
	 */
	private static String Useradmin;//用户帐号
	private static String Userpwd;	//密码
	/**
	 * Values for Message.what, sent by DengLuThread and switched on in handler.
	 */
	private static final int LINE_ERROR=1;//网络连接失败
	private static final int DENGLU_ERROR=2;//登陆失败
	private static final int DENGLU_OK=3;//登陆成功
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_landing);
		res=getResources();
		Loadtheme();
		// FindViews must come after Loadtheme, which is where LandingBtn is found; in the other
		// order the click listener would go to a null or stale button.
		FindViews();
		Viewinit();
	}
	private void Loadtheme(){
		// The "changeInt" value in these preferences selects the backgrounds below.
		SharedPreferences sharedtheme=getSharedPreferences("changetheme", 0);
		layout_top=(LinearLayout) findViewById(R.id.landing_top);
		layout_center=(LinearLayout) findViewById(R.id.landing_center);
		LandingBtn=(Button) findViewById(R.id.landing_go_btn);
		//设置背景
		layout_top.setBackgroundResource(SettingThemeActivity.layoutsetbg(sharedtheme));
		layout_center.setBackgroundResource(LandingActivity.layoutsetbg(sharedtheme));
		LandingBtn.setBackgroundResource(LandingActivity.btnsetbg(sharedtheme));

	}



	/**控件对象查找**/
	private void FindViews() {
		TextNetSetting=(TextView) findViewById(R.id.landing_network_setting);
		EditUserName=(EditText) findViewById(R.id.edit_username);
		EditPressword=(EditText) findViewById(R.id.edit_password);
		RemCheckbox=(CheckBox) findViewById(R.id.landing_check_rem_pwd);
		Guestland=(TextView) findViewById(R.id.landing_guest);
		TextNetSetting.setOnClickListener(this);
		RemCheckbox.setOnCheckedChangeListener(this);
		LandingBtn.setOnClickListener(this);
		Guestland.setOnClickListener(this);

		EditUserName.addTextChangedListener(UserEditWatcher);
	}

	/** 组件的初始化 **/
	private void Viewinit() {
		// The account and password are stored Base64-encoded by saveUserName, so they are decoded
		// before display.
		SharedPreferences sharedpf=getSharedPreferences(PREFS_NAME, 0);
		Boolean checkbl=sharedpf.getBoolean(REMEMBER_USERIDPWD_KEY, false);

		String username=sharedpf.getString(USERID_KEY, "");
		String userpwd=sharedpf.getString(USERPWD_KEY, "");

		RemCheckbox.setChecked(checkbl);

		//解码并显示在输入框内
		if( (!username.equals("")) | (!userpwd.equals("")))
			new DecodePwdThread(username,userpwd).start();
	}
	/**输入用户的监听**/
	TextWatcher UserEditWatcher=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// The guest link is shown only while the account field is empty or equals "test"
			// ignoring case, the same name Guestland fills in.
			if(s.toString().equalsIgnoreCase("")||s.toString().equalsIgnoreCase("test"))
				Guestland.setVisibility(TextView.VISIBLE);
			else
				Guestland.setVisibility(TextView.GONE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * 描述:设置登陆界面的背景
	 */
	public static int layoutsetbg(SharedPreferences shared){
		int bg;
		// Maps the stored theme index to a resource: 0 gives the landingbg drawable, and 1 or any
		// other value gives the light colour resource.
		int cur=shared.getInt("changeInt", 0);
		switch(cur){
		case 0:
			bg=R.drawable.landingbg;
			break;
		case 1:
			bg=R.color.color_whitef5f5f5;
			break;
		default:
			bg=R.color.color_whitef5f5f5;
			break;
		}
		return bg;
	}
	/**
	 *
	 * @Description:设置登陆按钮的背景
	 * @param shared
	 * @return
	 */
	public static int btnsetbg(SharedPreferences shared){
		int btnBg=R.drawable.landingbtna;
		int cur=shared.getInt("changeInt", 0);
		// Equivalent to an index lookup bounded by the array length. For example, cur=2 picks
		// LandingActivityBtn[2] when the array is long enough, while a negative or too-large cur
		// keeps landingbtna.
		for(int i=0;i<SettingThemeActivity.LandingActivityBtn.length;i++){
			if(cur==i){
				btnBg=SettingThemeActivity.LandingActivityBtn[i];
				break;
			}
		}
		return btnBg;
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.landing_go_btn:

			Land();
			break;

		case R.id.landing_network_setting:
			Intent it=new Intent(this,NetSetting.class);
			startActivity(it);
			// Slide animation for entering the network settings screen.
			overridePendingTransition(R.anim.activity_ain, R.anim.activity_aout);
			break;
		case R.id.landing_guest:

			Guestland();//游客登陆

			break;
		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	/**登陆结果处理**/
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			
			// Re-enabled first, so every outcome, including a parse failure, lets the user try
			// again.
			LandingBtn.setClickable(true);
			if(prdialog!=null)	//加载框消失
				prdialog.cancel();
			switch (msg.what) {
			case LINE_ERROR:
				MyTopToast.show(LandingActivity.this, R.string.Public_LandNetError,1500);
				break;
			case DENGLU_ERROR:

				MyTopToast.show(LandingActivity.this, R.string.Public_NetError,1800);
				break;
			case DENGLU_OK:
				// Raw reply text stored by DengLuThread under the same "Denglu" key.
				String DLJSON=msg.getData().getString("Denglu");
				String Dlzt="";//登陆状态
				try {
					JSONObject js=new JSONObject(DLJSON);
					// Only a reply whose zt field is the string "true" is examined further; any
					// other zt value ends handling with no message beyond the dismissed dialog.
					if(js.getString("zt").toString().equals("true")){

						JSONArray info=js.getJSONArray("Info");
						// Keeps the Dlzt of the last Info element; an empty array leaves Dlzt as
						// "", which falls to the final else and shows land_error.
						for(int i=0;i<info.length();i++){
							JSONObject objx=(JSONObject) info.opt(i);
							Dlzt=objx.getString("Dlzt");
						}
						if(Dlzt.equalsIgnoreCase("0"))//登陆失败
							MyTopToast.show(LandingActivity.this, R.string.land_error);
						else if(Dlzt.equalsIgnoreCase("1")){//登陆成功
							MyToast.show(LandingActivity.this, R.string.land_success);
							startActivity(new Intent(LandingActivity.this, HomeActivity.class));//跳转到主页
							//启动全局服务器端
							startService(new Intent(LandingActivity.this, MyNetIntentServer.class));
							// Finishing removes the login screen, so Back from HomeActivity does
							// not return here.
							finish();
						}
						else if(Dlzt.equalsIgnoreCase("2")){
							MyTopToast.show(LandingActivity.this, R.string.landing_useisover);
							YoYo.with(Techniques.Shake).duration(700).playOn(EditUserName);
							YoYo.with(Techniques.Shake).duration(700).playOn(EditPressword);
						}
						else if(Dlzt.equalsIgnoreCase("3")){
							MyTopToast.show(LandingActivity.this, R.string.landing_serverisno,1500);
						}
						else
							MyTopToast.show(LandingActivity.this, R.string.land_error,1500);
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON, or lacks zt, Info or Dlzt, ends here with
					// the network error message.
					e.printStackTrace();
					MyTopToast.show(LandingActivity.this, R.string.Public_NetError,1800);
				}
				break;

			default:
				break;
			}

		};
	};


	/**
	 * 描述:多选复选框选择消息监听
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Committed at once on every change, so the flag Land reads always matches the box.
		SharedPreferences sharedpf=getSharedPreferences(PREFS_NAME, 0);		//保存是否记录密码
		SharedPreferences.Editor editor=sharedpf.edit();
		editor.putBoolean(REMEMBER_USERIDPWD_KEY, isChecked);
		editor.commit();
	}
	/**点登陆按钮进行登陆操作**/
	private void Land() {
		/**设置默认IP网络端口**/
		SharedPreferences sharednp=getSharedPreferences(PREFS_NAME, 0);
		// Saved settings win, and the current static value is the default, e.g. before anything
		// has been saved.
		USER_IP=sharednp.getString(SaveIP, USER_IP);
		USER_MO=sharednp.getString(SaveMo, USER_MO);

		Useradmin=EditUserName.getText().toString().trim();
		Userpwd=EditPressword.getText().toString().trim();

		if(!Util.AccessNetworkState(this))//判断有没有网络
			MyTopToast.show(this, R.string.Net_NotOpen, 1500);
		else if(TextUtils.isEmpty(Useradmin)&&TextUtils.isEmpty(Userpwd)){//判断用户名和密码是否为空
			MyTopToast.show(this, R.string.landing_userpwd_setting,1500);
			YoYo.with(Techniques.Shake).duration(700).playOn(EditUserName);
			YoYo.with(Techniques.Shake).duration(700).playOn(EditPressword);
		}
		else{//登陆线程
			// When unchecked, the stored values are overwritten through saveUserName with empty
			// inputs rather than removed.
			boolean savepwd=sharednp.getBoolean(LandingActivity.REMEMBER_USERIDPWD_KEY, false);
			if(savepwd)	//保存账号密码
				saveUserName(Useradmin,Userpwd);
			else saveUserName("","");
			//登陆提示框
			prdialog=Dialog.showProgressDialog(this,res.getString(R.string.landing),true); 
			// Prevents a second concurrent login; the handler re-enables the button when any
			// result arrives.
			LandingBtn.setClickable(false);//不让用户在登陆结果出来之前在次点击
			// The target is published in MySocket's static fields before the thread starts.
			MySocket.BackIP=USER_IP;		//传送接受数据的IP
			MySocket.BackMo=USER_MO;
			new DengLuThread(MySocket.BackIP, MySocket.BackMo).start();//登陆线程

		}
	}

	/**游客访问**/
	private void Guestland(){
		// setText here also fires UserEditWatcher, which keeps the guest link visible. Unlike
		// Land, nothing is saved to preferences.
		EditUserName.setText(TestUser);	//游客账号
		EditPressword.setText(TestPwd);	//密码
		Useradmin=EditUserName.getText().toString().trim();
		Userpwd=EditPressword.getText().toString().trim();
		if (!Util.AccessNetworkState(this))	
			MyTopToast.show(this, R.string.Net_NotOpen);
		else{

			prdialog= Dialog.showProgressDialog(this, res.getString(R.string.landing),true);
			LandingBtn.setClickable(false);

			SharedPreferences sharednp=getSharedPreferences(PREFS_NAME, 0);
			// The test server address is read from preferences, falling back to TestUrl and TestMo
			// when unset.
			MySocket.BackIP=sharednp.getString(TEST_IP_KEY, TestUrl);
			MySocket.BackMo=sharednp.getString(TEST_MO_KEY, TestMo);
			new DengLuThread(MySocket.BackIP, MySocket.BackMo).start();
		}

	}
	/**存储用户名密码**/

	private void saveUserName(String userid,String userpwd){
		SharedPreferences sharedpf=getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor=sharedpf.edit();
		// Both values are encoded before storage; DecodePwdThread reverses this with the
		// commons-codec Base64 decoder.
		editor.putString(USERID_KEY, Base64Util.encode(userid));
		editor.putString(USERPWD_KEY, Base64Util.encode(userpwd));
		editor.commit();
	}


	/**用户密码 BASE64 解码**/
	private class DecodePwdThread extends Thread{
		String username="";//解码前的ID
		String userpwd="";//解码前的密码

		public DecodePwdThread(String username,String userpwd) {

			this.username=username;
			this.userpwd=userpwd;
		}

		@Override
		public void run() {
			// Decoding happens off the UI thread, so the results must be posted through
			// runOnUiThread before touching the EditTexts.
			Base64 base64=new Base64();
			final byte [] bname=base64.decode(username.getBytes());
			final byte [] bpwd=base64.decode(userpwd.getBytes());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// new String(byte[]) uses the platform default charset.
					EditUserName.setText(new String(bname));
					EditPressword.setText(new String(bpwd));
				}
			});

		}

	}
	/**登陆线程**/
	private class DengLuThread extends Thread{
		String IP="";
		String MO="";
		public DengLuThread(String IP,String MO) {
			this.IP=IP;
			this.MO=MO;
		}
		@Override
		public void run() {
			// LINE_ERROR is sent when the socket cannot be opened; once it opens, the outcome
			// depends on the reply.
			if(MySocket.OpenSocket(this.IP, this.MO)){
				StringBuffer sb=new StringBuffer();
				// Request layout: with account "test" and password "abc", the string sent is
				// "DengLu?&&&&test&abc&".
				sb.append("&&&&");sb.append(Useradmin);sb.append("&");sb.append(Userpwd);sb.append("&");
				String Denglu=MySocket.PostGet("DengLu?"+sb.toString());
				// Unless PostGet returned null or the "NetWork Error" string constant, the raw
				// reply goes to the handler as DENGLU_OK for parsing.
				if(Denglu!="NetWork Error" && Denglu!=null){
					Message mes=handler.obtainMessage();
					mes.what=DENGLU_OK;
					Bundle bun=new Bundle();
					bun.putString("Denglu", Denglu);
					mes.setData(bun);
					handler.sendMessage(mes);
				}
				else {

					Message mes=handler.obtainMessage();
					mes.what=DENGLU_ERROR;
					handler.sendMessage(mes);
				}
			}
			else{
				Message mes=handler.obtainMessage();
				mes.what=LINE_ERROR;
				handler.sendMessage(mes);
			}
		}
	}
}
