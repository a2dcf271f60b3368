/*
 * Custom view that draws five stars and fills those up to the current rank, and can optionally let
 * touches set that rank. setRank stores the value and invalidates, so onDraw repaints from the
 * rank field. onMeasure asks for five 20dp squares in a row. Touch handling stays off until
 * setIsResponseClickListener(true) is called.
 */
package com.veldezo.mall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五颗星的评分控件，星星由本类画出。rank 为 -1（未评）到 4（五星）。
 * 响应点击时，按下第 i 颗星把 rank 设为 i；否则不处理触摸，点击交给父控件。
 */
public class SPStarView extends View {
    private static final int STAR_COUNT = 5;
    /**
     * -1 leaves every star grey, since no index i satisfies i <= -1.
     */
    private int rank = -1;
    private boolean isResponseClick;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SPStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same as setRank.
     */
    public void checkStart(int rank) {
        setRank(rank);
    }

    public void setRank(int rank) {
        this.rank = rank;
        invalidate();
    }

    public int getRank() {
        return rank;
    }

    public void setIsResponseClickListener(boolean isResponseClick) {
        this.isResponseClick = isResponseClick;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认每颗星 20dp
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        // resolveSize keeps the wanted 100dp by 20dp unless the parent's measure spec caps or
        // fixes it.
        setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STAR_COUNT;
        // The radius is 45% of the smaller of cell width and view height, so a star fits its own
        // cell: a 300x60 px view gives 60 px cells and a radius of 27.
        float r = Math.min(cell, getHeight()) * 0.45f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = cell * i + cell / 2;
            path.reset();
            // 十个顶点，外、内半径交替
            for (int k = 0; k < 10; k++) {
                // Vertices step 36 degrees, starting at -90 (straight up), and alternate between
                // the outer radius r and an inner 0.4r, which traces a five-pointed star.
                double a = Math.PI / 5 * k - Math.PI / 2;
                float len = k % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (len * Math.cos(a));
                float y = cy + (float) (len * Math.sin(a));
                if (k == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            // Stars with an index up to and including rank are filled, so rank 2 colours three
            // stars.
            paint.setColor(i <= rank ? 0xFFFFA800 : 0xFFDDDDDD);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isResponseClick) {
            return super.onTouchEvent(event);
        }
        // Every event except cancel sets the rank, so down, move and up all do, and dragging
        // sweeps the rank along. The index is clamped to 0..4, so a touch never sets -1.
        if (event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            int index = (int) (event.getX() / (getWidth() / (float) STAR_COUNT));
            setRank(Math.max(0, Math.min(STAR_COUNT - 1, index)));
        }
        // Returning true claims the gesture, so the later move and up events also arrive here.
        return true;
    }
}
