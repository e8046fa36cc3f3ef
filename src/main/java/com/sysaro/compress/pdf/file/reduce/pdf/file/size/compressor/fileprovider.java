/*
 * Creates a folder named shared in the app's internal files directory and turns file names in it
 * into content URIs through the AndroidX FileProvider, under the authority of the package name
 * plus ".provider". _initialize must run first, because it sets _sharedfolder, which _getfileuri
 * uses as the parent of every file. _setfileuriandtype puts that URI on an intent as its data and
 * adds the read-grant flag, so the app receiving the intent may open the file.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import android.content.Intent;

import androidx.core.content.FileProvider;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Shares the files of _sharedfolder with other apps through the FileProvider declared in the
 * manifest (res/xml/provider_paths.xml).
 */
public class fileprovider extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Sub table shared by all instances of this class; the first instance to initialize loads it
     * from the class.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    public String _sharedfolder = "";

    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.fileprovider");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
        }
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    public String _class_globals() throws Exception {
        _sharedfolder = "";
        return "";
    }

    public String _initialize(BA ba) throws Exception {
        // innerInitialize raises class_globals, which resets _sharedfolder to an empty string, so
        // the folder must be set after this call and not before it.
        innerInitialize(ba);
        _sharedfolder = File.Combine(File.getDirInternal(), "shared");
        File.MakeDir(File.getDirInternal(), "shared");
        return "";
    }

    public Object _getfileuri(String _filename) throws Exception {
        return FileProvider.getUriForFile(BA.applicationContext, BA.applicationContext.getPackageName() + ".provider", new java.io.File(_sharedfolder, _filename));
    }

    public String _setfileuriandtype(IntentWrapper _intent, String _filename) throws Exception {
        _intent.getObject().setData((android.net.Uri) _getfileuri(_filename));
        _intent.getObject().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
