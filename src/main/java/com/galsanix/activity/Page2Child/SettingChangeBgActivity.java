/*
 * Lets the user turn a custom home background on or off and choose it, either from six bundled
 * images in a grid or from a gallery picture cropped to 2:3. A chosen image is decoded on a worker
 * thread, saved as Base64 JPEG text in the preferences named by HomeActivity.BITMAPSAVE, passed
 * through BitmapAplha.getTransparentBitmap, and handed by message to the handler, which sets it on
 * HomeActivity's static MainViewpage. The on/off state is kept under the change key of the
 * saveinbg preferences and decides which option rows are shown. Bitmaps and progress dialogs live
 * in fields shared between the worker threads and the handler.
 */
package com.galsanix.activity.Page2Child;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galsanix.Adapter.MyChangeBgGridviewAdapter;
import com.galsanix.R;
import com.galsanix.Util.BitmapAplha;
import com.galsanix.Util.Dialog;
import com.galsanix.Util.MyToast;
import com.galsanix.Util.Util;
import com.galsanix.Util.crop.Crop;
import com.galsanix.View.backactivitydemo.app.SwipeBackActivity;
import com.galsanix.View.togglebutton.ToggleButton;
import com.galsanix.activity.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.binary.Base64;

public class SettingChangeBgActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private LinearLayout layout_top, layout_center;
	private Button returnbtn;
	/**
	 * Static and assigned in loadtheme, so the reads in findviews, the toggle listener and the
	 * restore action depend on loadtheme having run first.
	 */
	private static SharedPreferences shared, SPsaveinbg;
	private ToggleButton toggleBtn;
	private RelativeLayout togglelayout;
	private LinearLayout layout_openbgstate, lauout_pushbg,
			layout_restore_defeltbg, layout_openchangebg;
	private Boolean togglenstate = false;
	int[] imgs = { R.drawable.tp0, R.drawable.tp1, R.drawable.tp2,
			R.drawable.tp3, R.drawable.tp4, R.drawable.tp5 };
	private GridView mygridview;
	private static String SPSAVEINBG = "saveinbg";
	private Activity context;
	/**
	 * bitmap2 is written by CropResultThread and read by the handler for message 13; CropOKbit is
	 * the processed result that becomes the background.
	 */
	Bitmap bitmap2,CropOKbit;//保存BitMAp
	Bitmap Dbit;//保存默认BBBt
	private ProgressBar pr;
	private TextView openstate;
	/**
	 * Dpd covers grid choices and Cpd covers crop results; each is shown before its thread starts
	 * and closed by the handler.
	 */
	ProgressDialog Dpd,Cpd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout_view3_changebg);
		getSwipeBackLayout().setEdgeTrackingEnabled(1);
		context = this;
		// loadtheme must come before findviews, since findviews reads SPsaveinbg, which loadtheme
		// assigns.
		loadtheme();
		findviews();

	}

	private void loadtheme() {
		shared = getSharedPreferences("changetheme", 0);
		SPsaveinbg = getSharedPreferences(SPSAVEINBG, 0);
		layout_top = (LinearLayout) findViewById(R.id.setting_abount_linear_top);
		layout_center = (LinearLayout) findViewById(R.id.setting_about_mainbg);
		layout_top.setBackgroundResource(SettingThemeActivity.layoutsetbg(shared));
		layout_center.setBackgroundResource(SettingThemeActivity.mainpagelayoutsetbg(shared));

	}

	private void findviews() {
		returnbtn = (Button) findViewById(R.id.abount_returnbtn);
		pr = (ProgressBar) findViewById(R.id.progressBar1);
		toggleBtn = (ToggleButton) findViewById(R.id.toggle_open_changebg);
		togglelayout = (RelativeLayout) findViewById(R.id.tooggle_layout);
		layout_openbgstate = (LinearLayout) findViewById(R.id.layout_openbgstate);
		layout_restore_defeltbg = (LinearLayout) findViewById(R.id.layout_restore_defeltbg);
		layout_openchangebg = (LinearLayout) findViewById(R.id.layout_openchangebg);
		openstate = (TextView) findViewById(R.id.openstate_text);
		lauout_pushbg = (LinearLayout) findViewById(R.id.lauout_pushbg);

		mygridview = (GridView) findViewById(R.id.MyChangeBgGridview);

		returnbtn.setOnClickListener(this);
		layout_restore_defeltbg.setOnClickListener(this);
		layout_openchangebg.setOnClickListener(this);
		togglelayout.setOnClickListener(this);
		toggleBtn.setOnToggleChanged(ontoggle);
		toggleBtn.onAttachedToWindow();

		// Restores the saved on/off state without the slide animations that the toggle listener
		// plays.
		boolean toggleBo = SPsaveinbg.getBoolean("change", false);
		if (toggleBo) {
			togglenTrue();
		} else {
			togglenFalse();
		}

		MyChangeBgGridviewAdapter ada = new MyChangeBgGridviewAdapter(this,
				imgs);
		// Hides the progress bar even when togglenTrue just made it visible, because this line
		// runs after the state restore.
		pr.setVisibility(View.GONE);
		mygridview.setAdapter(ada);
		// The grid fades in only when the saved state is on; otherwise it stays invisible.
		if (mygridview.getVisibility() == View.VISIBLE) {
			YoYo.with(Techniques.FadeIn).duration(800).playOn(mygridview);
		}
		mygridview.setOnItemClickListener(new MyGridviewItemClick());

	}

	private void togglenTrue() {
		openstate.setText("关闭");
		toggleBtn.toggleOn();
		pr.setVisibility(View.VISIBLE);
		lauout_pushbg.setVisibility(View.VISIBLE);
		layout_restore_defeltbg.setVisibility(View.VISIBLE);
		layout_openchangebg.setVisibility(View.VISIBLE);
		mygridview.setVisibility(View.VISIBLE);

	}

	private void togglenFalse() {
		openstate.setText("开启");
		toggleBtn.toggleOff();
		lauout_pushbg.setVisibility(View.INVISIBLE);
		layout_restore_defeltbg.setVisibility(View.INVISIBLE);
		layout_openchangebg.setVisibility(View.INVISIBLE);
		mygridview.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.abount_returnbtn:
			finish();
			break;
		case R.id.tooggle_layout:
			// Tapping the row flips the toggle, and the resulting change is handled by ontoggle.
			toggleBtn.toggle();

			break;
		case R.id.layout_restore_defeltbg:
			final ProgressDialog pd = Dialog.showProgressDialog(this, "加载中..",
					false);
			// Restoring the default overwrites the saved image under BT with an empty string and
			// puts the themed background back at once; closing the dialog, the toast and the jump
			// to page 0 follow after 1000 ms.
			HomeActivity.BTShared = context.getSharedPreferences(
					HomeActivity.BITMAPSAVE, 0);
			HomeActivity.BTShared.edit().putString("BT", "").commit();
			HomeActivity.MainViewpage.setBackgroundResource(SettingThemeActivity.mainpagelayoutsetbg(shared));
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					pd.dismiss();
					MyToast.show(SettingChangeBgActivity.this, "返回查看壁纸", 1800);
					HomeActivity.MainViewpage.setCurrentItem(0);

				}
			}, 1000);

			break;
		case R.id.layout_openchangebg:
			Crop.pickImage(this);
			break;

		}

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
			// Per the code's own comments, 9162 returns from the image pick and 6709 from the
			// crop. A pick leads into beginCrop, a successful crop starts CropResultThread behind
			// the Cpd dialog, and result code 404 shows the crop error message; any other case
			// only reaches the superclass.
			if (requestCode == 9162 && resultCode == RESULT_OK) {//选图返回
				if (result != null) {
                 beginCrop(result.getData());
				}
			} else if (requestCode == 6709 && result != null) {//裁剪返回
				if (resultCode == RESULT_OK) {//剪切成功时
					Cpd=Dialog.showProgressDialog(this, "加载中..",false);
					new CropResultThread(resultCode, result).start();
				} else if (resultCode == 404) {//裁剪出错
					Toast.makeText(this, Crop.getError(result).getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onActivityResult(requestCode, resultCode, result);
		}
		
		/**
		 * 裁剪
		 * @param source
		 */
		private void beginCrop(Uri source) {
			// Every crop writes to the same cropped file in the cache directory, so each new crop
			// replaces the previous one; the crop is asked for a 2:3 aspect and at most 480 by
			// 800.
			Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
			new Crop(source).output(outputUri).withAspect(2,3).withMaxSize(480, 800).start(SettingChangeBgActivity.this);
		}
		
		

	ToggleButton.OnToggleChanged ontoggle = new ToggleButton.OnToggleChanged() {

		@Override
		public void onToggle(boolean on) {

			if (on) {
				// Both toggle controls stay unclickable for 1000 ms, the length of the longest
				// slide, so a second tap cannot start the opposite animation midway.
				toggleBtn.setClickable(false);
				togglelayout.setClickable(false);
				SPsaveinbg.edit().putBoolean("change", true).commit();
				openstate.setText("关闭");
				togglenstate = true;
				layout_restore_defeltbg.setVisibility(View.VISIBLE);
				layout_openchangebg.setVisibility(View.VISIBLE);
				lauout_pushbg.setVisibility(View.VISIBLE);
				mygridview.setVisibility(View.VISIBLE);
				
				// Durations of 400, 600, 800 and 1000 ms make the rows finish one after another,
				// with the grid last.
				YoYo.with(Techniques.SlideInLeft).duration(400).playOn(layout_restore_defeltbg);
				YoYo.with(Techniques.SlideInLeft).duration(600).playOn(layout_openchangebg);
				YoYo.with(Techniques.SlideInLeft).duration(800).playOn(lauout_pushbg);
				YoYo.with(Techniques.SlideInLeft).duration(1000).playOn(mygridview);
				
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						toggleBtn.setClickable(true);
					     togglelayout.setClickable(true);
						
					}
				}, 1000);
				

			} else {
				toggleBtn.setClickable(false);
				togglelayout.setClickable(false);
				SPsaveinbg.edit().putBoolean("change", false).commit();
				openstate.setText("开启");
				togglenstate = false;
				
				
				
				YoYo.with(Techniques.SlideOutLeft).duration(1000).playOn(mygridview);
				YoYo.with(Techniques.SlideOutLeft).duration(800).playOn(lauout_pushbg);
				YoYo.with(Techniques.SlideOutLeft).duration(600).playOn(layout_restore_defeltbg);
				YoYo.with(Techniques.SlideOutLeft).duration(400).playOn(layout_openchangebg);
				
				// The views are hidden only after 1000 ms, once the longest slide-out has ended;
				// hiding them earlier would cut the animations short.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						layout_restore_defeltbg.setVisibility(View.INVISIBLE);
						layout_openchangebg.setVisibility(View.INVISIBLE);
						lauout_pushbg.setVisibility(View.INVISIBLE);
						mygridview.setVisibility(View.INVISIBLE);
						toggleBtn.setClickable(true);
					    togglelayout.setClickable(true);
					    
					}
				}, 1000);
			
				
				
				
			}

		}
	};
	
    /**
     * Decodes the grid image at position, which indexes imgs, so it must be 0 to 5. It stores the
     * image, builds Dbit from it and then sends message 7, so the view change happens in the
     * handler.
     */
    public class th3 extends Thread {//图片加载线程
    	int position;

    	public th3(int position) {
    		this.position = position;
    	}

             @Override  
             public void run() {  
        InputStream is = getResources().openRawResource(imgs[position]);     
        Bitmap bitmap=BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SaveBit(bitmap);
		Dbit=BitmapAplha.getTransparentBitmap(bitmap,HomeActivity.MainVPBG);
	        Message mes = handler.obtainMessage();
		     mes.what = 7;
			  handler.sendMessage(mes);
               super.run();  
             }  
    }
	
	@SuppressLint("HandlerLeak")
	Handler handler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				if (Dpd!=null) {
					Dpd.cancel();
				}
				HomeActivity.MainViewpage.setBackgroundDrawable(new BitmapDrawable(Dbit));
				MyToast.show(SettingChangeBgActivity.this, "返回查看壁纸",1800);
				HomeActivity.MainViewpage.setCurrentItem(0);
				break;
				
			case 13:
				if (Cpd!=null) {
					Cpd.dismiss();
				}
				// When the crop could not be read, bitmap2 is null and CropOKbit stays null; the
				// toast still shows, but the background is left as it was.
				CropOKbit=bitmap2 == null ? null : BitmapAplha.getTransparentBitmap(bitmap2, HomeActivity.MainVPBG);
				MyToast.show(SettingChangeBgActivity.this, "返回查看壁纸", 1800);
				if (CropOKbit!=null) {
			     	HomeActivity.MainViewpage.setBackgroundDrawable(new BitmapDrawable(CropOKbit));
				}
				break;

			
			}
		}
		
	};
	

	private class MyGridviewItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Shows Dpd before starting the worker; the handler cancels it on message 7.
			Dpd=Dialog.showProgressDialog(SettingChangeBgActivity.this, "加载中..",false);
		     new th3(position).start();
		}

	}

	private void SaveBit(Bitmap bitmap) {
		HomeActivity.BTShared = getSharedPreferences(HomeActivity.BITMAPSAVE,
				0);
		SharedPreferences.Editor edit = HomeActivity.BTShared.edit();
		String imageBase64;//图片转换为字符型的内容
			ByteArrayOutputStream baos = new ByteArrayOutputStream();//新建一个字节流输出
			// JPEG at quality 70 keeps the saved text small. The bytes are Base64 encoded because
			// preferences hold strings, and the result replaces any earlier value under BT.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);//将图片放入字节流
			System.gc();
			imageBase64 = new String(Base64.encodeBase64(baos.toByteArray()));//转换为字符型
			edit.putString("BT", imageBase64);
	     edit.commit();
	}
	
	private Bitmap getBitmapFromUri(Uri uri)  
    {  
        try  
        {  
            // 读取uri所在的图片  
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);  
            return bitmap;  
        }  
        catch (Exception e)  
        {  
            // Any failure, such as a missing file or an unreadable image, is logged and becomes
            // null, which CropResultThread checks before scaling and saving.
            Log.e("[Android]", e.getMessage());  
            Log.e("[Android]", "目录为：" + uri);  
            e.printStackTrace();  
            return null;  
        }  
    }
	
    private class CropResultThread extends Thread {
				Intent intent; 
				int resultCode;
			public CropResultThread(int resultCode,Intent result) {
				intent = result;
				this.resultCode = resultCode;
			} 
		      
			@Override
			public void run() {//最后处理图片
				// Reads the crop output, scales it with Util.imageZoom at 380 and saves it.
				// Message 13 is sent whether or not the read worked, so the handler always closes
				// Cpd.
				bitmap2=getBitmapFromUri(Crop.getOutput(intent));
				if (bitmap2 != null) {
					bitmap2=Util.imageZoom(bitmap2, 380);
					SaveBit(bitmap2);
				}
				Message mes = handler.obtainMessage();
				mes.what = 13;
				handler.sendMessage(mes);
				super.run();
			}
    	
    	
    }
	
}
