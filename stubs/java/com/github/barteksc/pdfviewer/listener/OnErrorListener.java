package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's OnErrorListener: told why a file could not be opened. */
public interface OnErrorListener {
    void onError(Throwable t);
}
