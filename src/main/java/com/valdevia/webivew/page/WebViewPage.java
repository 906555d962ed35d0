/*
 * Builds the whole view when the page is created. The url is read once through getUrl, and its
 * parameters set the title text and whether the title and progress bar show. The WebView then
 * loads that url. Destroying the page also destroys the WebView, if one was made.
 */
package com.valdevia.webivew.page;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.common.R;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import unnamed.BasePage;
import unnamed.H5Config;
import unnamed.PageType;
import unnamed.WebLaunchParams;

/**
 * A page showing the web page of its "url" argument, under a title and a progress bar shown as
 * the url's parameters say (WebLaunchParams).
 */
public class WebViewPage extends AbstractBasePage<BasePage> {
    public WebView webView;
    public TextView titleView;
    public ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        webView = new WebView(context);
        String url = getUrl();
        // With no url, an empty string is parsed instead, so WebLaunchParams is still built and
        // the WebView below loads nothing.
        WebLaunchParams params = new WebLaunchParams(Uri.parse(url != null ? url : ""));
        titleView = new TextView(context);
        titleView.setText(params.getTitle());
        titleView.setVisibility(params.isTitleVisible() ? View.VISIBLE : View.GONE);
        // The horizontal style attribute makes a flat bar rather than the default spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(params.isProgressVisible() ? View.VISIBLE : View.GONE);
        if (url != null) {
            webView.loadUrl(url);
        }
        // The status-bar strip above the web page, which the script may colour.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        View statusBar = new View(context);
        // The id lets other code find this strip as R.id.statusBar.
        statusBar.setId(R.id.statusBar);
        // The strip is as tall as the system status bar, so the title starts just below it.
        layout.addView(statusBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ImmersiveStatusBarUtil.getStatusBarHeight(context)));
        layout.addView(titleView);
        layout.addView(progressBar);
        // A height of 0 with weight 1 gives the WebView all the height left after the strip, title
        // and bar.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The "url" argument, or the url of the "h5_config" argument (H5Config) when there is one.
     */
    public String getUrl() {
        // An h5_config argument of any other type is ignored, and the plain url argument is used.
        Object h5Config = arguments.getObject("h5_config");
        return h5Config instanceof H5Config ? ((H5Config) h5Config).url : arguments.getString("url");
    }

    @Override
    public PageType getPageType() {
        return PageType.WEB_VIEW_PAGE;
    }

    @Override
    public void performDestroy() {
        super.performDestroy();
        // webView is still null if the page is destroyed before onCreateView ran.
        if (webView != null) {
            webView.destroy();
        }
    }
}
