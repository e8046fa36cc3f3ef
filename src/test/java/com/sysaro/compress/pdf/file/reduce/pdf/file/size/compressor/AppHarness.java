/*
 * Base class for the Robolectric tests. Before each test it clears the per-process statics of
 * every app module, so each test behaves as a new process. Tests that need a server call
 * startServer, which serves a fresh temporary folder, and stopServer runs after each test. waitFor
 * and awaitResult poll while idling the main looper, so calls posted to it can run.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.CompressionServer;

/** Starts the app as Android would (starter, then main), in a fresh process state for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected HttpServer server;
    protected File served;
    protected String url;

    @Before
    public void startApp() throws Exception {
        // Each listed class must declare both fields, or getDeclaredField throws and the test
        // fails during setup.
        for (Class<?> c : new Class<?>[]{main.class, starter.class, downloadservice.class, httputils2servicesave.class, upload_filedata.class, servide_uploadfile.class, xml_configfrm.class}) {
            for (String name : new String[]{"processBA", "mostCurrent"}) {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        // Without this reset, initializeProcessGlobals would return at once and keep the previous
        // test's globals.
        Field run = main.class.getDeclaredField("processGlobalsRun");
        run.setAccessible(true);
        run.set(null, false);
        // FileProvider keeps the roots of the first files folder it saw; every test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Starter is created first because its service_create sets up the file provider that
        // DisplayNameAndSizeTest reads.
        Robolectric.buildService(starter.class).create();
        Robolectric.buildActivity(main.class).setup();
    }

    protected void startServer() throws Exception {
        served = Files.createTempDirectory("served").toFile();
        // Port 0 lets the system pick a free port, which is read back from the server's address to
        // build url.
        server = CompressionServer.start(0, served);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each round,
        // then asserts the condition, so a condition still false fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits as a resumable sub would for the value that a sub returns through its ResumableSubWrapper. */
    protected static Object awaitResult(Common.ResumableSubWrapper rs) throws InterruptedException {
        final Object[] result = new Object[1];
        Common.WaitFor("complete", main.processBA, new BA.ResumableSub() {
            public void resume(BA ba, Object[] values) {
                result[0] = values[0];
            }
        }, rs);
        // A null result counts as not finished, so the awaited sub must return a non-null value.
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** A caller's class instance, the Target of a download or upload with EventName "job". */
    public static class Listener extends B4AClass.ImplB4AClass {
        public final List<long[]> progress = new ArrayList<>();
        public final List<Object> complete = new ArrayList<>();

        public Listener() {
            // The BA is parented to main.processBA, so main must already be set up, as startApp
            // does.
            ba = new BA(main.processBA, this, null, "listener");
            ba.loadHtSubs(getClass());
        }

        public void _job_progress(long count, long total) {
            progress.add(new long[]{count, total});
        }

        public void _job_complete(Object job) {
            complete.add(job);
        }
    }
}
