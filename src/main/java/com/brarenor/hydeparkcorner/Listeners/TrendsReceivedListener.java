/*
 * Callback that delivers trends as one HashTagsWithBeams object.
 */
package com.brarenor.hydeparkcorner.Listeners;

import com.brarenor.hydeparkcorner.modelClasses.HashTagsWithBeams;

public interface TrendsReceivedListener {
    void onTrendsReceived(HashTagsWithBeams trendingAndPeople);
}
