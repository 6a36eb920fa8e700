/*
 * Shows a titled web page inside the app and passes mail and phone links to other apps. A caller
 * launches it through ScreenBuilder, which stores the title and URL as extras, and onCreate reads
 * them back. onCreate binds the views, enables JavaScript and loads the page, and the state layout
 * moves from state 1 to state 2 when a page finishes. Both link-interception callbacks feed one
 * private helper. PDF links, and devices where osAtMost(LOLLIPOP_MR1) holds, skip this screen and
 * open the URL with an external ACTION_VIEW intent instead.
 */
package com.renlebex.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenBuilder;

import static android.content.Intent.ACTION_DIAL;
import static android.content.Intent.ACTION_SENDTO;
import static android.content.Intent.ACTION_VIEW;
import static android.os.Build.VERSION_CODES.LOLLIPOP_MR1;
import static com.renlebex.util.StringUtils.empty;
import static com.renlebex.util.StringUtils.notEmpty;
import static com.renlebex.util.Utils.osAtMost;

public class WebViewActivity extends BaseActivity {
  /**
   * Extra keys shared by ScreenBuilder, which writes them, and onCreate, which reads them.
   */
  private static final String KEY_TITLE = "KEY_TITLE";
  private static final String KEY_URL = "KEY_URL";

  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.stateLayout) StateLayout mStateLayout;
  @BindView(R.id.webView) WebView mWebView;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);

    // Binding must come before any use of the annotated fields below.
    ButterKnife.bind(this);
    mStateLayout.setState(1);
    setSupportActionBar(mToolbar);

    setTitle(getIntent().getStringExtra(KEY_TITLE));
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setUserAgentString("Galore Android");

    String url = getIntent().getStringExtra(KEY_URL);

    // Upgrade plain HTTP URLs to HTTPS.
    if (notEmpty(url) && url.startsWith("http:")) url = url.replaceFirst("http:", "https:");
    mWebView.loadUrl(url);

    mWebView.setWebViewClient(new WebViewClient() {
      @Override public void onPageFinished(WebView view, String url) {
        mStateLayout.setState(2);
      }

      @Override @TargetApi(Build.VERSION_CODES.N)
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        return WebViewActivity.this.shouldOverrideUrlLoading(url.toString());
      }

      @SuppressWarnings("deprecation") @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return WebViewActivity.this.shouldOverrideUrlLoading(url);
      }
    });
  }

  private static boolean isPdf(String url) {
    // The suffix check is case-sensitive, so "doc.PDF" does not count as a PDF.
    return notEmpty(url) && url.endsWith(".pdf");
  }

  /**
   * Returning true tells the WebView that the app has handled the URL and should not load it.
   * Returning false, which includes an empty URL, lets the WebView load it normally.
   */
  private boolean shouldOverrideUrlLoading(String url) {
    if (empty(url)) return false;

    if (url.startsWith("mailto:")) {
      startActivity(new Intent(ACTION_SENDTO, Uri.parse(url)));
      return true;
    }

    if (url.startsWith("tel:")) {
      startActivity(new Intent(ACTION_DIAL, Uri.parse(url)));
      return true;
    }

    return false;
  }

  public static class ScreenBuilder extends BaseScreenBuilder {
    public ScreenBuilder(Activity caller, String title, String url) {
      super(caller, WebViewActivity.class);
      super.intent.putExtra(KEY_TITLE, title);
      super.intent.putExtra(KEY_URL, url);
      super.slideUp = true;
    }

    @Override public void start(int requestCode) {
      String url = intent.getStringExtra(KEY_URL);
      // Example: a URL ending in ".pdf" takes the else branch on every OS level, so it never opens
      // in this activity.
      if (!isPdf(url) && !osAtMost(LOLLIPOP_MR1)) {
        super.start(requestCode);
      } else {
        caller.startActivity(new Intent(ACTION_VIEW, Uri.parse(url)));
      }
    }
  }
}
