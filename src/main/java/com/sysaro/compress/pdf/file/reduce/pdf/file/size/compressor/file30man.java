/*
 * Copies a file into the device's shared media storage, opens or shares a file through a file
 * provider, lists a folder's files sorted by name or modification time, and maps file extensions
 * to MIME types. The three slow operations run as resumable state machines. Each keeps its locals
 * in fields, returns when it calls WaitFor, and is resumed by the runtime with the event result.
 * Both the gallery path and the share path get their MIME type from _getmimetype. The gallery path
 * builds its storage path by reading this class's own static directory constants by name through
 * _getfieldvalue. _initialize must run before any entry point, because each one passes the ba it
 * sets up to resume.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ContentResolverWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

public class file30man extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: it is filled on the first initialization and reused for every later
     * instance's BA.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * These copies of the Environment constants exist so _getfieldvalue can look them up by name
     * at run time. The gallery code reads only PICTURES, MOVIES, MUSIC, DOWNLOADS and separator.
     */
    public static final String DIRECTORY_ALARMS = Environment.DIRECTORY_ALARMS;
    public static final String DIRECTORY_DCIM = Environment.DIRECTORY_DCIM;
    public static final String DIRECTORY_DOCUMENTS = Environment.DIRECTORY_DOCUMENTS;
    public static final String DIRECTORY_DOWNLOADS = Environment.DIRECTORY_DOWNLOADS;
    public static final String DIRECTORY_MOVIES = Environment.DIRECTORY_MOVIES;
    public static final String DIRECTORY_MUSIC = Environment.DIRECTORY_MUSIC;
    public static final String DIRECTORY_NOTIFICATIONS = Environment.DIRECTORY_NOTIFICATIONS;
    public static final String DIRECTORY_PICTURES = Environment.DIRECTORY_PICTURES;
    public static final String DIRECTORY_PODCASTS = Environment.DIRECTORY_PODCASTS;
    public static final String DIRECTORY_RINGTONES = Environment.DIRECTORY_RINGTONES;
    public static final String separator = File.separator;
    

		/**
		 * Holds one record per listed file for SortFileByDate. SortType looks up fields by their
		 * name strings, so renaming filenamestr or TimeStr breaks sorting.
		 */
		public static class _filenameanddate {
		public boolean IsInitialized;
		public long TimeStr;
		public String filenamestr;
		public void Initialize() {
			IsInitialized = true;
			filenamestr = "";
			TimeStr = 0L;
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public anywheresoftware.b4a.keywords.Common __c = null;
public JavaObject _thisclass = null;
public dateutils _dateutils = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.main _main = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.downloadservice _downloadservice = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.xml_configfrm _xml_configfrm = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.httputils2servicesave _httputils2servicesave = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.servide_uploadfile _servide_uploadfile = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.starter _starter = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.act_pdfreader _act_pdfreader = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.upload_filedata _upload_filedata = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;

/**
 * Creates this instance's BA once. The method table is loaded from the class on the first call
 * only, then cached in htSubs. Class globals are then set up, either by a reflective call in shell
 * mode or by raising the class_globals event.
 */
private void innerInitialize(BA ba) throws Exception {
    if (this.ba == null) {
        this.ba = new BA(ba, this, htSubs, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.file30man");
        if (htSubs == null) {
            this.ba.loadHtSubs(getClass());
            htSubs = this.ba.htSubs;
        }
    }
    if (BA.isShellModeRuntimeCheck(this.ba)) {
        getClass().getMethod("_class_globals", file30man.class).invoke(this, new Object[]{null});
        return;
    }
    this.ba.raiseEvent2(null, true, "class_globals", false);
}

/**
 * Saves the file in folder/filename to public media storage. On API 29 and later it inserts a
 * MediaStore row and streams the bytes into it. On older versions it asks the media scanner to
 * index the file in place. In both cases it then notifies main.
 */
public static class ResumableSub_AddFileToGallery extends BA.ResumableSub {
public ResumableSub_AddFileToGallery(com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.file30man parent,String _folder,String _filename) {
this.parent = parent;
this._folder = _folder;
this._filename = _filename;
}
com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.file30man parent;
String _folder;
String _filename;
Phone _p = null;
JavaObject _ctxt = null;
ContentResolverWrapper _cr = null;
ContentResolverWrapper.ContentValuesWrapper _values = null;
String _mimetype = "";
JavaObject _mediastore = null;
ContentResolverWrapper.UriWrapper _external_content_uri = null;
JavaObject _imageuri = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
boolean _success = false;
String _filepath = "";
Phone _phone = null;
IntentWrapper _i = null;
JavaObject _mediascannerconnection = null;
Object _interface = null;
String _methodname = "";
Object[] _args = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case sets the next state and breaks back into this loop. Returning after WaitFor
    // suspends the machine, and the runtime calls resume again with the event's values in result.
    while (true) {
      try {
        switch (state) {
            case -1:
                return;

            case 0:
                this.state = 1;
if (true) break;

case 1:
// everything below runs inside a try block, failures go to state 27
this.state = 28;
this.catchState = 27;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 27;
_p = new Phone();
_ctxt = new JavaObject();
_ctxt.InitializeContext(ba);
if (true) break;

case 4:
this.state = 25;
// Android 10 and later: insert the file through MediaStore
if (_p.getSdkVersion()>=29) { 
this.state = 6;
}else {
this.state = 18;
}if (true) break;

case 6:
this.state = 7;
_cr = new ContentResolverWrapper();
_cr.Initialize("cr");
_values = new ContentResolverWrapper.ContentValuesWrapper();
_values.Initialize();
_mimetype = "";
_mimetype = parent._getmimetype(_filename);
_values.PutString("_display_name",_filename);
_values.PutString("mime_type",_mimetype);
_mediastore = new JavaObject();
if (true) break;

case 7:
this.state = 16;
if (_mimetype.toLowerCase().contains("image/")) { 
this.state = 9;
}else if(_mimetype.toLowerCase().contains("video/")) { 
this.state = 11;
}else if(_mimetype.toLowerCase().contains("audio/")) { 
this.state = 13;
}else {
this.state = 15;
}if (true) break;

case 9:
this.state = 16;
_mediastore.InitializeStatic("android.provider.MediaStore.Images$Media");
_values.PutString("relative_path",parent._getfieldvalue("DIRECTORY_PICTURES")+parent._getfieldvalue("separator")+starter._thumuc_ungdung);
 if (true) break;

case 11:
this.state = 16;
_mediastore.InitializeStatic("android.provider.MediaStore.Video$Media");
_values.PutString("relative_path",parent._getfieldvalue("DIRECTORY_MOVIES")+parent._getfieldvalue("separator")+starter._thumuc_ungdung);
if (true) break;

case 13:
this.state = 16;
_mediastore.InitializeStatic("android.provider.MediaStore.Audio$Media");
_values.PutString("relative_path",parent._getfieldvalue("DIRECTORY_MUSIC")+parent._getfieldvalue("separator")+starter._thumuc_ungdung);
if (true) break;

case 15:
this.state = 16;
_mediastore.InitializeStatic("android.provider.MediaStore.Downloads");
_values.PutString("relative_path",parent._getfieldvalue("DIRECTORY_DOWNLOADS")+parent._getfieldvalue("separator")+starter._thumuc_ungdung);
 if (true) break;

case 16:
this.state = 25;
_external_content_uri = new ContentResolverWrapper.UriWrapper();
// The collection's URI is read from whichever MediaStore class case 7 chose, so one insert path
// serves all four kinds.
_external_content_uri = (ContentResolverWrapper.UriWrapper) AbsObjectWrapper.ConvertToWrapper(new ContentResolverWrapper.UriWrapper(), (Uri)(_mediastore.GetField("EXTERNAL_CONTENT_URI")));
// remove an older entry with the same name before inserting
_cr.Delete(_external_content_uri.getObject(),"_display_name = ?",new String[]{_filename});
_imageuri = new JavaObject();
// Insert returns the URI of the new row, and the context's content resolver opens an output stream
// on that URI below.
_imageuri = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _cr.Insert(_external_content_uri,_values.getObject()).getObject());
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = (anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper(), (OutputStream)(_ctxt.RunMethodJO("getContentResolver",(Object[])(parent.__c.Null)).RunMethod("openOutputStream",new Object[]{_imageuri.getObject()})));
// Copies the source file into the MediaStore stream in the background. The machine resumes in
// state 29 when "complete" fires, with the success flag in result[0].
parent.__c.WaitFor("complete", ba, this, parent.__c.File.Copy2Async(ba, parent.__c.File.OpenInput(_folder,_filename).getObject(), _out.getObject()));
this.state = 29;
return;
case 29:
this.state = 25;
_success = (Boolean) result[0];
parent.__c.LogImpl("28323106","Success: "+BA.ObjectToString(_success),0);
// The output stream is closed here, after the copy has finished, so the inserted entry holds the
// complete file.
_out.Close();
parent.__c.LogImpl("28323108","finito SDK >=29",0);
 if (true) break;

case 18:
// older versions: let the media scanner pick up the file
this.state = 19;
_filepath = parent.__c.File.Combine(_folder,_filename);
_phone = new Phone();
if (true) break;

case 19:
this.state = 24;
if (_phone.getSdkVersion()<=18) { 
this.state = 21;
}else {
this.state = 23;
}if (true) break;

case 21:
this.state = 24;
_i = new IntentWrapper();
_i.Initialize("android.intent.action.MEDIA_SCANNER_SCAN_FILE","file://"+_filepath);
_phone.SendBroadcastIntent(_i.getObject());
 if (true) break;

case 23:
this.state = 24;
_ctxt = new JavaObject();
_ctxt.InitializeContext(ba);
_mediascannerconnection = new JavaObject();
_mediascannerconnection.InitializeStatic("android.media.MediaScannerConnection");
// Builds a proxy for OnScanCompletedListener. Its callback is raised as the ScanCompleted event,
// which the WaitFor in state 24 receives as "scancompleted_event", carrying the method name and
// its arguments.
_interface = _mediascannerconnection.CreateEventFromUI(ba,"android.media.MediaScannerConnection.OnScanCompletedListener","ScanCompleted",parent.__c.Null);
_mediascannerconnection.RunMethod("scanFile",new Object[]{_ctxt.getObject(),new String[]{_filepath},new String[]{_mimetype},_interface});
if (true) break;

case 24:
this.state = 25;
parent.__c.WaitFor("scancompleted_event", ba, this, null);
this.state = 30;
return;
case 30:
this.state = 25;
_methodname = (String) result[0];
_args = (Object[]) result[1];
// For onScanCompleted, args[0] is the scanned path and args[1] is the content URI that was
// assigned.
parent.__c.LogImpl("28323130",BA.ObjectToString(_args[0]),0);
parent.__c.LogImpl("28323131",BA.ObjectToString(_args[1]),0);
parent.__c.LogImpl("28323132","finito SDK < 29",0);
 if (true) break;

case 25:
this.state = 28;
// This normal-exit notification pairs with the one in state 27, so main is told
// AddToGallery_Complete whether the save succeeded or an exception was caught.
parent.__c.CallSubDelayed(ba,main.getObject(),"AddToGallery_Complete");
if (true) break;

case 27:
this.state = 28;
this.catchState = 0;
parent.__c.CallSubDelayed(ba,main.getObject(),"AddToGallery_Complete");
 if (true) break;

case 28:
this.state = -1;
this.catchState = 0;
if (true) break;
            }
      } catch (Exception e) {
          // A catchState of 0 means no handler is active, so the exception escapes resume.
          // Otherwise the machine jumps to the handler state and records the exception for
          // LastException.
          if (this.catchState == 0) {
              throw e;
          }
          this.state = this.catchState;
          ba.setLastException(e);
      }
    }
    }
}
/**
 * Copies a file from starter._filesfolder into the file provider's shared folder. It then either
 * opens the copy with a VIEW intent or offers it with a SEND intent, and shows a message box if no
 * activity can be started.
 */
public static class ResumableSub_OpenShareFile extends BA.ResumableSub {
public ResumableSub_OpenShareFile(com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.file30man parent,boolean _open,String _filename) {
this.parent = parent;
this._open = _open;
this._filename = _filename;
}
com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.file30man parent;
boolean _open;
String _filename;
boolean _success = false;
IntentWrapper _in = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
      try {
        switch (state) {
            case -1:
                return;

            case 0:
                this.state = 1;
// copy the file into the folder served by the file provider
parent.__c.WaitFor("complete", ba, this, parent.__c.File.CopyAsync(ba,starter._filesfolder,_filename,starter._fileprovider._sharedfolder,_filename));
this.state = 19;
return;
case 19:
this.state = 1;
_success = (Boolean) result[0];
parent.__c.LogImpl("28192004","Success: "+BA.ObjectToString(_success),0);
if (true) break;

case 1:
this.state = 18;
// When _open is true, a VIEW intent is built for the file's provider URI and type. When it is
// false, a SEND intent carries the URI as EXTRA_STREAM.
if (_open) { 
this.state = 3;
}else {
this.state = 11;
}if (true) break;

case 3:
this.state = 4;
_in = new IntentWrapper();
_in.Initialize("android.intent.action.VIEW","");
starter._fileprovider._setfileuriandtype(_in,_filename);
_in.SetType(parent._getmimetype(_filename));
if (true) break;

case 4:
this.state = 9;
this.catchState = 8;
this.state = 6;
if (true) break;

case 6:
this.state = 9;
this.catchState = 8;
parent.__c.StartActivity(ba,_in.getObject());
 if (true) break;

case 8:
this.state = 9;
this.catchState = 0;
// Reached when StartActivity throws, for example when no installed app handles the VIEW intent for
// this MIME type.
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Error when open file! Not found any PDF Reader in your phone!"),BA.ObjectToCharSequence("Error when open file"),ba);
 if (true) break;

case 9:
this.state = 18;
this.catchState = 0;
 if (true) break;

case 11:
this.state = 12;
_in = new IntentWrapper();
_in.Initialize("android.intent.action.SEND","");
_in.SetType(parent._getmimetype(_filename));
_in.PutExtra("android.intent.extra.STREAM",starter._fileprovider._getfileuri(_filename));
// Lets the receiving app read the content URI passed in EXTRA_STREAM without holding its own
// storage permission.
_in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
if (true) break;

case 12:
this.state = 17;
this.catchState = 16;
this.state = 14;
if (true) break;

case 14:
this.state = 17;
this.catchState = 16;
parent.__c.StartActivity(ba,_in.getObject());
 if (true) break;

case 16:
this.state = 17;
this.catchState = 0;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Error when share file"),BA.ObjectToCharSequence("Error when share file"),ba);
 if (true) break;

case 17:
this.state = 18;
this.catchState = 0;
 if (true) break;

case 18:
this.state = -1;
if (true) break;
            }
      } catch (Exception e) {
          if (this.catchState == 0) {
              throw e;
          }
          this.state = this.catchState;
          ba.setLastException(e);
      }
    }
    }
}
/**
 * Lists a folder in the background and returns, through ReturnFromResumableSub, a List of
 * _filenameanddate records sorted by name or by date. If the listing failed, it returns the
 * uninitialized list it received instead.
 */
