/*
 * Builds a three-tab screen where each tab hosts its own activity. The first two tabs both run
 * Time and differ only in the table name passed in the "mTable" extra. The third tab runs
 * TimeWeek. Tab labels come from string resources, and the screen opens on the first tab.
 */
package com.ObnoLin.app;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

//******************************************************************************
public class TimeTab extends TabActivity {
    //--------------------------------------------------------------------------
    private Context context; // Context
    private TabHost mTabHost; // TabHost
    //==========================================================================
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // getTabHost below looks up the TabHost in this layout, so the content view has to be set
        // before any tab is added.
        setContentView(R.layout.tab_time);
        //----------------------------------------------------------------------
        Resources res = context.getResources(); // resources
        //----------------------------------------------------------------------
        // Tab for TIMES
        Intent time_a = new Intent(this, Time.class);
        // Both this intent and the next start Time; the "mTable" value, "TIMES" here and "TIMES_B"
        // there, is their only difference.
        time_a.putExtra("mTable", "TIMES");
        //----------------------------------------------------------------------
        // Tab for TIMES_B
        Intent time_b = new Intent(this, Time.class);
        time_b.putExtra("mTable", "TIMES_B");
        //----------------------------------------------------------------------
        // Tab for TimeWeek
        Intent time_week = new Intent(this, TimeWeek.class);
        //----------------------------------------------------------------------
        // Set tabs
        mTabHost = getTabHost();
        // Tabs take indexes in the order they are added, so index 0 used by setCurrentTab below is
        // this TIMES tab.
        mTabHost.addTab(mTabHost.newTabSpec("tab_time1")
                .setIndicator(res.getString(R.string.tab_time_a))
                .setContent(time_a));
        mTabHost.addTab(mTabHost.newTabSpec("tab_time2")
                .setIndicator(res.getString(R.string.tab_time_b))
                .setContent(time_b));
        mTabHost.addTab(mTabHost.newTabSpec("tab_time3")
                .setIndicator(res.getString(R.string.tab_time_week))
                .setContent(time_week));
        mTabHost.setCurrentTab(0);
    }
}
//******************************************************************************
