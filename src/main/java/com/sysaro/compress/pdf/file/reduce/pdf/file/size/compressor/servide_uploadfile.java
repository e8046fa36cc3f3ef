/*
 * Sends the uploads queued by http_fileupload. _submitjob stores each job in _jobs under its task
 * id and executes its request on the shared client. The client's events arrive as
 * hc_responsesuccess or hc_responseerror with that same id. Both handlers release the response and
 * call _completejob, which removes the job, fills in Success and ErrorMessage and lets the job
 * notify its own target. process_globals only constructs the client and the map; service_create
 * initializes them.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

import java.lang.reflect.Method;

/**
 * Android service that runs the http_fileupload jobs, keyed by an increasing task id, as
 * httputils2servicesave runs the downloads.
 */
public class servide_uploadfile extends Service {
    /**
     * Initialized in service_create with the event prefix hc, which is why the response handlers
     * are named hc_responsesuccess and hc_responseerror.
     */
    public static OkHttpClientWrapper _httpclient = null;
    public static Map _jobs = null;
    /**
     * This counter is only incremented, so task ids are handed out in increasing order. It goes
     * back to 0 only when process_globals runs.
     */
    public static int _jobcounter = 0;
    static servide_uploadfile mostCurrent;
    public static BA processBA;
    private ServiceHelper _service;
    public Common __c = null;

    public static Class<?> getObject() {
        return servide_uploadfile.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first create in the process builds processBA and runs every module's process
        // globals, reached by reflection through the main class of this package.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor", "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.servide_uploadfile");
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        // This service passes false here, while starter passes true. service_create is raised only
        // when the helper returns true.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (servide_uploadfile) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }});
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service unless new start intents arrive.
        return Service.START_NOT_STICKY;
    }

    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (servide_uploadfile) Start **");
        // service_start is raised only when that sub exists in the loaded sub table.
        Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            processBA.raiseEvent(null, "service_start", ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (servide_uploadfile) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _completejob(int _taskid, boolean _success, String _errormessage) throws Exception {
        // The job is removed before its fields are set, so _jobs holds only the jobs still waiting
        // for a response.
        http_fileupload _job = (http_fileupload) _jobs.Get(_taskid);
        _jobs.Remove(_taskid);
        _job.Success = _success;
        _job.ErrorMessage = _errormessage;
        _job._complete(_taskid);
        return "";
    }

    public static String _hc_responseerror(OkHttpClientWrapper.OkHttpResponse _response, String _reason, int _statuscode, int _taskid) throws Exception {
        // The response may be null on an error. When it is present, its error body is logged and
        // it is released before the job completes.
        if (_response != null) {
            Common.LogImpl("26029314", _response.getErrorResponse(), 0);
            _response.Release();
        }
        _completejob(_taskid, false, _reason);
        return "";
    }

    public static String _hc_responsesuccess(OkHttpClientWrapper.OkHttpResponse _response, int _taskid) throws Exception {
        // The response is released at once; its body is not read.
        _response.Release();
        _completejob(_taskid, true, "");
        return "";
    }

    public static String _process_globals() throws Exception {
        _httpclient = new OkHttpClientWrapper();
        _jobs = new Map();
        _jobcounter = 0;
        return "";
    }

    public static String _service_create() throws Exception {
        _httpclient.Initialize("hc");
        _jobs.Initialize();
        return "";
    }

    public static String _service_destroy() throws Exception {
        return "";
    }

    public static String _service_start(IntentWrapper _startingintent) throws Exception {
        return "";
    }

    public static int _submitjob(http_fileupload _job) throws Exception {
        // Because of the pre-increment, the first job gets id 1, the next gets 2, and so on.
        int _taskid = ++_jobcounter;
        _jobs.Put(_taskid, _job);
        // The id passed to Execute comes back with the response events, which is how the handlers
        // find the job in _jobs.
        _httpclient.Execute(processBA, _job.getRequest(), _taskid);
        return _taskid;
    }
}
