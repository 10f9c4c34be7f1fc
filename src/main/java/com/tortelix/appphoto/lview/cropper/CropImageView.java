/*
 * Custom view that draws a drawable scaled to fit and centred, with a fixed-size white frame on
 * top that follows drags. setDrawable and size changes both run layoutImage, which computes
 * imageRect and recentres the frame. onTouchEvent keeps the moving frame inside the view's bounds.
 * getCropImage redraws the drawable into a bitmap the size of the frame, offset by the frame's
 * corner.
 */
package com.tortelix.appphoto.lview.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted to the view under a crop frame that the user drags.
 */
public class CropImageView extends View {
    private final Paint framePaint = new Paint();
    // where the image is drawn, and the crop frame, in view pixels
    private final Rect imageRect = new Rect();
    private final Rect frame = new Rect();
    private Drawable drawable;
    /**
     * Frame size in view pixels. It is not fitted to the image, so a frame larger than the fitted
     * image also covers empty space.
     */
    private int cropWidth;
    private int cropHeight;
    /**
     * Last touch point, updated on every event, so ACTION_DOWN sets the start of a drag.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutImage();
    }

    /**
     * Fits the image into the view, centred, with the frame centred on it.
     */
    private void layoutImage() {
        // Before the first layout the width is 0; onSizeChanged runs this again once the view has
        // a size.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        // Keeps the aspect ratio. A 1080x1920 view and a 2000x1000 image give scale min(0.54,
        // 1.92) = 0.54, so the image is drawn at 1080x540 starting at top 690.
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        int width = Math.round(drawable.getIntrinsicWidth() * scale);
        int height = Math.round(drawable.getIntrinsicHeight() * scale);
        imageRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        // Recentring here discards any earlier drag; a 600x600 frame in a 1080x1920 view gets left
        // 240 and top 660.
        int left = (getWidth() - cropWidth) / 2;
        int top = (getHeight() - cropHeight) / 2;
        frame.set(left, top, left + cropWidth, top + cropHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(imageRect);
            drawable.draw(canvas);
            canvas.drawRect(frame, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = Math.round(event.getX() - lastX);
            int dy = Math.round(event.getY() - lastY);
            // Clamps the move so the frame stays inside the view: with frame.left at 10, a move of
            // -25 becomes -10 and the frame stops at the edge.
            dx = Math.max(-frame.left, Math.min(dx, getWidth() - frame.right));
            dy = Math.max(-frame.top, Math.min(dy, getHeight() - frame.bottom));
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        // Claiming every event, ACTION_DOWN included, is what makes the later MOVE events arrive
        // here.
        return true;
    }

    /**
     * What lies under the frame, as a bitmap of the frame's size.
     */
    public Bitmap getCropImage() {
        Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts drawing so the frame's top-left corner becomes the bitmap's origin, and pixels
        // outside the image stay transparent. The result is at view scale, not at the image's own
        // resolution.
        canvas.translate(-frame.left, -frame.top);
        drawable.setBounds(imageRect);
        drawable.draw(canvas);
        return bitmap;
    }
}
