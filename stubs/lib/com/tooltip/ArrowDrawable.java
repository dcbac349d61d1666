/*
 * Stand-in for Tooltip's ArrowDrawable (com.tooltip): a filled triangle in the tooltip's colour,
 * pointing from the tooltip towards its anchor. The gravity is the tooltip's side of the anchor.
 */
package com.tooltip;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public final class ArrowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int gravity;

    public ArrowDrawable(int color, int gravity) {
        this.gravity = gravity;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        path.reset();
        // START and END are taken as LEFT and RIGHT; the tooltip passes absolute gravities.
        switch (gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION) {
            case Gravity.TOP: // tooltip above the anchor: the arrow points down
                path.moveTo(bounds.left, bounds.top);
                path.lineTo(bounds.right, bounds.top);
                path.lineTo(bounds.centerX(), bounds.bottom);
                break;
            case Gravity.BOTTOM: // tooltip below the anchor: the arrow points up
                path.moveTo(bounds.left, bounds.bottom);
                path.lineTo(bounds.right, bounds.bottom);
                path.lineTo(bounds.centerX(), bounds.top);
                break;
            case Gravity.LEFT: // tooltip left of the anchor: the arrow points right
                path.moveTo(bounds.left, bounds.top);
                path.lineTo(bounds.left, bounds.bottom);
                path.lineTo(bounds.right, bounds.centerY());
                break;
            default: // tooltip right of the anchor: the arrow points left
                path.moveTo(bounds.right, bounds.top);
                path.lineTo(bounds.right, bounds.bottom);
                path.lineTo(bounds.left, bounds.centerY());
                break;
        }
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
