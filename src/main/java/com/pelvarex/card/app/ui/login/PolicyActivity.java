/*
 * Shows a document in a WebView under an action bar with a back button, taking the title and URL
 * from the intent extras set by start.
 */
package com.pelvarex.card.app.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.base.MyBaseActivity;

public class PolicyActivity extends MyBaseActivity {
    @BindView(R.id.policy_web_view) WebView webView;

    // Title and URL are handed over through intent extras and kept in these fields
    private static String mTitle;
    private static String mUrl;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, PolicyActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
        // The static fields are also set here, but initView rereads both values from the intent
        // and overwrites them before they are used.
        mTitle = title;
        mUrl = url;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_policy;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");

        createActionBar().setLeftBack().setTitleContent(mTitle);
        webView.loadUrl(mUrl);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the WebView's back-forward list each time the screen stops being visible.
        webView.clearHistory();
    }
}
