package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's OnPageErrorListener: told which page failed to render. */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
