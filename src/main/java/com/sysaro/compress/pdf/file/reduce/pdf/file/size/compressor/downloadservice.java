/*
 * Android service that tracks HTTP downloads keyed by URL and reports their progress to callers.
 * _startdownload stores an httpjobsave with a _jobtag in the shared _jobs map and starts it. The
 * first active job enables a one-second poll timer and a partial wake lock. Each tick sends
 * EventName_Progress with the bytes counted so far and Total to the request's Target. _jobdone
 * removes the job, stops the timer and wake lock once the map is empty, and queues the final
 * events. The lifecycle methods create one process-wide BA and raise service_create, start and
 * destroy events. _service_create must run before any download, because it initializes _jobs and
 * the timer.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.CountingStreams;

import b4a.example.dateutils;

import java.lang.reflect.Method;

public class downloadservice extends Service {
    /**
     * Maps URL to httpjobsave, whose _tag holds a _jobtag; the key is what rejects duplicate
     * requests and finds jobs to cancel.
     */
    public static Map _jobs = null;
    /**
     * Its enabled state marks whether downloads are active; _startdownload reads it to decide on
     * starting the timer and wake lock.
     */
    public static Timer _polltimer = null;
    public static Phone.PhoneWakeState _wakelock = null;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    static downloadservice mostCurrent;
    /**
     * Created only on the first onCreate in the process and reused afterwards.
     */
    public static BA processBA;
    private ServiceHelper _service;
    public Common __c = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public xml_configfrm _xml_configfrm = null;
    public httputils2servicesave _httputils2servicesave = null;
    public servide_uploadfile _servide_uploadfile = null;
    public starter _starter = null;
    public act_pdfreader _act_pdfreader = null;
    public upload_filedata _upload_filedata = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    public static Class<?> getObject() {
        return downloadservice.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // On first creation, main's initializeProcessGlobals is called by reflection, and any
        // failure aborts creation with a RuntimeException.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor", "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.downloadservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;

        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.downloadservice", processBA, _service, Common.Density);
        }
        // service_create is raised here only when the starter allows it; otherwise onStartCommand
        // raises it later.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (downloadservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Forwards the legacy start callback.
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // When the starter service is not ready yet, creation and start are deferred
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (downloadservice) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * The intent is wrapped and passed only when the service_start sub declares a parameter;
     * nothing happens if no such sub is registered.
     */
    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (downloadservice) Start **");
        Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            if (startEvent.getParameterTypes().length > 0) {
                IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            }
            else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }

    /**
     * Forwards the timeout to the service_timeout event with the start id in a map under
     * "StartId".
     */
    @Override
    public void onTimeout(int startId) {
        BA.LogInfo("** Service (downloadservice) Timeout **");
        Map m = new Map();
        m.Initialize();
        m.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", m);
    }

    /**
     * service_destroy is raised before service and mostCurrent are cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (downloadservice) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    /**
     * A caller's request: Target receives subs named EventName + "_Progress" and EventName +
     * "_Complete".
     */
    public static class _downloaddata {
        public boolean IsInitialized;
        public String url;
        public Object Target;
        public String EventName;

        public void Initialize() {
            IsInitialized = true;
            url = "";
            Target = new Object();
            EventName = "";
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Per-job state; CountingStream gives bytes written so far and is reported together with
     * Total.
     */
    public static class _jobtag {
        public boolean IsInitialized;
        public _downloaddata Data;
        public CountingStreams.CountingOutput CountingStream;
        public long Total;

        public void Initialize() {
            IsInitialized = true;
            Data = new _downloaddata();
            CountingStream = new CountingStreams.CountingOutput();
            Total = 0L;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * An unknown URL is logged and ignored. If the counting stream is open it is closed; otherwise
     * the request's url is emptied.
     */
    public static String _canceldownload(String _url) throws Exception {
        if (!_jobs.ContainsKey(_url)) {
            Common.LogImpl("21376258", "Ignoring cancel request.", 0);
            return "";
        }
        _jobtag _jt = (_jobtag) ((httpjobsave) _jobs.Get(_url))._tag;
        if (_jt.CountingStream.IsInitialized()) {
            _jt.CountingStream.Close();
        } else {
            _jt.Data.url = "";
        }
        return "";
    }

    /**
     * Handles a finished job; the job name is used as the key to remove it from _jobs.
     */
    public static String _jobdone(httpjobsave _j) throws Exception {
        _jobs.Remove(_j._jobname);
        _jobtag _jt = (_jobtag) _j._tag;
        // The check runs after removal, so the last job to finish stops the timer and wake lock.
        if (_jobs.getSize() == 0) {
            _stopforeground();
        }
        // Success sends a last _Progress and then _Complete. Failure logs the error and sends only
        // _Complete. Both are queued with CallSubDelayed.
        if (_j._success) {
            Common.CallSubDelayed3(processBA, _jt.Data.Target, _jt.Data.EventName + "_Progress", _jt.CountingStream.getCount(), _jt.Total);
            Common.CallSubDelayed2(processBA, _jt.Data.Target, _jt.Data.EventName + "_Complete", _j);
        } else {
            Common.LogImpl("21507338", _j._errormessage, 0);
            Common.CallSubDelayed2(processBA, _jt.Data.Target, _jt.Data.EventName + "_Complete", _j);
        }
        return "";
    }

    public static String _process_globals() throws Exception {
        _jobs = new Map();
        _polltimer = new Timer();
        _wakelock = new Phone.PhoneWakeState();
        return "";
    }

    public static String _service_create() throws Exception {
        _jobs.Initialize();
        // Tick interval is 1000 ms, raising timer1_tick.
        _polltimer.Initialize(processBA, "timer1", 1000L);
        return "";
    }

    public static String _service_destroy() throws Exception {
        return "";
    }

    public static String _service_start(IntentWrapper _startingintent) throws Exception {
        return "";
    }

    public static String _startdownload(_downloaddata _toget) throws Exception {
        // A second request for a URL already in _jobs, finished or not yet removed, is only
        // logged.
        if (_jobs.ContainsKey(_toget.url)) {
            Common.LogImpl("21310722", "Ignoring duplicate request.", 0);
            return "";
        }
        httpjobsave _j = new httpjobsave();
        _j._initialize(processBA, _toget.url, downloadservice.getObject());
        _jobtag _jt = new _jobtag();
        _jt.Initialize();
        _jt.Data = _toget;
        _j._tag = _jt;
        _jobs.Put(_toget.url, _j);
        _j._download(_toget.url);
        // A disabled timer means no other job is active, so only the first of several concurrent
        // downloads turns on the timer and wake lock.
        if (!_polltimer.getEnabled()) {
            _startforeground(_toget.Target);
        }
        return "";
    }

    public static String _startforeground(Object _target) throws Exception {
        _polltimer.setEnabled(true);
        Phone.PhoneWakeState.PartialLock(processBA);
        return "";
    }

    public static String _stopforeground() throws Exception {
        // mostCurrent is null after onDestroy; the timer and wake lock are still stopped then.
        if (mostCurrent != null) {
            mostCurrent._service.StopForeground(1);
        }
        _polltimer.setEnabled(false);
        Phone.PhoneWakeState.ReleasePartialLock();
        return "";
    }

    /**
     * CallSubNew3 calls the target immediately rather than queuing the call; jobs whose stream is
     * not yet initialized are skipped.
     */
    public static String _timer1_tick() throws Exception {
        // Reports progress of every running download
        BA.IterableList _jobs1 = _jobs.Values();
        int _size = _jobs1.getSize();
        for (int _i = 0; _i < _size; _i++) {
            _jobtag _jt = (_jobtag) ((httpjobsave) _jobs1.Get(_i))._tag;
            if (_jt.CountingStream.IsInitialized()) {
                Common.CallSubNew3(processBA, _jt.Data.Target, _jt.Data.EventName + "_Progress", _jt.CountingStream.getCount(), _jt.Total);
            }
        }
        return "";
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    /**
     * Forwards any broadcast to the service, attaching the received intent as the
     * "b4a_internal_intent" extra.
     */
    public static class downloadservice_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (downloadservice) OnReceive **");
            Intent in = new Intent(context, downloadservice.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
        }

    }
}
