/*
 * Checks the display name and size read for a content URI made by the app's file provider, and the
 * name fallback for file URIs.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4j.object.JavaObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DisplayNameAndSizeTest extends AppHarness {
    private static String displayName(Object uri) throws Exception {
        return main.mostCurrent._displaynameandsize._getdisplayname(AbsObjectWrapper.ConvertToWrapper(new JavaObject(), uri));
    }

    @Test
    public void contentUriGivesTheProvidersNameAndSize() throws Exception {
        // The 1234 zero bytes written into the shared folder are expected back as the reported
        // size.
        Files.write(new File(starter._fileprovider._sharedfolder, "report.pdf").toPath(), new byte[1234]);
        Uri uri = (Uri) starter._fileprovider._getfileuri("report.pdf");
        assertEquals("report.pdf", displayName(uri));
        assertEquals(1234, displaynameandsize.getDisplayNameSize(uri).size);
    }

    @Test
    public void otherUrisFallBackToTheTextAfterTheLastSlash() throws Exception {
        assertEquals("scan.pdf", displayName(Uri.parse("file:///sdcard/Download/scan.pdf")));
        // A URI that ends in a slash has no text after it, and it yields the fixed string
        // ERROR-ERROR.
        assertEquals("ERROR-ERROR", displayName(Uri.parse("file:///sdcard/Download/")));
    }
}
