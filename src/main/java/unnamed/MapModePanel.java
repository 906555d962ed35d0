/*
 * Runs a map settings panel with four stored choices: a three-way "playsound" option, a two-way
 * "caption" angle option, a three-way "viewMode" option and an "autochange" zoom checkbox. Each is
 * kept as a string in SettingsHelper preferences and sent to the map through
 * NaviViewOptionsWrapper and MapViewController.applyViewOptions. Callers supply the root view,
 * options wrapper and map controller, then call bindViews. bindViews looks up every child view,
 * wires the view-mode and close controls, and picks applyDayTheme or applyNightTheme from the
 * stored view mode. Each theme method recolours the views, re-registers the option listeners and
 * restores the stored choices. Taps restart an eight-second close timer on a main-looper handler,
 * and every close path applies layer action 2 on the global map activity and drops the root view.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.autonavi.minimap.common.R;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.map.adapter.NightModeAdapterCheckBox;
import com.valdevia.map.adapter.NightModeAdapterLinearLayout;
import com.valdevia.map.adapter.NightModeAdapterRadioButton;
import com.valdevia.map.adapter.NightModeAdapterTextView;
import com.valdevia.map.adapter.NightModeAdapterView;

/**
 * Fields stay null until bindViews fills the view references and the setters fill the wrapper,
 * controller and root view; the theme methods dereference all of them without checks.
 */
public class MapModePanel {
    /**
     * Top-level layout; bindViews makes a tap on it restart the close timer.
     */
    public NightModeAdapterLinearLayout mTopLayout;
    public NightModeAdapterLinearLayout mBroadcastLayout;
    public NightModeAdapterTextView mBroadcastTitle;
    /**
     * The three voice options map to "playsound" values "1", "2" and "3" in that order. The theme
     * methods check exactly one of them, and the left one is the fallback for any other stored
     * value.
     */
    public NightModeAdapterRadioButton mLeftRadio;
    public NightModeAdapterRadioButton mCenterRadio;
    public NightModeAdapterRadioButton mRightRadio;
    public NightModeAdapterLinearLayout mModeView;
    public NightModeAdapterTextView mModeCaption;
    /**
     * Checking the first caption option stores "1" and angle mode 0; checking the second stores
     * "2" and angle mode 1. The first is the fallback.
     */
    public NightModeAdapterRadioButton mNavi3dUpRadio;
    public NightModeAdapterRadioButton mNavi2dNorthRadio;
    public NightModeAdapterLinearLayout mDayNightModeLayout;
    public NightModeAdapterTextView mPreferenceCaption;
    public NightModeAdapterView mSeparator;
    public NightModeAdapterTextView mPreferenceCaptionTitle;
    /**
     * mNightSelectAuto, mDaySelectText and mNightSelectNight are text views used as a three-way
     * choice for "viewMode" "1", "2" and "3". Because they have no checked state, the highlighted
     * one is drawn by hand with the selected background and colour f_c_1.
     */
    public NightModeAdapterTextView mNightSelectAuto;
    public NightModeAdapterTextView mDaySelectText;
    public NightModeAdapterTextView mNightSelectNight;
    public NightModeAdapterView mViewModeLineLeft;
    public NightModeAdapterView mViewModeLineRight;
    public NightModeAdapterView mSeparatorBottom;
    public NightModeAdapterTextView mScaleAutoChangeCaption;
    /**
     * Mirrors "autochange": it shows checked only when the stored value is exactly "1", so any
     * other value, including an empty one, shows unchecked.
     */
    public NightModeAdapterCheckBox mAutoChangeCheckBox;
    /**
     * Used for colour and drawable lookups through getResources in both theme methods.
     */
    public final Context mContext;
    /**
     * Shared options object; each listener changes one setting on it (map mode, angle mode or auto
     * zoom), then passes the whole wrapper to applyViewOptions.
     */
    public NaviViewOptionsWrapper mNaviViewOptionsWrapper;
    public MapViewController mMapController;
    /**
     * Set back to null by every close path; bindViews dereferences it on its first line, so
     * setRootView has to be called again with an inflated panel before each bind.
     */
    public android.view.View mRootView;
    /**
     * Outer container whose tap closes the panel at once instead of waiting for the timer.
     */
    public LinearLayout folderDistancePanel;
    public Button selectCompleteButton;
    private static final int MSG_DISMISS = 0;
    /**
     * 8000 ms, so a panel left alone closes eight seconds after the last tap that restarted the
     * timer.
     */
    private static final long DISMISS_DELAY = 8000L;
    /**
     * Bound to the main looper, so the delayed close runs on the UI thread whichever thread built
     * the panel.
     */
    public final android.os.Handler dismissHandler;
    /**
     * Becomes true only when a click leaves the right voice option checked, and false again when
     * the left or center option becomes checked.
     */
    public boolean autoClearPending = false;

