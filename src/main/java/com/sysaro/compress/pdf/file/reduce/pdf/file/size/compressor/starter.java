/*
 * Builds the process-wide BA on its first create. It runs every module's process globals through
 * main.initializeProcessGlobals, which is guarded so that a second call does nothing. Its own
 * process globals set the folder name and construct the fileprovider; service_create then records
 * the internal files directory and initializes the provider, which creates its shared folder.
 * Other modules read these static fields, so they hold their real values only after service_create
 * has run.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.streams.File;

import java.lang.reflect.Method;

/**
 * The service that starts first in the process: it holds the app's folder name, where its files are,
 * and the file provider that shares them.
 */
public class starter extends Service {
    public static String _thumuc_ungdung = "";
    public static String _filesfolder = "";
    /**
     * Constructed in _process_globals, but usable only after the _initialize call in
     * service_create has set its folder.
     */
    public static fileprovider _fileprovider = null;
    static starter mostCurrent;
    public static BA processBA;
    private ServiceHelper _service;
    public Common __c = null;

    public static Class<?> getObject() {
        return starter.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor", "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.starter");
            try {
                // Reflection on the package's main class runs the globals of every module listed
                // there, not just this one; a failure is rethrown unchecked.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        // This service passes true here, while servide_uploadfile passes false for the same call.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }});
        return Service.START_NOT_STICKY;
    }

    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (starter) Start **");
        Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            processBA.raiseEvent(null, "service_start", ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        // The same string is shown as the Output Folder setting in xml_configfrm.
        _thumuc_ungdung = "PDF Compressor";
        _filesfolder = "";
        _fileprovider = new fileprovider();
        return "";
    }

    public static String _service_create() throws Exception {
        _filesfolder = File.getDirInternal();
        // This must come after the globals have run, because the provider object it initializes is
        // created there.
        _fileprovider._initialize(processBA);
        return "";
    }

    public static String _service_destroy() throws Exception {
        return "";
    }

    public static String _service_start(IntentWrapper _startingintent) throws Exception {
        return "";
    }
}
