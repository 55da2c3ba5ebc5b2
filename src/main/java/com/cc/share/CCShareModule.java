/*
 * Exposes two React Native methods under the name CCShare that hand text and image URLs to the
 * com.tencent.mm app, either by sending them to one of its activities or by saving files and
 * opening its launcher screen. Results are reported by resolving the promise with a map holding an
 * int code and a message, and the shown code never rejects it: 0 success, 1001 no content, 1002
 * package missing, 1003 failure or cancel, 1004 storage read permission not granted. Text goes to
 * the clipboard. Images are downloaded through Glide on background threads and copied into a
 * folder on external storage. They are then turned into Uris and zipped into one list delivered on
 * the main thread, where the intent or dialog is built. For the timeline method, checkWXVersion
 * uses the installed package's version code to choose between an album route and a direct-share
 * route.
 */
package com.cc.share;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The only shared state between calls is on disk: setImageUrlToUri empties the WXShare folder each
 * time it runs. Everything else is built per call, including observables, listeners and result
 * maps.
 */
public class CCShareModule extends ReactContextBaseJavaModule {

    /**
     * Used for the clipboard service, the package manager, Glide, the content resolver and
     * starting activities. Its getCurrentActivity may return null when no activity is in front.
     */
    private final ReactApplicationContext reactContext;

