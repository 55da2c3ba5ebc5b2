/*
 * Exposes downloadPdf to JavaScript as the CCPdf module. It uses PdfViewManager's file naming and
 * download helper, so a PDF fetched here is found by the view's exists() check, and the reverse.
 * The promise is settled in one of three places: the exists() check, a failed download call, or
 * the completion broadcast for this download's id.
 */
package com.cc.pdf;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class CCPdfModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public CCPdfModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "CCPdf";
    }

    /**
     * Downloads the PDF at uri where PdfViewManager stores it, and resolves the local file's path
     * (at once when the file is already there); rejects a bad address or a failed download.
     */
    @ReactMethod
    public void downloadPdf(String uri,final Promise promise){
        final File file = PdfViewManager.pdfFile(reactContext, uri);
        if (file.exists()) {
            promise.resolve(file.getPath());
            return;
        }
        // A one-element array lets the anonymous receiver read the id assigned after the receiver
        // is built, since captured locals must be effectively final.
        final long[] downloadId = new long[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // DownloadManager broadcasts completion for every download, so only the broadcast
                // carrying this download's id is handled.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId[0]) {
                    return;
                }
                context.unregisterReceiver(this);
                // Completion is also broadcast for failed downloads, so the file's presence
                // decides between resolve and reject.
                if (file.exists()) {
                    promise.resolve(file.getPath());
                } else {
                    promise.reject("1003", "课程下载失败");
                }
            }
        };
        try {
            downloadId[0] = PdfViewManager.download(reactContext, uri, file, receiver);
            if (downloadId[0] == -1) {
                promise.reject("1003", "课程下载失败");
            }
        } catch (IllegalArgumentException e) {
            // The request throws this for a non-http(s) address before any receiver is registered,
            // so nothing is left to unregister.
            promise.reject("1003", e);
        }
    }
}
