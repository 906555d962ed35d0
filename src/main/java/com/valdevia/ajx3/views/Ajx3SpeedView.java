/*
 * Builds the whole view tree once, in the constructor, and sets no sizes or texts except centring
 * the speed text. SpeedViewProperty and SectionSpeedHelper are both given this view. They reach
 * its parts through the getters at the end. The section part is nested: sectionParentLayout holds
 * mRoundRectLayout, which holds sectionLayout, which holds the distance text and then the tip.
 */
package com.valdevia.ajx3.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import unnamed.NaviManager;
import unnamed.SectionSpeedHelper;
import unnamed.SpeedViewProperty;

/**
 * The script's &lt;speed&gt; view: the speed text on the dashboard, the speed circle, the
 * over-speed animation layer, and below them the section (interval) speed part with its remaining
 * distance text and tip. Its attributes go through SpeedViewProperty.
 */
public class Ajx3SpeedView extends RelativeLayout {
    public final TextView mTextView;
    public final View mCircleView;
    public final RoundRectLayout animationLayout;
    public final RelativeLayout sectionParentLayout;
    public final RoundRectLayout mRoundRectLayout;
    public final LinearLayout sectionLayout;
    public final TextView sectionResidueDistanceText;
    public final TextView sectionResidueDistanceTip;
    public final SpeedViewProperty property;

    public Ajx3SpeedView(IAjxContext ajxContext, Context context) {
        super(context);
        // The children get no layout params of their own here, so they use the parents' defaults.
        mCircleView = new View(context);
        animationLayout = new RoundRectLayout(context);
        mTextView = new TextView(context);
        mTextView.setGravity(android.view.Gravity.CENTER);
        sectionParentLayout = new RelativeLayout(context);
        mRoundRectLayout = new RoundRectLayout(context);
        sectionLayout = new LinearLayout(context);
        sectionResidueDistanceText = new TextView(context);
        sectionResidueDistanceTip = new TextView(context);
        // LinearLayout is horizontal by default, so the tip sits to the right of the distance
        // text.
        sectionLayout.addView(sectionResidueDistanceText);
        sectionLayout.addView(sectionResidueDistanceTip);
        mRoundRectLayout.addView(sectionLayout);
        sectionParentLayout.addView(mRoundRectLayout);
        // The order the children are added sets their drawing order: the circle at the bottom,
        // then the animation layer, then the speed text, with the section part drawn on top.
        addView(mCircleView);
        addView(animationLayout);
        addView(mTextView);
        addView(sectionParentLayout);
        // The property is made only after every child is attached, so all the getters already
        // return the final views.
        property = new SpeedViewProperty(this, ajxContext);
        // Every new speed view hands NaviManager's singleton a new helper bound to itself.
        NaviManager.getInstance().setSectionSpeedHelper(new SectionSpeedHelper(this));
    }

    public void updateAttribute(String name, Object value) {
        // Attribute updates go straight to the property; the view does not read them itself.
        property.updateAttribute(name, value);
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public View getmCircleView() {
        return mCircleView;
    }

    public RoundRectLayout getAnimationLayout() {
        return animationLayout;
    }

    public RelativeLayout getSectionParentLayout() {
        return sectionParentLayout;
    }

    public RoundRectLayout getmRoundRectLayout() {
        return mRoundRectLayout;
    }

    public LinearLayout getSectionLayout() {
        return sectionLayout;
    }

    public TextView getSectionResidueDistanceText() {
        return sectionResidueDistanceText;
    }

    public TextView getSectionResidueDistanceTip() {
        return sectionResidueDistanceTip;
    }
}
