/*
 * Contains two dialog helpers. showLargeImage shows a full-screen black dialog whose image view
 * loads the given URL and closes on a tap. showPicturedialogfragment offers a camera-or-gallery
 * sheet and starts the chosen intent for a result. The request code depends on both the choice and
 * whether the picture is for a cover, so the activity's result handling must use the same codes.
 */
package com.brarenor.hydeparkcorner.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;

import java.util.ArrayList;

public class Dialogs {

    public static void showLargeImage(Context context, String imageUrl) {
        // MyTextUtils.isEmpty also treats blank text and the word "null" as empty, so no dialog
        // opens for those.
        if (MyTextUtils.isEmpty(imageUrl)) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // getWindow can return null, so the black window background is only set when a window
        // exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        AppUtils.universalImageLoadTask(context, imageUrl, imageView, R.drawable.grey);
        dialog.show();
    }

    public void showPicturedialogfragment(final Activity activity, final boolean isCover) {
        ArrayList<BottomDialogModel> options = new ArrayList<>();
        options.add(new BottomDialogModel(activity.getString(R.string.from_camera), R.drawable.camera_bottom));
        options.add(new BottomDialogModel(activity.getString(R.string.from_gallery), R.drawable.gallery_bottom));
        DialogsUtil.showSheetDialog(activity, options, new CallbackListener() {
            @Override
            public void callback(String choice) {
                // The choice is the picked option's index as a string from showSheetDialog: "0" is
                // the first option added (camera) and "1" the second (gallery).
                if (choice.equals("0")) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera uses request code 10 for a cover and 9 otherwise.
                    activity.startActivityForResult(cameraIntent, isCover ? 10 : 9);
                } else if (choice.equals("1")) {
                    Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    galleryIntent.setType("image/*");
                    // The gallery uses request code 11 for a cover and 8 otherwise.
                    activity.startActivityForResult(galleryIntent, isCover ? 11 : 8);
                }
            }
        });
    }
}
