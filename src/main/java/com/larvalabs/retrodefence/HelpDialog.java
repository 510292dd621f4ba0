/*
 * Dialog that shows a spinning progress bar while a WebView loads an HTML file from the app's
 * assets. Once the page finishes, it swaps the WebView in as the content.
 */
package com.larvalabs.retrodefence;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class HelpDialog extends Dialog {

    WebView webview;

    public HelpDialog(Context context, String title, String htmlfile) {
        super(context);
        setTitle(title);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progBar = new ProgressBar(context);
        progBar.setIndeterminate(true);
        progBar.setPadding(10, 10, 10, 10);
        layout.addView(progBar);
        this.setContentView(layout);

        webview = new WebView(context);
        webview.setHorizontalScrollBarEnabled(false);

        // onPageFinished runs on each completed load, so every later loadHtmlFromAssets call also
        // reinstalls and focuses the WebView.
        webview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Util.debug("Page finished loading");
                HelpDialog.this.setContentView(webview);
                webview.setVisibility(View.VISIBLE);
                webview.bringToFront();
                webview.requestFocus();
            }
        });

        loadHtmlFromAssets(htmlfile);
    }

    public void loadHtmlFromAssets(String file) {
        webview.loadUrl("file:///android_asset/" + file);
    }

}
