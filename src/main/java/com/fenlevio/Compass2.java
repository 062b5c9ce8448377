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
 * scaleBitmaps must run before the first draw, or onDraw throws on a null bitmap.
 */
public class Compass2 extends ImageView {
    Bitmap btmap;
    Bitmap btmap2;
    private float direction, direction2;
    Paint mydPaint = new Paint();
    int mainheight, mainwidth2;
    public Compass2(Context context) {
        super(context);
    }

    public Compass2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Compass2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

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
        int mainheight = getHeight();
        int mainwidth = getWidth();
        int btmapheight = btmap.getHeight();
        int btmapwidth = btmap.getWidth();
        int btmapheight2= btmap2.getHeight();
        int btmapwidth2= btmap2.getWidth();

        // The frame is drawn first so the needle lies on top; both bitmaps are the same size, so
        // the y offset is 0. Only the needle turns, around the centre of the frame.
        canvas.drawBitmap(btmap2, mainwidth/2 -btmapwidth/2, (btmapheight2-btmapheight)/2, mydPaint );
        canvas.rotate(-direction, mainwidth / 2, btmapwidth2 / 2);
        canvas.drawBitmap(btmap, mainwidth/2 -btmapwidth/2, (btmapheight2-btmapheight)/2, mydPaint );
    }

    // m == 1 sets the base direction; other calls offset from that base
    public void update(float value, int m) {
       // Offsets do not accumulate: with base 30, update(10, 0) gives 40 and then update(5, 0)
       // gives 35.
       if (m==1) {
           direction = value;
           direction2 = direction;
       } else {
           direction = direction2 + value;
       }
        invalidate();
    }

    /**
     * The needle and frame are both a quarter of the width, so a width of 800 gives 200 square
     * each.
     */
    public void scaleBitmaps(int mainwidth, int mainheight) {
        mainwidth2 = mainwidth/4;
        this.btmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.compasstrans), mainwidth2, mainwidth2, false);
        this.btmap2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.compassframe), mainwidth2, mainwidth2, false);
    }

}
