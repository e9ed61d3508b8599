// Replacement for com.elconfidencial.bubbleshowcase.BubbleShowCaseListener (BubbleShowCase-Android, no registry serves
// it): told, on the main thread, where the user tapped to dismiss a bubble.
package com.elconfidencial.bubbleshowcase;

public interface BubbleShowCaseListener {

    void onTargetClick(BubbleShowCase bubbleShowCase);

    void onCloseActionImageClick(BubbleShowCase bubbleShowCase);

    void onBackgroundDimClick(BubbleShowCase bubbleShowCase);

    void onBubbleClick(BubbleShowCase bubbleShowCase);
}
