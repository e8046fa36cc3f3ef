/*
 * Tests the upload service against a local HTTP server. Before each test both upload services are
 * created, the server is started and a 50000-byte random in.pdf is written to the files folder.
 * The data method builds a request for that file, aimed at the server URL plus a path and
 * reporting to the shared listener. One test sends it as a plain file part; the other posts it to
 * a conversion endpoint whose filter records the headers and body before passing the request on.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import server.CompressionServer;

public class UploadTest extends AppHarness {
    private Listener listener;
    /**
     * Filled from seed 2, written as in.pdf, and compared with what the server saved.
     */
    private final byte[] pdf = new byte[50000];

    @Before
    public void startServices() throws Exception {
        Robolectric.buildService(upload_filedata.class).create();
        Robolectric.buildService(servide_uploadfile.class).create();
        startServer();
        listener = new Listener();
        new Random(2).nextBytes(pdf);
        Files.write(new File(starter._filesfolder, "in.pdf").toPath(), pdf);
    }

    /**
     * Every request uploads in.pdf from the files folder; only the URL path differs.
     */
    private upload_filedata._upload_filepart_data data(String path) {
        upload_filedata._upload_filepart_data u = new upload_filedata._upload_filepart_data();
        u.Initialize();
        u.url = url + path;
        u.folder = starter._filesfolder;
        u.filename = "in.pdf";
        u.Target = listener;
        u.EventName = "job";
        return u;
    }

    @Test
    public void uploadFilePartSendsTheFileWithProgress() throws Exception {
        upload_filedata._uploadfilepart(data("upload"));
        // The same URL is queued twice, but only one job runs, giving one completion and a job
        // counter of 1.
        upload_filedata._uploadfilepart(data("upload"));
        // a tick before the body is being sent reports nothing
        upload_filedata._timer1_tick();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        waitFor(() -> listener.complete.size() == 1);
        assertTrue(((http_fileupload) listener.complete.get(0)).Success);
        assertEquals(1, servide_uploadfile._jobcounter);
        // The stored file 1_upload must equal the source bytes exactly.
        assertArrayEquals(pdf, Files.readAllBytes(new File(served, "1_upload").toPath()));
        // The first progress report is already [50000, 50000], sent and total both at the full
        // size, so the early tick added no entry.
        assertArrayEquals(new long[]{50000, 50000}, listener.progress.get(0));
        assertFalse(upload_filedata.progressTimer.getEnabled());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Cancelling an unknown job id must not throw.
        upload_filedata._canceljob("unknown");
    }

    @Test
    public void uploadToConvertPostsTheFileAndDataWithItsHeaders() throws Exception {
        final Headers[] headers = new Headers[1];
        final String[] body = new String[1];
        // The filter reads the whole body and keeps it as ISO-8859-1 text, so each byte maps to
        // one char. It then swaps in a fresh stream of the same bytes so CompressionServer can
        // still read the request.
        server.createContext("/convert", new CompressionServer(served)).getFilters().add(new Filter() {
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                headers[0] = exchange.getRequestHeaders();
                byte[] b = exchange.getRequestBody().readAllBytes();
                body[0] = new String(b, "ISO-8859-1");
                exchange.setStreams(new ByteArrayInputStream(b), null);
                chain.doFilter(exchange);
            }

            public String description() {
                return "records the request";
            }
        });
        // The request headers are built from these main fields: Host from the server address,
        // Referer from the referrer path and Authorization from the token.
        main._maychu_compress = "127.0.0.1:" + server.getAddress().getPort();
        main.referrerPath = "compress_pdf";
        main._id_token_current_file = "token-1";
        upload_filedata._upload_filepart_data u = data("convert");
        u.datamap.Initialize();
        // Datamap entries go out as multipart form fields; the body check finds the task value
        // between CRLF pairs.
        u.datamap.Put("task", "t-42");
        upload_filedata._uploadfiletoconvert(u);
        waitFor(() -> listener.complete.size() == 1);
        assertTrue(((http_fileupload) listener.complete.get(0)).Success);
        // The upload is stored as 1_in.pdf and must match the source bytes.
        assertArrayEquals(pdf, Files.readAllBytes(new File(served, "1_in.pdf").toPath()));
        assertTrue(body[0].contains("name=\"task\"\r\n\r\nt-42\r\n"));
        assertEquals("application/json", headers[0].getFirst("Accept"));
        assertEquals(main._maychu_compress, headers[0].getFirst("Host"));
        assertEquals("https://www.ilovepdf.com", headers[0].getFirst("Origin"));
        assertEquals("https://www.ilovepdf.com/compress_pdf", headers[0].getFirst("Referer"));
        assertTrue(headers[0].getFirst("User-Agent").startsWith("Mozilla/5.0"));
        assertEquals("Bearer token-1", headers[0].getFirst("Authorization"));
    }
}
