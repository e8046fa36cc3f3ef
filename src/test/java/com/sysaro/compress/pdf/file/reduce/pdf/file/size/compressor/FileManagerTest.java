/*
 * Exercises the main activity's file helper in four areas: copying a file into the media gallery,
 * opening or sharing a file through the app's file provider, listing a folder by name or by date,
 * and mapping extensions to MIME types. Files are written into starter._filesfolder with a chosen
 * modification time. Asynchronous results are awaited in three ways: by polling the B4A log for a
 * completion marker, by polling the activity's started-intent queue, or through awaitResult.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import anywheresoftware.b4a.objects.collections.List;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

public class FileManagerTest extends AppHarness {

    /**
     * Writes text to the named file in the files folder and sets its last-modified time in
     * milliseconds, the value the date sort reads.
     */
    private static File write(String name, String text, long modified) throws Exception {
        File f = new File(starter._filesfolder, name);
        Files.write(f.toPath(), text.getBytes());
        f.setLastModified(modified);
        return f;
    }

    /**
     * Counts B4A log lines equal to AddToGallery_Complete, the marker of a finished gallery job.
     */
    private static long galleryCompletions() {
        return ShadowLog.getLogsForTag("B4A").stream().filter(l -> l.msg.equals("AddToGallery_Complete")).count();
    }

    @Test
    public void addFileToGalleryInsertsAndWritesTheFile() throws Exception {
        write("photo.png", "png bytes", 0);
        // Robolectric's fake media provider refuses a delete that matches nothing; without it, the resolver
        // records the job's calls and numbers its inserts from 1
        ShadowContentResolver.registerProviderInternal("media", null);
        ShadowContentResolver resolver = shadowOf(main.mostCurrent.getApplicationContext().getContentResolver());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Captures the bytes written to the first inserted image row.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), written);
        main.mostCurrent._file30man.addFileToGallery(starter._filesfolder, "photo.png");
        waitFor(() -> galleryCompletions() == 1);
        // Before inserting, the job deletes any earlier row with the same display name.
        assertEquals("_display_name = ?", resolver.getDeleteStatements().get(0).getWhere());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("photo.png", values.getAsString("_display_name"));
        assertEquals("image/*", values.getAsString("mime_type"));
        // The relative path places the file under Pictures in the app's own folder.
        assertEquals("Pictures/" + starter._thumuc_ungdung, values.getAsString("relative_path"));
        assertEquals("png bytes", written.toString());
        // A missing source file still produces a completion, so the count moves from 1 to 2
        // instead of the wait timing out.
        main.mostCurrent._file30man.addFileToGallery(starter._filesfolder, "missing.pdf");
        waitFor(() -> galleryCompletions() == 2);
    }

    @Test
    public void openAndShareHandTheProvidersUriToAnotherApp() throws Exception {
        write("out.pdf", "pdf", 0);
        // This is the provider URI that both the view and the send intent must carry.
        Uri uri = (Uri) starter._fileprovider._getfileuri("out.pdf");
        // The flag true asks for a view intent; false, used below, asks for a send intent.
        main.mostCurrent._file30man._opensharefile(true, "out.pdf");
        waitFor(() -> shadowOf(main.mostCurrent).peekNextStartedActivity() != null);
        Intent view = shadowOf(main.mostCurrent).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider serves a copy placed in its shared folder, checked here by content.
        assertEquals("pdf", new String(Files.readAllBytes(new File(starter._fileprovider._sharedfolder, "out.pdf").toPath())));
        main.mostCurrent._file30man._opensharefile(false, "out.pdf");
        waitFor(() -> shadowOf(main.mostCurrent).peekNextStartedActivity() != null);
        Intent send = shadowOf(main.mostCurrent).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The send intent carries the read-grant flag and no other flag.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());
    }

    /**
     * Joins each entry's filenamestr with single spaces, in list order.
     */
    private static String names(List files) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < files.getSize(); i++)
            sb.append(((file30man._filenameanddate) files.Get(i)).filenamestr).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void sortFileByDateListsByNameOrNewestFirst() throws Exception {
        File dir = new File(starter._filesfolder);
        // Emptying the folder first makes the empty-list case and the expected orders exact.
        for (File f : dir.listFiles())
            f.delete();
        assertEquals(0, ((List) awaitResult(main.mostCurrent._file30man._sortfilebydate(dir.toString(), true))).getSize());
        write("b.pdf", "", 3000000);
        write("c.pdf", "", 1000000);
        write("a.pdf", "", 2000000);
        // With modified times b=3000000, a=2000000 and c=1000000, sorting by name gives a b c,
        // while newest first gives b a c.
        assertEquals("a.pdf b.pdf c.pdf", names((List) awaitResult(main.mostCurrent._file30man._sortfilebydate(dir.toString(), true))));
        assertEquals("b.pdf a.pdf c.pdf", names((List) awaitResult(main.mostCurrent._file30man._sortfilebydate(dir.toString(), false))));
        // A folder that does not exist gives an uninitialized list, unlike the initialized empty
        // list returned for an empty folder.
        assertFalse(((List) awaitResult(main.mostCurrent._file30man._sortfilebydate(dir + "/missing", true))).IsInitialized());
    }

    @Test
    public void mimeTypeFollowsTheExtension() throws Exception {
        // Each pair is a file name and its expected MIME type. a.ZIP shows the match ignores case,
        // and .txt maps to an empty string.
        String[][] cases = {{"a.ZIP", "application/zip"}, {"a.gif", "image/gif"}, {"a.doc", "application/msword"},
                {"a.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"}, {"a.pdf", "application/pdf"},
                {"a.jpg", "image/*"}, {"a.bmp", "image/*"}, {"a.ts", "video/*"}, {"a.m4a", "audio/*"}, {"a.txt", ""}};
        for (String[] c : cases)
            assertEquals(c[0], c[1], main.mostCurrent._file30man._getmimetype(c[0]));
    }
}
