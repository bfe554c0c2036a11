/*
 * Fills one shared GridView with one of nine fixed item sets and attaches the click listener that
 * belongs to that set. Each public method builds a fresh list of maps from drawable and string
 * resource IDs through HashMapHelper. It then constructs its matching listener from the activity,
 * both time TextViews, and either the list size or the list itself, and hands everything to
 * SetAda. SetAda wraps the list in a MyMainGdAdapter, installs the adapter and listener on the
 * grid, and plays a one-second fade-in. The methods can be called in any order after construction;
 * each call replaces the adapter and listener the grid had before.
 */
package com.galsanix.Adapter;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galsanix.R;
import com.galsanix.Util.HashMapHelper;

import java.util.ArrayList;
import java.util.HashMap;

/*
 *
 * 填充Gridview并设置其点击监听
 */


public class MyGridviewInit
{
    /**
     * End-time TextView passed unchanged to every listener created here; this class never reads or
     * writes it itself.
     */
    private TextView endtime;

    /**
     * The grid every public method repopulates; assigned once in the constructor and never
     * replaced.
     */
    private GridView Gv;

    /**
     * Start-time TextView, passed unchanged to each listener alongside endtime.
     */
    private TextView starttime;

    /**
     * Serves as the context for HashMapHelper, for every listener and for the adapter built in
     * SetAda.
     */
    private Activity con;

    /**
     * Only stores the references; the grid shows nothing from this class until one of the To
     * methods or Kf is called.
     */
    public MyGridviewInit(Activity con, TextView starttime,
                          TextView endtime, GridView MainGridView)
    {
        this.con = con;
        this.starttime = starttime;
        this.endtime = endtime;
        Gv = MainGridView;
    }

    /**
     * Builds 20 entries: query_cy1 to query_cy16 with icons cy_1 to cy_16, then cy_ct, then the
     * closing trio. The listener receives only list.size(), here 20. Adding or removing an entry
     * therefore changes the count it is built with, and the clicked position it gets is the
     * entry's index in this list.
     */
    public void ToCy()
    {
        // Built fresh on every call and kept nowhere in this class, so calling ToCy twice rebuilds
        // identical content.
        ArrayList < HashMap < String, Object > > list =
                new ArrayList < HashMap < String, Object > >();

        // HashMapHelper gets the activity to work with resources; each Cretre call yields one map,
        // and the adapter later reads that map's ItemImage entry as an Integer and its ItemText
        // entry as a String.
        HashMapHelper MapHp = new HashMapHelper(con);
        list.add(MapHp.Cretre(R.drawable.cy_1, R.string.query_cy1));
        list.add(MapHp.Cretre(R.drawable.cy_2, R.string.query_cy2));
        list.add(MapHp.Cretre(R.drawable.cy_3, R.string.query_cy3));
        list.add(MapHp.Cretre(R.drawable.cy_4, R.string.query_cy4));
        list.add(MapHp.Cretre(R.drawable.cy_5, R.string.query_cy5));
        list.add(MapHp.Cretre(R.drawable.cy_6, R.string.query_cy6));
        list.add(MapHp.Cretre(R.drawable.cy_7, R.string.query_cy7));
        list.add(MapHp.Cretre(R.drawable.cy_8, R.string.query_cy8));
        list.add(MapHp.Cretre(R.drawable.cy_9, R.string.query_cy9));
        list.add(MapHp.Cretre(R.drawable.cy_10, R.string.query_cy10));
        list.add(MapHp.Cretre(R.drawable.cy_11, R.string.query_cy11));
        list.add(MapHp.Cretre(R.drawable.cy_12, R.string.query_cy12));
        list.add(MapHp.Cretre(R.drawable.cy_13, R.string.query_cy13));
        list.add(MapHp.Cretre(R.drawable.cy_14, R.string.query_cy14));
        list.add(MapHp.Cretre(R.drawable.cy_15, R.string.query_cy15));
        list.add(MapHp.Cretre(R.drawable.cy_16, R.string.query_cy16));

        // Index 16 takes cy_ct instead of a numbered icon, so numbering of icons stops at cy_16 in
        // this set.
        list.add(MapHp.Cretre(R.drawable.cy_ct, R.string.query_cy17));

        // The last three entries, indices 17 to 19, use ty_kuc, cy_4 and cy_7; the same three also
        // close the Kc, Xy, Kf, Ktv and Tyg lists.
        list.add(MapHp.Cretre(R.drawable.ty_kuc, R.string.query_cy18));
        list.add(MapHp.Cretre(R.drawable.cy_4, R.string.query_cy19));
        list.add(MapHp.Cretre(R.drawable.cy_7, R.string.query_cy20));

        // Created after the list is complete so that size() counts all 20 entries rather than a
        // partial total.
        MyGridViewItem_Cy_ClickLisetener GVlistener =
                new MyGridViewItem_Cy_ClickLisetener(con, starttime, endtime,
                        list.size());

        // Adapter and listener are installed from the same list in one step, so the position of a
        // click matches the entry drawn at that cell.
        SetAda(con, Gv, list, GVlistener);
    }

