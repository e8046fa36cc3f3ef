/*
 * Runs an Android service that uploads local files as http_fileupload jobs, keyed by URL, and
 * reports their progress and completion to a target object the caller supplies. A caller fills an
 * _upload_filepart_data and calls _uploadfilepart for a raw file post or _uploadfiletoconvert for
 * a multipart post with extra headers. Both store the job in uploadJobs and, if the shared timer
 * is off, enable it and take a partial wake lock. The timer sends _Progress calls once a second.
 * _jobdone removes each finished job and, once the map is empty, releases the timer, foreground
 * state and lock. _service_create must run before any upload, because it initializes the map and
 * the timer.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.CountingStreams;

import b4a.example.dateutils;

public class upload_filedata extends  android.app.Service  {
	/**
	 * Forwards any broadcast to this service and attaches the received intent as an extra, so the
	 * start handler can reach it.
	 */
	public static class upload_filedata_BR extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        BA.LogInfo("** Receiver (upload_filedata) OnReceive **");
        android.content.Intent in = new android.content.Intent(context, upload_filedata.class);
        if (intent != null)
            in.putExtra("b4a_internal_intent", intent);
        ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
    }

}
    /**
     * Set in onCreate and cleared in onDestroy. _releaseresources and _uploadfiletoconvert read
     * through it, so it is null whenever the service instance is gone.
     */
    static upload_filedata mostCurrent;
	public static BA processBA;

	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public Common __c = null;
/**
 * Maps each URL to its http_fileupload. The URL is the duplicate check in both upload methods and
 * the key _canceljob looks up.
 */
public static Map uploadJobs;
public static Timer progressTimer;
public static Phone.PhoneWakeState wakeState;
/**
 * Per-job state kept in the job's JobTag: the caller's request data, and the file size in bytes
 * used as the progress total.
 */
public static class _uploadfilejobtag{
public boolean IsInitialized;
public _upload_filepart_data Data;
public long Total;
public CountingStreams.CountingOutput CountingStream;
public void Initialize() {
IsInitialized = true;
Data = new _upload_filepart_data();
CountingStream = new CountingStreams.CountingOutput();
Total = 0L;
}
@Override
 public String toString() {
  return BA.TypeToString(this, false);
}}
/**
 * Caller-supplied request: target URL, local folder and file name, the object and event prefix
 * that receive _Progress and _Complete, and form fields used only by multipart posts.
 */
public static class _upload_filepart_data{
public boolean IsInitialized;
public String url;
public String folder;
public String filename;
public Object Target;
public String EventName;
public Map datamap;
public void Initialize() {
IsInitialized = true;
url = "";
folder = "";
filename = "";
Target = new Object();
EventName = "";
datamap = new Map();
}
@Override
 public String toString() {
  return BA.TypeToString(this, false);
}}
public dateutils _dateutils = null;
public main _main = null;
public downloadservice _downloadservice = null;
public xml_configfrm _xml_configfrm = null;
public httputils2servicesave _httputils2servicesave = null;
public servide_uploadfile _servide_uploadfile = null;
public starter _starter = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.act_pdfreader _act_pdfreader = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;

/**
 * Ids that are not in uploadJobs are logged and ignored. If the job's counting stream is open, it
 * is closed. Otherwise the stored url is blanked. The job stays in the map until _jobdone removes
 * it.
 */
public static String  _canceljob(String _id) throws Exception{
http_fileupload _job = null;
_uploadfilejobtag _tag = null;
if (uploadJobs.ContainsKey((Object)(_id))==Common.False) { 
Common.LogImpl("240304642","Ignoring cancel request.",0);
if (true) return "";
 };
_job = (http_fileupload)(uploadJobs.Get((Object)(_id)));
_tag = (_uploadfilejobtag)(_job.JobTag);
if (_job.CountingOutput.IsInitialized()) { 
_job.CountingOutput.Close();
 }else {
_tag.Data.url = "";
 };
return "";
}
/**
 * Undoes _acquirewakelock. The foreground call is skipped when no service instance exists, but the
 * timer and the wake lock are released either way.
 */
