/*
 * Opens one of twenty report activities when a grid cell is tapped. It picks the screen by
 * comparing the cell's label with string resources, not by the cell's position. The constructor
 * keeps the host activity, the two date text views and the grid's item count. On each tap,
 * onItemClick rebuilds the title array, walks an if/else chain whose order follows the resource
 * numbering, and passes the chosen class to intentjump. intentjump reads the itemcon field, so it
 * must only run after onItemClick has set that field for the current tap.
 */
package com.galsanix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsanix.R;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_ctztyl;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_gzdtj;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_klltj;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_skfshz;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_sptj;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_spxscb;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_stkmx;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_tdqktj;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_tjspxs;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_yyzsfx;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_zdhk;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_zdqktj;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_zdtj;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_zhyy;
import com.galsanix.activity.Page1Child.Ktv.Activity_ktv_zzxfyl;
import com.galsanix.activity.Page1Child.Ktv.Activity_ztfwsyj;
import com.galsanix.activity.Page1Child.Public.Activity_Poscx;
import com.galsanix.activity.Page1Child.Public.Activity_Posskfs;
import com.galsanix.activity.Page1Child.Public.Activity_hycx;
import com.galsanix.activity.Page1Child.Public.Activity_kcxx;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGridViewItem_Ktv_ClickLisetener implements AdapterView.OnItemClickListener
{

   private Activity context;
   /**
    * Taken once from the list's size at construction. Items added to the list later never get a
    * title to match against.
    */
   private int listlen;
   /**
    * Label of the last tapped cell. onItemClick writes it, and intentjump sends it as the "title"
    * extra.
    */
   private String itemcon;
   /**
    * Both date views are read at tap time, so the extras carry the dates shown when the cell is
    * pressed, not those shown at construction.
    */
   private TextView StartTime;
   private TextView EndTime;
   
   public MyGridViewItem_Ktv_ClickLisetener(Activity context, TextView StartTime , TextView EndTime , ArrayList<HashMap<String, Object>> list)
   {
      this.context = context;
      this.StartTime = StartTime;
      this.EndTime = EndTime;
      listlen = list.size();
   }


   @Override
   public void onItemClick(AdapterView<?> paramAdapterView, 
      View paramView,
      int paramInt, 
      long paramLong)
   {
      Resources res = context.getResources();
      
      // Assumes every cell layout has a TextView with id ItemText. Only this text drives the
      // choice; paramInt is never read.
      itemcon = ((TextView)paramView.findViewById(R.id.ItemText)).getText().toString();
      
      // Item titles come from the string resources query_ktv1, query_ktv2, ...
      String ktv[] = new String[listlen];
      for(int i = 0 ; i < ktv.length ; i++)
      {
         int num = i+1;
         // Each query_ktvN for N from 1 to listlen must exist. getIdentifier returns 0 for an
         // unknown name, and getString then throws Resources.NotFoundException.
         String kfn = res.getString( res.getIdentifier("query_ktv"+ num,"string", context.getPackageName()) );
         ktv[i] = kfn;
      }
      
      // Post-increment makes the k-th test, counting from 0, compare against ktv[k], which is
      // resource query_ktv(k+1). For example, a label equal to query_ktv3 fails two tests and
      // opens Activity_ktv_sptj. Reordering the branches changes which resource maps to which
      // screen. If no earlier branch matched, reaching an index at or past listlen throws
      // ArrayIndexOutOfBoundsException.
      int i = 0;
      
      // The first match wins, so two resources with equal text both open the earlier branch's
      // activity.
      if (itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_zzxfyl.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_klltj.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_sptj.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_zdtj.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_gzdtj.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_zdhk.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_skfshz.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_tjspxs.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_tdqktj.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_zdqktj.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_spxscb.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_zhyy.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_yyzsfx.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ztfwsyj.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_hycx.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_stkmx.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_ktv_ctztyl.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_kcxx.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         intentjump(Activity_Poscx.class);
      }
      else if(itemcon.equals(ktv[i++]))
      {
         // A label that matches none of the twenty entries falls through, and the tap does
         // nothing.
         intentjump(Activity_Posskfs.class);
      }
      
      
   }

   /**
    * Starts clss with the current start text, end text and tapped title as extras, all read as
    * strings at the moment of the call.
    */
   private void intentjump(Class clss)
   {
      Intent intent = new Intent(context, clss);
      intent.putExtra("starttime", StartTime.getText().toString());
      intent.putExtra("endtime", EndTime.getText().toString());
      intent.putExtra("title", itemcon);
      context.startActivity(intent);
      // Runs right after startActivity so that these enter and exit animations replace the default
      // one for this transition.
      context.overridePendingTransition(R.anim.activity_ain, R.anim.activity_aout);
   }

}
