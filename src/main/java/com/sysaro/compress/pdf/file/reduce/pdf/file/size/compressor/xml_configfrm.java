/*
 * Settings activity that builds a two-row list, About then Output Folder, and shows it in a
 * recycler view through itemconfigadapter. Each row is a _settingsitem holding an icon character,
 * its color, a title and a subtitle. The About subtitle is the app label plus its version name,
 * and the Output Folder subtitle is starter._thumuc_ungdung. The two click subs show the same
 * texts in an async message box, so the folder text is set only once starter's globals have run.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;

import com.aghajari.rv.Amir_RecyclerView;

/**
 * Settings screen: an itemconfigadapter list whose rows run the <title>_itemlistclick subs below.
 */
public class xml_configfrm extends Activity {
    public static xml_configfrm mostCurrent;
    public static BA processBA;
    public BA activityBA;
    public Common __c = null;
    public Amir_RecyclerView _rvsettings = null;
    public itemconfigadapter _adapter = null;

    public static Class<?> getObject() {
        return xml_configfrm.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // processBA outlives the activity, so later creates reuse it. Unlike main, this activity
        // runs no process globals itself.
        boolean firstTime = processBA == null;
        if (firstTime) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor", "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.xml_configfrm");
            processBA.loadHtSubs(this.getClass());
        }
        activityBA = new BA(this, null, processBA, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor", "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.xml_configfrm");
        BA.LogInfo("** Activity (xml_configfrm) Create, isFirst = " + firstTime + " **");
        processBA.raiseEvent(null, "activity_create", firstTime);
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        List _lst = new List();
        _lst.Initialize();
        _lst.Add(_createitem((char) 0xe88e, 0xFF1E88E5, "About", _getabouttext()));
        _lst.Add(_createitem((char) 0xe2c7, 0xFFF57C00, "Output Folder", starter._thumuc_ungdung));
        mostCurrent._rvsettings = new Amir_RecyclerView();
        mostCurrent._rvsettings.Initialize(mostCurrent.activityBA, "rvsettings");
        // The recycler view is the whole content of the screen; no layout file is loaded.
        mostCurrent.setContentView(mostCurrent._rvsettings.getObject());
        mostCurrent._adapter = new itemconfigadapter();
        mostCurrent._adapter._initialize(mostCurrent.activityBA, _lst);
        // Binding happens after _initialize has given the adapter its list.
        mostCurrent._adapter._bindrecyclerview(mostCurrent._rvsettings);
        return "";
    }

    public static itemconfigadapter._settingsitem _createitem(char _icon, int _iconcolor, String _title, String _subtitle) throws Exception {
        itemconfigadapter._settingsitem _item = new itemconfigadapter._settingsitem();
        _item.Initialize();
        _item.Icon = _icon;
        _item.IconColor = _iconcolor;
        _item.Title = _title;
        _item.Subtitle = _subtitle;
        return _item;
    }

    // The app's label and version, from the manifest
    public static String _getabouttext() throws Exception {
        PackageManager _pm = mostCurrent.getPackageManager();
        // The label and the version name are joined with one space; getPackageInfo asks for this
        // app's own package with no flags.
        return mostCurrent.getApplicationInfo().loadLabel(_pm) + " " + _pm.getPackageInfo(mostCurrent.getPackageName(), 0).versionName;
    }

    public static String _about_itemlistclick() throws Exception {
        Common.MsgboxAsync(BA.ObjectToCharSequence(_getabouttext()), BA.ObjectToCharSequence("About"), mostCurrent.activityBA);
        return "";
    }

    public static String _outputfolder_itemlistclick() throws Exception {
        Common.MsgboxAsync(BA.ObjectToCharSequence(starter._thumuc_ungdung), BA.ObjectToCharSequence("Output Folder"), mostCurrent.activityBA);
        return "";
    }
}