public static String  _releaseresources() throws Exception{
if (mostCurrent != null) { 
mostCurrent._service.StopForeground((int)(1));
 };
progressTimer.setEnabled(Common.False);
wakeState.ReleasePartialLock();
return "";
}
/**
 * Removes the job before the size check, so the check counts only the jobs still running. On
 * success it sends one last _Progress with the counted bytes and the total, so the receiver sees
 * the final count even between ticks. It then sends _Complete. On failure it logs the error and
 * sends only _Complete. Both calls are delayed, so they run after this sub returns.
 */
public static String  _jobdone(http_fileupload _job) throws Exception{
_uploadfilejobtag _tag = null;
uploadJobs.Remove((Object)(_job.JobKey));
_tag = (_uploadfilejobtag)(_job.JobTag);
// Releases resources only when no other upload remains, so finishing one job does not stop
// progress reports for the others.
if (uploadJobs.getSize()==0) { 
_releaseresources();};
if (_job.Success==Common.True) { 
Common.CallSubDelayed3(processBA,_tag.Data.Target,_tag.Data.EventName+"_Progress",(Object)(_job.CountingOutput.getCount()),(Object)(_tag.Total));
Common.CallSubDelayed2(processBA,_tag.Data.Target,_tag.Data.EventName+"_Complete",(Object)(_job));
 }else {
Common.LogImpl("240435722",_job.ErrorMessage,0);
Common.CallSubDelayed2(processBA,_tag.Data.Target,_tag.Data.EventName+"_Complete",(Object)(_job));
 };
return "";
}
public static Class<?> getObject() {
		return upload_filedata.class;
	}
@Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
        // processBA is static and outlives a single service instance, so the process-wide setup
        // (globals, sub table, helper init) runs once per process.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor", "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.upload_filedata");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
		    try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals", new Class[0]).invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
		_service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.upload_filedata", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns false, service_create is not raised here; the deferred runnable in
        // onStartCommand raises it before handling the start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (upload_filedata) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the starter service has not finished, the start is queued, and service_create and
    	// handleStart both run later in that order.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }
        })) {
            // the start is handled once the starter service has finished
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (upload_filedata) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
		processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // Asks the system not to recreate the service after it is killed.
        return android.app.Service.START_NOT_STICKY;
    }
    
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
       super.onTaskRemoved(rootIntent);
       
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (upload_filedata) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The start intent is wrapped and passed only when the service_start sub declares a
    		// parameter.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (upload_filedata) Destroy **");
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

/**
 * Hands the timeout to the service_timeout event as a map holding StartId.
 */
@Override
public void onTimeout(int startId) {
    BA.LogInfo("** Service (upload_filedata) Timeout **");
    Map m = new Map();
    m.Initialize();
    m.Put("StartId", startId);
    processBA.raiseEvent(null, "service_timeout", m);
}
/**
 * Only creates the objects; _service_create initializes the map and the timer.
 */
