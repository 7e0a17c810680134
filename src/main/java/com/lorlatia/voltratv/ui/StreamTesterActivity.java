package com.lorlatia.voltratv.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatia.voltratv.databinding.DialogStreamLoadingBinding;

import java.net.URI;

import unnamed.ExtractWebViewClient;
import unnamed.LayoutIds;
import unnamed.ViewIdRes;

public class StreamTesterActivity extends AppCompatActivity {

    private EditText inputUrl;
    private TextView btnExtract;
    private TextView logText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean[] extractFound;
    private Dialog extractDialog;
    private ViewGroup extractRoot;
    private WebView extractWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_stream_tester);

        inputUrl = findViewById(ViewIdRes.inputUrl);
        inputUrl.setText("https://rojadirectastv.net/embed/eventos.html?r=aHR0cHM6Ly90dnR2aGQuY29tL3Zpdm8vY2FuYWwucGhwP3N0cmVhbT13aW5zcG9ydHM=");
        btnExtract = findViewById(ViewIdRes.btnExtract);
        logText = findViewById(ViewIdRes.logText);
        logText.setMovementMethod(new ScrollingMovementMethod());

        btnExtract.setOnClickListener(v -> onExtractClicked());
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (extractFound != null && !extractFound[0]) {
            extractFound[0] = true;
            extractDialog.dismiss();
            extractRoot.removeView(extractWebView);
            extractWebView.destroy();
        }
        super.onDestroy();
    }

    private void onExtractClicked() {
        String url = inputUrl.getText().toString().trim();
        if (url.isEmpty()) {
            Toast.makeText(this, "Enter a URL", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!url.startsWith("http")) {
            url = "https://" + url;
        }

        extractM3u8AndLaunch(url);
    }

    private void extractM3u8AndLaunch(String pageUrl) {
        logText.setText("");
        log("Starting extraction: " + pageUrl);
        btnExtract.setEnabled(false);

        final Dialog dialog = showLoadingDialog("Extracting stream...");

        // Create WebView
        WebView webView = new WebView(this);
        ViewGroup root = (ViewGroup) getWindow().getDecorView().getRootView();
        root.addView(webView, new ViewGroup.LayoutParams(1, 1));
        webView.setTranslationX(-9999);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUserAgentString("Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/147.0.0.0 Mobile Safari/537.36");

        final boolean[] streamFound = {false};
        extractFound = streamFound;
        extractDialog = dialog;
        extractRoot = root;
        extractWebView = webView;

        Runnable timeoutRunnable = () -> onExtractTimeout(streamFound, dialog, root, webView);
        handler.postDelayed(timeoutRunnable, 20000);

        webView.setWebViewClient(new ExtractWebViewClient(
                this, streamFound, timeoutRunnable, dialog, root, pageUrl, 2
        ));

        webView.loadUrl(pageUrl);
    }

    private void onExtractTimeout(boolean[] streamFound, Dialog dialog, ViewGroup root, WebView webView) {
        if (!streamFound[0]) {
            streamFound[0] = true;
            dialog.dismiss();
            root.removeView(webView);
            webView.destroy();
            btnExtract.setEnabled(true);
            log("TIMEOUT: No m3u8 stream found after 20s");
            Toast.makeText(this, "Timeout: could not extract stream", Toast.LENGTH_LONG).show();
        }
    }

    private void launchPlayer(String streamUrl, String pageUrl) {
        log("Launching player...");

        Intent intent = new Intent(this, PlayerViewActivity.class);
        intent.putExtra("extra_stream_title", "Stream Test");
        intent.putExtra("extra_stream_url", streamUrl);
        extractOrigin(pageUrl);

        Bundle headers = new Bundle();
        headers.putString("Referer", "https://la18hd.com/");
        headers.putString("Origin", "https://rojadirectastv.net");
        intent.putExtra("extra_http_headers", headers);

        startActivity(intent);
    }

    private String extractOrigin(String pageUrl) {
        try {
            URI uri = new URI(pageUrl);
            String scheme = uri.getScheme();
            if (scheme == null) scheme = "https";
            String host = uri.getHost();
            if (host != null) return scheme + "://" + host;
        } catch (Exception ignored) {}
        return pageUrl;
    }

    private void scrollLogToBottom() {
        int scrollAmount = logText.getLayout().getLineTop(logText.getLineCount()) - logText.getHeight();
        if (scrollAmount > 0) {
            logText.scrollTo(0, scrollAmount);
        }
    }

    private void log(String msg) {
        String current = logText.getText().toString();
        if (current.isEmpty()) {
            logText.setText(msg);
        } else {
            logText.setText(current + "\n" + msg);
        }
        logText.post(this::scrollLogToBottom);
    }

    private Dialog showLoadingDialog(String message) {
        Dialog dialog = new Dialog(this);
        DialogStreamLoadingBinding dialogBinding = DialogStreamLoadingBinding.inflate(LayoutInflater.from(this));
        dialogBinding.dialogMessage.setText(message);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
        return dialog;
    }
}
