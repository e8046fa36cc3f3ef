/*
 * Drives the download service against a local HTTP server. Each test queues downloads through
 * start, waits until the listener has seen the expected completions, then checks results, cached
 * files, progress reports, the poll timer and the wake lock. Before each test both download
 * services are created, the server is started and a fresh listener is made; start points every job
 * at that listener under the event name job.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

public class DownloadTest extends AppHarness {
    private Listener listener;

    @Before
    public void startServices() throws Exception {
        Robolectric.buildService(downloadservice.class).create();
        Robolectric.buildService(httputils2servicesave.class).create();
        startServer();
        listener = new Listener();
    }

    /**
     * Builds a request for the server URL plus name and hands it to the service. The returned
     * object keeps the full URL, which the job map and cancel use as the key.
     */
    private downloadservice._downloaddata start(String name) throws Exception {
        downloadservice._downloaddata d = new downloadservice._downloaddata();
        d.Initialize();
        d.url = url + name;
        d.Target = listener;
        d.EventName = "job";
        downloadservice._startdownload(d);
        return d;
    }

    /**
     * Completions arrive in the listener's list as httpjobsave objects, in the order the jobs
     * finished.
     */
    private httpjobsave completed(int index) {
        return (httpjobsave) listener.complete.get(index);
    }

    @Test
    public void downloadsEachUrlIntoTheCacheWithProgress() throws Exception {
        // Random bytes from a fixed seed make the 70000-byte file the same on every run.
        byte[] a = new byte[70000];
        new Random(1).nextBytes(a);
        Files.write(new File(served, "a.pdf").toPath(), a);
        Files.write(new File(served, "b.pdf").toPath(), "small".getBytes());
        start("a.pdf");
        start("b.pdf");
        // Right after queueing, and before any completion, the poll timer must be running and a
        // wake lock held; the last two asserts check that both are released once every job is
        // done.
        assertTrue(downloadservice._polltimer.getEnabled());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        waitFor(() -> listener.complete.size() == 2);
        assertTrue(completed(0)._success && completed(1)._success);
        // Cache files are named by job number in start order: the first download is 1, the second
        // 2.
        assertArrayEquals(a, Files.readAllBytes(new File(main.mostCurrent.getCacheDir(), "1").toPath()));
        assertEquals("small", new String(Files.readAllBytes(new File(main.mostCurrent.getCacheDir(), "2").toPath())));
        // Progress entries are [received, total] pairs, so each file must reach a pair where both
        // equal its size: 70000, and 5 for "small".
        assertTrue(listener.progress.stream().anyMatch(p -> p[0] == 70000 && p[1] == 70000));
        assertTrue(listener.progress.stream().anyMatch(p -> p[0] == 5 && p[1] == 5));
        assertFalse(downloadservice._polltimer.getEnabled());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aSecondStartOfARunningUrlIsIgnored() throws Exception {
        Files.write(new File(served, "a.pdf").toPath(), "a".getBytes());
        start("a.pdf");
        start("a.pdf");
        waitFor(() -> listener.complete.size() == 1);
        // The duplicate start creates no second HTTP job, so the job counter stays at 1.
        assertEquals(1, httputils2servicesave._jobcounter);
    }

    @Test
    public void aMissingFileCompletesWithTheReason() throws Exception {
        start("missing.pdf");
        waitFor(() -> listener.complete.size() == 1);
        assertFalse(completed(0)._success);
        // The error message is the server's reason phrase for the 404 answer.
        assertEquals("Not Found", completed(0)._errormessage);
    }

    @Test
    public void cancelEndsARunningTransferOrOneNotYetStarted() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // The handler announces 200000 bytes but sends only 1000 and then blocks on the latch,
        // which keeps the transfer open mid-stream.
        server.createContext("/slow", exchange -> {
            exchange.sendResponseHeaders(200, 200000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1000]);
                out.flush();
                release.await();
                out.write(new byte[199000]);
            } catch (Exception ignored) {
            }
        });
        downloadservice._downloaddata running = start("slow");
        // The job is looked up in the service's _jobs map by its URL; its tag holds the counting
        // stream that tracks bytes read.
        downloadservice._jobtag tag = (downloadservice._jobtag) ((httpjobsave) downloadservice._jobs.Get(running.url))._tag;
        // Waiting for exactly 1000 counted bytes ensures the cancel hits a transfer that is truly
        // running.
        waitFor(() -> tag.CountingStream.IsInitialized() && tag.CountingStream.getCount() == 1000);
        downloadservice._canceldownload(running.url);
        // The latch is released only after the cancel, so the server thread can end its handler.
        release.countDown();
        waitFor(() -> listener.complete.size() == 1);
        assertFalse(completed(0)._success);
        Files.write(new File(served, "b.pdf").toPath(), "b".getBytes());
        start("b.pdf");
        // Cancelling straight after start covers a job that may not have begun its transfer; it
        // still completes, unsuccessfully.
        downloadservice._canceldownload(url + "b.pdf");
        waitFor(() -> listener.complete.size() == 2);
        assertFalse(completed(1)._success);
        // Cancelling a URL whose job has already completed must not throw.
        downloadservice._canceldownload(url + "b.pdf");
    }
}
