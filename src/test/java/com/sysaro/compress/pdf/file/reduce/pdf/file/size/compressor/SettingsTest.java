/*
 * Opens the settings screen from the main activity's settings label and checks its two rows. The
 * first row's third text shows the app name and version. The second row shows an icon glyph, the
 * title Output Folder and the app folder name, and tapping it shows a dialog whose message is that
 * folder.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppHarness {
    @Test
    public void settingsListsTwoRowsAndATapRunsItsSub() {
        main.mostCurrent._lblsettings.getObject().performClick();
        // The click only queues an intent, so the settings activity is built and set up from that
        // intent by hand.
        Robolectric.buildActivity(xml_configfrm.class, shadowOf(main.mostCurrent).getNextStartedActivity()).setup();
        RecyclerView list = xml_configfrm.mostCurrent._rvsettings.getObject();
        assertEquals(2, list.getChildCount());
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        assertEquals("\ue2c7", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("Output Folder", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals(starter._thumuc_ungdung, ((TextView) row.getChildAt(2)).getText().toString());
        assertEquals("Compress PDF 1.0", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(2)).getText().toString());
        row.performClick();
        // Idling the main looper lets any work posted by the row click run before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(starter._thumuc_ungdung, shadowOf(dialog).getMessage().toString());
    }
}
