/*
 * Checks what the starter service and main activity leave in place once started: the job maps and
 * HTTP client of the services, the provider's shared folder as a directory, the files folder path,
 * a BA on each helper class, the exit prompt text and the Settings label as the first view.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;

import org.junit.Test;

public class StartTest extends AppHarness {
    @Test
    public void starterThenMainBringTheAppUp() {
        assertNotNull(downloadservice._jobs);
        assertNotNull(upload_filedata.uploadJobs);
        assertNotNull(httputils2servicesave._httpclient);
        assertNotNull(servide_uploadfile._jobs);
        assertTrue(new File(starter._fileprovider._sharedfolder).isDirectory());
        assertEquals(main.mostCurrent.getFilesDir().toString(), starter._filesfolder);
        main m = main.mostCurrent;
        assertNotNull(m._file30man.ba);
        assertNotNull(m._displaynameandsize.ba);
        assertEquals("Press back again to exit", m._exitxacnhan._message);
        assertEquals("Settings", ((TextView) m._activity.GetView(0).getObject()).getText().toString());
    }
}