    /**
     * Builds no views; the panel is ready only after setRootView, setModeListener,
     * setMapController and then bindViews.
     */
    public MapModePanel(Context context) {
        mContext = context;
        dismissHandler = new android.os.Handler(Looper.getMainLooper());
    }

    // Closes the panel after a period without interaction; each call restarts the wait.
    public final void scheduleDismiss() {
        dismissHandler.removeMessages(MSG_DISMISS);
        // Example: taps at 0 s and 5 s leave a single close due at 13 s, because the second call
        // clears the first before posting.
        dismissHandler.postDelayed(() -> dismissPanel(), DISMISS_DELAY);
    }

    /**
     * Called right after an immediate close, so the queued timed close goes with it.
     */
    public final void cancelDismiss() {
        dismissHandler.removeMessages(MSG_DISMISS);
    }

    /**
     * Timed close. It takes layer 2 away only when the global activity is a MapActivity; a null
     * activity fails the instanceof check and is skipped. The root view is cleared either way,
     * while the view fields keep their old references.
     */
    private void dismissPanel() {
        MapActivity activity = AMapAppGlobal.getNewMapActivity();
        if (activity instanceof MapActivity) {
            activity.applyLayerAction(2);
        }
        mRootView = null;
    }

    /**
     * Uses the same eight-second delay and the same MSG_DISMISS clear as scheduleDismiss, but ends
     * in dismissPanelAlt, which carries out the same steps as dismissPanel.
     */
    public void scheduleDismissAlt() {
        dismissHandler.removeMessages(MSG_DISMISS);
        dismissHandler.postDelayed(() -> dismissPanelAlt(), DISMISS_DELAY);
    }

    private void dismissPanelAlt() {
        MapActivity activity = AMapAppGlobal.getNewMapActivity();
        if (activity instanceof MapActivity) {
            activity.applyLayerAction(2);
        }
        mRootView = null;
    }

    /**
     * True when the last voice action was a click on the checked right option that cleared
     * playback, with no later switch to left or center.
     */
    public boolean isAutoClearPending() {
        return autoClearPending;
    }

    /**
     * Also called with false from the left and center check listeners in both themes.
     */
    public void setAutoClearPending(boolean autoClearPending) {
        this.autoClearPending = autoClearPending;
    }

    /**
     * Stores the wrapper that every listener changes. It must be set before bindViews, because
     * bindViews ends by calling setMapMode on it or a theme method that uses it.
     */
    public void setModeListener(NaviViewOptionsWrapper naviViewOptionsWrapper) {
        mNaviViewOptionsWrapper = naviViewOptionsWrapper;
    }

    /**
     * Reads the current map type through the controller's map view: types 3 and 6 count as night
     * and every other value as day. Needs setMapController first.
     */
    public final boolean isNightMapType() {
        int mapType = mMapController.getMapView().getMapType();
        return mapType == 3 || mapType == 6;
    }

