/*
 * Exposes the PDF viewer widget to React Native under the JavaScript name "PDFView" and loads a
 * document given as an http(s) address. Setting the uri prop validates the address and has Glide
 * download it to a local file. That file goes to loadPdf, which renders it into the same view.
 * BottomShowBookDialog also calls fromUri directly, outside React Native. MyReceiver renders a
 * file at a known path once the system download manager broadcasts a finished download.
 */
package com.calmemex.cc.live.book;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;

import javax.annotation.Nonnull;

public class PdfViewManager extends SimpleViewManager<PDFView> {

    @Override
    @Nonnull
    protected PDFView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // No attribute set is passed, so the view starts with default settings and stays blank
        // until a uri arrives.
        return new PDFView(reactContext,null);
    }

    /**
     * React Native calls this when the JS uri prop is set; each new value starts a fresh download
     * and render.
     */
    @ReactProp(name = "uri")
    public void fromUri(final PDFView view, String uri) {
        if (TextUtils.isEmpty(uri) || (!uri.startsWith("http") && !uri.startsWith("https"))) {
            Toast.makeText(view.getContext(), "课件地址格式异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // downloadOnly stores the raw bytes in Glide's disk cache and hands back the cached file
        // instead of decoding an image.
        Glide.with(view.getContext())
                .asFile()
                .load(uri)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        // Only the ready callback is overridden, so a failed download leaves the
                        // view unchanged and shows nothing.
                        loadPdf(view, resource);
                    }
                });
    }

    private void loadPdf(PDFView view, File file) {
        Log.e("PDFView","pdf name is " + file.getAbsolutePath());
        // When the file does not exist, nothing is rendered and no message is shown.
        if (file.exists()) {
            view.fromFile(file)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            Log.e("PDFView","load from cache");
                        }
                    })
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            t.printStackTrace();
                            // Document-level failures show a toast, while page-level failures
                            // below are only printed.
                            Toast.makeText(view.getContext(), "课件加载失败", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .onPageError(new OnPageErrorListener() {
                        @Override
                        public void onPageError(int page, Throwable t) {
                            t.printStackTrace();
                        }
                    })
                    .load();
        }
    }

    /**
     * 获取js组件的名称
     */
    @Override
    @Nonnull
    public String getName() {
        return "PDFView";
    }

    /**
     * Holds a viewer and a file path. On a download-complete broadcast with extras it renders that
     * path, then unregisters itself once the document loads, so a context must have registered it
     * first.
     */
    class MyReceiver extends BroadcastReceiver {
        PDFView pdfView;
        String pdfPath;
        public MyReceiver(PDFView pdfView, String pdfPath) {
            super();
            this.pdfView = pdfView;
            this.pdfPath = pdfPath;
        }
        @Override
        public void onReceive(final Context context, Intent intent) {

            // Broadcasts with any other action, or with no action, are ignored.
            if (intent.getAction() != null && intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                Toast.makeText(context, "课程下载完成", Toast.LENGTH_SHORT).show();
                Log.e("PDFView", intent.toString());
                if (intent.getExtras() != null) {
                    pdfView.fromFile(new File(pdfPath))
                            .onLoad(new OnLoadCompleteListener() {
                                @Override
                                public void loadComplete(int nbPages) {
                                    // Unregistering only after a successful load keeps the
                                    // receiver listening when a load fails, so a later completed
                                    // download triggers another attempt.
                                    context.unregisterReceiver(MyReceiver.this);
                                }

                            })
                            .onError(new OnErrorListener() {
                                @Override
                                public void onError(Throwable t) {
                                    t.printStackTrace();
                                    Toast.makeText(context, "课件加载失败", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .onPageError(new OnPageErrorListener() {
                                @Override
                                public void onPageError(int page, Throwable t) {
                                    t.printStackTrace();
                                }
                            })
                            .load();
                }
            }
        }
    }
}