    /**
     * Builds 15 entries, 12 numbered ones plus the closing trio; cy_3 is used twice, for kc1 and
     * kc11. Like ToCy, the listener gets only the count, 15.
     */
    public void ToKc()
    {
        ArrayList < HashMap < String, Object > > list =
                new ArrayList < HashMap < String, Object > >();
        HashMapHelper MapHp = new HashMapHelper(con);
        list.add(MapHp.Cretre(R.drawable.cy_3, R.string.query_kc1));
        list.add(MapHp.Cretre(R.drawable.cy_4, R.string.query_kc2));
        list.add(MapHp.Cretre(R.drawable.cy_5, R.string.query_kc3));
        list.add(MapHp.Cretre(R.drawable.cy_6, R.string.query_kc4));
        list.add(MapHp.Cretre(R.drawable.cy_7, R.string.query_kc5));
        list.add(MapHp.Cretre(R.drawable.cy_8, R.string.query_kc6));
        list.add(MapHp.Cretre(R.drawable.cy_9, R.string.query_kc7));
        list.add(MapHp.Cretre(R.drawable.cy_10, R.string.query_kc8));
        list.add(MapHp.Cretre(R.drawable.cy_11, R.string.query_kc9));
        list.add(MapHp.Cretre(R.drawable.cy_12, R.string.query_kc10));
        list.add(MapHp.Cretre(R.drawable.cy_3, R.string.query_kc11));
        list.add(MapHp.Cretre(R.drawable.cy_16, R.string.query_kc12));

        list.add(MapHp.Cretre(R.drawable.ty_kuc, R.string.query_kc13));
        list.add(MapHp.Cretre(R.drawable.cy_4, R.string.query_kc14));
        list.add(MapHp.Cretre(R.drawable.cy_7, R.string.query_kc15));

        // Constructed after the last add so list.size() is 15.
        MyGridViewItem_Kc_ClickLisetener GVlistener =
                new MyGridViewItem_Kc_ClickLisetener(con, starttime, endtime,
                        list.size());

        SetAda(con, Gv, list, GVlistener);
    }

