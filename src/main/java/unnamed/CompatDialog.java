/*
 * Collects a title, a message, two button texts, colors and listeners into fields. buildDialog
 * then inflates one of two layouts, fills or hides each panel and button, and gives the visible
 * buttons rounded state-list backgrounds. showDialog creates and shows the dialog from the shared
 * AlertDialog.Builder and sizes its window. Setters must come before buildDialog, buildDialog
 * before showDialog, and showDialog before dismiss, because dialog is assigned only in showDialog.
 * Download style switches the layout, allows custom bold button colors, and makes the window full
 * width with the set gravity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.utils.device.DimenUtil;
import com.valdevia.widget.ui.R;

import java.util.ArrayList;

public class CompatDialog {
    public Context context;
    public AlertDialog.Builder builder;
    public Dialog dialog;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public CharSequence negativeText;
    /**
     * Defaults to true and is handed to the builder at the end of buildDialog.
     */
    public boolean cancelable = true;
    public boolean downloadStyle;
    public int negativeColor;
    public int positiveColor;
    public int gravity;
    public DialogClickListener positiveListener;
    public DialogClickListener negativeListener;

    /**
     * With a null context the constructor returns early, so context and builder stay null and
     * buildDialog then does nothing.
     */
    public CompatDialog(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        builder = new AlertDialog.Builder(this.context, R.style.AlertDialogCompat);
    }


    /**
     * Same as the one-argument constructor, but it also selects the download layout and the
     * full-width window behavior in showDialog.
     */
    public CompatDialog(Context context, boolean downloadStyle) {
        if (context == null) {
            return;
        }
        this.context = context;
        this.downloadStyle = downloadStyle;
        builder = new AlertDialog.Builder(this.context, R.style.AlertDialogCompat);
    }

    /**
     * The listener is stored in positiveListener, and buildDialog attaches that field to button2,
     * the button showing negativeText. So the listener passed here is the one the negative button
     * runs.
     */
    public void setNegativeButton(int textId, DialogClickListener listener) {
        negativeText = this.context.getText(textId);
        positiveListener = listener;
    }

    /**
     * textColorId is resolved to a color value here. buildDialog applies it only in download
     * style, and only when it is non-zero.
     */
    public void setNegativeButtonWithColor(int textId, int textColorId, DialogClickListener listener) {
        negativeText = this.context.getText(textId);
        negativeColor = this.context.getResources().getColor(textColorId);
        positiveListener = listener;
    }

    /**
     * The listener is stored in negativeListener, and buildDialog attaches that field to button1,
     * the button showing positiveText. So the listener passed here is the one the positive button
     * runs.
     */
    public void setPositiveButton(int textId, DialogClickListener listener) {
        positiveText = this.context.getText(textId);
        negativeListener = listener;
    }

    public void setPositiveButtonWithColor(int textId, int textColor, DialogClickListener listener) {
        positiveText = this.context.getText(textId);
        positiveColor = this.context.getResources().getColor(textColor);
        negativeListener = listener;
    }

    /**
     * Builds a rectangle whose radii array follows RoundRectShape's pair order: top-left,
     * top-right, bottom-right, bottom-left. Top corners stay square. One button rounds both bottom
     * corners, the first of several rounds only bottom-left, and the last rounds only
     * bottom-right. Middle buttons keep null radii, which gives square corners. Example: with two
     * buttons, i=1 sets indexes 4 and 5 to radius. colorId is used directly as a color value, as
     * createButtonBackground passes resolved colors.
     */
    public final ShapeDrawable createTabShape(int i, int colorId, int buttonCount) {
        int radius = this.context.getResources().getDimensionPixelOffset(R.dimen.title_tab_radius);
        float[] shapePadding = null;
        if (buttonCount == 1) {
            shapePadding = new float[8];
            shapePadding[0] = 0.0F;
            shapePadding[1] = 0.0F;
            shapePadding[2] = 0.0F;
            shapePadding[3] = 0.0F;
            shapePadding[4] = radius;
            shapePadding[5] = radius;
            shapePadding[6] = radius;
            shapePadding[7] = radius;
        } else if (i == 0) {
            shapePadding = new float[8];
            shapePadding[0] = 0.0F;
            shapePadding[1] = 0.0F;
            shapePadding[2] = 0.0F;
            shapePadding[3] = 0.0F;
            shapePadding[4] = 0.0F;
            shapePadding[5] = 0.0F;
            shapePadding[6] = radius;
            shapePadding[7] = radius;
        } else if (i == buttonCount - 1) {
            shapePadding = new float[8];
            shapePadding[0] = 0.0F;
            shapePadding[1] = 0.0F;
            shapePadding[2] = 0.0F;
            shapePadding[3] = 0.0F;
            shapePadding[4] = radius;
            shapePadding[5] = radius;
            shapePadding[6] = 0.0F;
            shapePadding[7] = 0.0F;
        }

        RoundRectShape roundRectShape = new RoundRectShape(shapePadding, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(colorId);
        return shapeDrawable;
    }

    /**
     * Makes two shapes for the same slot, one in c_1 for the default entry and one in c_3 for the
     * state-specific entry. Both are then wrapped in a state list.
     */
    public final Drawable createButtonBackground(int i, int length) {
        int clrDefaultStarted = this.context.getResources().getColor(R.color.c_1);
        int clrClickedState = this.context.getResources().getColor(R.color.c_3);
        ShapeDrawable mDefaultDrawable = createTabShape(i, clrDefaultStarted, length);
        ShapeDrawable mClickDrawable = createTabShape(i, clrClickedState, length);
        return this.createStateDrawable(mDefaultDrawable, mClickDrawable);
    }

    /**
     * StateListDrawable uses the first entry whose state set matches. The specific state set must
     * therefore be added before the empty set, which matches every state and acts as the fallback.
     */
    public final StateListDrawable createStateDrawable(Drawable defaultStarted, Drawable pressed) {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{16842919}, pressed);
        stateDrawable.addState(new int[0], defaultStarted);
        return stateDrawable;
    }

    public void buildDialog() {
        if (this.context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View dialogView = null;
        // Both layouts must provide every id looked up below, or findViewById returns null.
        if (downloadStyle) {
            dialogView = inflater.inflate(R.layout.alert_dialog_compat_download, null);
        } else {
            dialogView = inflater.inflate(R.layout.alert_dialog_compat, null);
        }
        builder.setView(dialogView);
        // An empty or null title hides the whole top panel instead of showing a blank title; the
        // message panel below follows the same rule.
        if (TextUtils.isEmpty(title)) {
            LinearLayout topPanel = dialogView.findViewById(R.id.topPanel);
            topPanel.setVisibility(View.GONE);
        } else {
            TextView titleTv = dialogView.findViewById(R.id.alertTitle);
            titleTv.setText(title);
        }

        if (TextUtils.isEmpty(message)) {
            LinearLayout contentPanel = dialogView.findViewById(R.id.contentPanel);
            contentPanel.setVisibility(View.GONE);
        } else {
            TextView contentTv = dialogView.findViewById(R.id.message);
            contentTv.setText(message);
        }

        ArrayList<Button> btnList = new ArrayList<Button>();

        // Buttons enter btnList positive first, then negative. When both are shown, the positive
        // button is index 0 and gets the bottom-left rounded corner.
        final Button btnPositive = dialogView.findViewById(R.id.button1);
        if (TextUtils.isEmpty(positiveText)) {
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setText(positiveText);
            // A color of 0 counts as unset, and the custom color and bold text apply only in
            // download style.
            if (positiveColor != 0 && downloadStyle) {
                btnPositive.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                btnPositive.setTextColor(positiveColor);
            }
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onClick(CompatDialog.this, btnPositive.getId());
                }
            });
            btnList.add(btnPositive);
        }

        final Button btnNegative = dialogView.findViewById(R.id.button2);
        if (TextUtils.isEmpty(negativeText)) {
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setText(negativeText);
            if (negativeColor != 0 && downloadStyle) {
                btnNegative.setTextColor(negativeColor);
                btnNegative.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(CompatDialog.this, btnNegative.getId());
                }
            });
            btnList.add(btnNegative);
        }

        // With exactly one visible button the divider is hidden. With none, the divider stays
        // visible and no backgrounds are set.
        if (btnList.size() == 1) {
            View divide = dialogView.findViewById(R.id.divide_right);
            divide.setVisibility(View.GONE);
        }

        for (int k = 0; k < btnList.size(); k++) {
            btnList.get(k).setBackgroundDrawable(createButtonBackground(k, btnList.size()));
        }
        this.builder.setCancelable(this.cancelable);
        this.builder.create();
    }

    public void showDialog() {
        // builder.show creates and shows a dialog from the builder, so buildDialog must already
        // have set the view and cancelable flag.
        this.dialog = this.builder.show();
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        // Width is 270 dp converted to pixels. Download style replaces it with -1, the
        // LayoutParams value for matching the parent, and applies gravity, which stays 0 unless
        // setGravity was called.
        attributes.width = DimenUtil.dp2px(this.context, 270.0F);
        if (this.downloadStyle) {
            attributes.width = -1;
            this.dialog.getWindow().setGravity(this.gravity);
        }

        this.dialog.getWindow().setAttributes(attributes);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * dialog is null until showDialog has run.
     */
    public void dismiss() {
        this.dialog.dismiss();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
