// Stand-in for the B4A runtime: a panel that places its views at absolute positions.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import anywheresoftware.b4a.AbsObjectWrapper;

public class PanelWrapper extends AbsObjectWrapper<ViewGroup> {
    public void AddView(View view, int left, int top, int width, int height) {
        // Places views by FrameLayout margins, which only a FrameLayout parent honours; B4A panels
        // use their own absolute layout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        getObject().addView(view, lp);
    }

    public ConcreteViewWrapper GetView(int index) {
        return ConvertToWrapper(new ConcreteViewWrapper(), getObject().getChildAt(index));
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = getObject().getLayoutParams();
        lp.height = height;
        getObject().setLayoutParams(lp);
    }
}
