/*
 * Resolves a readable file name for a content Uri. _initialize must run first. It builds the BA,
 * then passes the Android Context to the static init_class through a JavaObject that wraps this
 * instance. _getdisplayname later calls getDisplayNameSize through that same wrapper.
 * getDisplayNameSize reads the first row of a content-resolver query for name, size and data
 * columns. If that call throws, _getdisplayname falls back to the text after the last slash, or to
 * "ERROR-ERROR". The static context is shared by every instance.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class displaynameandsize extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Size kept when the provider returns no row or no _size column.
     */
    public static final int CONTENT_SIZE_INVALID = -1;
    /**
     * Set only by init_class, and it must be set before getDisplayNameSize runs, because that
     * method reads the content resolver from it.
     */
    public static Context context;
    /**
     * Sub lookup table shared by all instances, filled once by the first innerInitialize.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    /**
     * Created empty in _class_globals and replaced in _initialize, so _getdisplayname depends on
     * _initialize having run.
     */
    public JavaObject _nt_getinfofile = null;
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

    /**
     * The BA is created only on the first call; class_globals then resets the fields, by direct
     * reflection in shell mode or by a raised event otherwise.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.displaynameandsize");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            this.getClass().getMethod("_class_globals", displaynameandsize.class).invoke(this, new Object[] {null});
            return;
        }
        this.ba.raiseEvent2(null, true, "class_globals", false);
    }

    public String _class_globals() throws Exception {
        _nt_getinfofile = new JavaObject();
        return "";
    }

    /**
     * Any exception from the lookup, such as a non-content scheme or a failed query, leads to the
     * path-text fallback rather than propagating.
     */
    public String _getdisplayname(JavaObject _uri) throws Exception {
        JavaObject _nameandsize = new JavaObject();
        try {
            _nameandsize = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                    _nt_getinfofile.RunMethod("getDisplayNameSize", new Object[]{_uri.getObject()}));
        } catch (Exception e6) {
            ba.setLastException(e6);
            // Fall back to the last path segment of the uri's text
            String _filename;
            boolean _hasname;
            try {
                _filename = _getfilename(BA.ObjectToString(_uri));
                // Text ending in "/" leaves an empty name, which counts as no name and gives
                // "ERROR-ERROR".
                _hasname = _filename.length() > 0;
            } catch (Exception e17) {
                ba.setLastException(e17);
                Common.LogImpl("239714834", BA.ObjectToString(Common.LastException(getActivityBA())), 0);
                Common.LogImpl("239714835", "Tao ten ngau nhien", 0);
                return "ERROR-ERROR";
            }
            if (_hasname) {
                return _filename;
            }
            return "ERROR-ERROR";
        }
        return BA.ObjectToString(_nameandsize.GetField("displayName"));
    }

    /**
     * lastIndexOf gives -1 when there is no slash, so the whole string is returned; "a/b.pdf"
     * gives "b.pdf". A null string throws inside the try and yields "".
     */
    public String _getfilename(String _str) throws Exception {
        try {
            return _str.substring(_str.lastIndexOf("/") + 1);
        } catch (Exception e3) {
            ba.setLastException(e3);
            return "";
        }
    }

    public String _initialize(BA ba, JavaObject _context1) throws Exception {
        innerInitialize(ba);
        // Wraps this class so its static init_class can be reached by name
        (_nt_getinfofile = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), this))
                .RunMethod("init_class", new Object[]{_context1.getObject()});
        return "";
    }

    /**
     * Static so that RunMethod on the wrapper can reach it; each call overwrites the context for
     * all instances.
     */
    public static void init_class(Context _context1) {
        context = _context1;
    }

    public static DisplayNameAndSize getDisplayNameSize(Uri _uri) {
        String _scheme = _uri.getScheme();
        if (_scheme == null || !_scheme.equals("content")) {
            throw new RuntimeException("Only scheme content:// is accepted");
        }
        DisplayNameAndSize _ret1 = new DisplayNameAndSize();
        _ret1.size = CONTENT_SIZE_INVALID;
        String[] _projection = {"_data", "_display_name", "_size"};
        // Only the first row is read.
        Cursor _cursor = context.getContentResolver().query(_uri, _projection, null, null, null);
        try {
            if (_cursor != null && _cursor.moveToFirst()) {
                int _sizecolumnindex = _cursor.getColumnIndex("_size");
                if (_sizecolumnindex != -1) {
                    _ret1.size = _cursor.getLong(_sizecolumnindex);
                }
                int _displaynamecolumnindex = _cursor.getColumnIndex("_display_name");
                String _displayname = null;
                if (_displaynamecolumnindex != -1) {
                    _displayname = _cursor.getString(_displaynamecolumnindex);
                }
                // The _data column, usually a path, is used only when the display-name column is
                // missing or null.
                if (_displaynamecolumnindex == -1 || _displayname == null) {
                    int _datacolumnindex = _cursor.getColumnIndex("_data");
                    if (_datacolumnindex != -1) {
                        _displayname = _cursor.getString(_datacolumnindex);
                    }
                }
                _ret1.displayName = _displayname;
            }
        } finally {
            if (_cursor != null) {
                _cursor.close();
            }
        }
        // Also covers a null or empty cursor, or both columns missing or null.
        if (_ret1.displayName == null) {
            _ret1.displayName = _uri.getLastPathSegment();
        }
        return _ret1;
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    public static class DisplayNameAndSize {
        public String displayName;
        public long size;
    }
}
