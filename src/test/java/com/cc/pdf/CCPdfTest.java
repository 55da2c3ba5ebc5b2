/*
 * Exercises both PDF paths against the base class's loopback server. PdfViewManager either shows a
 * file already in the app's downloads directory or downloads it first, and CCPdfModule.downloadPdf
 * resolves a promise with the local path. A download finishes only when the test calls
 * completeLastDownload, so state can be checked between enqueue and completion.
 * downloadReceiverRegistered shows whether the view's receiver is still registered: it must be
 * gone after success and after failure, and never registered when there is no download service.
 */
package com.cc.pdf;

import android.content.Context;

import com.cc.RnModulesTestBase;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.uimanager.ThemedReactContext;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CCPdfTest extends RnModulesTestBase {

    /**
     * Scans all receivers registered on the application; true if any one is a
     * PdfViewManager.MyReceiver.
     */
    private boolean downloadReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof PdfViewManager.MyReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pdfViewShowsAStoredFileOrDownloadsIt() throws Exception {
        PdfViewManager manager = context.getNativeModule(PdfViewManager.class);
        PDFView view = manager.createView(new ThemedReactContext(context, activity));
        // a.pdf is written in advance under the file name that ends the URI below, so the view can
        // find it without the network.
        try (FileOutputStream out = new FileOutputStream(downloads("a.pdf"))) {
            out.write(pdf());
        }
        manager.updateProperties(view, JavaOnlyMap.of("uri", server.url("/docs/a.pdf").toString()));
        // The second message logged under the PDFView tag names the cache path, and zero requests
        // shows the server was never asked.
        assertEquals("load from cache", ShadowLog.getLogsForTag("PDFView").get(1).msg);
        assertEquals(0, server.getRequestCount());

        // b.pdf is not on disk, so the view shows a toast, registers its receiver and enqueues a
        // download.
        manager.updateProperties(view, JavaOnlyMap.of("uri", server.url("/docs/b.pdf").toString()));
        assertEquals("课程下载中，请稍后", ShadowToast.getTextOfLatestToast());
        assertTrue(downloadReceiverRegistered());
        completeLastDownload();
        assertTrue(downloads("b.pdf").exists());
        // the receiver goes once the downloaded file has loaded, or the download has failed
        assertFalse(downloadReceiverRegistered());
        // A 404 leaves no file, and the receiver must still be removed once the completion
        // broadcast arrives.
        manager.updateProperties(view, JavaOnlyMap.of("uri", server.url("/missing/e.pdf").toString()));
        completeLastDownload();
        assertFalse(downloadReceiverRegistered());
    }

    @Test
    public void downloadPdfResolvesTheLocalPath() throws Exception {
        PromiseImpl promise = new PromiseImpl();
        context.getNativeModule(CCPdfModule.class).downloadPdf(server.url("/docs/c.pdf").toString(), promise);
        // The promise stays pending until the completion broadcast for its download arrives.
        assertFalse(promise.isSettled());
        completeLastDownload();
        assertEquals(downloads("c.pdf").getPath(), promise.getValue());
        // A non-empty file shows the served bytes were written, not only that a path was returned.
        assertTrue(new File((String) promise.getValue()).length() > 0);
    }

    @Test
    public void downloadPdfRejectsABadAddressOrAFailedDownload() throws Exception {
        CCPdfModule module = context.getNativeModule(CCPdfModule.class);
        PromiseImpl bad = new PromiseImpl();
        // A non-http address is rejected at once, without waiting for any completion.
        module.downloadPdf("ftp://127.0.0.1/c.pdf", bad);
        assertTrue(bad.isRejected());

        PromiseImpl failed = new PromiseImpl();
        module.downloadPdf(server.url("/missing/d.pdf").toString(), failed);
        completeLastDownload();
        assertTrue(failed.isRejected());

        // no download service: nothing waits for a download
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(Context.DOWNLOAD_SERVICE);
        PromiseImpl none = new PromiseImpl();
        module.downloadPdf(server.url("/docs/f.pdf").toString(), none);
        // With the service removed, downloadPdf rejects, and the view registers no receiver for a
        // file it cannot fetch.
        assertTrue(none.isRejected());
        PdfViewManager manager = context.getNativeModule(PdfViewManager.class);
        manager.updateProperties(manager.createView(new ThemedReactContext(context, activity)), JavaOnlyMap.of("uri", server.url("/docs/f.pdf").toString()));
        assertFalse(downloadReceiverRegistered());
    }
}
