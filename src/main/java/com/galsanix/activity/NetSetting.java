/*
 * Screen for editing the server IP and port. The fields are prefilled from the "prefsname"
 * preferences, or from the static defaults. A list shows every IP/port pair stored in the COMIPMO
 * table through MyLoginInfoHelper. Tapping a row copies it into the fields, and a long press
 * offers a delete that removes matching rows and rebuilds the list. Save writes the pair to
 * preferences, inserts it into COMIPMO if absent and refreshes the list; the confirm button only
 * updates the static fields and closes.
 */
package com.galsanix.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.Util.MyToast;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.activity.Page2Child.SettingThemeActivity;
import com.galsanix.db.MyLoginInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class NetSetting extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	/**SharedPreferences的实例**/
	public static  String PREFS_NAME="prefsname";	
	/**记录用户默认IP的变量，可以具体用户自行设置**/
	public static String USER_IP="192.168.1.1";		

	/**记录用户默认端口号的变量，可以具体用户自行设置**/
	public static  String USER_MO="8888";			

	/**保存网络设置**/
	final public static String SaveIP="saveip"; 
	/**保存网络设置**/
	final public static String SaveMo="savemo";
	private static LinearLayout layout_conter;
	private static RelativeLayout layout_top;
	private static Button NetWorkSaveBtn;
	private static Button NetWorkYseBtn;
	
	private EditText ETNetWorkMO;
	private EditText ETNetWorkIP;
	private static SharedPreferences shared;
	
	MyLoginInfoHelper lidb;//数据库操作
	
	private Button Finshbtn;
	private View layout_cu;
	private ListView listview_cu;
	
	
	private SharedPreferences netpf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_setting);
		// loadtheme runs last because it sets backgrounds on views that FindViews looks up.
		FindViews();
		InitViews();
		loadtheme();
	}
	
	private void FindViews() {
		Finshbtn=(Button) findViewById(R.id.title_returnbtn);
		layout_top=(RelativeLayout) findViewById(R.id.title_top);
		layout_conter=(LinearLayout) findViewById(R.id.lin_center);
		NetWorkSaveBtn=(Button) findViewById(R.id.btn_save);
		NetWorkYseBtn=(Button) findViewById(R.id.btn_yes);
		ETNetWorkIP=(EditText) findViewById(R.id.edit_ip);
		ETNetWorkMO=(EditText) findViewById(R.id.edit_mo);
		layout_cu=findViewById(R.id.layout_cu);
		listview_cu=(ListView) findViewById(R.id.listview_cu);
		Finshbtn.setOnClickListener(this);
		NetWorkYseBtn.setOnClickListener(this);
		NetWorkSaveBtn.setOnClickListener(this);
	}
	/**
	 * 
	 * @Description:数据库对象初始化
	 */
	private void InitViews() {
		netpf=getSharedPreferences(PREFS_NAME, 0);
		// 使用SharedPreferences载入先前已储存的IP和端口号
		ETNetWorkIP.setText(netpf.getString(SaveIP, USER_IP));
		ETNetWorkMO.setText(netpf.getString(SaveMo, USER_MO));
		lidb=new MyLoginInfoHelper(this);
		UpList();
	}
	/**
	 * 
	 * @Description:获得数据库数据，填充列表
	 */
	private void UpList() {
		// Rebuilds the whole list from the table each call; the "IP"/"MO" map keys must match the
		// adapter's from-array.
		SQLiteDatabase rdb=lidb.getReadableDatabase();
		Cursor cur=rdb.query("COMIPMO", null,null,null, null, null, null);
		
		ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();
		
		while(cur.moveToNext()){
			HashMap<String, String>map=new HashMap<String, String>();
			map.put("IP", cur.getString(cur.getColumnIndex("IP")));
			map.put("MO", cur.getString(cur.getColumnIndex("MO")));
			list.add(map);
		}
		SimpleAdapter sim=new SimpleAdapter(this, list, R.layout.list_layout_netinfo_item
				, new String []{"IP","MO"}, new int []{R.id.tv_ip,R.id.tv_mo});
		// With no stored rows the list section is hidden and no item listeners are attached.
		if(sim.getCount()!=0){
			layout_cu.setVisibility(View.VISIBLE);
			listview_cu.setAdapter(sim);
			listview_cu.setOnItemClickListener(this);
			listview_cu.setOnItemLongClickListener(this);
		}
		else
			layout_cu.setVisibility(View.GONE);
		// Cursor and database are closed on every call, since UpList runs again after each save
		// and delete.
		cur.close();
		rdb.close();
	}
	
	/**
	 *描述：只点一下，将列表中的IP和MO赋值给IP和MO框
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Values are read from the row's own TextViews rather than from the adapter data by
		// position.
		TextView ip=(TextView) view.findViewById(R.id.tv_ip);
		TextView mo=(TextView) view.findViewById(R.id.tv_mo);
		
		ETNetWorkIP.setText(ip.getText());
		ETNetWorkMO.setText(mo.getText());
	}
	
	/**
	 * 描述：长按删除一个IP和Mo数据
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		final TextView ip=(TextView) view.findViewById(R.id.tv_ip);
		final TextView mo=(TextView) view.findViewById(R.id.tv_mo);
		AlertDialog.Builder al=new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_prompt);
		String [] items={getString(R.string.Public_del)};
		al.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SQLiteDatabase wdb=lidb.getWritableDatabase();
				// Deletes every row holding this IP/port pair, then reloads the list, which hides
				// the section if it is now empty.
				wdb.delete("COMIPMO", "IP=? and MO=?",new String[]{ip.getText().toString(),mo.getText().toString()});
				wdb.close();
				UpList();//重新得到数据
			}
		});
		al.show();
		// Returning false reports the long press as not consumed.
		return false;
	}
	private void loadtheme() {
		shared=getSharedPreferences("changetheme", 0);
		// Same theme helpers as the login screen, keyed by the "changetheme" preferences.
		layout_top.setBackgroundResource(SettingThemeActivity.layoutsetbg(shared));
		layout_conter.setBackgroundResource(LandingActivity.layoutsetbg(shared));
		
		NetWorkSaveBtn.setBackgroundResource(LandingActivity.btnsetbg(shared));
		NetWorkYseBtn.setBackgroundResource(LandingActivity.btnsetbg(shared));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_returnbtn:
			Finish();
			break;
		case R.id.btn_save:	//保存网络IP,端口号,到SharedPreferences里面
			
			// Trimmed before storage, so surrounding spaces never reach the preferences or the
			// table.
			USER_IP=ETNetWorkIP.getText().toString().trim();
			USER_MO=ETNetWorkMO.getText().toString().trim();
			
			SharedPreferences.Editor et=netpf.edit();
			
			et.putString(SaveIP, USER_IP);
			et.putString(SaveMo, USER_MO);
			// The toast depends on the commit result, but the database step below runs either way.
			if(et.commit()){
				MyToast.show(this,  R.string.network_setting_pfsave, 1800);
			}
			/**将网络设置保存在数据库当中**/
			SQLiteDatabase rdb=lidb.getReadableDatabase();
			// The lookup keeps the table free of duplicates; a new row is inserted only when no
			// row already holds this exact IP and port.
			Cursor cur=rdb.query("COMIPMO", new String[]{"IP","MO"}, "IP=? and MO=?",new String[]{USER_IP,USER_MO}, null, null, null);
			boolean hasdata=cur.moveToFirst();
			if(!hasdata){
				SQLiteDatabase wdb=lidb.getWritableDatabase();
				ContentValues values=new ContentValues();
				values.put("IP", USER_IP);
				values.put("MO", USER_MO);
				wdb.insert("COMIPMO", null, values);
				wdb.close();
			}
			cur.close();
			rdb.close();
			UpList();
			break;
		case R.id.btn_yes:		//将IP和MO值存入变量之中
			// These values go only into the static fields and are not written to preferences or
			// the table.
			USER_IP=ETNetWorkIP.getText().toString().trim();
			USER_MO=ETNetWorkMO.getText().toString().trim();
			Finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 
	 * @Description:结束自己
	 */
	private void Finish() {
		this.finish();
		// The exit animation is applied right after finish so the closing transition uses it.
		overridePendingTransition(R.anim.activity_out_two, R.anim.activity_out_one);
	}

}
