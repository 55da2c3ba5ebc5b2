/*
 * Gives each Robolectric test of the React Native modules a started program B and a running
 * MockWebServer, both made fresh before each test, with the server shut down after it. The
 * dispatcher answers by path, so a test picks the outcome through the URL it passes. Module code
 * that enqueues a DownloadManager request waits until the test calls completeLastDownload, which
 * fetches from the same server through OkHttp and then broadcasts completion. idle drains the main
 * looper, so receivers and posted work have run before the test asserts.
 */
package com.cc;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dlbpartners.MainApplication;
import com.facebook.react.bridge.ReactApplicationContext;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import testutil.ProgramB;

import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up shared by the RN modules' tests: program B started (its React context with the modules,
 * the JS side's event log, MainActivity), and a loopback server for images and PDFs (paths with
 * "missing" answer 404).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public abstract class RnModulesTestBase {
    /**
     * Filled in by start before every test; the server is created along with the instance, and
     * JUnit makes a new instance per test, so no test sees another's server.
     */
    protected Application app;
    protected ReactApplicationContext context;
    protected ProgramB b;
    protected Activity activity;
    protected MockWebServer server = new MockWebServer();

    @Before
    public void start() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Built once here and captured by the dispatcher, so every .pdf request gets the same
        // bytes without building the document again.
        final byte[] pdf = pdf();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Checked before the suffix, so "/missing/e.pdf" gets a 404 rather than the PDF.
                if (request.getPath().contains("missing")) {
                    return new MockResponse().setResponseCode(404);
                }
                // Any other path, such as "/a.png", gets three bytes, which is all the image tests
                // need; "/docs/a.pdf" gets the two-page PDF.
                return new MockResponse().setBody(new Buffer().write(request.getPath().endsWith(".pdf") ? pdf : new byte[]{1, 2, 3}));
            }
        });
        // Started before program B, so the port is bound before any test builds a URL with
        // server.url.
        server.start();
        b = ProgramB.start();
        activity = b.activity;
        context = (ReactApplicationContext) b.reactContext();
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    /**
     * Runs the tasks queued on the main looper, so broadcasts sent and runnables posted so far
     * have been handled when this returns.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PDF of two blank pages. */
    protected static byte[] pdf() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(out);
        }
        return out.toByteArray();
    }

    /**
     * Tests use this path both to place a cached file in advance and to check where a finished
     * download landed.
     */
    protected File downloads(String name) {
        return new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), name);
    }

    /**
     * Plays DownloadManager for the last download enqueued: fetches it from the server into its
     * destination (nothing on an error answer) and broadcasts its completion.
     */
    protected void completeLastDownload() throws IOException {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Ids are taken as 0-based in enqueue order: after three enqueues the last one is id 2. A
        // download must already have been enqueued.
        long id = manager.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(request.getUri().toString()).build()).execute()) {
            // On an error answer nothing is written, so the destination stays absent; the
            // completion broadcast below is still sent in both cases.
            if (response.isSuccessful()) {
                try (FileOutputStream out = new FileOutputStream(request.getDestination().getPath())) {
                    out.write(response.body().bytes());
                }
            }
        }
        // The extra carries the same id, so a receiver that matches its own enqueue id accepts
        // this broadcast.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }
}
