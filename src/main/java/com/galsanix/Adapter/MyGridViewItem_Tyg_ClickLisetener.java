/*
 * Turns a tap on a grid cell into the launch of one of twenty report activities. It finds the
 * target by string equality between the cell's label and numbered string resources. The
 * constructor records the activity, the date views and the grid size. onItemClick reloads the
 * titles on every tap and runs an if/else chain whose order ties resource N to one class, then
 * calls intentjump. intentjump reads the itemcon field that the same tap has just assigned.
 */
package com.galsanix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.activity.Page1Child.Public.Activity_Poscx;
import com.galsanix.activity.Page1Child.Public.Activity_Posskfs;
import com.galsanix.activity.Page1Child.Public.Activity_hycx;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_cdsyltj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_ctztyl;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_gzdtj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_skfshz;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_sptjph;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_spxscb;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_stkmx;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_tdqktj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_tjspxs;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_ygyjtj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_yyzsfx;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_zdhkcx;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_zdqktj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_zdtj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_zhyytj;
import com.galsanix.activity.Page1Child.Tyg.Activity_tyg_zzxfyl;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGridViewItem_Tyg_ClickLisetener implements AdapterView.OnItemClickListener
{

   private Activity context;
   /**
    * Read from the list once in the constructor. Later changes to the list leave it unchanged, so
    * it decides how many titles are loaded.
    */
   private int listlen;
   /**
    * Written by onItemClick and consumed by intentjump as the "title" extra. It is only meaningful
    * for the current tap.
    */
   private String itemcon;
   /**
    * Kept as views rather than strings, so the dates sent are those showing at the moment of the
    * tap.
    */
   private TextView StartTime;
   private TextView EndTime;
   
   public MyGridViewItem_Tyg_ClickLisetener(Activity context, TextView StartTime , TextView EndTime , ArrayList<HashMap<String, Object>> list)
   {
      this.context = context;
      this.StartTime = StartTime;
      this.EndTime = EndTime;
      listlen = list.size();
   }


   @Override
   public void onItemClick(AdapterView<?> paramAdapterView, View paramView,int paramInt, long paramLong)
   {
      
      Resources res = context.getResources();
      
      // Each cell must contain a TextView with id ItemText. The match uses its text, not paramInt.
      itemcon = ((TextView) paramView.findViewById(R.id.ItemText)).getText().toString();
      
      // Item titles come from the string resources query_tyg1, query_tyg2, ...
      String tyg[] = new String[listlen];
      for(int i = 0 ; i < tyg.length ; i++)
      {
         int num = i+1;
         // All of query_tyg1 to query_tygN, with N equal to listlen, must exist. A missing name
         // gives identifier 0, and getString then throws Resources.NotFoundException.
         String kfn = res.getString( res.getIdentifier("query_tyg"+ num,"string", context.getPackageName()) );
         tyg[i] = kfn;
      }
      
      // With post-increment, test k (from 0) compares against tyg[k], which is query_tyg(k+1). For
      // example, a label equal to query_tyg5 fails four tests and opens Activity_tyg_zdhkcx.
      // Moving a branch remaps screens. A test past the last loaded title throws
      // ArrayIndexOutOfBoundsException if nothing matched earlier.
      int i = 0;
      
      // Only the first equal entry counts, so duplicate texts always resolve to the earlier
      // branch.
      if (itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_zzxfyl.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_sptjph.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_zdtj.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_gzdtj.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_zdhkcx.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_skfshz.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_tjspxs.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_tdqktj.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_zdqktj.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_spxscb.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_zhyytj.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_yyzsfx.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_ygyjtj.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_hycx.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_cdsyltj.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_stkmx.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_tyg_ctztyl.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_kcxx.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         intentjump(Activity_Poscx.class);
      }
      else if(itemcon.equals(tyg[i++]))
      {
         // A label outside all twenty titles leaves the chain without starting anything.
         intentjump(Activity_Posskfs.class);
      }
      
   }

   /**
    * Launches clss with the start and end texts and the tapped title as extras.
    */
   private void intentjump(Class clss )
   {
      Intent intent = new Intent(context, clss);
      intent.putExtra("starttime", StartTime.getText().toString());
      intent.putExtra("endtime", EndTime.getText().toString());
      intent.putExtra("title", itemcon);
      context.startActivity(intent);
      // Placed immediately after startActivity so these animations override the default one for
      // this launch.
      context.overridePendingTransition(R.anim.activity_ain, R.anim.activity_aout);
   }


}