public static String  _process_globals() throws Exception{
uploadJobs = new Map();
progressTimer = new Timer();
wakeState = new Phone.PhoneWakeState();
return "";
}
public static String  _service_create() throws Exception{
uploadJobs.Initialize();
// Ticks every 1000 ms and raises timer1_tick. Ticking is switched on by _acquirewakelock and off
// by _releaseresources.
progressTimer.Initialize(processBA,"timer1",(long)(1000));
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
private ServiceHelper _service;
/**
 * A partial wake lock keeps the CPU running with the screen off while uploads are in progress.
 */
public static String  _acquirewakelock(Object _target) throws Exception{
progressTimer.setEnabled(Common.True);
Phone.PhoneWakeState.PartialLock(processBA);
return "";
}
/**
 * A URL already in uploadJobs is ignored. The job is registered before PostFile, so both the timer
 * and _jobdone can find it.
 */
public static String  _uploadfilepart(_upload_filepart_data _u) throws Exception{
http_fileupload _job = null;
_uploadfilejobtag _tag = null;
if (uploadJobs.ContainsKey((Object)(_u.url))) { 
Common.LogImpl("240173570","Ignoring duplicate request.",0);
if (true) return "";
 };
_job = new http_fileupload();
_job._initialize(processBA,_u.url,upload_filedata.getObject());
_tag = new _uploadfilejobtag();
_tag.Initialize();
// Read before the upload starts. For a 2097152-byte file, a tick after 1048576 bytes have been
// sent reports 1048576 of 2097152.
_tag.Total = File.Size(_u.folder,_u.filename);
_tag.Data = _u;
_job.JobTag = (Object)(_tag);
uploadJobs.Put((Object)(_u.url),(Object)(_job));
_job.PostFile(_u.url,_u.folder,_u.filename);
// An enabled timer doubles as the mark that the wake lock is held, so only the first of several
// concurrent uploads acquires it.
if (progressTimer.getEnabled()==Common.False) { 
_acquirewakelock(_u.Target);
 };
return "";
}
/**
 * Loops over the current values of uploadJobs and skips jobs whose counting stream is not open
 * yet. Unlike the delayed calls in _jobdone, progress goes through CallSubNew3.
 */
public static String  _timer1_tick() throws Exception{
BA.IterableList group;
int index;
int groupLen;
http_fileupload _fileupload = null;
_uploadfilejobtag _t = null;
group = uploadJobs.Values();
index = 0;
groupLen = group.getSize();
while (index < groupLen) {
_fileupload = (http_fileupload)(group.Get(index));
index++;
_t = (_uploadfilejobtag)(_fileupload.JobTag);
if (_fileupload.CountingOutput.IsInitialized()) { 
Common.LogImpl("240370179",BA.NumberToString(_fileupload.CountingOutput.getCount()),0);
Common.CallSubNew3(processBA,_t.Data.Target,_t.Data.EventName+"_Progress",(Object)(_fileupload.CountingOutput.getCount()),(Object)(_t.Total));
 };
 }
;
return "";
}
/**
 * Posts the file as a multipart part named file, plus the fields in datamap. The timeout and
 * headers are set on the request after PostMultipart builds it. The duplicate check, the total and
 * the wake-lock handling match _uploadfilepart.
 */
public static String  _uploadfiletoconvert(_upload_filepart_data _u) throws Exception{
http_fileupload _job = null;
_uploadfilejobtag _tag = null;
httpjob._multipartfiledata _m = null;
if (uploadJobs.ContainsKey((Object)(_u.url))) { 
Common.LogImpl("240239106","Ignoring duplicate request.",0);
if (true) return "";
 };
_job = new http_fileupload();
_job._initialize(processBA,_u.url,upload_filedata.getObject());
_tag = new _uploadfilejobtag();
_tag.Initialize();
_tag.Total = File.Size(_u.folder,_u.filename);
_tag.Data = _u;
_job.JobTag = (Object)(_tag);
uploadJobs.Put((Object)(_u.url),(Object)(_job));
_m = new httpjob._multipartfiledata();
_m.Initialize();
_m.KeyName = "file";
_m.Dir = _u.folder;
_m.FileName = _u.filename;
_job.PostMultipart(_u.url,_u.datamap,Common.ArrayToList(new Object[]{(Object)(_m)}));
// 10000000 ms is about 2.8 hours, which leaves room for large files on slow links.
_job.getRequest().setTimeout((int) (10000000));
_job.getRequest().SetHeader("Accept","application/json");
// Host and authorization are read from fields of main through mostCurrent, so this needs a live
// service instance.
_job.getRequest().SetHeader("Host",mostCurrent._main._maychu_compress);
_job.getRequest().SetHeader("Origin","https://www.ilovepdf.com");
_job.getRequest().SetHeader("Referer","https://www.ilovepdf.com/"+mostCurrent._main.referrerPath);
_job.getRequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36");
_job.getRequest().SetHeader("authorization","Bearer "+mostCurrent._main._id_token_current_file);
if (progressTimer.getEnabled()==Common.False) { 
_acquirewakelock(_u.Target);
 };
return "";
}
}
