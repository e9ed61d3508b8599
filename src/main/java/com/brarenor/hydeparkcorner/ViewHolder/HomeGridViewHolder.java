/*
 * Binds a grid item for a beam and reacts to upload and drag events on it. The constructor caches
 * the child views; an adapter then drives the upload ring through updateUploadProgress and
 * setUploadProgressVisibility. The drag helper calls onItemSelected and onItemClear around a drag,
 * which toggle the drag icon and forward to an optional DragDropListener. Subclasses reuse these
 * lookups and add their own.
 */
package com.brarenor.hydeparkcorner.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.brarenor.hydeparkcorner.Listeners.DragDropListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.MyLogger;
import com.brarenor.hydeparkcorner.drag_helper.ItemTouchHelperViewHolder;

public class HomeGridViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    public static String TAG = "HPC_UPLOAD";
    public ImageView ivProfile;
    public TextView tvUsername,tvReplysCount;
    /**
     * Private and null when the layout has no uploadProgress view; the two methods below skip it
     * in that case.
     */
    private CircleProgressBar progUpload;
    public RelativeLayout rlItemHolder;
    public View ivMenu;
    public ImageView ivSamiTransparentLayer;
    public ImageView ivPlay;
    public View lytBottom;
    public View menu;

    public View flRoot;
    public ImageView anonymousIcon,muteIcon,rebeamIndicator;
    public TextView tvVideoLength,beamUploadedTime;
    public ImageView ivDragIndicator;

    public void updateUploadProgress(int progress){
        // A value of 100 is ignored entirely, so the ring keeps its last value and nothing is
        // logged; any other value sets the ring to the remainder, for example 30 gives 70.
        if(progress == 100) return;
        MyLogger.d(TAG,"update upload progress "+progress);
        if(progUpload != null) {
            progUpload.setProgress(100-progress);
        }
    }

    public void setUploadProgressVisibility(int visibility){
        if(progUpload != null) {
            progUpload.setVisibility(visibility);
        }
    }

    public HomeGridViewHolder(View v) {
        super(v);

        menu = v.findViewById(R.id.menu);
        tvVideoLength= (TextView) v.findViewById(R.id.tvVideoLength);
        // ivMenu and menu are both looked up by R.id.menu, so they hold the same view.
        ivMenu = v.findViewById(R.id.menu);
        flRoot = v.findViewById(R.id.flRoot);
        rlItemHolder = (RelativeLayout)v.findViewById(R.id.itemHolder);
        ivProfile = (ImageView) v.findViewById(R.id.home_profilepicture);
        tvUsername   = (TextView) v.findViewById(R.id.beamUserName);
        progUpload = (CircleProgressBar) v.findViewById(R.id.uploadProgress);
        lytBottom = v.findViewById(R.id.bottombar);
        tvReplysCount = (TextView)v.findViewById(R.id.replies);
        ivSamiTransparentLayer = (ImageView)v.findViewById(R.id.filterLayer);
        ivPlay = (ImageView)v.findViewById(R.id.home_play);

        anonymousIcon = (ImageView)v.findViewById(R.id.iconAnonymous);
        muteIcon = (ImageView)v.findViewById(R.id.iconMute);
        rebeamIndicator = (ImageView)v.findViewById(R.id.rebeamIndicator);
        beamUploadedTime = (TextView)v.findViewById(R.id.beamUploadedTime);
        ivDragIndicator = (ImageView)v.findViewById(R.id.ivDragIndicator);

    }


    /**
     * Stays null until setDragDropListener is called; the drag callbacks then only toggle the icon
     * and log.
     */
    private DragDropListener dragDropListener;
    public void setDragDropListener(DragDropListener dragDropListener) {
        this.dragDropListener = dragDropListener;
    }

    @Override
    public void onItemSelected() {
        //show move Icon
        if(ivDragIndicator != null){
            ivDragIndicator.setVisibility(View.VISIBLE);
        }
        if(dragDropListener != null){
            dragDropListener.onPicked();
        }
        MyLogger.d("HPC_DRAG","On item selected ");
    }

    /**
     * Runs when a drag ends; hides the drag icon with GONE, so it takes no layout space, and tells
     * the listener the item was dropped.
     */
    @Override
    public void onItemClear() {
        if(ivDragIndicator != null){
            ivDragIndicator.setVisibility(View.GONE);
        }
        if(dragDropListener != null){
            dragDropListener.onDroped();
        }
        MyLogger.d("HPC_DRAG","On item cleared ");

    }
}
