/*
 * A fragment that asks the server for one kind of record (type 6) over a time range and lists the
 * rows with their count. onCreateView inflates the layout and calls findview, which starts th1 and
 * shows a progress dialog when the host supplied the time views. th1 logs the request and the
 * reply, calls MySocket.PostGet off the UI thread and posts the outcome to handler. handler reads
 * the "zt" status, then fills the list with eight text fields per row and the row count. A tapped
 * row's values are shown in a labelled dialog.
 */
package com.galsanix.activity.Page1Child.Kf.JiChaJiluFrm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.Entity.HeadPF;
import com.galsanix.NetConnectionUtil.MySocket;
import com.galsanix.R;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.LvItemListenerToDialog;
import com.galsanix.Util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FrameSeven extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listview;
	View WF;
	/**
	 * Null when the no-argument constructor is used; findview then returns before starting a
	 * query.
	 */
	private Activity context;
	private ProgressDialog pr;
	private TextView StartTime;// 开始时间
	private TextView EndTime;// 结束时间
	private TextView SumNumRecord;// 统计条数
	StringBuffer sb;
	/**
	 * Set to zero by th1 before each query and raised by handler as rows are read.
	 */
	private int SumRecord = 0;

	public FrameSeven(Activity context, TextView StartTime, TextView EndTime) {
		this.context = context;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
	}

	public FrameSeven() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WF = inflater.inflate(R.layout.kf_jichajiluquery_fragment_seven,
				container, false);
		findview();
		return WF;
	}

	private void findview() {
		listview = (ListView) WF.findViewById(R.id.listveiw);
		SumNumRecord = (TextView) WF.findViewById(R.id.sumnum_record);
		listview.setOnItemClickListener(this);
		// A copy that Android re-creates has no time views and sends no query; the host replaces it.
		if (context == null)
			return;
		// pr is assigned after the thread starts. Replies reach handler only after th1's 200 ms
		// pause and the network call, and handler dismisses pr.
		new th1().start();
		pr = Dialog.showProgressDialog(context);

	}

	class th1 extends Thread {
		@Override
		public void run() {
			SumRecord = 0;
			try {
				this.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			sb = new StringBuffer();// 初始化SB
			// Same request layout as FrameOne, with 6 as the third value: "GetJcjlcx_kf?" + header
			// + start + "&" + end + "&6&". Newlines in the time texts are turned into spaces.
			sb.append("GetJcjlcx_kf?");
			sb.append(HeadPF.GetHeadPF());
			sb.append(StartTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append(EndTime.getText().toString().replace("\n", " "));
			sb.append("&");
			sb.append("6");
			sb.append("&");
			// Both the outgoing request and the raw reply are written to the verbose log under the
			// "looktag" tag.
			Log.v("looktag", "发送的参数:" + sb.toString());
			String GetSJ = MySocket.PostGet(sb.toString());
			Log.v("looktag", "收到的的参数:" + GetSJ);
			// A usable reply goes to the handler as what=2, with the text under "GetSJ". Otherwise
			// what=1 shows the network error toast.
			if (GetSJ != "NetWork Error" && GetSJ != null) {
				// 成功
				Message mes = handler.obtainMessage();
				mes.what = 2;
				Bundle bun = new Bundle();
				bun.putString("GetSJ", GetSJ);
				mes.setData(bun);
				handler.sendMessage(mes);
			} else {
				// 网络错误
				Message mes = handler.obtainMessage();
				mes.what = 1;
				handler.sendMessage(mes);
			}
			super.run();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.show(context, "网络错误", 1800);
				pr.dismiss();
				break;
			case 2:
				String jscon = msg.getData().getString("GetSJ");
				try {
					JSONObject tmp = new JSONObject(jscon.toString());
					// "false" shows an error and "full" empties the list and shows a zero count.
					// Only "true" reads the rows, and any other status leaves the screen and
					// dialog unchanged.
					if (tmp.getString("zt").toString().equals("false")) {
						MyToast.show(context, "查询异常,请重试", 1800);
						pr.dismiss();
						return;
					}
					if (tmp.getString("zt").toString().equals("full")) {
						MyToast.show(context, "未查询到数据！", 1800);
						listview.setAdapter(new ArrayAdapter(context, 0));
						SumNumRecord.setText("0");
						pr.dismiss();
						return;

					}
					if (tmp.getString("zt").toString().equals("true")) {
						JSONArray tmp2 = tmp.getJSONArray("Info");
						ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						// zt没错
						// 解析Info节点下的内容（信息数据）
						for (int i = 0; i < tmp2.length(); i++) {
							// 明细记录数据
							Map<String, Object> map = new HashMap<String, Object>();
							// Every field is copied as text with no number parsing, so prices show
							// exactly as sent. getString throws if a key is missing, which ends in
							// the catch below.
							JSONObject tmp3 = (JSONObject) tmp2.opt(i);
							map.put("jcglzdzqt_now", tmp3.getString("jcglzdzqt_now"));
							map.put("jcglzdzqt_ctbh", tmp3.getString("jcglzdzqt_ctbh"));
							map.put("jcglzdzqt_khxm", tmp3.getString("jcglzdzqt_khxm"));
							map.put("jcglzdzqt_jdsj", tmp3.getString("jcglzdzqt_jdsj"));
							map.put("jcglzdzqt_fjlx", tmp3.getString("jcglzdzqt_fjlx"));
							map.put("jcglzdzqt_ysfj", tmp3.getString("jcglzdzqt_ysfj"));
							map.put("jcglzdzqt_dzfj", tmp3.getString("jcglzdzqt_dzfj"));
							map.put("jcglzdzqt_czy", tmp3.getString("jcglzdzqt_czy"));
							list.add(map);
							// Holds the number of rows read, which is the shown count, e.g. 5
							// rows give 5 and show 5.
							SumRecord = i + 1;
						}
						// The keys pair with the view ids by position, and onItemClick reads the
						// same ids in the same order.
						String[] from = { "jcglzdzqt_now", "jcglzdzqt_ctbh", "jcglzdzqt_khxm", "jcglzdzqt_jdsj", "jcglzdzqt_fjlx", "jcglzdzqt_ysfj",
								"jcglzdzqt_dzfj", "jcglzdzqt_czy" };
						SimpleAdapter simada = new SimpleAdapter(context, list,
								R.layout.activity_child_jichajiluquery_list_seven_kf, from, new int[] { R.id.jcglzdzqt_now,
										R.id.jcglzdzqt_ctbh, R.id.jcglzdzqt_khxm, R.id.jcglzdzqt_jdsj, R.id.jcglzdzqt_fjlx,
										R.id.jcglzdzqt_ysfj, R.id.jcglzdzqt_dzfj, R.id.jcglzdzqt_czy });
						if (simada != null) {
							listview.setAdapter(simada);
							SumNumRecord.setText(String.valueOf(SumRecord));
						}
						pr.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.show(context, "查询异常,请重试", 1800);
					pr.dismiss();
				}
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// Tt[k] holds the text of the k-th view, which feeds the k-th label in the dialog.
		int[] to = { R.id.jcglzdzqt_now, R.id.jcglzdzqt_ctbh, R.id.jcglzdzqt_khxm, R.id.jcglzdzqt_jdsj, R.id.jcglzdzqt_fjlx,
				R.id.jcglzdzqt_ysfj, R.id.jcglzdzqt_dzfj, R.id.jcglzdzqt_czy };
		String[] Tt = new String[to.length];// 保存当前数据
		for (int i = 0; i < to.length; i++) {
			int j = to[i];
			String tw = ((TextView) view.findViewById(j)).getText().toString();
			Tt[i] = tw;
		}
		// Labels and values alternate in the array, one pair for each of the eight columns.
		LvItemListenerToDialog.show(context, new String[] { "操作时间", Tt[0], "房间号", Tt[1], "宾客姓名", Tt[2], "进店时间", Tt[3], "房间类型", Tt[4],
				"预设房价", Tt[5], "折后房价", Tt[6], "操作员", Tt[7] });

	}

	/**
	 * Returns whole numbers without a fraction, e.g. 80.0 gives "80". Fractional values print in
	 * Java's default form, e.g. 80.5 gives "80.5".
	 */
	public static String doubleTrans2(double num) {
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}

		return String.valueOf(num);

	}

}
