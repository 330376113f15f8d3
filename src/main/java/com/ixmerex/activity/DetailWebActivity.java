package com.ixmerex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixmerex.xianggou.R;

/**
 * A web page inside the app: the "url" extra is loaded in the page's WebView under the "title"
 * extra, and links stay in it. The back control closes the page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class DetailWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_detailweb);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.layout3_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
		findViewById(R.id.layout3_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.main_in, R.anim.out);
			}
		});
	}
}
