/*
 * Parses a JSON string with a title, a message, button labels and button text colors, then builds
 * a rounded white card of views in code and shows it in an AlertDialog that touching outside
 * cannot close. The two public lists are filled during parsing and read by position when the
 * buttons are built, so label i gets color i. A button click sends that button's zero-based index
 * to the callback, marks the dialog as clicked and dismisses it. The dismiss listener sends -1
 * only when no button click came first.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ButtonAlertDialog {

    public final List<String> buttonTexts = new ArrayList<>();

    public final List<String> buttonColors = new ArrayList<>();

    public boolean clicked = false;

    @SuppressLint("Range")
    public void show(Context context, String s, final JsFunctionCallback callback) {

        // Screen size sets the card's minimum width and the button row's height.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int windowWidth = wm.getDefaultDisplay().getWidth(); //屏幕宽度
        final int windowHeight = wm.getDefaultDisplay().getHeight(); //屏幕高度


        // Null or empty input returns before any dialog is created, so the callback is never
        // called.
        if (s == null || "".equals(s)) {
            return;
        }

        String title = "";
        String message = "";
        final JSONObject parms;

        // A parse failure is only logged, so the dialog is still built from whatever fields were
        // read before it.
        try {
            parms = new JSONObject(s);
            // optString yields an empty string for a missing key, which later skips the title or
            // message view.
            title = parms.optString("title");
            message = parms.optString("message");

            JSONArray buttons = parms.optJSONArray("buttons");
            if (buttons != null) {
                for (int i = 0; i < buttons.length(); i++) {
                    buttonTexts.add(buttons.optString(i));
                }
            }

            JSONArray buttonColors = parms.optJSONArray("buttonTextColors");
            if (buttonColors != null) {
                for (int i = 0; i < buttonColors.length(); i++) {
                    this.buttonColors.add(buttonColors.optString(i));
                }
            }

        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }


        //创建dialog
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Outer wrapper whose 40 px bottom padding leaves space below the card.
        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout1.setPadding(0, 0, 0, 40);

        // The card itself: 100 px side margins, at least screen width, white background with 15 px
        // rounded corners.
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(100, 0, 100, 0);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setMinimumWidth(windowWidth);
        linearLayout.setPadding(0, 40, 0, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable tanDrawable = new GradientDrawable();
        tanDrawable.setColor(Color.WHITE);
        tanDrawable.setCornerRadius(15);
        tanDrawable.setStroke(0, Color.WHITE);
        linearLayout.setBackgroundDrawable(tanDrawable);

        // The title view is added only for a non-empty title and is drawn bold at 18 sp.
        if (!TextUtils.isEmpty(title)) {
            TextView titletext = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.setMargins(40, 0, 40, 30);
            titletext.setLayoutParams(lp);
            titletext.setText(title);
            titletext.setTextColor(Color.BLACK);
            titletext.setTextSize(18);
            titletext.getPaint().setFakeBoldText(true);
            titletext.setGravity(Gravity.CENTER);

            linearLayout.addView(titletext);
        }

        if (message != null && !"".equals(message)) {
            TextView messagetext = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.setMargins(40, 0, 40, 30);
            messagetext.setLayoutParams(lp);
            messagetext.setText(message);
            messagetext.setTextColor(Color.parseColor("#8A8E99"));
            messagetext.setTextSize(16);
            messagetext.setGravity(Gravity.CENTER);

            linearLayout.addView(messagetext);
        }

        // One-pixel horizontal divider between the text block and the button row.
        View view = new View(context);
        LinearLayout.LayoutParams layoutParamsWH3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsWH3.height = 1;
        view.setLayoutParams(layoutParamsWH3);
        view.setMinimumHeight(1);
        view.setBackgroundColor(Color.parseColor("#E1E4E7"));
        linearLayout.addView(view);

        LinearLayout linearLayout2 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParamsWH2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The button row is one thirteenth of the screen height, e.g. 2340 px gives a 180 px row.
        layoutParamsWH2.height = windowHeight / 13;
        linearLayout2.setLayoutParams(layoutParamsWH2);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);

        // One params object is shared by every button, and width 0 with weight 1 splits the row
        // evenly, e.g. three buttons take a third each, less the divider widths.
        LinearLayout.LayoutParams layoutParamsWH1 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsWH1.weight = 1;

        for (int i = 0; i < buttonTexts.size(); i++) {
            final TextView confirmBut = new TextView(context);
            // The tag holds the button's index, and it is the value passed to the callback on
            // click.
            confirmBut.setTag(i);
            confirmBut.setLayoutParams(layoutParamsWH1);
            confirmBut.setText(buttonTexts.get(i));
            // Needs a color at the same index that Color.parseColor accepts.
            confirmBut.setTextColor(Color.parseColor(buttonColors.get(i)));
            confirmBut.setTextSize(16);
            confirmBut.setGravity(Gravity.CENTER);
            confirmBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.callback(confirmBut.getTag());
                    // Set before dismiss so the dismiss listener sees a click and does not also
                    // send -1.
                    clicked = true;
                    alertDialog.dismiss();
                }
            });
            linearLayout2.addView(confirmBut);

            // Dividers go only between buttons, so n buttons get n−1 one-pixel separators.
            if (i < buttonTexts.size() - 1) {
                View virtical_view = new View(context);
                LinearLayout.LayoutParams layoutParamsWH4 = new LinearLayout.LayoutParams(
                        1,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParamsWH4.width = 1;
                virtical_view.setLayoutParams(layoutParamsWH4);
                virtical_view.setMinimumWidth(1);
                virtical_view.setMinimumHeight(layoutParamsWH2.height);
                virtical_view.setBackgroundColor(Color.parseColor("#E1E4E7"));
                linearLayout2.addView(virtical_view);
            }
        }

        linearLayout.addView(linearLayout2);

        linearLayout1.addView(linearLayout);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Called after show so it replaces the layout the AlertDialog installs when first shown.
        alertDialog.setContentView(linearLayout1);

        // Fires on every dismissal, including back press; without a prior button click it reports
        // -1.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!clicked) {
                    if (callback != null) {
                        callback.callback(-1);
                    }
                }
            }
        });
    }
}
