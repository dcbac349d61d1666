/*
 * Stand-in for AndroidPdfViewer's DefaultScrollHandle (com.github.barteksc.pdfviewer.scroll): a
 * small label at the right edge of the PDFView that shows the current page number, follows the
 * scroll position, and scrolls the document when dragged.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * The library's handle hides itself shortly after scrolling stops. This stub stays visible from
 * the first page number it is given until it is removed from the view.
 */
@SuppressLint("AppCompatCustomView")
public class DefaultScrollHandle extends TextView implements ScrollHandle {

    private PDFView pdfView;

    public DefaultScrollHandle(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.LTGRAY);
        background.setCornerRadii(new float[]{8 * density, 8 * density, 0, 0, 0, 0, 8 * density, 8 * density});
        ViewCompat.setBackground(this, background);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (40 * density));
        setMinHeight((int) (40 * density));
        int padding = (int) (4 * density);
        setPadding(padding, padding, padding, padding);
        setVisibility(INVISIBLE);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        this.pdfView = pdfView;
        pdfView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    @Override
    public void destroyLayout() {
        if (pdfView != null) {
            pdfView.removeView(this);
            pdfView = null;
        }
    }

    @Override
    public void setScroll(float position) {
        if (pdfView != null) {
            setTranslationY(position * Math.max(0, pdfView.getHeight() - getHeight()));
        }
    }

    @Override
    public void setPageNum(int pageNum) {
        setText(String.valueOf(pageNum));
        setVisibility(VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pdfView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The handle's centre follows the finger along the view's height.
                float track = pdfView.getHeight() - getHeight();
                if (track > 0) {
                    float y = getTranslationY() + event.getY() - getHeight() / 2f;
                    pdfView.setPositionOffset(Math.max(0f, Math.min(1f, y / track)));
                }
                return true;
            default:
                return true;
        }
    }
}
