/*
 * Turns vertical scroll deltas into a toolbar offset between 0 (fully shown) and the toolbar
 * height (fully hidden), and reports it through onMoved on every scroll event. When scrolling
 * comes to rest, it snaps the toolbar fully open or fully closed. The threshold for that snap
 * depends on whether the controls were last visible. Subclasses move the views in onMoved, onShow
 * and onHide.
 */
package com.brarenor.hydeparkcorner.Listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.brarenor.hydeparkcorner.Utils.Utils;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Both thresholds are in the same units as dy and the toolbar height.
     */
    private static final float HIDE_THRESHOLD = 10;
    private static final float SHOW_THRESHOLD = 70;

    private int mToolbarOffset = 0;
    private boolean mControlsVisible = true;
    private int mToolbarHeight;

    public HidingScrollListener(Context context) {
        mToolbarHeight = Utils.getToolbarHeight(context);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Clipping happens before reporting because the previous event added dy after its report
        // and may have overshot. For example, with height 56, offset 50 and dy 20, the offset
        // becomes 70 and is clipped back to 56 here on the next event.
        clipToolbarOffset();
        onMoved(mToolbarOffset);

        // The offset only grows while there is room to hide and only shrinks while there is room
        // to show, so scrolling past either end adds nothing.
        if ((mToolbarOffset < mToolbarHeight && dy > 0) || (mToolbarOffset > 0 && dy < 0)) {
            mToolbarOffset += dy;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mControlsVisible) {
                // When the controls were visible, hiding more than 10 units of the toolbar
                // completes the hide; anything less springs back open.
                if (mToolbarOffset > HIDE_THRESHOLD) {
                    setInvisible();
                } else {
                    setVisible();
                }
            } else {
                // When the controls were hidden, the revealed part is the height minus the offset.
                // For example, height 168 and offset 90 reveals 78, which is above 70, so the
                // toolbar is shown.
                if ((mToolbarHeight - mToolbarOffset) > SHOW_THRESHOLD) {
                    setVisible();
                } else {
                    setInvisible();
                }
            }
        }
    }

    private void clipToolbarOffset() {
        if (mToolbarOffset > mToolbarHeight) {
            mToolbarOffset = mToolbarHeight;
        } else if (mToolbarOffset < 0) {
            mToolbarOffset = 0;
        }
    }

    private void setVisible() {
        // onShow fires only if part of the toolbar is currently hidden, then the offset is reset
        // to fully shown.
        if (mToolbarOffset > 0) {
            onShow();
            mToolbarOffset = 0;
        }
        mControlsVisible = true;
    }

    private void setInvisible() {
        // onHide fires only if part of the toolbar still shows, then the offset is set to fully
        // hidden.
        if (mToolbarOffset < mToolbarHeight) {
            onHide();
            mToolbarOffset = mToolbarHeight;
        }
        mControlsVisible = false;
    }

    public abstract void onMoved(int distance);

    public abstract void onShow();

    public abstract void onHide();
}
