/*
 * Adds two review buttons, found by review_accept and review_remove, to the grid row lookups done
 * by HomeGridViewHolder.
 */
package com.brarenor.hydeparkcorner.ViewHolder;

import android.view.View;
import android.widget.Button;

import com.brarenor.hydeparkcorner.R;

public class CornerReviewsViewHolder extends HomeGridViewHolder {

    public Button addBeam,removeBeam;


    public CornerReviewsViewHolder(View v) {
        super(v);
        addBeam = (Button)v.findViewById(R.id.review_accept);
        removeBeam =(Button)v.findViewById(R.id.review_remove);
    }
}
