/*
 * Wraps an activity's content so it can shrink aside to reveal a menu behind it. attachToActivity
 * moves the window's content into this layout on top of a hidden menu holder; openMenu shows the
 * holder and scales the content about a pivot placed off one edge, and closeMenu scales it back
 * and hides the holder when done. dispatchTouchEvent watches each gesture: a clear horizontal
 * swipe opens or closes the menu, and a tap on the shrunk content closes it. Until
 * attachToActivity runs, open, close and touch handling do nothing special.
 */
package com.brarenor.hydeparkcorner.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {

    /**
     * The only direction value ever tested; any other value passed to openMenu pivots the content
     * to the other side.
     */
    private static final int DIRECTION_LEFT = 0;
    private static final int ANIMATION_DURATION = 250;

    private final FrameLayout menuHolder;
    private final List<Integer> disabledSwipeDirections = new ArrayList<>();
    private final List<View> ignoredViews = new ArrayList<>();
    /**
     * Twice the platform touch slop, so a swipe must travel further than an ordinary drag before
     * it is claimed.
     */
    private final int swipeSlop;

    private View viewActivity;
    private boolean isOpened;
    private float scaleValue = 0.5f;

    private float lastActionDownX;
    private float lastActionDownY;
    private boolean isInIgnoredView;
    private boolean isSwiping;
    /**
     * Set on ACTION_DOWN when the menu is open and the touch lands on the shrunk content; the
     * whole gesture is then consumed here.
     */
    private boolean isTouchOnOpenedActivity;

    public ResideMenu(Context context) {
        super(context);
        menuHolder = new FrameLayout(context);
        menuHolder.setVisibility(GONE);
        // Added first, so the activity content added later is drawn over it.
        super.addView(menuHolder, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    @Override
    public void addView(View menuView) {
        // Single-argument addView is redirected into the menu holder; internal code calls
        // super.addView to place children directly.
        menuHolder.addView(menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attachToActivity(Activity activity) {
        ViewGroup viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        // Takes the decor view's first child, removes it, hosts it here, and puts this layout in
        // its old slot so the window shows it.
        viewActivity = viewDecor.getChildAt(0);
        viewDecor.removeViewAt(0);
        super.addView(viewActivity, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewDecor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirections.add(direction);
    }

    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void openMenu(int direction) {
        if (viewActivity == null) {
            return;
        }
        isOpened = true;
        menuHolder.setVisibility(VISIBLE);
        float width = getWidth() > 0 ? getWidth() : viewActivity.getWidth();
        // A pivot outside the view moves it as it shrinks. With width 1000 and scale 0.5, a pivot
        // at 1500 puts the left edge at 1500 * (1 - 0.5) = 750, so the content sits from 750 to
        // 1250 and the left side shows the menu.
        viewActivity.setPivotX(direction == DIRECTION_LEFT ? width * 1.5f : width * -0.5f);
        viewActivity.setPivotY(viewActivity.getHeight() * 0.5f);
        viewActivity.animate().scaleX(scaleValue).scaleY(scaleValue).setDuration(ANIMATION_DURATION).start();
    }

    public void closeMenu() {
        if (viewActivity == null) {
            return;
        }
        isOpened = false;
        viewActivity.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Checked again because openMenu may have run while this animation played; hiding
                // then would blank the open menu.
                if (!isOpened) {
                    menuHolder.setVisibility(GONE);
                }
            }
        }).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewActivity == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastActionDownX = ev.getX();
                lastActionDownY = ev.getY();
                isSwiping = false;
                isInIgnoredView = isInIgnoredView(ev);
                isTouchOnOpenedActivity = isOpened && isOnActivityView(ev);
                if (isTouchOnOpenedActivity) {
                    // Children never see this down event, so the tap cannot reach the shrunk
                    // content.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a swipe is claimed or a touch on the open content began, the remaining
                // moves stay here.
                if (isSwiping || isTouchOnOpenedActivity) {
                    return true;
                }
                float dx = ev.getX() - lastActionDownX;
                float dy = ev.getY() - lastActionDownY;
                // Claims the gesture only for horizontal movement beyond the slop that exceeds
                // vertical movement, and never when it began on an ignored view.
                if (!isInIgnoredView && Math.abs(dx) > swipeSlop && Math.abs(dx) > Math.abs(dy)) {
                    // A rightward swipe opens from the left unless that direction was disabled; a
                    // leftward swipe closes an open menu.
                    if (!isOpened && dx > 0 && !disabledSwipeDirections.contains(DIRECTION_LEFT)) {
                        isSwiping = true;
                        // Children that saw ACTION_DOWN get a cancel so they drop pressed states
                        // and do not act on this gesture.
                        cancelChildrenTouch(ev);
                        openMenu(DIRECTION_LEFT);
                        return true;
                    } else if (isOpened && dx < 0) {
                        isSwiping = true;
                        cancelChildrenTouch(ev);
                        closeMenu();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSwiping) {
                    isSwiping = false;
                    return true;
                }
                if (isTouchOnOpenedActivity) {
                    isTouchOnOpenedActivity = false;
                    // Only a real lift closes the menu; a cancelled gesture just ends.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        closeMenu();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void cancelChildrenTouch(MotionEvent ev) {
        // A copy is sent so the original event stays untouched; the copy is recycled back to the
        // pool afterwards.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private boolean isOnActivityView(MotionEvent ev) {
        // Maps the scaled view's edges: scaling about pivot p moves an edge by p * (1 - scale).
        // With the open example, left is 0 + 1500 * 0.5 = 750 and right 750 + 1000 * 0.5 = 1250;
        // with height 2000 and pivot 1000, top is 500.
        float left = viewActivity.getLeft() + viewActivity.getPivotX() * (1 - viewActivity.getScaleX()) + viewActivity.getTranslationX();
        float top = viewActivity.getTop() + viewActivity.getPivotY() * (1 - viewActivity.getScaleY()) + viewActivity.getTranslationY();
        float right = left + viewActivity.getWidth() * viewActivity.getScaleX();
        float bottom = top + viewActivity.getHeight() * viewActivity.getScaleY();
        return ev.getX() >= left && ev.getX() <= right && ev.getY() >= top && ev.getY() <= bottom;
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            // Each ignored view's rectangle from getGlobalVisibleRect is tested against the
            // event's getX and getY; views not visible on screen are skipped.
            if (view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        return false;
    }
}