public static class ResumableSub_SortFileByDate extends BA.ResumableSub {
public ResumableSub_SortFileByDate(com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.file30man parent,String _folder,boolean _sortnametext) {
this.parent = parent;
this._folder = _folder;
this._sortnametext = _sortnametext;
}
com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.file30man parent;
String _folder;
boolean _sortnametext;
List _lstfiles = null;
boolean _success = false;
List _sortedfilebynameanddate = null;
int _i = 0;
com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.file30man._filenameanddate _fstatus = null;
int step8;
int limit8;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                // Reaching state -1 without an earlier return hands null to whoever is waiting.
                parent.__c.ReturnFromResumableSub(this,null);
                return;

            case 0:
                this.state = 1;
_lstfiles = new List();
_lstfiles.Initialize();
parent.__c.WaitFor("complete", ba, this, parent.__c.File.ListFilesAsync(ba,_folder));
this.state = 16;
return;
case 16:
this.state = 1;
_success = (Boolean) result[0];
_lstfiles = (List) result[1];
if (true) break;

case 1:
this.state = 15;
// If ListFilesAsync fails, its list is not initialized. State 14 then returns that list as it is,
// so callers must check IsInitialized before reading it.
if (_lstfiles.IsInitialized()) { 
this.state = 3;
}else {
this.state = 14;
}if (true) break;

case 3:
this.state = 4;
_sortedfilebynameanddate = new List();
_sortedfilebynameanddate.Initialize();
if (true) break;

case 4:
// loop over all files of the folder
this.state = 7;
step8 = 1;
// An empty folder gives limit8 = -1, so the loop body never runs and an initialized empty list is
// returned.
limit8 = _lstfiles.getSize()-1;
_i = 0;
this.state = 17;
if (true) break;

case 17:
this.state = 7;
// Since step8 is always 1, this is i <= size-1. The other half of the condition never holds.
if ((step8 > 0 && _i <= limit8) || (step8 < 0 && _i >= limit8)) this.state = 6;
if (true) break;

case 18:
this.state = 17;
_i += step8;
if (true) break;

case 6:
this.state = 18;
_fstatus = new com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.file30man._filenameanddate();
_fstatus.filenamestr = BA.ObjectToString(_lstfiles.Get(_i));
_fstatus.TimeStr = parent.__c.File.LastModified(_folder,_fstatus.filenamestr);
_sortedfilebynameanddate.Add(_fstatus);
if (true) break;

case 7:
this.state = 12;
if (_sortnametext) { 
this.state = 9;
}else {
this.state = 11;
}if (true) break;

case 9:
this.state = 12;
// Sorts ascending by file name. By contrast, case 11 sorts descending by TimeStr so the newest
// file comes first. For example, with a.pdf at 100 and b.pdf at 200, the name order is a, b and
// the date order is b, a.
_sortedfilebynameanddate.SortType("filenamestr",true);
 if (true) break;

case 11:
this.state = 12;
_sortedfilebynameanddate.SortType("TimeStr",false);
 if (true) break;

case 12:
this.state = 15;
parent.__c.ReturnFromResumableSub(this,_sortedfilebynameanddate);
return;

case 14:
this.state = 15;
parent.__c.ReturnFromResumableSub(this,_lstfiles);
return;

case 15:
this.state = -1;
if (true) break;
            }
        }
    }
}
/**
 * Records the sender for the runtime and returns SubNotFound for every name, so no sub is
 * dispatched by this method.
 */
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
    BA.senderHolder.set(sender);
    return BA.SubDelegator.SubNotFound;
}
public void  addFileToGallery(String _folder,String _filename) throws Exception{
new ResumableSub_AddFileToGallery(this,_folder,_filename).resume(ba, null);
}
public String  _class_globals() throws Exception{
_thisclass = new JavaObject();
return "";
}
/**
 * Static fields can be read through the wrapped instance. For example, "DIRECTORY_MUSIC" returns
 * Environment.DIRECTORY_MUSIC, which is "Music".
 */