    /**
     * The largest count-based set: 17 numbered icons cy_1 to cy_17, then cy_ct, then the closing
     * trio, 21 entries in total. The count 21 is what the listener receives.
     */
    public void ToXy()
    {
        ArrayList < HashMap < String, Object > > list =
                new ArrayList < HashMap < String, Object > >();
        HashMapHelper MapHp = new HashMapHelper(con);

        list.add(MapHp.Cretre(R.drawable.cy_1, R.string.query_xy1));
        list.add(MapHp.Cretre(R.drawable.cy_2, R.string.query_xy2));
        list.add(MapHp.Cretre(R.drawable.cy_3, R.string.query_xy3));
        list.add(MapHp.Cretre(R.drawable.cy_4, R.string.query_xy4));
        list.add(MapHp.Cretre(R.drawable.cy_5, R.string.query_xy5));
        list.add(MapHp.Cretre(R.drawable.cy_6, R.string.query_xy6));
        list.add(MapHp.Cretre(R.drawable.cy_7, R.string.query_xy7));
        list.add(MapHp.Cretre(R.drawable.cy_8, R.string.query_xy8));
        list.add(MapHp.Cretre(R.drawable.cy_9, R.string.query_xy9));
        list.add(MapHp.Cretre(R.drawable.cy_10, R.string.query_xy10));
        list.add(MapHp.Cretre(R.drawable.cy_11, R.string.query_xy11));
        list.add(MapHp.Cretre(R.drawable.cy_12, R.string.query_xy12));
        list.add(MapHp.Cretre(R.drawable.cy_13, R.string.query_xy13));
        list.add(MapHp.Cretre(R.drawable.cy_14, R.string.query_xy14));
        list.add(MapHp.Cretre(R.drawable.cy_15, R.string.query_xy15));
        list.add(MapHp.Cretre(R.drawable.cy_16, R.string.query_xy16));
        list.add(MapHp.Cretre(R.drawable.cy_17, R.string.query_xy17));

        list.add(MapHp.Cretre(R.drawable.cy_ct, R.string.query_xy18));

        list.add(MapHp.Cretre(R.drawable.ty_kuc, R.string.query_xy19));
        list.add(MapHp.Cretre(R.drawable.cy_4, R.string.query_xy20));
        list.add(MapHp.Cretre(R.drawable.cy_7, R.string.query_xy21));

        MyGridViewItem_Xy_ClickLisetener GVlistener =
                new MyGridViewItem_Xy_ClickLisetener(con, starttime, endtime,
                        list.size());

        SetAda(con, Gv, list, GVlistener);
    }

    /**
     * Builds 27 entries, the longest list here; the numbered icons skip cy_8, cy_11 and cy_13 to
     * cy_15, then run unbroken from cy_16 to cy_32. From here on, each method passes the list
     * itself to its listener rather than its size.
     */
    public void Kf()
    {
        ArrayList < HashMap < String, Object > > list =
                new ArrayList < HashMap < String, Object > >();
        HashMapHelper MapHp = new HashMapHelper(con);
        list.add(MapHp.Cretre(R.drawable.cy_5, R.string.query_kf1));
        list.add(MapHp.Cretre(R.drawable.cy_6, R.string.query_kf2));
        list.add(MapHp.Cretre(R.drawable.cy_7, R.string.query_kf3));
        list.add(MapHp.Cretre(R.drawable.cy_9, R.string.query_kf4));
        list.add(MapHp.Cretre(R.drawable.cy_10, R.string.query_kf5));
        list.add(MapHp.Cretre(R.drawable.cy_12, R.string.query_kf6));
        list.add(MapHp.Cretre(R.drawable.cy_16, R.string.query_kf7));
        list.add(MapHp.Cretre(R.drawable.cy_17, R.string.query_kf8));
        list.add(MapHp.Cretre(R.drawable.cy_18, R.string.query_kf9));
        list.add(MapHp.Cretre(R.drawable.cy_19, R.string.query_kf10));
        list.add(MapHp.Cretre(R.drawable.cy_20, R.string.query_kf11));
        list.add(MapHp.Cretre(R.drawable.cy_21, R.string.query_kf12));
        list.add(MapHp.Cretre(R.drawable.cy_22, R.string.query_kf13));
        list.add(MapHp.Cretre(R.drawable.cy_23, R.string.query_kf14));
        list.add(MapHp.Cretre(R.drawable.cy_24, R.string.query_kf15));
        list.add(MapHp.Cretre(R.drawable.cy_25, R.string.query_kf16));
        list.add(MapHp.Cretre(R.drawable.cy_26, R.string.query_kf17));
        list.add(MapHp.Cretre(R.drawable.cy_27, R.string.query_kf18));
        list.add(MapHp.Cretre(R.drawable.cy_28, R.string.query_kf19));
        list.add(MapHp.Cretre(R.drawable.cy_29, R.string.query_kf20));
        list.add(MapHp.Cretre(R.drawable.cy_30, R.string.query_kf21));
        list.add(MapHp.Cretre(R.drawable.cy_31, R.string.query_kf22));
        list.add(MapHp.Cretre(R.drawable.cy_32, R.string.query_kf23));
        list.add(MapHp.Cretre(R.drawable.cy_ct, R.string.query_kf24));
        list.add(MapHp.Cretre(R.drawable.ty_kuc, R.string.query_kf25));
        list.add(MapHp.Cretre(R.drawable.cy_4, R.string.query_kf26));
        list.add(MapHp.Cretre(R.drawable.cy_7, R.string.query_kf27));

        // Receives the same list reference that SetAda then gives to the adapter.
        MyGridViewItem_Kf_ClickLisetener GVlistener =
                new MyGridViewItem_Kf_ClickLisetener(con, starttime, endtime,
                        list);
        SetAda(con, Gv, list, GVlistener);
    }

