/*
 * Runs HTTP jobs inside an Android service and saves each response body to a file in the internal
 * cache directory. _submitjob gives each httpjobsave a rising task id, stores it in _jobs and runs
 * its request through the OkHttp client, whose "hc" events return to _hc_responsesuccess or
 * _hc_responseerror. On success the body is streamed through a counting stream kept on the job's
 * downloadservice tag. When the stream finishes, _response_streamfinish calls _completejob, which
 * removes the job from the map and reports the outcome to it. _service_create must run before any
 * submission, because _process_globals only creates the client and map and _service_create
 * initializes them.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.CountingStreams;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

public class httputils2servicesave extends  android.app.Service{
	/**
	 * Forwards any broadcast to a start of this service, packing the original intent under the
	 * "b4a_internal_intent" extra so the service start handling can recover it.
	 */
	public static class httputils2servicesave_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (httputils2servicesave) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, httputils2servicesave.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of the service
     * is alive.
     */
    static httputils2servicesave mostCurrent;
	/**
	 * Static and shared by every instance in the process; built only by the first onCreate.
	 */
	public static BA processBA;
    private anywheresoftware.b4a.objects.ServiceHelper _service;
    public static Class<?> getObject() {
		return httputils2servicesave.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Later creations in the same process skip this block and reuse the existing BA, its sub
        // table and the process globals.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor", "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.httputils2servicesave");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Reflectively runs main.initializeProcessGlobals; any failure is rethrown
                // unchecked and aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals", (Class<?>[])null).invoke(null, (Object[])null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.httputils2servicesave", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only when the starter helper allows it; otherwise the
        // deferred runnable in onStartCommand raises it before the first start.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (httputils2servicesave) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Routes the old start callback through onStartCommand with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	if (!anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
            // Starter service is not ready yet: create and start once the layout wait is over
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (httputils2servicesave) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY: the system does not recreate the service after killing it unless new
		// start requests are pending.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        return null;
    }
	@Override 
	public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
        BA.LogInfo("** Service (httputils2servicesave) Start **");
        java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            // The service_start sub may be declared with or without an intent parameter, so the
            // parameter count decides whether the intent is wrapped and passed.
            if (startEvent.getParameterTypes().length > 0) {
                anywheresoftware.b4a.objects.IntentWrapper iw = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            }
            else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }
    
	@Override
	public void onTimeout(int startId) {
        BA.LogInfo("** Service (httputils2servicesave) Timeout **");
        // The timeout reaches the service_timeout sub as a map with a single "StartId" entry.
        anywheresoftware.b4a.objects.collections.Map m1 = new anywheresoftware.b4a.objects.collections.Map();
        m1.Initialize();
        m1.Put("StartId", startId);
		processBA.raiseEvent(null, "service_timeout", m1);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (httputils2servicesave) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        // The service reference is cleared only after service_destroy has run, so that sub still
        // sees the live service.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4h.okhttp.OkHttpClientWrapper _httpclient = null;
/**
 * Pending jobs keyed by task id; an entry lives from _submitjob until _completejob.
 */
public static anywheresoftware.b4a.objects.collections.Map _jobs = null;
public static String _cachedir = "";
/**
 * Last task id handed out; the first job gets 1.
 */
public static int _jobcounter = 0;
public b4a.example.dateutils _dateutils = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.main _main = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.downloadservice _downloadservice = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.xml_configfrm _xml_configfrm = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.servide_uploadfile _servide_uploadfile = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.starter _starter = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.act_pdfreader _act_pdfreader = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.upload_filedata _upload_filedata = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.httputils2service _httputils2service = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.xuiviewsutils _xuiviewsutils = null;

// Takes the job out of the pending map and reports its result to it
public static String  _completejob(int _taskid,boolean _success,String _errormessage) throws Exception{
// Expects the task id to still be pending. The job is removed before _complete runs, so the job is
// no longer in the map when its completion handler executes.
httpjobsave _job = new httpjobsave();
_job = (httpjobsave) _jobs.Get(_taskid);
_jobs.Remove(_taskid);
_job._success = _success;
_job._errormessage = _errormessage;
_job._complete(_taskid);
return "";
}
/**
 * Error path: logs and releases the error response when one exists, then completes the job as
 * failed with the reason text.
 */
public static String  _hc_responseerror(OkHttpClientWrapper.OkHttpResponse _response,String _reason,int _statuscode,int _taskid) throws Exception{
if (_response != null) {
Common.LogImpl("26029314", _response.getErrorResponse(), 0);
_response.Release();
}
_completejob(_taskid, false, _reason);
return "";
}
public static String  _hc_responsesuccess(OkHttpClientWrapper.OkHttpResponse _response,int _taskid) throws Exception{
// Response body is written to a cache file named after the task id
CountingStreams.CountingOutput _out = new CountingStreams.CountingOutput();
// The file is named after the task id and opened without append, so task 3 writes to "3" in the
// cache directory and replaces any earlier file of that name.
_out.Initialize(File.OpenOutput(_cachedir, BA.NumberToString(_taskid), false).getObject());
// The job's tag must be a downloadservice._jobtag; storing the counting stream and content length
// on it lets code holding the tag compare bytes written against Total.
downloadservice._jobtag _tag = (downloadservice._jobtag) ((httpjobsave) _jobs.Get(_taskid))._tag;
_tag.CountingStream = _out;
_tag.Total = _response.getContentLength();
if (_tag.Data.url.equals("")) {
Common.LogImpl("25898249", "Job cancelled before downloaded started", 0);
_out.Close();
}
// Streams the body asynchronously into the file, closes it when done, and raises
// response_streamfinish with this task id.
_response.GetAsynchronously(processBA, "response", _out.getObject(), true, _taskid);
return "";
}
public static String  _process_globals() throws Exception{
_httpclient = new OkHttpClientWrapper();
_jobs = new Map();
_cachedir = "";
_jobcounter = 0;
return "";
}
/**
 * On failure the error message comes from the last exception recorded in processBA.
 */
public static String  _response_streamfinish(boolean _success,int _taskid) throws Exception{
if (_success) {
_completejob(_taskid, _success, "");
} else {
_completejob(_taskid, _success, Common.LastException(processBA).getMessage());
}
return "";
}
public static String  _service_create() throws Exception{
// The "hc" prefix is what routes client events to the _hc_ subs.
_cachedir = File.getDirInternalCache();
_httpclient.Initialize("hc");
_jobs.Initialize();
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
return "";
}
public static int  _submitjob(httpjobsave _job) throws Exception{
// Pre-increment makes ids start at 1, e.g. counter 0 gives task 1. The returned _jobcounter equals
// _taskid because nothing changes the counter in between.
int _taskid = ++_jobcounter;
_jobs.Put(_taskid, _job);
// Credentials are sent only when both username and password are non-empty.
if (!_job._username.equals("") && !_job._password.equals("")) {
_httpclient.ExecuteCredentials(processBA, _job._getrequest(), _jobcounter, _job._username, _job._password);
} else {
_httpclient.Execute(processBA, _job._getrequest(), _jobcounter);
}
return _jobcounter;
}
}
