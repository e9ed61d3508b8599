// Replacement for com.tmall.ultraviewpager.UltraViewPager (Alibaba UltraViewPager, no registry serves it): a
// RelativeLayout around a support ViewPager. It pages horizontally, takes a page transformer, and with setAutoScroll moves
// to the next page every interval while attached; with setInfiniteLoop it goes from the last page back to the first.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class UltraViewPager extends RelativeLayout {

    public enum ScrollMode {
        HORIZONTAL
    }

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean infiniteLoop;
    private int autoScrollInterval;
    private boolean attached;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null || autoScrollInterval <= 0) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                if (!infiniteLoop) {
                    return;
                }
                next = 0;
            }
            viewPager.setCurrentItem(next, true);
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    /**
     * The mode is ignored in this stub, which always pages horizontally; the library's ScrollMode
     * also has VERTICAL, which makes it page up and down.
     */
    public void setScrollMode(ScrollMode scrollMode) {
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * Here the loop only affects auto-scroll, which jumps from the last page back to the first; in
     * the library the user can also swipe past either end.
     */
    public void setInfiniteLoop(boolean enableLoop) {
        infiniteLoop = enableLoop;
    }

    public void setAutoScroll(int intervalInMillis) {
        autoScrollInterval = intervalInMillis;
        handler.removeCallbacks(autoScroll);
        if (attached && autoScrollInterval > 0) {
            handler.postDelayed(autoScroll, autoScrollInterval);
        }
    }

    public void disableAutoScroll() {
        autoScrollInterval = 0;
        handler.removeCallbacks(autoScroll);
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (autoScrollInterval > 0) {
            handler.removeCallbacks(autoScroll);
            handler.postDelayed(autoScroll, autoScrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
