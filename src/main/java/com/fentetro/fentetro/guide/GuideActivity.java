/*
 * Shows the stored guide HTML in a WebView under a toolbar whose home arrow closes the screen. The
 * page text comes from FormatUtils.readText and is loaded once in onCreate.
 */
package com.fentetro.fentetro.guide;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;

import unnamed.DateFormats;
import unnamed.FormatUtils;

/**
 * Shows the guide page that MainActivity has had the gateway send ("getGuide" stores it as
 * guide.html).
 */
public class GuideActivity extends MyAppCompatActivity {

    public WebView guideView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        DateFormats.applyTheme(this, "");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        guideView = findViewById(R.id.wvGuide);
        // The text is passed as UTF-8 "text/html" with an empty base URL and an empty history URL.
        guideView.loadDataWithBaseURL("", FormatUtils.readText(this, 1), "text/html", "UTF-8", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity, so the user returns to whichever screen opened the
        // guide.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
