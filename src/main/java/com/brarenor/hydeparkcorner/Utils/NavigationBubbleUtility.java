/*
 * Keeps one process-wide, lazily created instance that holds a list of pending tutorial bubble
 * builders. Adding and removing are package-private, and clearQueue empties the list and logs how
 * many were dropped.
 */
package com.brarenor.hydeparkcorner.Utils;

import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;

import java.util.ArrayList;

/** A screen that is left clears the queue, so that dismissing a late bubble no longer navigates. */
public class NavigationBubbleUtility {

    private static NavigationBubbleUtility instance;

    private final ArrayList<BubbleShowCaseBuilder> queue = new ArrayList<>();

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized NavigationBubbleUtility getInstance() {
        if (instance == null) {
            instance = new NavigationBubbleUtility();
        }
        return instance;
    }

    void addToQueue(BubbleShowCaseBuilder builder) {
        queue.add(builder);
    }

    boolean removeFromQueue(BubbleShowCaseBuilder builder) {
        // Removes the first equal entry and reports whether one was present.
        return queue.remove(builder);
    }

    public void clearQueue() {
        MyLogger.d("HPC_", "clearing " + queue.size() + " tutorial bubbles");
        queue.clear();
    }
}
