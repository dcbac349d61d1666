/*
 * Stand-in for PageIndicatorView (com.rd.PageIndicatorView): a row of page dots, the selected one
 * drawn in full colour, the others faded. Usable from an XML layout; it reads no custom
 * attributes (so needs no resources): the colour is the theme's colorAccent.
 */
package com.rd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private static final int UNSELECTED_ALPHA = 0x55;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private final int color;
    private int count;
    private int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorAccent});
        color = a.getColor(0, Color.GRAY);
        a.recycle();
        paint.setStyle(Paint.Style.FILL);
    }

    public int getCount() {
        return count;
    }

    /** Sets the number of dots; the selection is kept within them. */
    public void setCount(int count) {
        if (count < 0) {
            count = 0;
        }
        if (this.count != count) {
            this.count = count;
            selection = Math.max(0, Math.min(selection, count - 1));
            requestLayout();
            invalidate();
        }
    }

    /** Marks the dot at position as selected; positions outside the dots are clamped to them. */
    public void setSelection(int position) {
        position = Math.max(0, Math.min(position, count - 1));
        if (selection != position) {
            selection = position;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * spacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        // The row is centred in the space inside the padding.
        float rowWidth = count * 2 * radius + (count - 1) * spacing;
        float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (innerWidth - rowWidth) / 2 + radius;
        float y = getPaddingTop() + innerHeight / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(color);
            if (i != selection) {
                paint.setAlpha(UNSELECTED_ALPHA * Color.alpha(color) / 0xFF);
            }
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
