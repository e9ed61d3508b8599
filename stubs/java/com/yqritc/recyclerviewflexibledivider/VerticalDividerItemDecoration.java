// Replacement for com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration (yqritc
// RecyclerView-FlexibleDivider, no registry serves it): a RecyclerView.ItemDecoration that leaves `size` pixels right of
// each item and draws the given drawable there, as tall as the item.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable drawable;
    private final int size;

    private VerticalDividerItemDecoration(Builder builder) {
        drawable = ContextCompat.getDrawable(builder.context, builder.drawableRes);
        size = builder.size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last included, gets `size` pixels on its right, and onDraw paints a
        // divider after each child; the library by default leaves out the divider after the last
        // item unless showLastDivider() is set.
        outRect.set(0, 0, size, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            drawable.setBounds(left, child.getTop() + Math.round(child.getTranslationY()),
                    left + size, child.getBottom() + Math.round(child.getTranslationY()));
            drawable.draw(c);
        }
    }

    public static class Builder {
        private final Context context;
        private int drawableRes;
        private int size;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder drawable(int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
