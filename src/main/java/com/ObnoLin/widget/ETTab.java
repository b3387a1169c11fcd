/*
 * Hosts the Estimate and Task screens as two tabs of one TabActivity, with the estimate tab shown
 * first.
 */
package com.ObnoLin.widget;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.ObnoLin.app.Estimate;
import com.ObnoLin.app.R;
import com.ObnoLin.app.Task;

public class ETTab extends TabActivity {
    
	private TabHost mTabHost;
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    context = this;
	    
	    // The layout must supply the TabHost that getTabHost() looks up below.
	    setContentView(R.layout.tab_et);
	    
	    Resources res = context.getResources();
	    
	    Intent intent1 = new Intent(this, Estimate.class);
	    // Each embedded activity gets mIsTitle set to false, so it hides its own title.
	    intent1.putExtra("mIsTitle", false);
	    
	    Intent intent2 = new Intent(this, Task.class);
	    intent2.putExtra("mIsTitle", false);
	    
	    mTabHost = getTabHost();
	    
	    // Each tab runs the activity from the intent passed to setContent; the tags tab_et1 and
	    // tab_et2 identify the tabs.
	    mTabHost.addTab(mTabHost.newTabSpec("tab_et1").setIndicator(res.getString(R.string.tab_et_estimate)).setContent(intent1));
	    mTabHost.addTab(mTabHost.newTabSpec("tab_et2").setIndicator(res.getString(R.string.tab_et_task)).setContent(intent2));
	    mTabHost.setCurrentTab(0);
	}
	
}
