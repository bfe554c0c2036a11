/*
 * Looks up one member by number or name and shows the member's base details, payment records and
 * their totals. The search button and the keyboard's search action both read the trimmed text,
 * reset the totals, start a QueryThread, show a progress dialog and hide the keyboard. The thread
 * makes two requests in turn and posts each reply to the handler h, which runs on the main thread,
 * parses the JSON "zt" status and fills the views. MemberNum is written on the main thread before
 * the thread starts and read by the thread; the two totals are filled only by the handler.
 */
package com.galsanix.activity.Page1Child.Public;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.MyTopToast;
import com.galsanix.Util.TextIsNum;
import com.galsanix.View.Child_title;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员查询
 */
public class Activity_hycx extends SwipeBackActivity implements View.OnClickListener{

	
	private ListView listview; //查询记录显示listview
	private EditText MemberEdit;  //会员查询编辑框
	private Button MemberQuerybtn;   //会员查询按钮
	private String MemberNum;//  会员编号或别名
	private TextView MemberName;   //会员基本信息中的会员名称
	private TextView MembershipNumber;  //会员基本信息中的会员编号
	private TextView MembershipGrade;   //会员基本信息中的会员等级
	private TextView MemberOfTheBalance;  //会员基本信息中的会员余额
	private TextView MemberOfTheIntegral;   //会员基本信息中的会员积分
	private ProgressDialog pr; //网络访问提示框
	private TextView MemberquerySumRecord;  //一共查询到多少条记录
	private TextView MemberquerySumThesalesamount; //一共查询到多少销售金额
	/**
	 * Record count and amount total for the latest record reply; both are zeroed before each query
	 * and again when a "true" record reply is parsed.
	 */
	private int SumRecord=0;  //累计多少条记录
	private double SumThesalesamount=0;//累计销售金额
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findviews, because every findViewById there reads from it.
        setContentView(R.layout.activity_child_memberquery);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        InitTitle();//初始化标题
        findviews();
    }
    
    
    /**
     * 初始化标题
     */
    private void InitTitle() {
   		// The title bar is set up from the launching intent, and its right-hand control is then
   		// hidden because this screen has no use for it.
   		Child_title.init(this, getIntent());
   		Child_title.Title_right.setVisibility(View.GONE);
   	}
    
    
    /**
     * 加载组件
     */
    private void findviews() {
    	
    	listview=(ListView) findViewById(R.id.memberquery_listveiw);
    	MemberEdit=(EditText) findViewById(R.id.memberquery_edit);
    	MemberQuerybtn=(Button) findViewById(R.id.memberquery_query);
    	MemberName=(TextView) findViewById(R.id.memberquery_MemberName);
    	MembershipNumber=(TextView) findViewById(R.id.memberquery_MembershipNumber);
    	MembershipGrade=(TextView) findViewById(R.id.memberquery_MembershipGrade);
    	MemberOfTheBalance=(TextView) findViewById(R.id.memberquery_MemberOfTheBalance);
    	MemberOfTheIntegral=(TextView) findViewById(R.id.memberquery_MemberOfTheIntegral);
    	MemberquerySumRecord=(TextView) findViewById(R.id.memberquery_sumnum_record);
    	MemberquerySumThesalesamount=(TextView) findViewById(R.id.memberquery_sumnum_thesalesamount);
    	
    	MemberQuerybtn.setOnClickListener(this);
    	// Only IME_ACTION_SEARCH starts a query; returning false leaves the key event unconsumed.
    	MemberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
    	{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) 
				{
					MemberNum=MemberEdit.getText().toString().trim();
					// Empty input only shows a toast; no thread is started and no dialog is shown.
					if(MemberNum.equals(""))
					{
						MyToast.show(Activity_hycx.this, "请在编辑框输入会员编号或名称", 1800);
					}
					if(!MemberNum.equals(""))
					{
						SumRecord=0;
						SumThesalesamount=0;
						// The thread starts before pr is assigned, but its replies are handled on
						// the main thread only after this callback returns, so pr is set by then.
						QueryThread q=new QueryThread();
						q.start();
						// A dialog still open from an earlier query is dismissed first, so only
						// the newest dialog is held in pr.
						if(pr != null)
						{
							pr.dismiss();
						}
						pr=Dialog.showProgressDialog(context);
						closeInputMethod();
					}
				}
				return false;
			}
    	});
    	
    	
    }

	@Override
	public void onClick(View v) {
		// Only the query button is handled; it takes the same steps as the keyboard search action.
		switch(v.getId())
		{
		case R.id.memberquery_query:

			MemberNum=MemberEdit.getText().toString().trim();
			if(MemberNum.equals(""))
			{
				MyToast.show(Activity_hycx.this, "请在编辑框输入会员编号或名称", 1800);
			}
			if(!MemberNum.equals(""))
			{
				SumRecord=0;
				SumThesalesamount=0;
				QueryThread q=new QueryThread();
				q.start();
				if(pr != null)
				{
					pr.dismiss();
				}
				pr=Dialog.showProgressDialog(context);
				closeInputMethod();
			}
			break;
		}
	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the main looper and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler h=new Handler()
	{
		public void handleMessage(Message msg) {
			JSONObject tmp;
			String memberId;//会员号码
			String memberLevel;//等级
			String memberBalance;//余额
			String memberIntegration;//积分
			String memberName;//名字
			// Codes: 1 is a failed request, 2 is the base-info reply and 3 is the record reply.
			switch(msg.what)
			{
			case 2://查询会员基本信息
				String th=msg.getData().getString("GetmemberOne");
				try {
					tmp=new JSONObject(th.toString());
					// "zt" selects the branch: "false" is an error, "full" means no member was
					// found and "true" carries the fields; any other value changes nothing.
					if(tmp.getString("zt").toString().equals("false"))
					{
						MyTopToast.show(Activity_hycx.this, "查询异常,请重试", 1800);
						if(pr.isShowing()&&pr != null)
						{
							pr.dismiss();
						}
						// A break inside the try leaves the whole switch, so the code after the if
						// chain is skipped.
						break;
					}
					else if(tmp.getString("zt").toString().equals("full"))
					{
						MyTopToast.show(Activity_hycx.this, "未查询到数据！", 1800);
						MembershipNumber.setText("无");
						MemberName.setText("无");
						MembershipGrade.setText("无");
						MemberOfTheBalance.setText("无");
						MemberOfTheIntegral.setText("无");
						if(pr.isShowing()&&pr != null)
						{
							pr.dismiss();
						}
						break;
					}
					else if(tmp.getString("zt").toString().equals("true"))
					{
						// The dialog stays open on this path and is closed later by the record
						// reply or a network error.
						memberId=tmp.getString("hy_bh");
						memberName=tmp.getString("hy_mc");
						memberLevel=tmp.getString("hy_jb");
						memberBalance=tmp.getString("hy_kye");
						memberIntegration=tmp.getString("hy_jf");
						MembershipNumber.setText(memberId);
						MemberName.setText(memberName);
						MembershipGrade.setText(memberLevel);
						MemberOfTheBalance.setText(memberBalance);
						MemberOfTheIntegral.setText(memberIntegration);
					}
				} catch (JSONException e) {
					// A parse failure here is only logged, and the dialog is left open for the
					// record reply to close.
					e.printStackTrace();
				}
				
				break;
				
			case 3://查询会员消费记录
				String th2=msg.getData().getString("GetMembertwo");
				
				try {
					JSONObject tmp2 = new JSONObject(th2);
					if(tmp2.getString("zt").toString().equals("false"))
					{
						MyToast.show(Activity_hycx.this, "查询异常,请重试", 1800);
						if(pr.isShowing()&&pr != null)
						{
							pr.dismiss();
						}
						break;
					}
					else if(tmp2.getString("zt").toString().equals("full"))
					{
						// An empty adapter clears records left from an earlier search.
						listview.setAdapter(new ArrayAdapter(context, 0));
						MemberquerySumRecord.setText("0");
						// Zero in this pattern prints "0.0", which matches the one-decimal total
						// format.
						MemberquerySumThesalesamount.setText(new DecimalFormat("######0.0").format(0));
						if(pr.isShowing()&&pr != null)
						{
							pr.dismiss();
						}
						break;
					}
					else if(tmp2.getString("zt").toString().equals("true"))
					{
						// The totals are reset here, on the main thread, before this reply's
						// records are added to them.
						SumRecord=0;
						SumThesalesamount=0;
						// Each element of "Info" is an object holding the five zdfkmx_ keys read
						// below.
						JSONArray ttmp2 = tmp2.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						//动态加载会员消费记录
						for (int i = 0; i < ttmp2.length(); i++) {
							Map<String, Object> data = new HashMap<String, Object>();
							JSONObject data2 = (JSONObject) ttmp2.opt(i);
							data.put("zdfkmx_zdh", data2.getString("zdfkmx_zdh"));
							String t=data2.getString("zdfkmx_fkje");
							// A non-numeric amount is shown as received and left out of the total.
							if(TextIsNum.isNumber(t))
							{
								double zdfkmx_fkje=Double.parseDouble(t);
								SumThesalesamount+=zdfkmx_fkje;
								// Whole amounts lose the ".0", so 12.0 shows "12" and 12.5 shows
								// "12.5".
								data.put("zdfkmx_fkje", Activity_hycx.doubleTrans2(zdfkmx_fkje));
							}
							else
							{
								data.put("zdfkmx_fkje", t);
							}
							data.put("zdfkmx_fksj", data2.getString("zdfkmx_fksj"));
							data.put("zdfkmx_czy", data2.getString("zdfkmx_czy"));
							data.put("zdfkmx_lx", data2.getString("zdfkmx_lx"));
							list.add(data);
							// This holds the number of records added so far, so three records
							// leave SumRecord at 3 and display 3.
							SumRecord=i+1;
						}
						
						// Keys and ids pair by position, so "zdfkmx_lx" fills R.id.zdfkmx_lxx.
						String[] from = { "zdfkmx_zdh", "zdfkmx_fkje",
								"zdfkmx_fksj", "zdfkmx_czy" ,"zdfkmx_lx" };  //注意：数组中String[]的成员与以下R.id的元素的顺序必须一致.

						SimpleAdapter sim = new SimpleAdapter(
								Activity_hycx.this, list, R.layout.list_layout_hycx,
								from, new int[] { R.id.zdfkmx_zdh, R.id.zdfkmx_fkje,
										R.id.zdfkmx_fksj, R.id.zdfkmx_czy ,R.id.zdfkmx_lxx});
						if (list != null) {
							listview.setAdapter(sim);
							// The total is shown with one decimal, so 12.34 shows "12.3".
							DecimalFormat df = new DecimalFormat("######0.0");    //保留一位小数
							MemberquerySumRecord.setText(SumRecord+"");
							MemberquerySumThesalesamount.setText(df.format(SumThesalesamount));
						}
					}
					
					// Only the "true" branch reaches here; the other branches dismiss the dialog
					// and break out earlier.
					if(pr.isShowing()&&pr != null)
					{
						pr.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(Activity_hycx.this, "查询异常,请重试", 1800);
					if(pr.isShowing()&&pr != null)
					{
						pr.dismiss();
					}
				}
				break;
			case 1://网络错误
				// Each failed request posts its own code 1, so one query can show this toast
				// twice.
				MyToast.show(context, "网络错误", 1800);
				if(pr.isShowing()&&pr != null)
				{
					pr.dismiss();
				}
				break;
			}
		};
	};
	
	/**
	 * Both requests run in order on this thread, and the second is sent whatever the first
	 * returned, so each query posts two messages.
	 */
	class QueryThread extends Thread
	{
		@Override
		public void run() {
			String GetMember;//查询会员基本信息
			String GetMembertwo;//查询会员消费信息
			Message mes;//消息
			//分别query
			// The member number or name is appended after the common header and closed with "&".
			GetMember = MySocket.PostGet("GetMemberBaseInfo?"+HeadPF.GetHeadPF()+MemberNum+"&");
			if(GetMember != "NetWork Error"&&GetMember != null) 
			{
				// The reply text is passed to the handler in a Bundle under "GetmemberOne" with
				// code 2; the else branch posts code 1 with no data.
				mes = h.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetmemberOne", GetMember);
				mes.setData(bun);
				h.sendMessage(mes);
			} else 
			{
				mes = h.obtainMessage();
				mes.what = 1;
				h.sendMessage(mes);
			}
			// The record request has the same format and posts its reply under "GetMembertwo" with
			// code 3, or code 1.
			GetMembertwo = MySocket.PostGet("GetMemberConsumeRecord?"+HeadPF.GetHeadPF()+MemberNum+"&");
			if(GetMembertwo != "NetWork Error"&&GetMembertwo != null)
			{
				mes = h.obtainMessage();
				mes.what = 3;
				Bundle bun = new Bundle();
				bun.putString("GetMembertwo", GetMembertwo);
				mes.setData(bun);
				h.sendMessage(mes);
			} else 
			{
				mes = h.obtainMessage();
				mes.what = 1;
				h.sendMessage(mes);
			}
			
			
			super.run();
		}
		
	}
	
	private void closeInputMethod() 
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is hidden only when the input method manager reports itself active;
		// HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly on screen.
		boolean isOpen = imm.isActive();

		if (isOpen) {

			imm.hideSoftInputFromWindow(MemberEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘

		}

	}
	
	 /**
     * 整数值去掉小数部分，其余原样输出
     * @param num
     * @return
     */
    
    public static String doubleTrans2(double num) 
    {   
        // The difference is zero only when num has no fraction, so 5.0 returns "5" and 5.25
        // returns "5.25"; NaN gives a nonzero difference and returns "NaN".
        if (Math.round(num) - num == 0) 
        {   
            return String.valueOf((long) num);   
        }   
        return String.valueOf(num);
    	
    }
	
}
