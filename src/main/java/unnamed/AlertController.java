/*
 * Builds and runs an alert dialog inside an AlertViewNew container. Builder gathers title, body,
 * button texts, listeners and an optional item list, and apply copies them into the controller.
 * installContent must run after that, because it inflates the layout into the dialog and setupView
 * reads the stored fields to fill the content, buttons and title. Each button click copies a
 * prepared Message and sends it to ButtonHandler, then queues a dismiss on the same handler. The
 * positiveButton field holds button1, which shows negativeText and sends negativeMessage;
 * negativeButton holds button2, which shows positiveText and sends positiveMessage.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.widget.ui.AlertViewNew;
import com.valdevia.widget.ui.MaxHeightScrollView;

import java.lang.ref.WeakReference;


public class AlertController {

    /**
     * These equal DialogInterface.BUTTON3, BUTTON2 and BUTTON1, which are -3, -2 and -1. They
     * serve as Message.what in setButton and ButtonHandler.
     */
    public static final int BUTTON_NEUTRAL = DialogInterface.BUTTON3;
    public static final int BUTTON_NEGATIVE = DialogInterface.BUTTON2;
    public static final int BUTTON_POSITIVE = DialogInterface.BUTTON1;
    public final AlertViewNew dialog;
    public final Context context;
    /**
     * Created in the constructor through Handler's no-argument constructor, so it binds to the
     * constructing thread's Looper and the controller must be built on a thread that has one.
     */
    public Handler handler;
    public View customTitleView;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;

    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;

    public ScrollView scrollView;

    public LinearLayout topPanel;

    public CharSequence title;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public CharSequence message;

    /**
     * Templates built by setButton. Each stays null when setButton got neither a message nor a
     * listener, and then a click on that button only dismisses.
     */
    public Message positiveMessage;
    public Message negativeMessage;
    public Message neutralMessage;

    public ListView listView;
    public View parentPanel;
    /**
     * Defaults are set in the constructor and may be replaced before installContent (layoutId) or
     * createListView (list and item layouts) read them.
     */
    public int layoutId;
    public int listLayoutId;
    public int itemLayoutId;

    public ListAdapter adapter;

    public AlertController(Context context, AlertViewNew dialog) {
        this.context = context;
        this.dialog = dialog;
        handler = new ButtonHandler(dialog);
        layoutId = R.layout.view_alert_new;
        listLayoutId = R.layout.alert_select_list;
        itemLayoutId = R.layout.alert_select_item;
    }

    /**
     * Fills the body from the inflated layout. A non-null message goes into the scroll view. With
     * no message, the scroll view is swapped for listView when Builder.createListView has set one,
     * and otherwise the whole content panel is hidden.
     */
    public final void setupContent(LinearLayout contentPanel) {
        scrollView = (ScrollView) dialog.findViewById(R.id.scrollView);
        LinearLayout perchLayout = (LinearLayout) dialog.findViewById(R.id.perch_layout);
        if (scrollView instanceof MaxHeightScrollView) {
            ((MaxHeightScrollView) scrollView).setMaxHeight(context.getResources()
                    .getDimensionPixelOffset(R.dimen.alert_view_content_max_height));
        }
        scrollView.setFocusable(false);
        messageView = (TextView) dialog.findViewById(R.id.message);
        // The perch layout appears only when there is no message text, presumably to keep spacing
        // when the body is empty.
        if (TextUtils.isEmpty(message) || message == null) {
            perchLayout.setVisibility(View.VISIBLE);
        } else {
            perchLayout.setVisibility(View.GONE);
            // The message gets 40 px side padding, plus 15 and 25 passed through
            // DensityUtil.dip2px with the top activity for the top and bottom padding.
            int px = DensityUtil.dip2px(AMapAppGlobal.getTopActivity(), 15);
            int bottom = DensityUtil.dip2px(AMapAppGlobal.getTopActivity(), 25);
            messageView.setPadding(40, px, 40, bottom);
        }
        if (messageView == null) {
            return;
        }

        if (message != null) {
            messageView.setText(message);
        } else {
            // The text view is hidden and also removed from the scroll view, so the scroll view is
            // left empty before it is itself removed or hidden below.
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);
            if (listView != null) {
                contentPanel.removeView(dialog.findViewById(R.id.scrollView));
                contentPanel.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                // A height of 0 with weight 1 makes the content panel take the space the title and
                // buttons leave, so a long list scrolls inside the dialog.
                contentPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Before setupTitle runs, titleView is null and the value is only stored for setupTitle to
     * read.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Before setupContent runs, messageView is null and the value is only stored for setupContent
     * to read.
     */
    public void setMessage(CharSequence message) {
        this.message = message;

        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * A null icon is ignored, so this cannot clear an icon already shown.
     */
    public void setIcon(Drawable icon) {
        if (iconView != null && icon != null) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * Resolves a theme attribute, following references. resourceId stays 0 when the attribute is
     * missing or holds no resource reference, and setIconId then treats 0 as hiding the icon.
     */
    public int resolveResourceId(int attr) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, outValue, true);
        return outValue.resourceId;
    }


    public void onScrollChanged(View child, int l, int t, int r, int b) {
    }

    public void onViewEmpty(View view) {
    }

    /**
     * A custom title view is inserted at index 0 of topPanel and the default title template is
     * hidden. Otherwise a non-empty title fills alertTitle, and an empty or null title hides both
     * the template and topPanel and returns false.
     */
    public final boolean setupTitle(LinearLayout topPanel) {

        if (customTitleView != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topPanel.addView(customTitleView, 0, lp);
            dialog.findViewById(R.id.title_template).setVisibility(View.GONE);
        } else {
            final boolean hasTextTitle = !TextUtils.isEmpty(title);
            if (hasTextTitle) {
                titleView = (TextView) dialog.findViewById(R.id.alertTitle);
                titleView.setText(title);
            } else {
                dialog.findViewById(R.id.title_template).setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
                return false;
            }
        }
        return true;
    }

    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    /**
     * When no message is given, a listener is wrapped as a message with what = whichButton and obj
     * = listener, which ButtonHandler unpacks. For example, BUTTON_NEGATIVE with "Cancel" stores
     * negativeText "Cancel" and a message with what -2. For BUTTON_NEUTRAL the text is dropped and
     * only the message is kept. Any other value throws.
     */
    public void setButton(int whichButton, CharSequence text,
                          DialogClickListener listener, Message msg) {
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case BUTTON_POSITIVE:
                this.positiveText = text;
                this.positiveMessage = msg;
                break;

            case BUTTON_NEGATIVE:
                this.negativeText = text;
                this.negativeMessage = msg;
                break;

            case BUTTON_NEUTRAL:
                this.neutralMessage = msg;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }


    /**
     * Content is set up before buttons and title. setupContent must see listView, so Builder.apply
     * or createListView has to run before installContent.
     */
    public final void setupView() {
        final LinearLayout contentPanel = (LinearLayout) dialog.findViewById(R.id.contentPanel);
        setupContent(contentPanel);
        boolean hasButtons = setupButtons();

        topPanel = (LinearLayout) dialog.findViewById(R.id.topPanel);
        setupTitle(topPanel);


        View buttonPanel = dialog.findViewById(R.id.buttonPanel);
        // The button panel is hidden only when setupButtons showed neither button.
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Scales parentPanel from 0.8 to 1 and fades it from 0.5 to 1, while fading the dialog itself
     * from 0 to 1, all over 300 ms together. parentPanel is set only by installContent.
     */
    public void startAnimation() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(parentPanel, "scaleX", 0.8f, 1f)
                .setDuration(300);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(parentPanel, "scaleY", 0.8f, 1f)
                .setDuration(300);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(parentPanel, "alpha", 0.5f, 1.0f)
                .setDuration(300);
        ObjectAnimator animatorAlpha2 = ObjectAnimator.ofFloat(dialog, "alpha", 0.0f, 1.0f)
                .setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX, animatorY, animatorAlpha, animatorAlpha2);
        set.start();

    }

    /**
     * Shows each of the two layout buttons only when its text is non-empty and records it in a bit
     * mask. For example, only positiveText set gives mask 2, so the method returns true and
     * button1 is hidden.
     */
    public final boolean setupButtons() {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int whichButtons = 0;

        // button1 shows the negative text, button2 the positive text
        positiveButton = (Button) dialog.findViewById(R.id.button1);

        positiveButton.setOnClickListener(clickListener);
        // button1 gets an outlined pill: white fill, a 1 px stroke in the configured button color,
        // corner radius 80, and text in the same color.
        if (!TextUtils.isEmpty(negativeText)) {
            int color = AppConfigs.getButtonColor();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ResourceProvider.getResources().getColor(R.color.v3_font_white));
            gradientDrawable.setStroke(1, color);
            gradientDrawable.setCornerRadius(80);
            positiveButton.setBackground(gradientDrawable);
            positiveButton.setTextColor(color);
            positiveButton.setText(negativeText);
            positiveButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        negativeButton = (Button) dialog.findViewById(R.id.button2);
        negativeButton.setOnClickListener(clickListener);
        positiveButton.setAllCaps(false);
        negativeButton.setAllCaps(false);
        // button2 gets a left-to-right gradient between the configured start and end colors, with
        // the same corner radius of 80.
        if (TextUtils.isEmpty(positiveText)) {
            negativeButton.setVisibility(View.GONE);
        } else {

            int colorStart = AppConfigs.getButtonStartColor();
            int colorEnd = AppConfigs.getButtonEndColor();
            int[] mColors = {colorStart, colorEnd};
            GradientDrawable mGradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, mColors);
            mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
            mGradientDrawable.setCornerRadius(80);
            negativeButton.setBackground(mGradientDrawable);
            negativeButton.setTextColor(AppConfigs.getButtonTextColor());
            negativeButton.setText(positiveText);
            negativeButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        return whichButtons != 0;
    }

    /**
     * A positive id sets the image, 0 hides the icon, and negative ids are ignored. Nothing
     * happens while iconView is null.
     */
    public void setIconId(int resId) {
        if (iconView != null) {
            if (resId > 0) {
                iconView.setImageResource(resId);
            } else if (resId == 0) {
                iconView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Inflates layoutId with attachToRoot true, so the inflated views become children of the
     * dialog and inflate returns the dialog. parentPanel is looked up beneath it before setupView
     * fills the panels.
     */
    public void installContent() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup rootContainer = dialog;
        View view = inflater.inflate(layoutId, rootContainer, true);
        parentPanel = view.findViewById(R.id.parentPanel);

        setupView();
    }

    /**
     * Holds the dialog weakly, so a click message still queued does not keep the dialog alive
     * through this reference. If the dialog has been collected, the listener receives null.
     */
    public static final class ButtonHandler extends Handler {
        public WeakReference<AlertViewNew> dialogRef;

        public ButtonHandler(AlertViewNew dialog) {
            dialogRef = new WeakReference<AlertViewNew>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // msg.obj is the DialogClickListener placed there by setButton, and msg.what is
                // passed on as the button id.
                case DialogInterface.BUTTON1:
                case DialogInterface.BUTTON2:
                case DialogInterface.BUTTON3:
                    DialogClickListener temp = (DialogClickListener) msg.obj;
                    temp.onClick(dialogRef.get(), msg.what);
                    break;
                // Uses the dialog carried in msg.obj, not the weak reference, so the dismiss still
                // reaches the dialog that clickListener queued.
                case DISMISS_DIALOG:
                    ((AlertViewNew) msg.obj).dismiss();
                    break;
            }
        }
    }

    /**
     * Collects dialog settings with plain public fields. apply copies them into an AlertController
     * before installContent builds the views.
     */
    public static class Builder {
        public Drawable icon;
        /**
         * With the default 0, apply calls setIconId(0), which hides the icon whenever iconView is
         * set. Set a negative value to skip that call.
         */
        public int iconId = 0;
        public int iconAttr = 0;
        public boolean spacingEnabled = false;
        public OnPrepareListViewListener prepareListListener;
        public View contentView;
        public int spacingLeft;
        public int spacingTop;
        public int spacingRight;
        public int spacingBottom;
        public final LayoutInflater inflater;
        public final Context context;
        public boolean cancelOnTouch;
        public boolean cancelable;
        public CharSequence message;
        public CharSequence[] items;
        public ListAdapter listAdapter;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;
        public DialogClickListener neutralListener;
        public CharSequence positiveText;
        public DialogClickListener positiveListener;
        public CharSequence negativeText;
        public DialogClickListener negativeListener;
        public CharSequence neutralText;
        public View customView;

        public Builder(Context context) {
            this.context = context;
            // Both cancel flags start false and are not read by apply.
            cancelable = false;
            cancelOnTouch = false;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Inflates the list with no parent and stores it in controller.listView, which
         * setupContent later puts in place of the scroll view.
         */
        public final void createListView(final AlertController controller) {
            final ListView listView = (ListView) inflater.inflate(
                    controller.listLayoutId, null);
            ListAdapter adapter;
            int layout = controller.itemLayoutId;

            // Without a custom adapter, items is shown through an ArrayAdapter that writes each
            // entry into text1 of the item layout.
            if (listAdapter == null) {
                adapter = new ArrayAdapter<CharSequence>(context, layout,
                        R.id.text1, items);
            } else {
                adapter = listAdapter;
            }

            // The hook runs on the bare ListView before the adapter and listeners are attached.
            if (prepareListListener != null) {
                prepareListListener.onPrepareListView(listView);
            }

            controller.adapter = adapter;
            listView.setAdapter(adapter);

            // A row tap calls neutralListener with the controller's dialog and the row position as
            // the button id. This does not go through the handler, so no dismiss is queued.
            if (neutralListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int which, long id) {
                        neutralListener.onClick(controller.dialog, which);
                    }
                });
            }

            if (onItemSelectedListener != null) {
                listView.setOnItemSelectedListener(onItemSelectedListener);
            }

            controller.listView = listView;
        }

        /**
         * Fields land crosswise. message becomes the title, positiveText the body, neutralText the
         * BUTTON1 text with positiveListener, and negativeText the BUTTON2 text. When customView
         * is set, it replaces title and icon handling entirely.
         */
        public void apply(AlertController controller) {
            if (customView != null) {
                controller.setCustomTitle(customView);
            } else {
                if (message != null) {
                    controller.setTitle(message);
                }

                if (icon != null) {
                    controller.setIcon(icon);
                }

                if (iconId >= 0) {
                    controller.setIconId(iconId);
                }

                if (iconAttr > 0) {
                    controller.setIconId(controller.resolveResourceId(iconAttr));
                }
            }

            if (positiveText != null) {
                controller.setMessage(positiveText);
            }

            // BUTTON1 stores positiveText and positiveMessage, which setupButtons shows on
            // button2.
            if (neutralText != null) {
                controller.setButton(DialogInterface.BUTTON1, neutralText,
                        positiveListener, null);
            }

            // BUTTON2 stores negativeText and negativeMessage, which setupButtons shows on
            // button1.
            if (negativeText != null) {
                controller.setButton(DialogInterface.BUTTON2, negativeText,
                        negativeListener, null);
            }

            if ((items != null) || (listAdapter != null)) {
                createListView(controller);
            }

            // contentView goes to onScrollChanged with the four spacing values when spacingEnabled
            // is true, and to onViewEmpty otherwise.
            if (contentView != null) {
                if (spacingEnabled) {
                    controller.onScrollChanged(contentView, spacingLeft, spacingTop,
                            spacingRight, spacingBottom);
                } else {
                    controller.onViewEmpty(contentView);
                }
            }
        }

        public interface OnPrepareListViewListener {
            void onPrepareListView(ListView listView);
        }
    }

    // Sends the clicked button's message, then always posts DISMISS_DIALOG with the dialog
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Message m = null;
            // Message.obtain copies the stored template, so the template itself is never sent and
            // the button can fire again.
            if ((v == negativeButton) && positiveMessage != null) {
                m = Message.obtain(positiveMessage);
            } else if ((v == positiveButton) && negativeMessage != null) {
                m = Message.obtain(negativeMessage);
            } else if ((v == neutralButton) && neutralMessage != null) {
                m = Message.obtain(neutralMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }

            // Queued after the click message on the same handler, so the listener runs before the
            // dialog is dismissed.
            handler.obtainMessage(DISMISS_DIALOG, dialog)
                    .sendToTarget();
        }
    };

    /**
     * The value 1 cannot collide with the button ids -1 to -3 in ButtonHandler's switch.
     */
    private static final int DISMISS_DIALOG = 1;
}
