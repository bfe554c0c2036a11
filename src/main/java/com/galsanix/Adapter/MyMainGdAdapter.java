/*
 * Draws each list map as a grid cell with an icon, a caption and a background that depends on the
 * chosen theme. Cells are recycled through a Holder stored as the view's tag, so the child views
 * are looked up only when a cell is first inflated. On every getView the background comes from the
 * changeInt value in the changetheme preferences. Theme 1 gives the first six positions their own
 * drawables; any other theme uses a single colour from SettingThemeActivity.colorId.
 */
package com.galsanix.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.activity.Page2Child.SettingThemeActivity;

import java.util.ArrayList;
import java.util.HashMap;

// ---------------------------第一页主页面布局----------------------------------------- // 如果要修改主界面背景图片请在这里修改
public class MyMainGdAdapter extends BaseAdapter {
    /**
     * Caches the three child views of list_layout_home; filled once per inflated cell and fetched
     * back via the view tag.
     */
    public class Holder {
        public ImageView iv;
        public LinearLayout lt;
        public TextView tv;
    }

    private LayoutInflater inflater;

    private ArrayList < HashMap < String, Object > > list;
    /**
     * Opened once in the constructor but read on each getView, so a theme saved later still
     * applies to newly drawn cells.
     */
    private SharedPreferences Tmsp;

    public MyMainGdAdapter(Context context,ArrayList < HashMap < String, Object >>list){
          this.list=list;
        inflater=LayoutInflater.from(context);
        Tmsp = context.getSharedPreferences("changetheme", Context.MODE_PRIVATE);

    }

    @Override
    public int getCount() {
        return list.size(); //返回数组的长度
    } 

    @Override
    public Object getItem(int position) {
        return list.get(position);//数据为数组list里面的数据  
    } 

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so click listeners can tell items apart only by position.
        return 0;
    } 

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder=null;
        
        if(convertView==null){
              holder=new Holder();
            convertView=inflater.inflate(R.layout.list_layout_home, parent, false); //加载布局
             holder.lt = (LinearLayout)convertView.findViewById(R.id.LayoutTheme);
            holder.iv = (ImageView)convertView.findViewById(R.id.ItemImage);  //图片显示
            holder.tv = (TextView)convertView.findViewById(R.id.ItemText);    //文字显示
            convertView.setTag(holder);
          }
        else
          {
            holder=(Holder)convertView.getTag();
          }
        
        HashMap < String, Object > map = list.get(position);
        // The cast unboxes an Integer, so a map without an ItemImage entry throws a
        // NullPointerException here.
        int imageres = (Integer)map.get("ItemImage");
        String textres = (String)map.get("ItemText");
        
        holder.iv.setImageResource(imageres);   //添加图片进锚点
        holder.tv.setText(textres);     //添加字符进锚点
        
        SharedPreferences sp=Tmsp;
        //得到主题序号和对应的颜色值
        final int inttheme = sp.getInt("changeInt", 0);
        // The colour is looked up before the theme check, so the stored index must lie within
        // colorId even when theme 1 uses drawables instead.
        final String color = SettingThemeActivity.colorId[inttheme];
        if(inttheme == 1)
          {
            // Example: with theme 1 and a 20-entry list, positions 0 to 5 get t1 to t6, and
            // positions 6 to 19 all get t0.
            switch(position)
              {
                case 0:
                  holder.lt.setBackgroundResource(R.drawable.t1);
                  break;
                
                case 1:
                  holder.lt.setBackgroundResource(R.drawable.t2);
                  break;
                
                case 2:
                  holder.lt.setBackgroundResource(R.drawable.t3);
                  break;
                
                case 3:
                  holder.lt.setBackgroundResource(R.drawable.t4);
                  break;
                
                case 4:
                  holder.lt.setBackgroundResource(R.drawable.t5);
                  break;
                
                case 5:
                  holder.lt.setBackgroundResource(R.drawable.t6);
                  break;
                
                default:
                  holder.lt.setBackgroundResource(R.drawable.t0);
                  break;
              }
          }
        else
          {
            // Color.parseColor throws IllegalArgumentException if the colorId string is not a
            // colour format it recognises.
            holder.lt.setBackgroundColor(Color.parseColor(color));
          }
        
        return convertView;//返回ViewHolder自定义的布局
    }
}
