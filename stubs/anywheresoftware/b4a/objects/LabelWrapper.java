// Stand-in for the B4A runtime: a label over a TextView; a non-empty event name raises <event>_click.
package anywheresoftware.b4a.objects;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class LabelWrapper extends AbsObjectWrapper<TextView> {
    public void Initialize(final BA ba, final String eventName) {
        setObject(new TextView(ba.context));
        // Only the click event is wired in this stub, while B4A labels also raise
        // <event>_longclick.
        if (eventName.length() > 0) {
            getObject().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ba.raiseEvent(LabelWrapper.this, eventName + "_click");
                }
            });
        }
    }

    public void setText(CharSequence text) {
        getObject().setText(text);
    }

    public void setTextColor(int color) {
        getObject().setTextColor(color);
    }

    public void setTextSize(float size) {
        getObject().setTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        getObject().setTypeface(typeface);
    }

    public void setGravity(int gravity) {
        getObject().setGravity(gravity);
    }

    public void setSingleLine(boolean singleLine) {
        getObject().setSingleLine(singleLine);
    }

    public void setEllipsize(String where) {
        getObject().setEllipsize(TextUtils.TruncateAt.valueOf(where));
    }
}
