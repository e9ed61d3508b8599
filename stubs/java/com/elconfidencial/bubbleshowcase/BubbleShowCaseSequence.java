// Replacement for com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence (BubbleShowCase-Android, no registry serves
// it): shows its bubbles one after another, each once the previous one is dismissed.
package com.elconfidencial.bubbleshowcase;

import java.util.ArrayList;
import java.util.List;

public class BubbleShowCaseSequence {
    private final List<BubbleShowCaseBuilder> showCases = new ArrayList<>();

    public BubbleShowCaseSequence() {
    }

    public BubbleShowCaseSequence addShowCase(BubbleShowCaseBuilder builder) {
        showCases.add(builder);
        return this;
    }

    public void show() {
        show(0);
    }

    private void show(final int index) {
        if (index >= showCases.size()) {
            return;
        }
        BubbleShowCaseBuilder builder = showCases.get(index);
        builder.onDismissed = new Runnable() {
            @Override
            public void run() {
                show(index + 1);
            }
        };
        builder.show();
    }
}
