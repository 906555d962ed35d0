package com.valdevia.webivew.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import unnamed.BasePage;
import unnamed.PageType;

/**
 * A page showing the web page of its "url" argument.
 */
public class WebViewPage extends AbstractBasePage<BasePage> {
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        webView = new WebView(context);
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    public String getUrl() {
        return arguments.getString("url");
    }

    @Override
    public PageType getPageType() {
        return PageType.WEB_VIEW_PAGE;
    }

    @Override
    public void performDestroy() {
        super.performDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}