    public CCShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.CCShare, so changing this string breaks
        // every caller.
        return "CCShare";
    }

    //分享给微信对话
    @ReactMethod
    public void shareToWXSession(String text, ReadableArray imageUrls, final Promise promise) {

        // Empty means text is null or "" and imageUrls is null or has length zero. Either one
        // being present is enough to go on; for example, text "" with one URL passes.
        if ((text == null || text.isEmpty()) && (imageUrls == null || imageUrls.size() == 0)) {

            WritableMap result = Arguments.createMap();
            result.putInt("code", 1001);
            result.putString("message", "分享内容为空");
            promise.resolve(result);
            return;
        }

        // When text is present it is copied to the clipboard. If images follow, the clipboard is
        // its only destination, because the image intent below carries no text.
        if (text != null && !text.isEmpty()) {
            setTextToClipBoard(text);
            if (imageUrls == null || imageUrls.size() == 0) { //只有文本
                WritableMap result = Arguments.createMap();
                result.putInt("code", 0);
                result.putString("message", "成功");
                // The promise resolves 0 before the chooser is even started, so success here only
                // means the request passed the checks above.
                promise.resolve(result);

                Intent intent = new Intent();
                // The explicit component targets one activity of the com.tencent.mm package; the
                // chooser wraps it and is started with request code 1 and no options bundle.
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                reactContext.startActivityForResult(Intent.createChooser(intent, "多文件分享"), 1, null);
            }
        }

        // This check also runs after the text-only branch above. With permission granted, that
        // case ends at the early return a few lines down, and its promise has already resolved 0.
        if (ContextCompat.checkSelfPermission(reactContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            WritableMap result = Arguments.createMap();
            result.putInt("code", 1004);
            result.putString("message", "获取权限失败");
            //申请READ_EXTERNAL_STORAGE权限
            if (reactContext.getCurrentActivity() != null) {
                String[] permissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                // Request code 1001 is for the permission callback and is unrelated to the 1001
                // result code.
                ActivityCompat.requestPermissions(reactContext.getCurrentActivity(), permissionList, 1001);
            }
            // The result is 1004 at once, without waiting for the user's answer to the request, so
            // the caller has to try again after permission is granted.
            promise.resolve(result);
        }else {
            if (imageUrls == null || imageUrls.size() == 0) return;
            // setImageUrlToUri emits one list with the Uri of every downloaded image on the main
            // thread. The Disposable is ignored, so nothing cancels the downloads once they start.
            setImageUrlToUri(imageUrls).subscribe(new Observer<ArrayList<Uri>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ArrayList<Uri> uriArrayList) {

                    WritableMap result = Arguments.createMap();
                    result.putInt("code", 0);
                    result.putString("message", "成功");
                    promise.resolve(result);
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    intent.setComponent(comp);
                    // SEND_MULTIPLE with the Uri list as EXTRA_STREAM shares all images in one
                    // intent, in the same order as imageUrls.
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("image/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
                    reactContext.startActivityForResult(Intent.createChooser(intent, "多文件分享"), 1, null);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();

                    // This exception comes from the checkWXVersion call inside the zip function of
                    // setImageUrlToUri when the com.tencent.mm package is missing, reported with
                    // 1002 as in shareToWXTimeline.
                    if (e instanceof PackageManager.NameNotFoundException) {
                        WritableMap result = Arguments.createMap();
                        result.putInt("code", 1002);
                        result.putString("message", "手机未安装微信");
                        promise.resolve(result);
                    }else {
                        WritableMap result = Arguments.createMap();
                        result.putInt("code", 1003);
                        result.putString("message", "分享失败");
                        promise.resolve(result);
                    }
                }

                @Override
                public void onComplete() {

                }
            });


        }

    }

    //分享给微信朋友圈
    @ReactMethod
    public void shareToWXTimeline(String text, ReadableArray imageUrls, final Promise promise) {

        if ((text == null || text.isEmpty()) && (imageUrls == null || imageUrls.size() == 0)) {

            WritableMap result = Arguments.createMap();
            result.putInt("code", 1001);
            result.putString("message", "分享内容为空");
            promise.resolve(result);
            return;
        }

        // Unlike shareToWXSession, permission is checked before the clipboard is touched, so a
        // refused permission leaves the clipboard unchanged.
        if (ContextCompat.checkSelfPermission(reactContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            WritableMap result = Arguments.createMap();
            result.putInt("code", 1004);
            result.putString("message", "获取权限失败");
            //申请READ_EXTERNAL_STORAGE权限
            if (reactContext.getCurrentActivity() != null) {
                String[] permissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(reactContext.getCurrentActivity(), permissionList, 1001);
            }
            promise.resolve(result);
        }else {
            // Both dialogs below resolve 1003 when the user cancels them.
            final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    WritableMap result = Arguments.createMap();
                    result.putInt("code", 1003);
                    result.putString("message", "分享失败");
                    promise.resolve(result);
                }
            };
            if (text != null && !text.isEmpty()) {
                setTextToClipBoard(text);
                if (imageUrls == null || imageUrls.size() == 0) { //只有文本

                    // In the text-only case the promise resolves from the dialog: 0 from the
                    // positive button, just before the app's launcher screen is opened, 1003 when
                    // the user cancels it.
                    new AlertDialog.Builder(reactContext.getCurrentActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle("温馨提示")
                            .setMessage("文字已经保存到剪切板")
                            .setPositiveButton("去微信朋友圈", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    WritableMap result = Arguments.createMap();
                                    result.putInt("code", 0);
                                    result.putString("message", "成功");
                                    promise.resolve(result);

                                    Intent intent = new Intent();
                                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                    intent.setAction(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    // NEW_TASK, on the chooser too, is needed because reactContext
                                    // is not an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setComponent(cmp);
                                    reactContext.startActivity(Intent.createChooser(intent, "多文件分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel, so onCancel settles the promise as for back
                            dialog.cancel();
                        }
                    }).setOnCancelListener(cancelListener).show();
                }
            }

            // The text-only case ends here; its promise is settled later by the dialog's buttons
            // or by cancel.
            if (imageUrls == null || imageUrls.size() == 0) return;
            try {
                // checkWXVersion throws when the package is missing, which the catch below reports
                // as 1002. A version code of 1380 or more (say 1400) takes the album route.
                // Anything lower (say 1300) sends the images straight to the ShareToTimeLineUI
                // component.
                if (checkWXVersion()) { //图片保存到相册，再打开微信
                    // The copies land under DCIM, so they remain on the device after sharing. The
                    // dialog then opens the app's launcher screen instead of passing the images in
                    // an intent.
                    setImageUrlToAlbum(imageUrls).subscribe(new Observer<ArrayList<Uri>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ArrayList<Uri> uriArrayList) {

                            // Each saved file is passed to the media scanner so it shows up among
                            // the device's images.
                            for (Uri uri : uriArrayList) {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                mediaScanIntent.setData(uri);
                                reactContext.sendBroadcast(mediaScanIntent);
                            }

                            // The dialog needs an activity; without one the promise resolves
                            // 1003. It resolves 0 from the positive button, 1003 on cancel.
                            if (reactContext.getCurrentActivity() != null) {

                                new AlertDialog.Builder(reactContext.getCurrentActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                        .setTitle("温馨提示")
                                        .setMessage("文字已经保存到剪切板，图片已经保存到本地")
                                        .setPositiveButton("去微信朋友圈", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                WritableMap result = Arguments.createMap();
                                                result.putInt("code", 0);
                                                result.putString("message", "成功");
                                                promise.resolve(result);

                                                Intent intent = new Intent();
                                                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                                intent.setAction(Intent.ACTION_MAIN);
                                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setComponent(cmp);
                                                reactContext.startActivity(Intent.createChooser(intent, "多文件分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // cancel, so onCancel settles the promise as for back
                                        dialog.cancel();
                                    }
                                }).setOnCancelListener(cancelListener).show();
                            } else {
                                WritableMap result = Arguments.createMap();
                                result.putInt("code", 1003);
                                result.putString("message", "分享失败");
                                promise.resolve(result);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                            WritableMap result = Arguments.createMap();
                            result.putInt("code", 1003);
                            result.putString("message", "分享失败");
                            promise.resolve(result);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }else { //通过朋友圈分享界面发送图片
                    // The zip inside setImageUrlToUri calls checkWXVersion again. If the package
                    // disappears in between, that exception reaches onError below as 1003, not
                    // 1002.
                    setImageUrlToUri(imageUrls).subscribe(new Observer<ArrayList<Uri>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ArrayList<Uri> uriArrayList) {

                            WritableMap result = Arguments.createMap();
                            result.putInt("code", 0);
                            result.putString("message", "成功");
                            promise.resolve(result);

                            Intent intent = new Intent();
                            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            intent.setComponent(comp);
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
                            reactContext.startActivityForResult(Intent.createChooser(intent, "多文件分享"), 1, null);
                        }

                        @Override
                        public void onError(Throwable e) {

                            WritableMap result = Arguments.createMap();
                            result.putInt("code", 1003);
                            result.putString("message", "分享失败");
                            promise.resolve(result);
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            } catch (PackageManager.NameNotFoundException e) {

                WritableMap result = Arguments.createMap();
                result.putInt("code", 1002);
                result.putString("message", "手机未安装微信");
                promise.resolve(result);
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the primary clip with a single plain-text item whose label is the text itself.
     */
    private void setTextToClipBoard(String text) {
        ClipboardManager clipboard = (ClipboardManager) this.reactContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = new ClipData(text, new String[]{"text/plain"}, new ClipData.Item(text));
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Downloads every URL into the WXShare folder on external storage and emits a single list of
     * Uris. If any download, copy or the package check fails, it emits one error instead. Callers
     * must pass a non-empty array: zip over no sources emits no item, so onNext would never run.
     */
    private Observable<ArrayList<Uri>> setImageUrlToUri(ReadableArray imageUrls) {

        List<Observable<Uri>> observables = new ArrayList<>();

        // The folder is cleared on the calling thread before any download starts, so files from
        // the previous share are removed. Files are deleted before the directory because
        // File.delete fails on a non-empty directory.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/WXShare";

        //删除原来的图片
        File deletePath = new File(filePath);
        if (deletePath.exists()) {
            File[] fileList = deletePath.listFiles();
            for (File file : fileList) {
                file.delete();
            }
            deletePath.delete();
        }

        // The double cast lets the List<Object> from the array be used as strings without a check.
        // An element that is not a string throws ClassCastException in the loop below.
        ArrayList<String> urlList = (ArrayList<String>) (ArrayList) imageUrls.toArrayList();

        for (String url : urlList) {
            // Each URL gets its own source, subscribed on the io pool, so the downloads run in
            // parallel. zip waits for one Uri from every source and keeps the URL order; for
            // example, three URLs give a three-element list in the same order.
            Observable<Uri> observable = Observable.just(url)
                    //将URL转成Uri
                    .map(new Function<String, Uri>() {
                        @Override
                        public Uri apply(String s) throws ExecutionException, InterruptedException, IOException {
                            String filePath = Environment.getExternalStorageDirectory().getPath() + "/WXShare";
                            // downloadImageToUri blocks on Glide, which is why this runs on the io
                            // scheduler. If it returns null, RxJava's map turns that into a
                            // NullPointerException that reaches onError.
                            return downloadImageToUri(s, filePath);
                        }
                    })
                    .subscribeOn(Schedulers.io()); //请求在新的线程中执行
            observables.add(observable);
        }

        // zip fires once every source has emitted. observeOn(mainThread) moves onNext and onError
        // to the UI thread, where callers show dialogs and start activities.
        return Observable.zip(observables, new Function<Object[], ArrayList<Uri>>() {
            @Override
            public ArrayList<Uri> apply(Object[] objects) throws PackageManager.NameNotFoundException {
                ArrayList<Uri> uriList = new ArrayList<>();
                for (Object obj: objects) {
                    if(obj instanceof Uri){
                        Uri uri = (Uri) obj;
                        uriList.add(uri);
                    }
                }
                // The boolean is discarded. The call is here only so that a missing package fails
                // the stream with NameNotFoundException after all downloads have finished.
                checkWXVersion();
                return uriList;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    //图片保存到相册
    private Observable<ArrayList<Uri>> setImageUrlToAlbum(ReadableArray imageUrls) {

        // Same pipeline as setImageUrlToUri, with four differences: copies go under DCIM, nothing
        // is deleted first, each URL gets a new thread rather than the io pool, and the zip runs
        // no package check.
        List<Observable<Uri>> observables = new ArrayList<>();

        ArrayList<String> urlList = (ArrayList<String>) (ArrayList) imageUrls.toArrayList();

        for (String url : urlList) {
            Observable<Uri> observable = Observable.just(url)
                    //将URL转成Uri
                    .map(new Function<String, Uri>() {
                        @Override
                        public Uri apply(String s) throws Exception {

                            String filePath;
                            // The brand match is exact and case-sensitive. For that brand the copy
                            // goes to DCIM/Camera/; for every other brand it goes straight into
                            // DCIM/.
                            if (Build.BRAND.equals("Xiaomi")) {// 小米手机
                                filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
                            } else {
                                filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
                            }
                            return downloadImageToUri(s, filePath);
                        }
                    })
                    .subscribeOn(Schedulers.newThread()); //请求在新的线程中执行
            observables.add(observable);
        }

        return Observable.zip(observables, new Function<Object[], ArrayList<Uri>>() {
            @Override
            public ArrayList<Uri> apply(Object[] objects) throws Exception {
                ArrayList<Uri> uriList = new ArrayList<>();
                for (Object obj: objects) {
                    if(obj instanceof Uri){
                        Uri uri = (Uri) obj;
                        uriList.add(uri);
                    }
                }
                return uriList;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Fetches the image at full size into Glide's disk cache, then blocks on future.get until the
     * cached File is ready; a failed load surfaces as ExecutionException. The cached file is then
     * copied into filePath, and the Uri from copy is returned. Because of the blocking get, this
     * must run off the main thread.
     */
    private Uri downloadImageToUri(String imageUrl, String filePath) throws ExecutionException, InterruptedException, IOException {
        FutureTarget<File> future = Glide
                .with(this.reactContext)
                .load(imageUrl)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        File cacheFile = future.get();

        File indexFile = new File(filePath);
        // The result of mkdirs is not checked. If the folder cannot be created, the
        // FileOutputStream in copy throws FileNotFoundException, which is an IOException.
        if (!indexFile.exists()) {
            indexFile.mkdirs();
        }

        // 时间戳做文件名
        String imageName = System.nanoTime() + ".jpg";
        // The file name is the nanoTime value plus .jpg, whatever format the URL actually served.
        return copy(cacheFile, new File(indexFile, imageName));

    }


    /**
     * Copies src to dst in 1024-byte chunks and returns a URI for dst. An I/O exception is thrown
     * on, after both streams are closed.
     */
    private Uri copy(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {

            byte[] bytes = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bytes actually read, so a final partial chunk of, say, 300 bytes is written as 300
            // bytes, not 1024.
            while ((length = inStream.read(bytes)) > 0) {
                outStream.write(bytes, 0, length);
            }
        }


        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getImageContentUri(this.reactContext, dst);
        } else {
            uri = Uri.fromFile(dst);
        }
        return uri;
    }

    /**
     * Looks up the image's media store row by absolute path and builds its content Uri from the
     * row id. When no row exists, it inserts one and returns the new Uri.
     */
    private static Uri getImageContentUri(Context context, File imageFile) throws IOException {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            cursor.close();
        }
        if (uri == null) {
            ContentValues values = new ContentValues();
            // From Android 10 the media store refuses _data: the entry takes the file's name and
            // its bytes are written in through the resolver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
            } else {
                values.put(MediaStore.Images.Media.DATA, filePath);
            }
            // The insert may return null: below Android 10 that null is passed on to the caller,
            // from Android 10 opening it throws.
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // From Android 10 the inserted entry starts empty. The file is read whole into memory
            // and written through the resolver, and the copy in filePath is left in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try (OutputStream outStream = context.getContentResolver().openOutputStream(uri)) {
                    outStream.write(Files.readAllBytes(imageFile.toPath()));
                }
            }
        }
        Log.e("CCShareModule", "uri = " + uri);
        return uri;
    }


    //检查微信版本
    private boolean checkWXVersion() throws PackageManager.NameNotFoundException {
        // getPackageInfo throws NameNotFoundException when com.tencent.mm is not installed.
        // Callers turn that into code 1002, or 1003 when it reaches an onError that does not test
        // for it.
        PackageInfo packageInfo = this.reactContext.getPackageManager()
                .getPackageInfo("com.tencent.mm", 0);

        // Returns true for version codes of 1380 and up, so 1380 gives true and 1379 gives false.
        if (packageInfo.versionCode >= 1380) {
            return true;
        }
        return false;
    }
}
