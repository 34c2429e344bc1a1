/*
 * Hosts a payment page in a WebView. The close button reports RESULT_OK and the Up button
 * RESULT_CANCELED. The "action" extra picks the page. For the two paygate actions, it builds an
 * HTML page with a hidden form that posts PAYGATE_ID, PAY_REQUEST_ID and CHECKSUM from the extras
 * to "urlPaygate", and the form submits itself on load. For any other action, it loads the "URL"
 * extra. PaygateWebViewClient gets the progress bar and close button to manage while pages load.
 */
package com.fentetro.fentetro.payment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fentetro.fentetro.MyAppCompatActivity;
import com.fentetro.fentetro.R;

import unnamed.DateFormats;
import unnamed.PaygateWebViewClient;

public class SetefiActivity extends MyAppCompatActivity {

    /**
     * Static, so it is shared by all instances and overwritten by each onCreate.
     */
    private static String url;

    public WebView webView;
    public Button btnCloseWebView;
    public ProgressBar progressBar;
    public TextView toolbar_title;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setefi);

        DateFormats.applyTheme(this, "");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Do not display the toolbar title
        setTitle("");

        btnCloseWebView = findViewById(R.id.btn_close_webview);
        progressBar = findViewById(R.id.progress_bar_setefi);
        webView = findViewById(R.id.webview_setefi);
        toolbar_title = findViewById(R.id.toolbar_title);

        url = getIntent().getStringExtra("URL");
        String action = getIntent().getStringExtra("action");
        // The title changes only for a non-empty action. The two paygate actions get the paygate
        // label and any other action gets the setefi label; without an action the title keeps its
        // layout text.
        if (action != null && !action.isEmpty()){
            if (action.equals("paygateInitialize") || action.equals("paygateTokenCheckout")){
                toolbar_title.setText(getResources().getString(R.string.paygate_recharge_btn));
            }else {
                toolbar_title.setText(getResources().getString(R.string.setefi_recharge_btn));
            }
        }
        webView.setWebViewClient(new PaygateWebViewClient(progressBar, btnCloseWebView));

        // Remote WebView inspection is turned on only when the app's debuggable flag is set.
        if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Needed on the paygate path, where the window.onload script submits the form.
        webView.getSettings().setJavaScriptEnabled(true);

        if (action != null && (action.equals("paygateInitialize") || action.equals("paygateTokenCheckout"))){
            String data = getIntent().getStringExtra("response");
            // The extras are joined into the markup as given, so the posted fields carry exactly
            // the text of those extras.
            String strPost = "<html>\n" +
                    "<head></head>\n" +
                    "<body>\n" +
                    "<form action=\""+getIntent().getStringExtra("urlPaygate")+"\" name=\"frmSubmit\" id=\"frmSubmit\" method=\"post\">\n" +
                    "<input type=\"hidden\" name=\"PAYGATE_ID\" value=\""+getIntent().getStringExtra("paygateId")+"\">\n" +
                    "<input type=\"hidden\" name=\"PAY_REQUEST_ID\" value=\""+getIntent().getStringExtra("payRequestId")+"\">\n" +
                    "<input type=\"hidden\" name=\"CHECKSUM\" value=\""+getIntent().getStringExtra("checksum")+"\">\n" +
                    "</form>\n" +
                    "</body>\n" +
                    "<script type=\"text/javascript\">\n" +
                    "window.onload = function()\n" +
                    "{\n" +
                    "document.getElementById('frmSubmit').submit();\n" +
                    "}\n" +
                    "</script>\n" +
                    "</html>\n";
            // loadData renders this page; its onload script then POSTs the form, moving the
            // WebView to the paygate URL.
            webView.loadData(strPost, "text/html", "UTF-8");
        }else{
            // With no paygate action and no URL, the WebView stays blank.
            if (url != null && !url.isEmpty()){
                webView.loadUrl(url);
            }

        }

        // Closing through this button is the only way this activity reports RESULT_OK.
        btnCloseWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_moviments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Respond to the action bar's Up/Home button
        if (id == android.R.id.home) {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
