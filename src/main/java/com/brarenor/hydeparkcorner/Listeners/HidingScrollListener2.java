/*
 * Shows or hides controls from accumulated scroll distance rather than a snapped offset. The
 * controls are forced visible whenever the first visible item is position 0. Elsewhere they toggle
 * once more than 20 units have been scrolled in the direction that would change them. Separately,
 * it reports a toolbar offset clamped to 0 through the toolbar height on every event.
 */
package com.brarenor.hydeparkcorner.Listeners;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brarenor.hydeparkcorner.Utils.Utils;

public abstract class HidingScrollListener2 extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;

    /**
     * Holds the distance scrolled toward the next toggle; it is zeroed after each toggle.
     */
    private int mScrolledDistance = 0;
    private boolean mControlsVisible = true;
    private int mToolbarOffset = 0;
    private int mToolbarHeight;

    public HidingScrollListener2(Context context) {
        mToolbarHeight = Utils.getToolbarHeight(context);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only a LinearLayoutManager can report its first visible item. With any other layout
        // manager the value stays 0, so the top-of-list branch runs and the controls stay shown.
        int firstVisibleItem = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }

        if (firstVisibleItem == 0) {
            if (!mControlsVisible) {
                onShow();
                mControlsVisible = true;
            }
        } else {
            // The check runs before this event's dy is added, so the toggle lands on the event
            // after the threshold is crossed. For example, while visible, dy of 8, 8 and 8 sums to
            // 24, and the hide happens on the following event.
            if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
                onHide();
                mControlsVisible = false;
                mScrolledDistance = 0;
            } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
                onShow();
                mControlsVisible = true;
                mScrolledDistance = 0;
            }
        }
        // Distance only accumulates in the direction that can cause a toggle: downward while
        // visible, upward while hidden.
        if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
            mScrolledDistance += dy;
        }

        // This offset follows every dy whatever the visibility state, and is clamped to the range
        // 0 through the toolbar height before being reported.
        mToolbarOffset += dy;
        if (mToolbarOffset > mToolbarHeight) {
            mToolbarOffset = mToolbarHeight;
        } else if (mToolbarOffset < 0) {
            mToolbarOffset = 0;
        }
        onMoved(mToolbarOffset);
    }

    public abstract void onMoved(int distance);

    public abstract void onShow();

    public abstract void onHide();
}
