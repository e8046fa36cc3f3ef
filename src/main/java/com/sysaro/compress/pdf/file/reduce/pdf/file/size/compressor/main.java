/*
 * Launcher activity. On its first creation it builds the process-wide BA and runs _process_globals
 * of each listed module at most once per process; it raises activity_create on every creation.
 * _activity_create builds the helper objects on the current instance and adds one Settings label
 * across the top, whose click opens xml_configfrm. The back key is routed through
 * activity_keypress, where exitxacnhan shows its message.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4j.object.JavaObject;

/**
 * Launcher activity: runs the process globals of every module once, makes the file manager, the
 * display-name reader and the exit confirmation, and opens the settings from its one label.
 */
public class main extends Activity {
    /**
     * This is the activity most recently created; the static subs act on its views and helpers.
     */
    public static main mostCurrent;
    public static BA processBA;
    /**
     * Guards initializeProcessGlobals, so the later calls made by the services through reflection
     * do not reset globals that are already set.
     */
    private static boolean processGlobalsRun;
    public BA activityBA;
    public Common __c = null;
    public static String _maychu_compress = "";
    public static String referrerPath = "";
    public static String _id_token_current_file = "";
    public PanelWrapper _activity = null;
    public file30man _file30man = null;
    public displaynameandsize _displaynameandsize = null;
    public exitxacnhan _exitxacnhan = null;
    public LabelWrapper _lblsettings = null;

    public static Class<?> getObject() {
        return main.class;
    }

    public static void initializeProcessGlobals() {
        if (processGlobalsRun)
            return;
        processGlobalsRun = true;
        // Checked exceptions from the modules are rethrown unchecked, because neither onCreate nor
        // the reflective callers can declare them.
        try {
            main._process_globals();
            starter._process_globals();
            downloadservice._process_globals();
            httputils2servicesave._process_globals();
            upload_filedata._process_globals();
            servide_uploadfile._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // processBA outlives re-creation of the activity. Only the first create in a process
        // builds it and runs the globals; later creates reuse it.
        boolean firstTime = processBA == null;
        if (firstTime) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor", "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.main");
            processBA.loadHtSubs(this.getClass());
            initializeProcessGlobals();
        }
        activityBA = new BA(this, null, processBA, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor", "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.main");
        FrameLayout layout = new FrameLayout(this);
        setContentView(layout);
        // The FrameLayout is wrapped as _activity, the panel to which _activity_create adds its
        // views.
        _activity = AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), layout);
        BA.LogInfo("** Activity (main) Create, isFirst = " + firstTime + " **");
        // activity_create is raised only after _activity is set, because it adds the label to that
        // panel.
        processBA.raiseEvent(null, "activity_create", firstTime);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // activity_keypress returns True when it handled the key
        if (Boolean.TRUE.equals(processBA.raiseEvent(null, "activity_keypress", keyCode)))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        JavaObject _context = new JavaObject();
        _context.InitializeContext(mostCurrent.activityBA);
        mostCurrent._file30man = new file30man();
        mostCurrent._file30man._initialize(mostCurrent.activityBA);
        mostCurrent._displaynameandsize = new displaynameandsize();
        mostCurrent._displaynameandsize._initialize(mostCurrent.activityBA, _context);
        mostCurrent._exitxacnhan = new exitxacnhan();
        mostCurrent._exitxacnhan._initialize(mostCurrent.activityBA, "Press back again to exit");
        mostCurrent._lblsettings = new LabelWrapper();
        mostCurrent._lblsettings.Initialize(mostCurrent.activityBA, "lblsettings");
        mostCurrent._lblsettings.setText(BA.ObjectToCharSequence("Settings"));
        mostCurrent._lblsettings.setTextSize((float) (18));
        mostCurrent._lblsettings.setGravity(Common.Gravity.CENTER_VERTICAL);
        // The label starts 16dip from the left, is the full width minus 32dip (a 16dip margin on
        // each side) and is 56dip tall at the top. For example, a 360dip-wide screen gives a label
        // 328dip wide.
        mostCurrent._activity.AddView((View) (mostCurrent._lblsettings.getObject()), Common.DipToCurrent(16), 0, (int) (Common.PerXToCurrent((float) (100), mostCurrent.activityBA) - Common.DipToCurrent(32)), Common.DipToCurrent(56));
        return "";
    }

    public static boolean _activity_keypress(int _keycode) throws Exception {
        if (_keycode == KeyEvent.KEYCODE_BACK) {
            mostCurrent._exitxacnhan._showmessage();
            // Returning true makes onKeyDown report the key as handled, so the back key is not
            // passed on to the platform.
            return true;
        }
        // Any other key falls through to the platform's default handling in onKeyDown.
        return false;
    }

    // Raised by file30man when a file has been handed to the gallery
    public static String _addtogallery_complete() throws Exception {
        Common.LogImpl("2131073", "AddToGallery_Complete", 0);
        return "";
    }

    public static String _lblsettings_click() throws Exception {
        Common.StartActivity(mostCurrent.activityBA, xml_configfrm.getObject());
        return "";
    }

    public static String _process_globals() throws Exception {
        _maychu_compress = "";
        referrerPath = "";
        _id_token_current_file = "";
        return "";
    }
}
