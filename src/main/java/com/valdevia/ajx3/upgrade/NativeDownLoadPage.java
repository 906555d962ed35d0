package com.valdevia.ajx3.upgrade;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenranex.driver.R;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import unnamed.BasePage;
import unnamed.NavigationActions;
import unnamed.PageContext;

/**
 * The native page shown while the AJX bundles download or reload ("only_load_no_down" tells
 * which); the bundle service closes it with a result when they are in place.
 */
public class NativeDownLoadPage extends AbstractBasePage<BasePage> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.ajx_downloading);
        return text;
    }

    public void setResult(NavigationActions.MenuAction action, PageContext data) {
        handleMenuAction(action, data);
    }
}
