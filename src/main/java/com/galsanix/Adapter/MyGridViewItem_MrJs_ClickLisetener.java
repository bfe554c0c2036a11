/*
 * Maps a tapped grid cell to one of sixteen member screens by matching the cell's label text
 * against numbered string resources. The constructor stores the activity, the start and end date
 * views and the number of grid items. Each tap reloads all titles, then an if/else chain whose
 * order mirrors the resource numbers selects a class for intentjump. intentjump depends on itemcon
 * having just been set by onItemClick.
 */
package com.galsanix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.activity.Page1Child.Hy.Member_Hkcx_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Jfdh_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Rcsj_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Skqk_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Spxs_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Xfmx_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Xfph_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Xxtj_Activity;
import com.galsanix.activity.Page1Child.Hy.Member_Zzcx_Activity;
import com.galsanix.activity.Page1Child.Hyxs.MemberXs_Jcye_Activity;
import com.galsanix.activity.Page1Child.Hyxs.MemberXs_Xslr_Activity;
import com.galsanix.activity.Page1Child.MrJs.MrJs_hycztj_Activity;
import com.galsanix.activity.Page1Child.MrJs.MrJs_hygwyj_Activity;
import com.galsanix.activity.Page1Child.MrJs.MrJs_hyjdtj_Activity;
import com.galsanix.activity.Page1Child.MrJs.MrJs_hyxfyjtj_Activity;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGridViewItem_MrJs_ClickLisetener implements AdapterView.OnItemClickListener
{

   private Activity context;
   /**
    * Set on every tap before intentjump runs, and forwarded as the "title" extra.
    */
   private String itemcon;
   private TextView StartTime;
   private TextView EndTime;
   /**
    * Fixed at the list's size when the listener is built. It bounds both the resource lookup and
    * the indexes the chain may reach.
    */
   private int listlen;
   
   public MyGridViewItem_MrJs_ClickLisetener(Activity context, TextView StartTime , TextView EndTime , ArrayList<HashMap<String, Object>> list)
   {
      this.context = context;
      this.StartTime = StartTime;
      this.EndTime = EndTime;
      listlen = list.size();
   }


   @Override
   public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
      int paramInt, long paramLong)
   {
      Resources res = context.getResources();
      
      // Requires an ItemText TextView in each cell view. The position argument plays no part in
      // the match.
      itemcon = ((TextView) paramView.findViewById(R.id.ItemText)).getText().toString();

      // Item titles come from the string resources query_hymrjs1, query_hymrjs2, ...
      String mrjs []= new String[listlen];
      
      for(int i = 0 ;i<listlen;i++)
      {
         int num = i+1;
         // Every query_hymrjsN from 1 to listlen must be defined. Otherwise getIdentifier yields
         // 0, and getString throws Resources.NotFoundException.
         mrjs[i] = res.getString( res.getIdentifier("query_hymrjs"+num,"string", context.getPackageName()));
      }
      
      // Each test advances i, so test k compares against resource query_hymrjs(k+1). For example,
      // a label equal to query_hymrjs10 fails nine tests and opens MemberXs_Jcye_Activity. An
      // index at or beyond listlen, reached without an earlier match, throws
      // ArrayIndexOutOfBoundsException.
      int i = 0;
      
      // Earlier branches take priority when two resources share the same text.
      if (itemcon.equals(mrjs[i++]))
      {
         intentjump(Member_Xxtj_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(Member_Xfmx_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(Member_Xfph_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(Member_Zzcx_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(Member_Hkcx_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(Member_Rcsj_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(Member_Skqk_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(Member_Jfdh_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(Member_Spxs_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(MemberXs_Jcye_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(MemberXs_Xslr_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(MrJs_hyjdtj_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(MrJs_hygwyj_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(MrJs_hyxfyjtj_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         intentjump(MrJs_hycztj_Activity.class);
      }
      else if(itemcon.equals(mrjs[i++]))
      {
         // No match among the sixteen entries means the tap is silently ignored.
         intentjump(Activity_kcxx.class);
      }
      
   }

   /**
    * Builds an explicit intent carrying the current date texts and the tapped title, then starts
    * it.
    */
   private void intentjump(Class clss)
   {
      Intent intent = new Intent(context, clss);
      intent.putExtra("starttime", StartTime.getText().toString());
      intent.putExtra("endtime", EndTime.getText().toString());
      intent.putExtra("title", itemcon);
      context.startActivity(intent);
      // Must come after startActivity to apply these animations to the launch it just made.
      context.overridePendingTransition(R.anim.activity_ain, R.anim.activity_aout);
   }

}
