/*
 * Callback interface receiving trending hashtag data as a TrendingModel.
 */
package com.brarenor.hydeparkcorner.Listeners;

import com.brarenor.hydeparkcorner.modelClasses.TrendingModel;

public interface HashTagsReceiveListener {
    void onHashTagsReceived(TrendingModel trendingModel);
}