    /**
     * Builds 20 entries; cy_15 is skipped and cy_22 follows cy_16, so from index 14 onward the
     * icon number no longer matches the string number (query_ktv15 shows cy_16).
     */
    public void ToKtv()
    {
        ArrayList < HashMap < String, Object > > list =
                new ArrayList < HashMap < String, Object > >();
        HashMapHelper MapHp = new HashMapHelper(con);

        list.add(MapHp.Cretre(R.drawable.cy_1, R.string.query_ktv1));
        list.add(MapHp.Cretre(R.drawable.cy_2, R.string.query_ktv2));
        list.add(MapHp.Cretre(R.drawable.cy_3, R.string.query_ktv3));
        list.add(MapHp.Cretre(R.drawable.cy_4, R.string.query_ktv4));
        list.add(MapHp.Cretre(R.drawable.cy_5, R.string.query_ktv5));
        list.add(MapHp.Cretre(R.drawable.cy_6, R.string.query_ktv6));
        list.add(MapHp.Cretre(R.drawable.cy_7, R.string.query_ktv7));
        list.add(MapHp.Cretre(R.drawable.cy_8, R.string.query_ktv8));
        list.add(MapHp.Cretre(R.drawable.cy_9, R.string.query_ktv9));
        list.add(MapHp.Cretre(R.drawable.cy_10, R.string.query_ktv10));
        list.add(MapHp.Cretre(R.drawable.cy_11, R.string.query_ktv11));
        list.add(MapHp.Cretre(R.drawable.cy_12, R.string.query_ktv12));
        list.add(MapHp.Cretre(R.drawable.cy_13, R.string.query_ktv13));
        list.add(MapHp.Cretre(R.drawable.cy_14, R.string.query_ktv14));
        list.add(MapHp.Cretre(R.drawable.cy_16, R.string.query_ktv15));
        list.add(MapHp.Cretre(R.drawable.cy_22, R.string.query_ktv16));
        list.add(MapHp.Cretre(R.drawable.cy_ct, R.string.query_ktv17));
        list.add(MapHp.Cretre(R.drawable.ty_kuc, R.string.query_ktv18));
        list.add(MapHp.Cretre(R.drawable.cy_4, R.string.query_ktv19));
        list.add(MapHp.Cretre(R.drawable.cy_7, R.string.query_ktv20));

        // Gets the list itself, like the Kf listener, not its size.
        MyGridViewItem_Ktv_ClickLisetener GVlistener =
                new MyGridViewItem_Ktv_ClickLisetener(con, starttime, endtime,
                        list);

        SetAda(con, Gv, list, GVlistener);
    }

