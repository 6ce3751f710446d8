/*
 * Shows one of four fixed policy pages in a WebView, chosen from the "author" query parameter of
 * the launching intent's data URI, and sets the matching header text. WebClient shows the progress
 * bar while a page loads and hides it when loading finishes, and the back button closes the
 * screen.
 */
package com.pack.myshiftwork.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pack.myshiftwork.R;

public class WebViewActivity extends BaseAppCompatActivity {
    WebView webView;
    TextView titleView;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        titleView = (TextView) findViewById(R.id.headerTv);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView)findViewById(R.id.webview);
        webView.setWebViewClient(new WebClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String page =getIntent().getData().getQueryParameter("author");
        // The branches are tested in order with substring matches, so any value containing "terms"
        // shows the terms page first. A value matching none of terms, privacy or license shows the
        // refund page.
        if (page.equals("terms") || page.contains("terms")) {
            webView.loadUrl("https://www.rosterhub.example/Terms_Conditions.aspx");
            titleView.setText("Terms and Condition");

        } else if (page.contains("privacy")) {
            webView.loadUrl("https://www.rosterhub.example/privacy-policy");
            titleView.setText("Privacy Policy");

        }else if (page.contains("license")) {
            webView.loadUrl("https://www.rosterhub.example/license");
            titleView.setText("License");

        }else  {
            webView.loadUrl("https://www.rosterhub.example/Refund_Policy.aspx");
            titleView.setText("Refund Policy");

        }




    }

    /**
     * Set on the WebView in onCreate before the first load, so each page load in this view toggles
     * progressBar.
     */
    private class WebClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return false;
        }
    }
}
