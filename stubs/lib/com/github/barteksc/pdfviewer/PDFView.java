/*
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer): shows the pages of a
 * PDF file one below the other, rendered with android.graphics.pdf.PdfRenderer, scrolled by swipes
 * and zoomed by a double tap. Where the platform cannot render (no PdfRenderer, e.g. off-device),
 * it shows the file's name and its page count, counted from the file itself. A file that cannot
 * be read, or is no PDF, goes to the OnErrorListener. Configured as PdfActivity does:
 * fromFile(file).enableSwipe(..).enableDoubletap(..).enableAnnotationRendering(..)
 * .onError(..).scrollHandle(..).load().
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.RenderParams;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders pages with the platform's PdfRenderer on the calling thread. The library renders tiles
 * in the background with its own PDFium binding. When no renderer is available, this stub only
 * draws the file's name and a page count it scans from the file; the library has no such fallback.
 */
public class PDFView extends FrameLayout {

    private static final String TAG = "PDFView";
    private static final float DOUBLE_TAP_ZOOM = 2f;
    /** A page object: "/Type /Page", not "/Type /Pages". */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");

    private final float pageSpacing;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final LruCache<Integer, Bitmap> pageCache;

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    /** Page sizes in points, while the renderer is open. */
    private int[] pageWidths = new int[0];
    private int[] pageHeights = new int[0];
    /** The name and page count shown when the pages cannot be rendered. */
    private String fallbackName;
    private int fallbackPageCount;

    private boolean swipeEnabled = true;
    private boolean doubletapEnabled = true;
    private boolean annotationRendering;
    private ScrollHandle scrollHandle;

