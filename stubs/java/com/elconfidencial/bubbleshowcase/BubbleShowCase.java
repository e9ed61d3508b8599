// Replacement for com.elconfidencial.bubbleshowcase.BubbleShowCase (BubbleShowCase-Android, no registry serves it): a
// tutorial bubble added over the activity's content (android.R.id.content). The screen is dimmed except the target view
// (its whole bounds for VIEW_LAYOUT, its bounds inside its padding for VIEW_SURFACE); the bubble with the title and
// description sits below the target (arrow at its TOP) or above it (arrow at its BOTTOM). Any tap dismisses it: on the
// target, the bubble, its close mark or the dimmed background, each told to the listener.
package com.elconfidencial.bubbleshowcase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BubbleShowCase {

    /**
     * Only TOP and BOTTOM exist here, while the library also offers LEFT and RIGHT.
     */
    public enum ArrowPosition {
        TOP, BOTTOM
    }

    public enum HighlightMode {
        VIEW_SURFACE, VIEW_LAYOUT
    }

    private static final int BACKGROUND = 0;
    private static final int TARGET = 1;
    private static final int BUBBLE = 2;
    private static final int CLOSE = 3;

    private final BubbleShowCaseBuilder builder;
    private ViewGroup content;
    private View overlay;

    BubbleShowCase(BubbleShowCaseBuilder builder) {
        this.builder = builder;
    }

    void show() {
        content = (ViewGroup) builder.activity.findViewById(android.R.id.content);
        Context context = builder.activity;
        float density = context.getResources().getDisplayMetrics().density;

        final Rect hole = new Rect();
        View target = builder.targetView;
        if (target != null) {
            int[] contentLocation = new int[2];
            int[] targetLocation = new int[2];
            content.getLocationInWindow(contentLocation);
            target.getLocationInWindow(targetLocation);
            hole.left = targetLocation[0] - contentLocation[0];
            hole.top = targetLocation[1] - contentLocation[1];
            hole.right = hole.left + target.getWidth();
            hole.bottom = hole.top + target.getHeight();
            if (builder.highlightMode == HighlightMode.VIEW_SURFACE) {
                hole.left += target.getPaddingLeft();
                hole.top += target.getPaddingTop();
                hole.right -= target.getPaddingRight();
                hole.bottom -= target.getPaddingBottom();
            }
        }

        FrameLayout layer = new FrameLayout(context) {
            private final Paint dim = new Paint();

            {
                dim.setColor(0xB3000000);
                setWillNotDraw(false);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                if (hole.isEmpty()) {
                    canvas.drawRect(0, 0, getWidth(), getHeight(), dim);
                    return;
                }
                canvas.drawRect(0, 0, getWidth(), hole.top, dim);
                canvas.drawRect(0, hole.bottom, getWidth(), getHeight(), dim);
                canvas.drawRect(0, hole.top, hole.left, hole.bottom, dim);
                canvas.drawRect(hole.right, hole.top, getWidth(), hole.bottom, dim);
            }
        };
        layer.setClickable(true);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(BACKGROUND);
            }
        });

        if (!hole.isEmpty()) {
            View targetArea = new View(context);
            FrameLayout.LayoutParams targetParams = new FrameLayout.LayoutParams(hole.width(), hole.height());
            targetParams.leftMargin = hole.left;
            targetParams.topMargin = hole.top;
            targetArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss(TARGET);
                }
            });
            layer.addView(targetArea, targetParams);
        }

        int padding = (int) (12 * density);
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        bubble.setBackground(background);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(BUBBLE);
            }
        });

        TextView close = new TextView(context);
        close.setText("\u2715");
        close.setTextColor(Color.DKGRAY);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(CLOSE);
            }
        });
        bubble.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextColor(Color.BLACK);
            title.setTextSize(18);
            bubble.addView(title);
        }
        if (builder.description != null) {
            TextView description = new TextView(context);
            description.setText(builder.description);
            description.setTextColor(Color.DKGRAY);
            description.setTextSize(14);
            bubble.addView(description);
        }

        TextView arrow = new TextView(context);
        arrow.setTextColor(Color.WHITE);
        arrow.setTextSize(16);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = Math.max(0, hole.centerX() - padding - (int) (8 * density));
        FrameLayout.LayoutParams columnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams.leftMargin = padding;
        columnParams.rightMargin = padding;
        if (builder.arrowPosition == ArrowPosition.BOTTOM && !hole.isEmpty()) {
            arrow.setText("\u25BC");
            column.addView(bubble);
            column.addView(arrow, arrowParams);
            columnParams.gravity = Gravity.BOTTOM;
            columnParams.bottomMargin = Math.max(0, content.getHeight() - hole.top);
        } else {
            arrow.setText("\u25B2");
            column.addView(arrow, arrowParams);
            column.addView(bubble);
            columnParams.gravity = Gravity.TOP;
            columnParams.topMargin = hole.bottom;
        }
        layer.addView(column, columnParams);

        overlay = layer;
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss(int tapped) {
        if (overlay == null) {
            return;
        }
        content.removeView(overlay);
        overlay = null;
        BubbleShowCaseListener listener = builder.listener;
        if (listener != null) {
            if (tapped == TARGET) {
                listener.onTargetClick(this);
            } else if (tapped == CLOSE) {
                listener.onCloseActionImageClick(this);
            } else if (tapped == BUBBLE) {
                listener.onBubbleClick(this);
            } else {
                listener.onBackgroundDimClick(this);
            }
        }
        if (builder.onDismissed != null) {
            builder.onDismissed.run();
        }
    }
}
