/*
 * Builds in code a web page with a bar of back button and title above a WebView. show stores the
 * listener statically and starts the activity with url and title extras, and onDestroy calls that
 * listener when the activity really finishes.
 */
package com.alritra.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.api.AlriTra;

/**
 * A web page (the forum, the customer service) with a back button; leaving it tells the listener.
 */
public class ForumActivity extends Activity {
    /**
     * One listener for all instances: each show replaces it, so a second page opened before the
     * first closes makes both report to the newer listener.
     */
    private static AlriTra.showForumListener listener;

    /** Opens the page at url over act; leaving the page calls l.onBack(). */
    public static void show(Activity act, String url, String title, AlriTra.showForumListener l) {
        listener = l;
        Intent intent = new Intent(act, ForumActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        bar.addView(back);
        bar.addView(title);
        WebView web = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        web.setWebViewClient(new WebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(getIntent().getStringExtra("url"));
        root.addView(bar);
        // Height 0 with weight 1 gives the WebView all the height left under the bar.
        root.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed only for a configuration change, so
        // a rotation does not report back; the back button and system back both finish it.
        if (isFinishing() && listener != null) {
            listener.onBack();
        }
    }
}
