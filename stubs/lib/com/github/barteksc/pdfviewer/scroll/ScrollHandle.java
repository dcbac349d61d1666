/*
 * Stand-in for AndroidPdfViewer's ScrollHandle (com.github.barteksc.pdfviewer.scroll): the view
 * that a PDFView places over itself to show and drag its scroll position.
 */
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {

    /** Adds the handle to the view. */
    void setupLayout(PDFView pdfView);

    /** Removes the handle from the view. */
    void destroyLayout();

    /** The document's scroll position, 0 (top) to 1 (bottom). */
    void setScroll(float position);

    /** The page shown, counted from 1. */
    void setPageNum(int pageNum);
}
