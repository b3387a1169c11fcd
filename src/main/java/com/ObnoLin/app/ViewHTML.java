/*
 * Shows an HTML file in a WebView. The file name comes from the "mFile" extra and a source
 * selector from the "mSource" extra. An HTMLBrowse helper receives the WebView, the path
 * "/ANDSchool" and the file name, and is then opened. The Quit button ends the activity.
 */
package com.ObnoLin.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.zenvelix.boand.html.HTMLBrowse;
import com.zenvelix.boand.listener.FinishListener;

//******************************************************************************
public class ViewHTML extends Activity {
    //--------------------------------------------------------------------------
    //==========================================================================
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_html);
        // Get data from extra
        Bundle extras = getIntent().getExtras();
        String mFile = extras.getString("mFile");
        // getInt yields 0 when "mSource" is absent.
        int mSource = extras.getInt("mSource");
        // WebView
        WebView web = (WebView)findViewById(R.id.webview);
        // QUIT button
        Button button = (Button)findViewById(R.id.button_quit);
        button.setOnClickListener(new FinishListener(this));
        //----------------------------------------------------------------------
        // HTML browsing
        HTMLBrowse browse = new HTMLBrowse(this, web, "/ANDSchool", mFile);
        browse.setSource(mSource);
        browse.open();
    }
}
//******************************************************************************