    /**
     * Builds 20 entries; cy_2 is skipped at index 1 and cy_14, cy_17, cy_18, cy_20 and cy_21 are
     * skipped later, so icon numbers follow string numbers only for the first entry.
     */
    public void ToTyg()
    {
        ArrayList < HashMap < String, Object > > list =
                new ArrayList < HashMap < String, Object > >();

        HashMapHelper MapHp = new HashMapHelper(con);
        list.add(MapHp.Cretre(R.drawable.cy_1, R.string.query_tyg1));
        list.add(MapHp.Cretre(R.drawable.cy_3, R.string.query_tyg2));
        list.add(MapHp.Cretre(R.drawable.cy_4, R.string.query_tyg3));
        list.add(MapHp.Cretre(R.drawable.cy_5, R.string.query_tyg4));
        list.add(MapHp.Cretre(R.drawable.cy_6, R.string.query_tyg5));
        list.add(MapHp.Cretre(R.drawable.cy_7, R.string.query_tyg6));
        list.add(MapHp.Cretre(R.drawable.cy_8, R.string.query_tyg7));
        list.add(MapHp.Cretre(R.drawable.cy_9, R.string.query_tyg8));
        list.add(MapHp.Cretre(R.drawable.cy_10, R.string.query_tyg9));
        list.add(MapHp.Cretre(R.drawable.cy_11, R.string.query_tyg10));
        list.add(MapHp.Cretre(R.drawable.cy_12, R.string.query_tyg11));
        list.add(MapHp.Cretre(R.drawable.cy_13, R.string.query_tyg12));
        list.add(MapHp.Cretre(R.drawable.cy_15, R.string.query_tyg13));
        list.add(MapHp.Cretre(R.drawable.cy_16, R.string.query_tyg14));
        list.add(MapHp.Cretre(R.drawable.cy_19, R.string.query_tyg15));
        list.add(MapHp.Cretre(R.drawable.cy_22, R.string.query_tyg16));
        list.add(MapHp.Cretre(R.drawable.cy_ct, R.string.query_tyg17));
        list.add(MapHp.Cretre(R.drawable.ty_kuc, R.string.query_tyg18));
        list.add(MapHp.Cretre(R.drawable.cy_4, R.string.query_tyg19));
        list.add(MapHp.Cretre(R.drawable.cy_7, R.string.query_tyg20));

        // Gets the full list of 20 entries.
        MyGridViewItem_Tyg_ClickLisetener GVlistener =
                new MyGridViewItem_Tyg_ClickLisetener(con, starttime, endtime,
                        list);

        SetAda(con, Gv, list, GVlistener);
    }

    /**
     * Switches to the hy_ icon family: hy_1 to hy_12, then ty_kuc, 13 entries in total, without
     * the cy_4 and cy_7 pair that closes the earlier sets.
     */
    public void ToHy()
    {
        ArrayList < HashMap < String, Object > > list =
                new ArrayList < HashMap < String, Object > >();

        HashMapHelper MapHp = new HashMapHelper(con);
        list.add(MapHp.Cretre(R.drawable.hy_1, R.string.query_hy1));
        list.add(MapHp.Cretre(R.drawable.hy_2, R.string.query_hy2));
        list.add(MapHp.Cretre(R.drawable.hy_3, R.string.query_hy3));
        list.add(MapHp.Cretre(R.drawable.hy_4, R.string.query_hy4));
        list.add(MapHp.Cretre(R.drawable.hy_5, R.string.query_hy5));
        list.add(MapHp.Cretre(R.drawable.hy_6, R.string.query_hy6));
        list.add(MapHp.Cretre(R.drawable.hy_7, R.string.query_hy7));
        list.add(MapHp.Cretre(R.drawable.hy_8, R.string.query_hy8));
        list.add(MapHp.Cretre(R.drawable.hy_9, R.string.query_hy9));
        list.add(MapHp.Cretre(R.drawable.hy_10, R.string.query_hy10));
        list.add(MapHp.Cretre(R.drawable.hy_11, R.string.query_hy11));
        list.add(MapHp.Cretre(R.drawable.hy_12, R.string.query_hy12));

        list.add(MapHp.Cretre(R.drawable.ty_kuc, R.string.query_hy13));

        // Gets the 13-entry list itself.
        MyGridViewItem_Hy_ClickLisetener GVlistener =
                new MyGridViewItem_Hy_ClickLisetener(con, starttime, endtime,
                        list);

        SetAda(con, Gv, list, GVlistener);
    }

