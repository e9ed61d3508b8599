// Replacement for com.naver.android.helloyako.imagecrop.view.ImageCropView (helloyako ImageCropView, no registry serves
// it): an ImageView that shows its bitmap centre-cropped to the aspect ratio it is given, and getCroppedImage() returns that
// centred part of the bitmap (the whole bitmap when no ratio was set, null when there is none).
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageCropView extends ImageView {
    private Bitmap bitmap;
    private int aspectRatioWidth;
    private int aspectRatioHeight;

    public ImageCropView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public ImageCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setAspectRatio(int aspectRatioWidth, int aspectRatioHeight) {
        this.aspectRatioWidth = aspectRatioWidth;
        this.aspectRatioHeight = aspectRatioHeight;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || aspectRatioWidth <= 0 || aspectRatioHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((long) width * aspectRatioHeight > (long) height * aspectRatioWidth) {
            width = Math.max(1, height * aspectRatioWidth / aspectRatioHeight);
        } else {
            height = Math.max(1, width * aspectRatioHeight / aspectRatioWidth);
        }
        int x = (bitmap.getWidth() - width) / 2;
        int y = (bitmap.getHeight() - height) / 2;
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}
