/*
 * Draws its image cropped to a circle. Each way of setting an image, and each size change,
 * rebuilds a BitmapShader that scales the bitmap to cover the padded content area and centres it,
 * and onDraw fills one circle with that shader. Drawables that are not bitmaps are first rendered
 * into a new bitmap. Until both a bitmap and a positive content size exist, nothing is drawn.
 */
package com.brarenor.hydeparkcorner.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Current source bitmap; when null, onDraw draws nothing.
     */
    private Bitmap bitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader matrix depends on the content size, so it must be rebuilt here.
        updateBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Radius uses the shorter side, so a 200x100 content area gives a 50-pixel circle centred
        // in it.
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        canvas.drawCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f, radius, bitmapPaint);
    }

    private void updateBitmap() {
        bitmap = getBitmapFromDrawable(getDrawable());
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || contentWidth <= 0 || contentHeight <= 0) {
            // Invalidates even on this path so the view redraws with whatever is now set; onDraw
            // skips drawing when the bitmap is null.
            invalidate();
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centre-crop scale: the larger ratio makes the bitmap cover both sides. For a 100x100
        // area and a 200x100 bitmap, scale is max(0.5, 1.0) = 1.0, dx is (100 - 200) / 2 = -50 and
        // dy is 0, so the middle 100 pixels show.
        float scale = Math.max((float) contentWidth / bitmap.getWidth(), (float) contentHeight / bitmap.getHeight());
        float dx = (contentWidth - bitmap.getWidth() * scale) / 2f;
        float dy = (contentHeight - bitmap.getHeight() * scale) / 2f;
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        // Translation is applied after scaling so the offsets are in view pixels, then shifted by
        // the left and top padding.
        shaderMatrix.postTranslate(dx + getPaddingLeft(), dy + getPaddingTop());
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        invalidate();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is reused without drawing a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as plain colours, are rendered at the view's size
        // instead; if that is still zero, no bitmap is made.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawn);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return drawn;
        } catch (OutOfMemoryError e) {
            // Running out of memory for the new bitmap is treated as having no image.
            e.printStackTrace();
            return null;
        }
    }
}
