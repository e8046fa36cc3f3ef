// Stand-in for the B4A runtime: an intent wrapper.
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
    public void Initialize(String action, String uri) {
        setObject(new Intent(action, uri.length() == 0 ? null : Uri.parse(uri)));
    }

    public void SetType(String type) {
        getObject().setDataAndType(getObject().getData(), type);
    }

    public void PutExtra(String name, Object value) {
        // Only Parcelable values work here, and any other value throws ClassCastException; B4A
        // also accepts strings and numbers.
        getObject().putExtra(name, (Parcelable) value);
    }

    public void setFlags(int flags) {
        getObject().setFlags(flags);
    }
}
