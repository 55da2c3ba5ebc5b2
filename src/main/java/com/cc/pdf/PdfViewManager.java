package com.cc.pdf;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;

import javax.annotation.Nonnull;

/**
 * Exposes PDFView to JS as "PDFView". The uri prop shows a file from app storage, or downloads it
 * there first and loads it when done.
 */
public class PdfViewManager extends SimpleViewManager<PDFView> {
    @Nonnull
    @Override
    protected PDFView createViewInstance(@Nonnull ThemedReactContext themedReactContext) {
        return new PDFView(themedReactContext,null);
    }

    @Nonnull
    @Override
    public String getName() {
        return "PDFView";
    }

    @ReactProp(name = "uri")
    public void fromUri(final PDFView pdfView, String uri){
        File destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        destDir.mkdir();
        File toDownload = pdfFile(pdfView.getContext(), uri);
        String filePath = toDownload.getPath();
        // A file already at this path is shown directly, and no download starts.
        if(toDownload.exists()){
            pdfView.fromFile(toDownload)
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
                        }
                    })
                    .onPageError(new OnPageErrorListener() {
                        @Override
                        public void onPageError(int page, Throwable t) {
                            t.printStackTrace();
                        }
                    })
                    .load();
            return;
        }

        // MyReceiver reacts only to this download completing, by its id.
        MyReceiver receiver = new MyReceiver(pdfView,filePath);
        receiver.downloadId = download(pdfView.getContext(), uri, toDownload, receiver);
    }

    /**
     * The file uri is stored in: the app's Downloads directory under the last path segment of uri;
     * e.g. ".../docs/a.pdf" gives "a.pdf". Two URIs with the same last segment therefore share one
     * stored file.
     */
    static File pdfFile(Context context, String uri) {
        String[] urlSplit = uri.split("/");
        String name = urlSplit[urlSplit.length-1];

        Log.e("PDFView","pdf name is "+name);
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /**
     * Downloads uri into file with DownloadManager, and returns the download's id (-1 without a
     * DownloadManager, receiver then unregistered). An address that is not http(s) throws
     * IllegalArgumentException before receiver is registered.
     */
    static long download(Context context, String uri, File file, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        // Targets the same app-specific Downloads directory and name as file, so the exists()
        // check finds the file on the next call.
        request.setDestinationInExternalFilesDir(context,Environment.DIRECTORY_DOWNLOADS,file.getName());

        // The receiver is registered before the download is enqueued, so the completion broadcast
        // cannot arrive first.
        context.registerReceiver(receiver,intentFilter);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if(downloadManager!=null){
            Toast.makeText(context, "课程下载中，请稍后", Toast.LENGTH_SHORT).show();
            return downloadManager.enqueue(request);
        }
        context.unregisterReceiver(receiver);
        return -1;
    }

    /**
     * Holds the view and the target path for one download.
     */
    class MyReceiver extends BroadcastReceiver{
        PDFView pdfView;
        String pdfPath;
        long downloadId;

        public MyReceiver(PDFView pdfView,String pdfPath){
            this.pdfView = pdfView;
            this.pdfPath = pdfPath;
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Only ACTION_DOWNLOAD_COMPLETE of this download triggers loading the file at pdfPath.
            if(intent.getAction()!=null&&intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)&&intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)==downloadId){
                // Its download has ended, done or failed, so the receiver goes whether or not the
                // file loads.
                context.unregisterReceiver(MyReceiver.this);
                pdfView.fromFile(new File(pdfPath))
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                            }
                        })
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                t.printStackTrace();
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
