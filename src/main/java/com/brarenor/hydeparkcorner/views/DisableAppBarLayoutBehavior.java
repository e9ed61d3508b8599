/*
 * Lets the app bar's response to nested scrolling be switched off: while disabled, no nested
 * scroll is accepted, so scrolling children no longer collapse or expand it.
 */
package com.brarenor.hydeparkcorner.views;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class DisableAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private boolean mEnabled = true;

    /**
     * This two-argument constructor is the one CoordinatorLayout uses when the behavior is named
     * in layout XML.
     */
    public DisableAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        return mEnabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }
}