    private float zoom = 1f;
    private float offsetX;
    private float offsetY;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        pageSpacing = 4 * density;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        scroller = new OverScroller(context);
        int cacheBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        pageCache = new LruCache<Integer, Bitmap>(cacheBytes) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!swipeEnabled) {
                    return false;
                }
                moveTo(offsetX + distanceX, offsetY + distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeEnabled) {
                    return false;
                }
                scroller.fling((int) offsetX, (int) offsetY, (int) -velocityX, (int) -velocityY,
                        0, (int) maxOffsetX(), 0, (int) maxOffsetY());
                ViewCompat.postInvalidateOnAnimation(PDFView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubletapEnabled || renderer == null) {
                    return false;
                }
                // A double tap only toggles between 1x and 2x, with no animation. The library
                // steps through its middle and maximum zoom with animation before resetting, and
                // it also zooms by pinching, which this stub does not handle.
                zoomAround(zoom == 1f ? DOUBLE_TAP_ZOOM : 1f, e.getX(), e.getY());
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Scrolls to a position from 0 (top of the document) to 1 (its end). */
    public void setPositionOffset(float progress) {
        moveTo(offsetX, progress * maxOffsetY());
    }

    /**
     * The whole load runs on the calling thread, so the error listener is called before load()
     * returns. The library decodes the document in the background and reports errors afterwards.
     */
    private void load(Configurator configurator) {
        recycle();
        swipeEnabled = configurator.enableSwipe;
        doubletapEnabled = configurator.enableDoubletap;
        annotationRendering = configurator.annotationRendering;
        File file = configurator.file;
        try {
            checkPdfHeader(file);
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                renderer = new PdfRenderer(descriptor);
            } catch (SecurityException e) {
                throw e; // a password-protected document
            } catch (RuntimeException | LinkageError e) {
                Log.w(TAG, "PdfRenderer not available, showing the file's details only", e);
            }
            int count = renderer != null ? renderer.getPageCount() : 0;
            if (count > 0) {
                pageWidths = new int[count];
                pageHeights = new int[count];
                for (int i = 0; i < count; i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    pageWidths[i] = page.getWidth();
                    pageHeights[i] = page.getHeight();
                    page.close();
                }
            } else {
                closeRenderer();
                fallbackName = file.getName();
                fallbackPageCount = countPages(file);
            }
        } catch (Exception e) {
            recycle();
            if (configurator.onErrorListener != null) {
                configurator.onErrorListener.onError(e);
            } else {
                Log.e(TAG, "load pdf error", e);
            }
            return;
        }
        if (configurator.scrollHandle != null) {
            scrollHandle = configurator.scrollHandle;
            scrollHandle.setupLayout(this);
        }
        moveTo(0f, 0f);
    }

    /** A PDF file starts with "%PDF-" within its first kilobyte. */
    private static void checkPdfHeader(File file) throws IOException {
        byte[] head = new byte[1024];
        int length = 0;
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while (length < head.length && (read = in.read(head, length, head.length - length)) > 0) {
                length += read;
            }
        }
        if (!new String(head, 0, length, Charset.forName("ISO-8859-1")).contains("%PDF-")) {
            throw new IOException("Not a PDF file: " + file.getName());
        }
    }

    /** Counts the page objects written in the file; 0 when they are all inside compressed streams. */
    private static int countPages(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        int length = 0;
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while (length < bytes.length && (read = in.read(bytes, length, bytes.length - length)) > 0) {
                length += read;
            }
        }
        Matcher matcher = PAGE_OBJECT.matcher(new String(bytes, 0, length, Charset.forName("ISO-8859-1")));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    private void closeRenderer() {
        pageCache.evictAll();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
        pageWidths = new int[0];
        pageHeights = new int[0];
    }

    private void recycle() {
        scroller.forceFinished(true);
        closeRenderer();
        fallbackName = null;
        fallbackPageCount = 0;
        if (scrollHandle != null) {
            scrollHandle.destroyLayout();
            scrollHandle = null;
        }
        zoom = 1f;
        offsetX = 0f;
        offsetY = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pageCache.evictAll();
        moveTo(offsetX, offsetY);
    }

    private float pageDisplayWidth() {
        return getWidth() * zoom;
    }

    private float pageDisplayHeight(int page) {
        return pageHeights[page] * pageDisplayWidth() / pageWidths[page];
    }

    private float documentHeight() {
        float height = 0f;
        for (int i = 0; i < pageWidths.length; i++) {
            height += pageDisplayHeight(i) + (i > 0 ? pageSpacing : 0f);
        }
        return height;
    }

    private float maxOffsetX() {
        return Math.max(0f, pageDisplayWidth() - getWidth());
    }

    private float maxOffsetY() {
        return renderer == null ? 0f : Math.max(0f, documentHeight() - getHeight());
    }

    private void moveTo(float x, float y) {
        offsetX = Math.max(0f, Math.min(x, maxOffsetX()));
        offsetY = Math.max(0f, Math.min(y, maxOffsetY()));
        if (scrollHandle != null) {
            float max = maxOffsetY();
            scrollHandle.setScroll(max > 0f ? offsetY / max : 0f);
            scrollHandle.setPageNum(currentPage() + 1);
        }
        invalidate();
    }

    /** The page under the middle of the view. */
    private int currentPage() {
        float middle = offsetY + getHeight() / 2f;
        float top = 0f;
        for (int i = 0; i < pageWidths.length; i++) {
            top += pageDisplayHeight(i) + pageSpacing;
            if (middle < top) {
                return i;
            }
        }
        return Math.max(0, pageWidths.length - 1);
    }

    private void zoomAround(float newZoom, float focusX, float focusY) {
        float factor = newZoom / zoom;
        zoom = newZoom;
        pageCache.evictAll();
        moveTo((offsetX + focusX) * factor - focusX, (offsetY + focusY) * factor - focusY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX(), scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.LTGRAY);
        if (renderer != null && getWidth() > 0) {
            float top = -offsetY;
            for (int i = 0; i < pageWidths.length; i++) {
                float height = pageDisplayHeight(i);
                if (top + height > 0 && top < getHeight()) {
                    canvas.drawBitmap(pageBitmap(i, (int) pageDisplayWidth(), (int) height), -offsetX, top, pagePaint);
                }
                top += height + pageSpacing;
            }
        } else if (fallbackName != null) {
            float lineHeight = textPaint.getFontSpacing();
            float x = getWidth() / 2f;
            float y = getHeight() / 2f;
            String name = TextUtils.ellipsize(fallbackName, new android.text.TextPaint(textPaint),
                    getWidth(), TextUtils.TruncateAt.MIDDLE).toString();
            canvas.drawText(name, x, y, textPaint);
            if (fallbackPageCount > 0) {
                canvas.drawText("1 / " + fallbackPageCount, x, y + lineHeight, textPaint);
            }
        }
    }

    private Bitmap pageBitmap(int index, int width, int height) {
        Bitmap bitmap = pageCache.get(index);
        if (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        PdfRenderer.Page page = renderer.openPage(index);
        // Annotations are drawn only from VANILLA_ICE_CREAM on, and only text and highlight
        // annotations. On older platforms the flag is ignored, while the library applies it
        // through its own renderer on every platform.
        if (annotationRendering && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            RenderParams params = new RenderParams.Builder(RenderParams.RENDER_MODE_FOR_DISPLAY)
                    .setRenderFlags(RenderParams.FLAG_RENDER_TEXT_ANNOTATIONS
                            | RenderParams.FLAG_RENDER_HIGHLIGHT_ANNOTATIONS)
                    .build();
            page.render(bitmap, null, scale(width, index), params);
        } else {
            page.render(bitmap, null, scale(width, index), PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        }
        page.close();
        pageCache.put(index, bitmap);
        return bitmap;
    }

    private Matrix scale(int width, int index) {
        Matrix matrix = new Matrix();
        float factor = (float) width / pageWidths[index];
        matrix.setScale(factor, factor);
        return matrix;
    }

    public class Configurator {

        private final File file;
        private boolean enableSwipe = true;
        private boolean enableDoubletap = true;
        private boolean annotationRendering;
        private OnErrorListener onErrorListener;
        private ScrollHandle scrollHandle;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
