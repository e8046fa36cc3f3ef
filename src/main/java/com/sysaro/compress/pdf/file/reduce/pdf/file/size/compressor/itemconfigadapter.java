/*
 * Acts as a RecyclerView adapter for a list of settings rows. It wraps an Amir_RVAdapter
 * initialized with the event prefix "Amir", so the adapter calls back into the _amir_ subs to
 * count items, build and fill row views, and handle clicks. Rows are _settingsitem records with an
 * icon character, icon color, title and subtitle. A caller runs _initialize with the item list and
 * then _bindrecyclerview. Clicks are forwarded to xml_configfrm by a sub name built from the item
 * title.
 */
package com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor;

import androidx.recyclerview.widget.RecyclerView;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.collections.List;

import com.aghajari.rv.Amir_RVAdapter;
import com.aghajari.rv.Amir_RecyclerView;

public class itemconfigadapter extends B4AClass.ImplB4AClass implements BA.SubDelegator{
	/**
	 * Static, so the sub table is loaded once and shared by every instance of this class.
	 */
	private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * The BA is built once per instance, but class_globals runs on every call, so a second
     * _initialize replaces _items and _adapter with new objects.
     */
    private void innerInitialize(BA _ba) throws Exception {
		if (ba == null) {
			ba = new BA(_ba, this, htSubs, "com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.itemconfigadapter");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", itemconfigadapter.class).invoke(this, new Object[] {null});
		else
			ba.raiseEvent2(null, true, "class_globals", false);
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public List _items = null;
public Amir_RVAdapter _adapter = null;
public ConcreteViewWrapper _viewwrapper = null;

/**
 * One row's data; Icon is a single character drawn in the Material Icons font set up in
 * _amir_oncreateviewholder.
 */
public static class _settingsitem{
public boolean IsInitialized;
public char Icon;
public int IconColor;
public String Title;
public String Subtitle;
public void  Initialize() {
IsInitialized = true;
Icon = (char) (0);
IconColor = 0;
Title = "";
Subtitle = "";
}
@Override
									public String toString() {return BA.TypeToString(this,false);}}
public b4a.example.dateutils _dateutils = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.main _main = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.downloadservice _downloadservice = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.xml_configfrm _xml_configfrm = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.httputils2servicesave _httputils2servicesave = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.servide_uploadfile _servide_uploadfile = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.starter _starter = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.act_pdfreader _act_pdfreader = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.upload_filedata _upload_filedata = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.httputils2service _httputils2service = null;
public com.sysaro.compress.pdf.file.reduce.pdf.file.size.compressor.xuiviewsutils _xuiviewsutils = null;
/**
 * Reads the count from _items, so _initialize must have run before the adapter asks for it.
 */
public int  _amir_getitemcount() throws Exception{
return _getitems().getSize();
}
public String  _amir_onbindviewholder(anywheresoftware.b4a.objects.PanelWrapper _panel,int _position) throws Exception{
_settingsitem _item = null;
anywheresoftware.b4a.objects.LabelWrapper _btnicon = null;
anywheresoftware.b4a.objects.LabelWrapper _lblname = null;
anywheresoftware.b4a.objects.LabelWrapper _lbldesc = null;
// The position indexes _items directly, so the adapter's positions must match the list order.
_item = (_settingsitem)(_getitems().Get(_position));
_btnicon = new anywheresoftware.b4a.objects.LabelWrapper();
_lblname = new anywheresoftware.b4a.objects.LabelWrapper();
_lbldesc = new anywheresoftware.b4a.objects.LabelWrapper();
// Views were added in this order by _amir_oncreateviewholder: icon, title, subtitle
_btnicon = (anywheresoftware.b4a.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.LabelWrapper(), (android.widget.TextView)(_panel.GetView((int) (0)).getObject()));
_lblname = (anywheresoftware.b4a.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.LabelWrapper(), (android.widget.TextView)(_panel.GetView((int) (1)).getObject()));
_lbldesc = (anywheresoftware.b4a.objects.LabelWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.LabelWrapper(), (android.widget.TextView)(_panel.GetView((int) (2)).getObject()));
// The icon character is turned into one-character text for the label.
_btnicon.setText(BA.ObjectToCharSequence(Character.valueOf(_item.Icon)));
_btnicon.setTextColor(_item.IconColor);
_lblname.setText(BA.ObjectToCharSequence(_item.Title));
_lbldesc.setText(BA.ObjectToCharSequence(_item.Subtitle));
// Each row is 67dip high, the icon label's height.
_panel.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (67)));
return "";
}
/**
 * Lays out one row: the icon fills 76x67 dip at the left, the title sits at 14 dip from the top
 * and the subtitle at 36 dip. Both text labels start at 76 dip and are the full parent width minus
 * 94 dip wide; on a 400 dip screen that makes them 306 dip wide.
 */
public String  _amir_oncreateviewholder(anywheresoftware.b4a.objects.PanelWrapper _panel,int _viewtype) throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _btnicon = null;
anywheresoftware.b4a.objects.LabelWrapper _lblname = null;
anywheresoftware.b4a.objects.LabelWrapper _lbldesc = null;
_btnicon = new anywheresoftware.b4a.objects.LabelWrapper();
_lblname = new anywheresoftware.b4a.objects.LabelWrapper();
_lbldesc = new anywheresoftware.b4a.objects.LabelWrapper();
_btnicon.Initialize(ba,"");
// Child order matters: the icon is view 0, the title 1 and the subtitle 2, the indexes
// _amir_onbindviewholder reads back.
_panel.AddView((android.view.View)(_btnicon.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (76)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (67)));
_btnicon.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.getMATERIALICONS());
_btnicon.setTextSize((float) (30));
_btnicon.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_lblname.Initialize(ba,"");
// The title spans 14 to 36 dip and the subtitle 36 to 54 dip, so both fit inside the 67 dip row
// without overlapping.
_panel.AddView((android.view.View)(_lblname.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (76)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (14)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),ba)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (94))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (22)));
_lblname.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_lblname.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
_lblname.setEllipsize("END");
_lblname.setTextSize((float) (16));
_lblname.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT);
_lblname.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL,anywheresoftware.b4a.keywords.Common.Gravity.LEFT));
_lbldesc.Initialize(ba,"");
_panel.AddView((android.view.View)(_lbldesc.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (76)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (36)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),ba)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (94))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (18)));
_lbldesc.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
_lbldesc.setTextSize((float) (14));
_lbldesc.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT);
_lbldesc.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL,anywheresoftware.b4a.keywords.Common.Gravity.LEFT));
_lbldesc.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
_lbldesc.setEllipsize("END");
return "";
}
public String  _amir_onitemclick(anywheresoftware.b4a.objects.PanelWrapper _panel,int _position) throws Exception{
_settingsitem _item = null;
// For a title "Dark Mode" the name becomes "darkmode_itemlistclick"; CallSubDelayed queues the
// call instead of running it inside the click.
_item = (_settingsitem)(_getitems().Get(_position));
// Dispatches to a sub in xml_configfrm named after the item title, e.g. "<title>_itemlistclick"
anywheresoftware.b4a.keywords.Common.CallSubDelayed(ba,(Object)(xml_configfrm.getObject()),_item.Title.toLowerCase().replace(" ","")+"_itemlistclick");
return "";
}
/**
 * Creates the list, adapter and wrapper objects; they stay uninitialized until _initialize.
 */
public String  _class_globals() throws Exception{
_items = new anywheresoftware.b4a.objects.collections.List();
_adapter = new Amir_RVAdapter();
_viewwrapper = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
return "";
}
public Amir_RVAdapter  _getadapter() throws Exception{
return _adapter;
}
public List  _getitems() throws Exception{
return _items;
}
/**
 * Order matters: innerInitialize recreates the fields, then the items from _lst are loaded and the
 * adapter is set up.
 */
public String  _initialize(BA _ba,List _lst) throws Exception{
innerInitialize(_ba);
_items.Initialize2(_lst);
// The "Amir" prefix is what routes adapter events to the _amir_ subs in this class.
_adapter.Initialize(ba,"Amir",_adapter.LOOP_NEVER);
return "";
}
public String  _bindrecyclerview(Amir_RecyclerView _recview) throws Exception{
// Call only after _initialize, since the adapter object is initialized there.
_recview.setAdapter((RecyclerView.Adapter)(_getadapter().getObject()));
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender and reports SubNotFound for every name, so this class does no direct sub
// dispatch of its own.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