public String  _getfieldvalue(String _fieldname) throws Exception{
// reads one of the public static fields of this class by its name
_thisclass = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), this);
return BA.ObjectToString(_thisclass.GetField(_fieldname));
}
public String  _initialize(BA ba) throws Exception{
innerInitialize(ba);
return "";
}
public void  _opensharefile(boolean _open,String _filename) throws Exception{
new ResumableSub_OpenShareFile(this,_open,_filename).resume(ba, null);
}
/**
 * Returns the wrapper as soon as the machine first suspends, so callers must Wait For its
 * completion to get the sorted list.
 */
public Common.ResumableSubWrapper  _sortfilebydate(String _folder,boolean _sortnametext) throws Exception{
ResumableSub_SortFileByDate rsub = new ResumableSub_SortFileByDate(this,_folder,_sortnametext);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public String  _getmimetype(String _filename) throws Exception{
if (_filename.toLowerCase().endsWith(".zip")) {
return "application/zip";
}
if (_filename.toLowerCase().endsWith(".gif")) {
return "image/gif";
}
if (_filename.toLowerCase().endsWith(".doc")) {
return "application/msword";
}
if (_filename.toLowerCase().endsWith(".docx")) {
return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
}
if (_filename.toLowerCase().endsWith(".pdf")) {
return "application/pdf";
}
if (!_filename.toLowerCase().endsWith(".jpg") && !_filename.toLowerCase().endsWith(".png") && !_filename.toLowerCase().endsWith(".gif")
        && !_filename.toLowerCase().endsWith(".bmp")) {
    if (!_filename.toLowerCase().endsWith(".mp4") && !_filename.toLowerCase().endsWith(".ts")) {
        if (!_filename.toLowerCase().endsWith(".mp3") && !_filename.toLowerCase().endsWith(".m4a")) {
            return "";
        }
        return "audio/*";
    }
    return "video/*";
}
return "image/*";
}
/**
 * Empty targets for the complete and scancompleted_event events. The resumable subs receive these
 * events through WaitFor rather than through these methods.
 */
public void  _complete(boolean _success) throws Exception{
}
public void  _scancompleted_event(String _methodname,Object[] _args) throws Exception{
}
}
