// Replacement for com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder (BubbleShowCase-Android, no registry serves
// it): collects a tutorial bubble's activity, texts, target view, arrow side, highlight mode and listener; show() puts the
// bubble over the activity's content.
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.view.View;

/**
 * Only these setters exist here; the library's builder also takes images, colors, text sizes and a
 * show-once key, none of which this stub has.
 */
public class BubbleShowCaseBuilder {
    final Activity activity;
    String title;
    String description;
    View targetView;
    BubbleShowCase.ArrowPosition arrowPosition = BubbleShowCase.ArrowPosition.TOP;
    BubbleShowCase.HighlightMode highlightMode = BubbleShowCase.HighlightMode.VIEW_LAYOUT;
    BubbleShowCaseListener listener;
    Runnable onDismissed;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder title(String title) {
        this.title = title;
        return this;
    }

    public BubbleShowCaseBuilder description(String description) {
        this.description = description;
        return this;
    }

    public BubbleShowCaseBuilder targetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public BubbleShowCaseBuilder arrowPosition(BubbleShowCase.ArrowPosition arrowPosition) {
        this.arrowPosition = arrowPosition;
        return this;
    }

    public BubbleShowCaseBuilder highlightMode(BubbleShowCase.HighlightMode highlightMode) {
        this.highlightMode = highlightMode;
        return this;
    }

    public BubbleShowCaseBuilder listener(BubbleShowCaseListener listener) {
        this.listener = listener;
        return this;
    }

    public BubbleShowCase show() {
        BubbleShowCase bubbleShowCase = new BubbleShowCase(this);
        bubbleShowCase.show();
        return bubbleShowCase;
    }
}
