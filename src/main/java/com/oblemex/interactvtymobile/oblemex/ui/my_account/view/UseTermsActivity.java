package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;

/**
 * Shows the platform's terms of use, the page at the "url" extra, with a progress bar until it has
 * loaded.
 */
public class UseTermsActivity extends AppCompatActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.progressBar)
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_terms);
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);
        ButterKnife.bind(this);

        // Links inside the terms open in this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
