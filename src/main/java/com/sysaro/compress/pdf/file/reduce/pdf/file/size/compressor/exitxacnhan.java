/*
 * Double-confirmation exit helper. Each _showmessage shows a toast and adds 1.3 to a counter. The
 * tim1 timer lowers the counter by 0.49 every second. The tim2 timer checks every 100 ms and, once
 * the counter reaches 2, calls finishAffinity on the context and exits the application.
 * _initialize must precede _showmessage, because it starts both timers and stores the message.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class exitxacnhan extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    public Timer _countdowntimer = null;
    public Timer _polltimer = null;
    /**
     * Press score shared by _showmessage, which raises it, and the two timer ticks, which lower it
     * and test it.
     */
    public float _counter = 0f;
    public String _message = "";
    public dateutils _dateutils = null;
    public main _main = null;
    public downloadservice _downloadservice = null;
    public xml_configfrm _xml_configfrm = null;
    public httputils2servicesave _httputils2servicesave = null;
    public servide_uploadfile _servide_uploadfile = null;
    public starter _starter = null;
    public act_pdfreader _act_pdfreader = null;
    public upload_filedata _upload_filedata = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.exitxacnhan");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            this.getClass().getMethod("_class_globals", exitxacnhan.class).invoke(this, new Object[] {null});
            return;
        }
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    public String _class_globals() throws Exception {
        _countdowntimer = new Timer();
        _polltimer = new Timer();
        _counter = 0f;
        _message = "";
        return "";
    }

    /**
     * Runs finishAffinity by reflection on the BA's context, so that context must be an Activity.
     */
    public String _finishapp() throws Exception {
        JavaObject _activity = new JavaObject();
        _activity.InitializeContext(ba);
        _activity.RunMethod("finishAffinity", (Object[]) Common.Null);
        return "";
    }

    /**
     * Resets the counter; tim1 ticks every 1000 ms and tim2 every 100 ms.
     */
    public String _initialize(BA _ba, String _msg) throws Exception {
        innerInitialize(_ba);
        _counter = 0f;
        _countdowntimer.Initialize(ba, "tim1", 1000L);
        _countdowntimer.setEnabled(true);
        _polltimer.Initialize(ba, "tim2", 100L);
        _polltimer.setEnabled(true);
        _message = _msg;
        return "";
    }

    public String _tim1_tick() throws Exception {
        // The counter decays every second
        if (_counter > 0) {
            // Decays by 0.49 per second down to 0; one show (1.3) stays below 2, but a second
            // within about one second reaches 2, e.g. 1.3 - 0.49 + 1.3 = 2.11.
            _counter = (float) Math.max(0, _counter - 0.49);
        }
        return "";
    }

    public String _tim2_tick() throws Exception {
        // Two messages shown in quick succession close the app
        if (_counter >= 2) {
            // finishAffinity closes the activity task before ExitApplication ends the process.
            _finishapp();
            Common.ExitApplication();
        }
        return "";
    }

    /**
     * A single call leaves 1.3, which decays to 0 in three ticks: 0.81, 0.32, then 0.
     */
    public String _showmessage() throws Exception {
        Common.ToastMessageShow(BA.ObjectToCharSequence(_message), false);
        _counter = (float) (_counter + 1.3);
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
