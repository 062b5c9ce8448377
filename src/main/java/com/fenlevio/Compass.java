/*
 * Draws a needle bitmap inside a view, turned by the negative of the heading passed to update.
 * scaleBitmaps loads both the needle and a frame image at sizes taken from a given width. The
 * frame is never drawn here; its size only sets the needle's vertical offset and the rotation
 * pivot.
 */
package com.fenlevio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * scaleBitmaps must run before the first draw, because onDraw reads both bitmaps and throws if
 * either is null.
 */
public class Compass extends ImageView{
    Bitmap btmap;
    Bitmap btmap2;
    private float direction;
    Paint mydPaint = new Paint();
    int mainheight, mainwidth2;
    public Compass(Context context) {
        super(context);
    }

    public Compass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Compass(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Uses the parent's offered width and height whatever the measure mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mydPaint.setColor(Color.WHITE);
        mydPaint.setStrokeWidth(2);
        mydPaint.setStyle(Paint.Style.STROKE);
        int mainwidth = getWidth();
        int btmapheight = btmap.getHeight();
        int btmapwidth = btmap.getWidth();
        int btmapheight2 = btmap2.getHeight();
        int btmapwidth2 = btmap2.getWidth();
        // Rotate the needle around the centre of the frame
        canvas.rotate(-direction, mainwidth / 2, btmapwidth2 / 2);
        // Example: width 800 gives a 200 needle and a 300 frame, so the needle goes at (300, 50)
        // and its centre (400, 150) is the pivot.
        canvas.drawBitmap(btmap, mainwidth / 2 - btmapwidth / 2, (btmapheight2 - btmapheight) / 2, mydPaint);
    }

    /**
     * Heading is in degrees; invalidate only schedules the redraw that applies it.
     */
    public void update(float value) {
        direction = value;
        invalidate();
    }

    public void scaleBitmaps(int mainwidth, int mainheight) {
        // A quarter of the given width is the needle's side; the frame's side is 1.5 times that.
        mainwidth2 = mainwidth/4;
        this.btmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.compasstrans),
                mainwidth2, mainwidth2, false);
        this.btmap2 = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.compassframe),
                (int)(1.5*mainwidth2), (int)(1.5*mainwidth2), false);
    }

}
