package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * Shows the progress bar while a page of the hosted payment loads, and the close button once it
 * has loaded.
 */
public class PaygateWebViewClient extends WebViewClient {

    public ProgressBar progressBar;
    public Button closeButton;

    public PaygateWebViewClient(ProgressBar progressBar, Button closeButton) {
        this.progressBar = progressBar;
        this.closeButton = closeButton;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
    }
}
