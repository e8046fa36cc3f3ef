/*
 * Builds an OkHttp POST for one upload and queues the job to servide_uploadfile. That service
 * sends it, sets Success and ErrorMessage and calls _complete, which then raises JobDone on the
 * target module passed to _initialize. PostFile sends one file as the raw body; PostMultipart
 * sends a multipart/form-data body made of a name/value map and a list of files. Both give the
 * request the body stream, its length and CountingOutput, and both must follow _initialize, which
 * rebuilds the request and resets the other fields.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.CountingStreams;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * One upload, run by servide_uploadfile; CountingOutput counts the body bytes as they are sent, and
 * closing it cancels the upload.
 */
public class http_fileupload extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Sub table shared by all instances; the first instance to initialize loads it.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    public String JobKey = "";
    public Object JobTag = null;
    public boolean Success = false;
    public String ErrorMessage = "";
    public CountingStreams.CountingOutput CountingOutput = null;
    public Object _target = null;
    public OkHttpClientWrapper.OkHttpRequest _req = null;

    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.http_fileupload");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
        }
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    public String _class_globals() throws Exception {
        JobKey = "";
        JobTag = new Object();
        Success = false;
        ErrorMessage = "";
        CountingOutput = new CountingStreams.CountingOutput();
        _target = new Object();
        _req = new OkHttpClientWrapper.OkHttpRequest();
        return "";
    }

    public String _initialize(BA ba, String _key, Object _targetmodule) throws Exception {
        // class_globals runs inside this call and resets every field, so the key and target are
        // set only after it.
        innerInitialize(ba);
        JobKey = _key;
        _target = _targetmodule;
        return "";
    }

    public void PostFile(String _link, String _dir, String _filename) throws Exception {
        _req.InitializePost(_link, File.OpenInput(_dir, _filename).getObject(), File.Size(_dir, _filename), CountingOutput);
        // The call is queued rather than made now, so SubmitJob runs on the service after this sub
        // returns, and the service gives the job its task id.
        Common.CallSubDelayed2(ba, servide_uploadfile.getObject(), "SubmitJob", this);
    }

    // The body is written to a temporary file first, so its length is known before it is sent
    public void PostMultipart(String _link, Map _namevalues, List _files) throws Exception {
        String _boundary = "---------------------------1461124740692";
        String _eol = "\r\n";
        java.io.File _temp = java.io.File.createTempFile("multipart", null, new java.io.File(File.getDirInternalCache()));
        try (OutputStream _stream = File.OpenOutput(_temp.getParent(), _temp.getName(), false).getObject()) {
            // A null or uninitialized map just means no plain fields. Each entry becomes one part:
            // a boundary line, a disposition header, a blank line, then the value.
            if (_namevalues != null && _namevalues.IsInitialized()) {
                for (java.util.Map.Entry<Object, Object> _kv : _namevalues.getObject().entrySet()) {
                    _stream.write(("--" + _boundary + _eol + "Content-Disposition: form-data; name=\"" + _kv.getKey() + "\"" + _eol + _eol + _kv.getValue() + _eol).getBytes("UTF-8"));
                }
            }
            // _files must not be null. Every item is cast to httpjob._multipartfiledata, whose Dir
            // and FileName locate the file and whose KeyName names the part.
            for (int _i = 0; _i < _files.getSize(); _i++) {
                httpjob._multipartfiledata _fd = (httpjob._multipartfiledata) _files.Get(_i);
                _stream.write(("--" + _boundary + _eol + "Content-Disposition: form-data; name=\"" + _fd.KeyName + "\"; filename=\"" + _fd.FileName + "\"" + _eol
                        + "Content-Type: application/octet-stream" + _eol + _eol).getBytes("UTF-8"));
                try (InputStream _in = File.OpenInput(_fd.Dir, _fd.FileName).getObject()) {
                    _in.transferTo(_stream);
                }
                _stream.write(_eol.getBytes("UTF-8"));
            }
            // The closing boundary carries two extra trailing dashes, which end the body after the
            // last part.
            _stream.write(("--" + _boundary + "--" + _eol).getBytes("UTF-8"));
        }
        // The body length is taken from the finished temp file, after the try block has closed the
        // stream that wrote it.
        _req.InitializePost(_link, File.OpenInput(_temp.getParent(), _temp.getName()).getObject(), _temp.length(), CountingOutput);
        _req.SetContentType("multipart/form-data; boundary=" + _boundary);
        _temp.delete();
        Common.CallSubDelayed2(ba, servide_uploadfile.getObject(), "SubmitJob", this);
    }

    public OkHttpClientWrapper.OkHttpRequest getRequest() {
        return _req;
    }

    // Called by servide_uploadfile once the upload has its result
    public String _complete(int _id) throws Exception {
        Common.CallSubDelayed2(ba, _target, "JobDone", this);
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
