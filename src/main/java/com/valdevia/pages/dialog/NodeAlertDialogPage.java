package com.valdevia.pages.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;
import com.valdevia.widget.ui.AlertViewNew;

import unnamed.BasePage;
import unnamed.DialogClickListener;
import unnamed.NavigationActions;

/**
 * A page that is an alert over the page below: the "title" and "message" arguments and the
 * "positiveText" and "negativeText" buttons (each shown when given). A button closes the page
 * with OK or CANCEL as its result for the page that opened it.
 */
public class NodeAlertDialogPage extends AbstractBasePage<BasePage> implements PageTheme.Transparent {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        DialogClickListener<AlertViewNew> listener = new DialogClickListener<AlertViewNew>() {
            @Override
            public void onClick(AlertViewNew alertView, int which) {
                handleMenuAction(which == DialogInterface.BUTTON_POSITIVE
                        ? NavigationActions.MenuAction.OK : NavigationActions.MenuAction.CANCEL, null);
                finish();
            }
        };
        AlertViewNew.Builder builder = new AlertViewNew.Builder(context)
                .setTitle(arguments.getString("title"))
                .setMessage(arguments.getString("message"));
        if (arguments.getString("negativeText") != null) {
            builder.setNegativeButton(arguments.getString("negativeText"), listener);
        }
        if (arguments.getString("positiveText") != null) {
            builder.setPositiveButton(arguments.getString("positiveText"), listener);
        }
        return builder.build();
    }

    @Override
    public boolean isTransparentTheme() {
        return true;
    }
}
