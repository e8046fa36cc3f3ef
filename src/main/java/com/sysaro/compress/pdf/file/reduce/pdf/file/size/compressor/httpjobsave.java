/*
 * Builds one GET request and queues the job to httputils2servicesave through SubmitJob. That
 * service runs the request and later calls _complete, which raises JobDone on the target module
 * passed to _initialize. _initialize must come before _download, because the class_globals event
 * it raises replaces _req and resets every other field, including the name and the target.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * One download, run by httputils2servicesave; the body is saved in the cache folder under the task id.
 */
public class httpjobsave extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Sub table shared by all instances; the first instance to initialize loads it from the class.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    public String _jobname = "";
    public boolean _success = false;
    public String _username = "";
    public String _password = "";
    public String _errormessage = "";
    public Object _target = null;
    public Object _tag = null;
    public OkHttpClientWrapper.OkHttpRequest _req = null;

    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.httpjobsave");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
        }
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    public String _class_globals() throws Exception {
        _jobname = "";
        _success = false;
        _username = "";
        _password = "";
        _errormessage = "";
        _target = new Object();
        _tag = new Object();
        _req = new OkHttpClientWrapper.OkHttpRequest();
        return "";
    }

    public String _initialize(BA ba, String _name, Object _targetmodule) throws Exception {
        innerInitialize(ba);
        _jobname = _name;
        _target = _targetmodule;
        return "";
    }

    public String _download(String _link) throws Exception {
        _req.InitializeGet(_link);
        // This is a delayed call, so SubmitJob runs on the service after this sub has returned,
        // not inside it.
        Common.CallSubDelayed2(ba, httputils2servicesave.getObject(), "SubmitJob", this);
        return "";
    }

    public OkHttpClientWrapper.OkHttpRequest _getrequest() throws Exception {
        return _req;
    }

    // Called by httputils2servicesave once the job has its result
    public String _complete(int _id) throws Exception {
        // This is also delayed, so JobDone reaches the target only after the service's handler
        // that called _complete has finished.
        Common.CallSubDelayed2(ba, _target, "JobDone", this);
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
