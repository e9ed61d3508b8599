/*
 * Pages through featured beams, inflating one beam card per page and filling it from the
 * BeamResponseObject at that position. Each page's view is itself the key object returned by
 * instantiateItem, so isViewFromObject compares by identity and destroyItem removes that same
 * view. The card hides its menu and description body and shows the image, name or sharer line,
 * reply count, anonymous, mute and rebeam icons, and the upload age. Tapping a page opens
 * UserCommentsActivity for a result, so the context must be an Activity.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Constants;
import com.brarenor.hydeparkcorner.Utils.DateTimeUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.UserCommentsActivity;
import com.brarenor.hydeparkcorner.modelClasses.BeamResponseObject;
import com.brarenor.hydeparkcorner.modelClasses.OriginalBeamData;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class FeaturedBeamAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<BeamResponseObject> featuredBeamsList;

    public FeaturedBeamAdapter(Context context, ArrayList<BeamResponseObject> featuredBeamsList) {
        this.context = context;
        this.featuredBeamsList = featuredBeamsList;
    }

    @Override
    public int getCount() {
        // The list must be non-null because its size is read directly.
        return featuredBeamsList.size();
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        // Inflated without a parent and then added by hand, since the pager shows only views the
        // adapter adds to the container.
        View layoutView = LayoutInflater.from(container.getContext()).inflate(R.layout.beam_item_type_list, null);
        initViews(layoutView, position);
        container.addView(layoutView);
        return layoutView;
    }

    /**
     * Looks up the card's views and fills them from the beam at this position, then makes the
     * whole page open the beam's comments.
     */
    private void initViews(View layoutView, int position) {
        final BeamResponseObject beamObject = featuredBeamsList.get(position);

        final View llMenu;
        TextView tvVideoLengthBlue;

        ImageView profileImageView;
        TextView tvName;
        TextView tvReplies;
        ImageView ivAnonymous;
        ImageView ivIsOnMute;
        ImageView rebeamIndicator;
        TextView beamUploadedTime;
        llMenu = layoutView.findViewById(R.id.menu);
        View cardBody = layoutView.findViewById(R.id.beamDescription);
        tvVideoLengthBlue = layoutView.findViewById(R.id.tvVideoLength);

        profileImageView = layoutView.findViewById(R.id.home_profilepicture);
        tvName = layoutView.findViewById(R.id.beamUserName);
        tvReplies = layoutView.findViewById(R.id.replies);
        ivAnonymous = layoutView.findViewById(R.id.iconAnonymous);
        ivIsOnMute = layoutView.findViewById(R.id.iconMute);
        rebeamIndicator = layoutView.findViewById(R.id.rebeamIndicator);
        beamUploadedTime = layoutView.findViewById(R.id.beamUploadedTime);

        // INVISIBLE keeps the menu's space in the layout, while GONE removes the description
        // body's space entirely.
        llMenu.setVisibility(View.INVISIBLE);
        cardBody.setVisibility(View.GONE);

        // Loads into the view found under home_profilepicture the URL from getGifOrThumbnail, with
        // getThumbnail as the last argument.
        AppUtils.universalImageLoadTask(context, beamObject.getGifOrThumbnail(), profileImageView, beamObject.getThumbnail());

        if (beamObject.getBeamType() == Constants.BEAM_TYPE.REBEAM.value) {
            rebeamIndicator.setVisibility(View.VISIBLE);
        } else {
            rebeamIndicator.setVisibility(View.GONE);
        }


        // Checked because the layout may lack this view.
        if (tvVideoLengthBlue != null)
            tvVideoLengthBlue.setText(beamObject.getVideo_length());

        if (Utils.toBoolean(beamObject.getIs_anonymous())) {
            ivAnonymous.setVisibility(View.VISIBLE);
            tvName.setText(context.getString(R.string.anonymous_small));
        } else {
            ivAnonymous.setVisibility(View.GONE);
            tvName.setText(beamObject.getFullName());
        }

        // Runs after the anonymous check, so for a shared beam the sharer text replaces whatever
        // name, including the anonymous label, was set above.
        if (beamObject.getBeamType() == Constants.BEAM_TYPE.SHARED_BY_SOMEONE.value) {
            OriginalBeamData originalBeamData = beamObject.getOriginalBeamData();
            tvName.setText(Utils.getSharedByString(context, originalBeamData.getUsername(), beamObject.getFullName()));
        }

        // The age is taken between the beam's upload time and the current time carried in the same
        // object, not the device clock.
        beamUploadedTime.setText(DateTimeUtils.getDateDifference(context, beamObject.getUploadedDate(), beamObject.getCurrentDateTime()));
        if (Utils.toBoolean(beamObject.getMute())) {
            ivIsOnMute.setVisibility(View.VISIBLE);
        } else {
            ivIsOnMute.setVisibility(View.GONE);
        }

        String strReplies = beamObject.getComments();
        // Hidden for null or a trimmed "0", so " 0 " hides but "00" or "12" show; INVISIBLE keeps
        // the count's space so the card layout does not shift.
        if (strReplies != null && !strReplies.trim().equals("0")) {
            tvReplies.setVisibility(View.VISIBLE);
            tvReplies.setText(beamObject.getComments());

        } else {
            tvReplies.setVisibility(View.INVISIBLE);
        }

        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoUserComments(beamObject);
            }
        });

    }

    private void gotoUserComments(BeamResponseObject beamResponseObject) {
        Intent intent = new Intent(context, UserCommentsActivity.class);
        // The comments screen receives a header built from the beam plus "MainTabs" under
        // "is_from"; request code 253 lets the host activity recognise the result.
        intent.putExtra("commentHeader", AppUtils.getCommentHeaderFromPost(beamResponseObject));
        intent.putExtra("is_from", "MainTabs");
        ((Activity) context).startActivityForResult(intent, 253);
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        // The cast needs the inflated beam card's root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