    /**
     * Builds 14 entries; hy_11 and hy_12 are skipped, so after hy_10 the icons jump to hy_13 to
     * hy_15 while the string numbers continue at query_hyxs11. The list again ends with ty_kuc
     * alone.
     */
    public void ToHyxs()
    {
        ArrayList < HashMap < String, Object > > list =
                new ArrayList < HashMap < String, Object > >();

        HashMapHelper MapHp = new HashMapHelper(con);
        list.add(MapHp.Cretre(R.drawable.hy_1, R.string.query_hyxs1));
        list.add(MapHp.Cretre(R.drawable.hy_2, R.string.query_hyxs2));
        list.add(MapHp.Cretre(R.drawable.hy_3, R.string.query_hyxs3));
        list.add(MapHp.Cretre(R.drawable.hy_4, R.string.query_hyxs4));
        list.add(MapHp.Cretre(R.drawable.hy_5, R.string.query_hyxs5));
        list.add(MapHp.Cretre(R.drawable.hy_6, R.string.query_hyxs6));
        list.add(MapHp.Cretre(R.drawable.hy_7, R.string.query_hyxs7));
        list.add(MapHp.Cretre(R.drawable.hy_8, R.string.query_hyxs8));
        list.add(MapHp.Cretre(R.drawable.hy_9, R.string.query_hyxs9));
        list.add(MapHp.Cretre(R.drawable.hy_10, R.string.query_hyxs10));
        list.add(MapHp.Cretre(R.drawable.hy_13, R.string.query_hyxs11));
        list.add(MapHp.Cretre(R.drawable.hy_14, R.string.query_hyxs12));
        list.add(MapHp.Cretre(R.drawable.hy_15, R.string.query_hyxs13));

        list.add(MapHp.Cretre(R.drawable.ty_kuc, R.string.query_hyxs14));

        // Gets the 14-entry list itself.
        MyGridViewItem_Hyxs_ClickLisetener GVlistener =
                new MyGridViewItem_Hyxs_ClickLisetener(con, starttime, endtime,
                        list);

        SetAda(con, Gv, list, GVlistener);
    }

    /**
     * Builds 16 entries from the hy_ family with gaps at hy_4, hy_11, hy_12 and hy_14, closing
     * with ty_kuc. The strings use the query_hymrjs prefix, not a query_mrjs one.
     */
    public void ToMrjs()
    {
        ArrayList < HashMap < String, Object > > list =
                new ArrayList < HashMap < String, Object > >();

        HashMapHelper MapHp = new HashMapHelper(con);
        list.add(MapHp.Cretre(R.drawable.hy_1, R.string.query_hymrjs1));
        list.add(MapHp.Cretre(R.drawable.hy_2, R.string.query_hymrjs2));
        list.add(MapHp.Cretre(R.drawable.hy_3, R.string.query_hymrjs3));
        list.add(MapHp.Cretre(R.drawable.hy_5, R.string.query_hymrjs4));
        list.add(MapHp.Cretre(R.drawable.hy_6, R.string.query_hymrjs5));
        list.add(MapHp.Cretre(R.drawable.hy_7, R.string.query_hymrjs6));
        list.add(MapHp.Cretre(R.drawable.hy_8, R.string.query_hymrjs7));
        list.add(MapHp.Cretre(R.drawable.hy_9, R.string.query_hymrjs8));
        list.add(MapHp.Cretre(R.drawable.hy_10, R.string.query_hymrjs9));
        list.add(MapHp.Cretre(R.drawable.hy_13, R.string.query_hymrjs10));
        list.add(MapHp.Cretre(R.drawable.hy_15, R.string.query_hymrjs11));
        list.add(MapHp.Cretre(R.drawable.hy_16, R.string.query_hymrjs12));
        list.add(MapHp.Cretre(R.drawable.hy_17, R.string.query_hymrjs13));
        list.add(MapHp.Cretre(R.drawable.hy_18, R.string.query_hymrjs14));
        list.add(MapHp.Cretre(R.drawable.hy_19, R.string.query_hymrjs15));

        list.add(MapHp.Cretre(R.drawable.ty_kuc, R.string.query_hymrjs16));

        // Gets the 16-entry list itself.
        MyGridViewItem_MrJs_ClickLisetener GVlistener =
                new MyGridViewItem_MrJs_ClickLisetener(con, starttime, endtime,
                        list);

        SetAda(con, Gv, list, GVlistener);
    }

    // 设置查询页面功能布局

    private void SetAda(Activity con, GridView gv,
                        ArrayList < HashMap < String, Object > > list,
                        AdapterView.OnItemClickListener listener)
    {
        // A new adapter on every call; it reads the theme preference in each getView, so cells
        // pick up the current theme whenever they are drawn.
        MyMainGdAdapter myada = new MyMainGdAdapter(con, list);
        gv.setAdapter(myada);
        // Set after the adapter so the listener always belongs to the list just shown; the
        // previous listener is replaced, not added to.
        gv.setOnItemClickListener(listener);
        // A 1000 ms fade-in runs on every repopulation, so each switch between sets animates the
        // grid.
        YoYo.with(Techniques.FadeIn)
                .duration(1000L)
                .playOn(gv);
    }

}