    /**
     * Restyles the panel in day colours and, when the stored view mode is "2", sets map mode 12 on
     * the map. Before this runs,
     * bindViews must have found the views, and setModeListener and setMapController must have been
     * called; a null among them throws. It also re-registers every option listener and re-applies
     * the stored "playsound", "caption", "viewMode" and "autochange" choices.
     */
    public final void applyDayTheme() {
        // Only the fixed day view mode forces map mode 12 here. In the auto case ("1" or unset),
        // the callers in bindViews have already set mode 11, and it is left alone.
        if ("2".equals(SettingsHelper.getInstance().getPreferences().getString("viewMode", ""))) {
            mNaviViewOptionsWrapper.setMapMode(12);
            mMapController.applyViewOptions(mNaviViewOptionsWrapper);
        }
        // Day palette for the containers and divider lines; applyNightTheme colours the same views
        // from c_33, c_32 and f_c_17.
        mTopLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bg_f5));
        mBroadcastLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_1));
        mBroadcastTitle.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
        mViewModeLineLeft.setBackgroundColor(mContext.getResources().getColor(R.color.bg_ea));
        mViewModeLineRight.setBackgroundColor(mContext.getResources().getColor(R.color.bg_ea));
        // Listeners go on before the stored choice is restored below, so the restoring setChecked
        // calls run them whenever a radio's state actually changes. Example: with stored "2" on a
        // freshly bound panel, setChecked(true) on center fires, writes "2" back, colours it f_c_6
        // and lowers autoClearPending.
        mLeftRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    mLeftRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
                    SettingsHelper.getInstance().getPreferences().putString("playsound", "1");
                    // Moving off the right option through left or center drops the auto-clear
                    // flag.
                    setAutoClearPending(false);
                } else {
                    mLeftRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
                }
            }
        });
        // Checking center stores "2" and lowers autoClearPending, the same as left.
        mCenterRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    mCenterRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
                    SettingsHelper.getInstance().getPreferences().putString("playsound", "2");
                    setAutoClearPending(false);
                } else {
                    mCenterRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
                }
            }
        });
        mRightRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    mRightRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
                    // Unlike left and center, checking this option leaves autoClearPending alone;
                    // the click listener below raises it.
                    SettingsHelper.getInstance().getPreferences().putString("playsound", "3");
                } else {
                    mRightRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
                }
            }
        });
        // Click listeners here only restart the close timer. The preference work is done by the
        // check listeners, which CompoundButton runs inside the click's toggle before onClick.
        mLeftRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDismiss();
            }
        });
        mCenterRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDismiss();
            }
        });
        mRightRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the click has already checked the radio, so a tap on
                // the right option passes this test even if it was already checked. Each such tap
                // clears playback again.
                if (mRightRadio.isChecked()) {
                    setAutoClearPending(true);
                    // The playback service is looked up at each click rather than kept in a field.
                    PlaybackController controller = ServiceLocator.getService(PlaybackController.class);
                    controller.clear();
                }
                scheduleDismiss();
            }
        });
        // An unset key returns "", which falls to the last branch and checks the left option. That
        // setChecked can fire the left listener and store "1".
        String voice = SettingsHelper.getInstance().getPreferences().getString("playsound", "");
        if (voice.equals("1")) {
            // Every branch gives all three radios the same day selector drawable. The branches
            // differ only in which radio is checked and which two get the unchecked colour up
            // front.
            mLeftRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mCenterRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mRightRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mCenterRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
            mRightRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
            // The new choice is checked before the others are unchecked. Unchecking only
            // recolours, so the value just stored is not overwritten.
            mLeftRadio.setChecked(true);
            mCenterRadio.setChecked(false);
            mRightRadio.setChecked(false);
        } else if (voice.equals("2")) {
            mLeftRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mCenterRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mRightRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mLeftRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
            mRightRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
            mLeftRadio.setChecked(false);
            mCenterRadio.setChecked(true);
            mRightRadio.setChecked(false);
        } else if (voice.equals("3")) {
            mLeftRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mCenterRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mRightRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mLeftRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
            mCenterRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
            mLeftRadio.setChecked(false);
            mCenterRadio.setChecked(false);
            mRightRadio.setChecked(true);
        } else {
            mLeftRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mCenterRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mRightRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mCenterRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
            mRightRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
            mLeftRadio.setChecked(true);
            mCenterRadio.setChecked(false);
            mRightRadio.setChecked(false);
        }
        // All three radios are recoloured after restoring because setChecked calls the listener
        // only on a real change. A radio already in the right state from an earlier pass would
        // otherwise keep the other theme's colour.
        mLeftRadio.setTextColor(mContext.getResources().getColor(mLeftRadio.isChecked() ? R.color.f_c_6 : R.color.f_c_2));
        mCenterRadio.setTextColor(mContext.getResources().getColor(mCenterRadio.isChecked() ? R.color.f_c_6 : R.color.f_c_2));
        mRightRadio.setTextColor(mContext.getResources().getColor(mRightRadio.isChecked() ? R.color.f_c_6 : R.color.f_c_2));
        mModeView.setBackgroundColor(mContext.getResources().getColor(R.color.c_1));
        mModeCaption.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
        // Caption listeners write the preference and push the angle mode immediately: "1" goes
        // with angle mode 0 and "2" with angle mode 1, each followed by applyViewOptions.
        mNavi3dUpRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    mNavi3dUpRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
                    SettingsHelper.getInstance().getPreferences().putString("caption", "1");
                    mNaviViewOptionsWrapper.setAngleMode(0);
                    mMapController.applyViewOptions(mNaviViewOptionsWrapper);
                } else {
                    mNavi3dUpRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
                }
            }
        });
        // If restoring checks this option on a fresh panel, it also applies angle mode 1 to the
        // map through applyViewOptions.
        mNavi2dNorthRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    mNavi2dNorthRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
                    SettingsHelper.getInstance().getPreferences().putString("caption", "2");
                    mNaviViewOptionsWrapper.setAngleMode(1);
                    mMapController.applyViewOptions(mNaviViewOptionsWrapper);
                } else {
                    mNavi2dNorthRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
                }
            }
        });
        mNavi3dUpRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDismiss();
            }
        });
        mNavi2dNorthRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDismiss();
            }
        });
        // Same restore pattern as the voice options: "2" checks the second option, and anything
        // else, including empty, checks the first. That can store "1" and apply angle mode 0
        // through the listener.
        if ("1".equals(SettingsHelper.getInstance().getPreferences().getString("caption", ""))) {
            mNavi3dUpRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mNavi2dNorthRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mNavi2dNorthRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
            mNavi3dUpRadio.setChecked(true);
            mNavi2dNorthRadio.setChecked(false);
        } else if ("2".equals(SettingsHelper.getInstance().getPreferences().getString("caption", ""))) {
            mNavi3dUpRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mNavi2dNorthRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mNavi3dUpRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
            mNavi3dUpRadio.setChecked(false);
            mNavi2dNorthRadio.setChecked(true);
        } else {
            mNavi3dUpRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mNavi2dNorthRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            mNavi2dNorthRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
            mNavi3dUpRadio.setChecked(true);
            mNavi2dNorthRadio.setChecked(false);
        }
        // Final recolour for the same reason as the voice radios: an unchanged radio does not run
        // its listener.
        mNavi3dUpRadio.setTextColor(mContext.getResources().getColor(mNavi3dUpRadio.isChecked() ? R.color.f_c_6 : R.color.f_c_2));
        mNavi2dNorthRadio.setTextColor(mContext.getResources().getColor(mNavi2dNorthRadio.isChecked() ? R.color.f_c_6 : R.color.f_c_2));
        // Section backgrounds and captions use the day palette; mPreferenceCaption takes f_c_3
        // while the other captions take f_c_2.
        mDayNightModeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_1));
        mPreferenceCaption.setTextColor(mContext.getResources().getColor(R.color.f_c_3));
        mSeparator.setBackgroundColor(mContext.getResources().getColor(R.color.bg_ea));
        mPreferenceCaptionTitle.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
        // The chosen view mode gets setting_more_radio_item_bg_day and f_c_1, and the other two
        // get setting_view_mode_none and f_c_6. An unknown or empty value draws auto as chosen.
        if ("1".equals(SettingsHelper.getInstance().getPreferences().getString("viewMode", ""))) {
            mNightSelectAuto.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_day));
            mDaySelectText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mNightSelectNight.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mNightSelectAuto.setTextColor(mContext.getResources().getColor(R.color.f_c_1));
            mDaySelectText.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
            mNightSelectNight.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
        } else if ("2".equals(SettingsHelper.getInstance().getPreferences().getString("viewMode", ""))) {
            mNightSelectAuto.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mDaySelectText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_day));
            mNightSelectNight.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mNightSelectAuto.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
            mDaySelectText.setTextColor(mContext.getResources().getColor(R.color.f_c_1));
            mNightSelectNight.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
        } else if ("3".equals(SettingsHelper.getInstance().getPreferences().getString("viewMode", ""))) {
            mNightSelectAuto.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mDaySelectText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mNightSelectNight.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_day));
            mNightSelectAuto.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
            mDaySelectText.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
            mNightSelectNight.setTextColor(mContext.getResources().getColor(R.color.f_c_1));
        } else {
            mNightSelectAuto.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_day));
            mDaySelectText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mNightSelectNight.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mNightSelectAuto.setTextColor(mContext.getResources().getColor(R.color.f_c_1));
            mDaySelectText.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
            mNightSelectNight.setTextColor(mContext.getResources().getColor(R.color.f_c_6));
        }
        mSeparatorBottom.setBackgroundColor(mContext.getResources().getColor(R.color.bg_ea));
        mScaleAutoChangeCaption.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
        // The box is restored before this pass's listener is set, so the first pass writes
        // nothing. On a later pass the previous pass's listener is still attached and, if the
        // state changes, does the same write-and-apply.
        mAutoChangeCheckBox.setChecked("1".equals(SettingsHelper.getInstance().getPreferences().getString("autochange", "")));
        // Both branches store "1" or "0" and push the matching auto zoom to the map, keeping the
        // preference and the map options in step.
        mAutoChangeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SettingsHelper.getInstance().getPreferences().putString("autochange", "1");
                    mNaviViewOptionsWrapper.setAutoChangeZoom(true);
                    mMapController.applyViewOptions(mNaviViewOptionsWrapper);
                } else {
                    SettingsHelper.getInstance().getPreferences().putString("autochange", "0");
                    mNaviViewOptionsWrapper.setAutoChangeZoom(false);
                    mMapController.applyViewOptions(mNaviViewOptionsWrapper);
                }
            }
        });
        // Clicking the box restarts the close timer after the check listener has already stored
        // the new value.
        mAutoChangeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDismiss();
            }
        });
    }

    /**
     * Night counterpart of applyDayTheme, with map mode 13 (set when the stored view mode is "3")
     * and night colours. The preconditions,
     * listener order and fallback rules are the same.
     */
    public final void applyNightTheme() {
        // Only the fixed night view mode forces map mode 13 here. As in the day version, the auto
        // case keeps the mode 11 that bindViews set.
        if ("3".equals(SettingsHelper.getInstance().getPreferences().getString("viewMode", ""))) {
            mNaviViewOptionsWrapper.setMapMode(13);
            mMapController.applyViewOptions(mNaviViewOptionsWrapper);
        }
        // Night palette for the same views in the same order, so switching themes recolours every
        // view the day pass touched.
        mTopLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_33));
        mBroadcastLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_32));
        mBroadcastTitle.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
        mViewModeLineLeft.setBackgroundColor(mContext.getResources().getColor(R.color.c_33));
        mViewModeLineRight.setBackgroundColor(mContext.getResources().getColor(R.color.c_33));
        // Listener bodies match the day ones except for the colours: f_c_13 when checked and
        // f_c_17 when unchecked.
        mLeftRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    mLeftRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
                    SettingsHelper.getInstance().getPreferences().putString("playsound", "1");
                    setAutoClearPending(false);
                } else {
                    mLeftRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
                }
            }
        });
        mCenterRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    mCenterRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
                    SettingsHelper.getInstance().getPreferences().putString("playsound", "2");
                    setAutoClearPending(false);
                } else {
                    mCenterRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
                }
            }
        });
        // As in day, checking the right option stores "3" but leaves autoClearPending unchanged.
        mRightRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    mRightRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
                    SettingsHelper.getInstance().getPreferences().putString("playsound", "3");
                } else {
                    mRightRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
                }
            }
        });
        // Night click handlers only restart the timer, except the right option's, which can also
        // clear playback.
        mLeftRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDismiss();
            }
        });
        mCenterRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDismiss();
            }
        });
        // Same rule as day: a tap that leaves the right option checked raises autoClearPending and
        // clears playback, then restarts the timer.
        mRightRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightRadio.isChecked()) {
                    setAutoClearPending(true);
                    PlaybackController controller = ServiceLocator.getService(PlaybackController.class);
                    controller.clear();
                }
                scheduleDismiss();
            }
        });
        // Same restore and fallback as the day version, using the night selector drawable and
        // night text colours.
        String voice = SettingsHelper.getInstance().getPreferences().getString("playsound", "");
        if (voice.equals("1")) {
            mLeftRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mCenterRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mRightRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mCenterRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
            mRightRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
            mLeftRadio.setChecked(true);
            mCenterRadio.setChecked(false);
            mRightRadio.setChecked(false);
        } else if (voice.equals("2")) {
            mLeftRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mCenterRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mRightRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mLeftRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
            mRightRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
            mLeftRadio.setChecked(false);
            mCenterRadio.setChecked(true);
            mRightRadio.setChecked(false);
        } else if (voice.equals("3")) {
            mLeftRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mCenterRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mRightRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mLeftRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
            mCenterRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
            mLeftRadio.setChecked(false);
            mCenterRadio.setChecked(false);
            mRightRadio.setChecked(true);
        } else {
            mLeftRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mCenterRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mRightRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mCenterRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
            mRightRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
            mLeftRadio.setChecked(true);
            mCenterRadio.setChecked(false);
            mRightRadio.setChecked(false);
        }
        // Recoloured after restoring with night colours, because a radio whose state did not
        // change did not run its listener.
        mLeftRadio.setTextColor(mContext.getResources().getColor(mLeftRadio.isChecked() ? R.color.f_c_13 : R.color.f_c_17));
        mCenterRadio.setTextColor(mContext.getResources().getColor(mCenterRadio.isChecked() ? R.color.f_c_13 : R.color.f_c_17));
        mRightRadio.setTextColor(mContext.getResources().getColor(mRightRadio.isChecked() ? R.color.f_c_13 : R.color.f_c_17));
        mModeView.setBackgroundColor(mContext.getResources().getColor(R.color.c_32));
        mModeCaption.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
        // Same caption behaviour as day ("1" with angle mode 0, "2" with angle mode 1), with night
        // colours.
        mNavi3dUpRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    mNavi3dUpRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
                    SettingsHelper.getInstance().getPreferences().putString("caption", "1");
                    mNaviViewOptionsWrapper.setAngleMode(0);
                    mMapController.applyViewOptions(mNaviViewOptionsWrapper);
                } else {
                    mNavi3dUpRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
                }
            }
        });
        mNavi2dNorthRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    mNavi2dNorthRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
                    SettingsHelper.getInstance().getPreferences().putString("caption", "2");
                    mNaviViewOptionsWrapper.setAngleMode(1);
                    mMapController.applyViewOptions(mNaviViewOptionsWrapper);
                } else {
                    mNavi2dNorthRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
                }
            }
        });
        mNavi3dUpRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDismiss();
            }
        });
        mNavi2dNorthRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDismiss();
            }
        });
        // Unknown or empty "caption" falls back to the first option, as in the day version.
        if ("1".equals(SettingsHelper.getInstance().getPreferences().getString("caption", ""))) {
            mNavi3dUpRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mNavi2dNorthRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mNavi2dNorthRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
            mNavi3dUpRadio.setChecked(true);
            mNavi2dNorthRadio.setChecked(false);
        } else if ("2".equals(SettingsHelper.getInstance().getPreferences().getString("caption", ""))) {
            mNavi3dUpRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mNavi2dNorthRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mNavi3dUpRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
            mNavi3dUpRadio.setChecked(false);
            mNavi2dNorthRadio.setChecked(true);
        } else {
            mNavi3dUpRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mNavi2dNorthRadio.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            mNavi2dNorthRadio.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
            mNavi3dUpRadio.setChecked(true);
            mNavi2dNorthRadio.setChecked(false);
        }
        // Final night recolour of the caption radios by checked state.
        mNavi3dUpRadio.setTextColor(mContext.getResources().getColor(mNavi3dUpRadio.isChecked() ? R.color.f_c_13 : R.color.f_c_17));
        mNavi2dNorthRadio.setTextColor(mContext.getResources().getColor(mNavi2dNorthRadio.isChecked() ? R.color.f_c_13 : R.color.f_c_17));
        mDayNightModeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.c_32));
        mPreferenceCaption.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
        mSeparator.setBackgroundColor(mContext.getResources().getColor(R.color.c_33));
        mPreferenceCaptionTitle.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
        // The chosen view mode gets setting_more_radio_item_bg_night and f_c_1, and the others
        // setting_view_mode_none and f_c_13; an unknown value draws auto as chosen.
        if ("1".equals(SettingsHelper.getInstance().getPreferences().getString("viewMode", ""))) {
            mNightSelectAuto.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_night));
            mDaySelectText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mNightSelectNight.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mNightSelectAuto.setTextColor(mContext.getResources().getColor(R.color.f_c_1));
            mDaySelectText.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
            mNightSelectNight.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
        } else if ("2".equals(SettingsHelper.getInstance().getPreferences().getString("viewMode", ""))) {
            mNightSelectAuto.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mDaySelectText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_night));
            mNightSelectNight.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mNightSelectAuto.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
            mDaySelectText.setTextColor(mContext.getResources().getColor(R.color.f_c_1));
            mNightSelectNight.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
        } else if ("3".equals(SettingsHelper.getInstance().getPreferences().getString("viewMode", ""))) {
            mNightSelectAuto.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mDaySelectText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mNightSelectNight.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_night));
            mNightSelectAuto.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
            mDaySelectText.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
            mNightSelectNight.setTextColor(mContext.getResources().getColor(R.color.f_c_1));
        } else {
            mNightSelectAuto.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_night));
            mDaySelectText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mNightSelectNight.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.setting_view_mode_none));
            mNightSelectAuto.setTextColor(mContext.getResources().getColor(R.color.f_c_1));
            mDaySelectText.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
            mNightSelectNight.setTextColor(mContext.getResources().getColor(R.color.f_c_13));
        }
        mSeparatorBottom.setBackgroundColor(mContext.getResources().getColor(R.color.c_33));
        mScaleAutoChangeCaption.setTextColor(mContext.getResources().getColor(R.color.f_c_17));
        // Restored before the listener is replaced, with the same first-pass and later-pass
        // behaviour as the day version.
        mAutoChangeCheckBox.setChecked("1".equals(SettingsHelper.getInstance().getPreferences().getString("autochange", "")));
        mAutoChangeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SettingsHelper.getInstance().getPreferences().putString("autochange", "1");
                    mNaviViewOptionsWrapper.setAutoChangeZoom(true);
                    mMapController.applyViewOptions(mNaviViewOptionsWrapper);
                } else {
                    SettingsHelper.getInstance().getPreferences().putString("autochange", "0");
                    mNaviViewOptionsWrapper.setAutoChangeZoom(false);
                    mMapController.applyViewOptions(mNaviViewOptionsWrapper);
                }
            }
        });
        // Restarts the close timer after the night check listener has stored the new value.
        mAutoChangeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDismiss();
            }
        });
    }

    /**
     * Must receive the inflated panel before bindViews, because every close path sets mRootView
     * back to null.
     */
    public void setRootView(android.view.View rootView) {
        mRootView = rootView;
    }

    /**
     * Must be set before bindViews and any theme call, since both reach the map view and
     * applyViewOptions through it.
     */
    public void setMapController(MapViewController mapController) {
        mMapController = mapController;
    }

    /**
     * Needs setRootView, setModeListener and setMapController first. Each lookup is dereferenced
     * or cast directly, so every id must exist in the root view with these adapter types. It ends
     * by applying a theme, so the panel is coloured and its choices restored when it returns.
     */
    public void bindViews() {
        // A tap on the outer container closes at once.
        folderDistancePanel = mRootView.findViewById(R.id.layout_parent);
        folderDistancePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is read from the global at tap time. If it is null or not a
                // MapActivity, the only effects are dropping the root view and cancelling the
                // timer.
                MapActivity activity = AMapAppGlobal.getNewMapActivity();
                if (activity instanceof MapActivity) {
                    activity.applyLayerAction(2);
                }
                // After this, another bind needs a new setRootView call.
                mRootView = null;
                cancelDismiss();
            }
        });
        // Any tap on the top layout just restarts the timer.
        mTopLayout = (NightModeAdapterLinearLayout) mRootView.findViewById(R.id.top_layout);
        mTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDismiss();
            }
        });
        // The views below are only looked up here; their colours and option listeners come from
        // the theme method called at the end.
        mBroadcastLayout = (NightModeAdapterLinearLayout) mRootView.findViewById(R.id.rly_broadcast);
        mBroadcastTitle = (NightModeAdapterTextView) mRootView.findViewById(R.id.rly_broadcast_title);
        mLeftRadio = (NightModeAdapterRadioButton) mRootView.findViewById(R.id.rly_btn_left);
        mCenterRadio = (NightModeAdapterRadioButton) mRootView.findViewById(R.id.rly_btn_center);
        mRightRadio = (NightModeAdapterRadioButton) mRootView.findViewById(R.id.rly_btn_right);
        mModeView = (NightModeAdapterLinearLayout) mRootView.findViewById(R.id.mode_view);
        mModeCaption = (NightModeAdapterTextView) mRootView.findViewById(R.id.mode_caption);
        mNavi3dUpRadio = (NightModeAdapterRadioButton) mRootView.findViewById(R.id.navi_3d_up_radio_btn);
        mNavi2dNorthRadio = (NightModeAdapterRadioButton) mRootView.findViewById(R.id.navi_2d_north_radio_btn);
        mDayNightModeLayout = (NightModeAdapterLinearLayout) mRootView.findViewById(R.id.dayNight_mode);
        mPreferenceCaption = (NightModeAdapterTextView) mRootView.findViewById(R.id.preference_caption);
        mSeparator = (NightModeAdapterView) mRootView.findViewById(R.id.separator);
        mPreferenceCaptionTitle = (NightModeAdapterTextView) mRootView.findViewById(R.id.preference_caption_title);
        mNightSelectAuto = (NightModeAdapterTextView) mRootView.findViewById(R.id.nightmode_select_auto);
        // Auto mode stores "1", applies map mode 11, then picks the theme from the map type read
        // after that call. For example, a type of 6 leads to applyNightTheme and 2 to
        // applyDayTheme.
        mNightSelectAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsHelper.getInstance().getPreferences().putString("viewMode", "1");
                mNaviViewOptionsWrapper.setMapMode(11);
                mMapController.applyViewOptions(mNaviViewOptionsWrapper);
                // Checked on each tap, so auto mode follows whatever type the map reports at that
                // moment.
                if (isNightMapType()) {
                    applyNightTheme();
                } else {
                    applyDayTheme();
                }
                scheduleDismiss();
            }
        });
        mDaySelectText = (NightModeAdapterTextView) mRootView.findViewById(R.id.nightmode_select_day);
        // Fixed day stores "2" and applies mode 12. applyDayTheme then sees "2", so mode 12 is set
        // and applyViewOptions is called a second time.
        mDaySelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsHelper.getInstance().getPreferences().putString("viewMode", "2");
                mNaviViewOptionsWrapper.setMapMode(12);
                mMapController.applyViewOptions(mNaviViewOptionsWrapper);
                applyDayTheme();
                scheduleDismiss();
            }
        });
        mNightSelectNight = (NightModeAdapterTextView) mRootView.findViewById(R.id.nightmode_select_night);
        // Fixed night mirrors day, with "3" and mode 13 also applied twice through
        // applyNightTheme.
        mNightSelectNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsHelper.getInstance().getPreferences().putString("viewMode", "3");
                mNaviViewOptionsWrapper.setMapMode(13);
                mMapController.applyViewOptions(mNaviViewOptionsWrapper);
                applyNightTheme();
                scheduleDismiss();
            }
        });
        // The lines and separators below get only background colours from the theme methods.
        mViewModeLineLeft = (NightModeAdapterView) mRootView.findViewById(R.id.view_mode_line_left);
        mViewModeLineRight = (NightModeAdapterView) mRootView.findViewById(R.id.view_mode_line_right);
        mSeparatorBottom = (NightModeAdapterView) mRootView.findViewById(R.id.separator_bottom);
        mScaleAutoChangeCaption = (NightModeAdapterTextView) mRootView.findViewById(R.id.scale_auto_change_cap);
        mAutoChangeCheckBox = (NightModeAdapterCheckBox) mRootView.findViewById(R.id.auto_change);
        selectCompleteButton = (Button) mRootView.findViewById(R.id.select_complete);
        // Same close path as tapping the outer layout: take layer 2 away, drop the root view and
        // cancel the timed dismiss.
        selectCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapActivity activity = AMapAppGlobal.getNewMapActivity();
                if (activity instanceof MapActivity) {
                    activity.applyLayerAction(2);
                }
                mRootView = null;
                cancelDismiss();
            }
        });
        // Startup theme choice: "1" and any unknown or empty value both take the auto path (mode
        // 11, then a theme by map type). "2" and "3" leave the map mode to the theme method.
        if ("1".equals(SettingsHelper.getInstance().getPreferences().getString("viewMode", ""))) {
            mNaviViewOptionsWrapper.setMapMode(11);
            mMapController.applyViewOptions(mNaviViewOptionsWrapper);
            if (isNightMapType()) {
                applyNightTheme();
            } else {
                applyDayTheme();
            }
        } else if ("2".equals(SettingsHelper.getInstance().getPreferences().getString("viewMode", ""))) {
            // For stored "2", applyDayTheme itself sets map mode 12.
            applyDayTheme();
        } else if ("3".equals(SettingsHelper.getInstance().getPreferences().getString("viewMode", ""))) {
            applyNightTheme();
        } else {
            // The fallback mirrors "1" but writes no preference, so an unset key stays unset and
            // the next bind takes this branch again.
            mNaviViewOptionsWrapper.setMapMode(11);
            mMapController.applyViewOptions(mNaviViewOptionsWrapper);
            if (isNightMapType()) {
                applyNightTheme();
            } else {
                applyDayTheme();
            }
        }
    }
}
