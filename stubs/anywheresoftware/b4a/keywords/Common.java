// Stand-in for the B4A runtime: the keywords that the generated code calls.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.Arrays;

public class Common {
    public static final Object Null = null;
    public static final boolean True = true;
    public static final boolean False = false;
    public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
    public static float Density = 1;

    /**
     * The id and color arguments are ignored here; B4A uses the color for lines shown in its IDE
     * log.
     */
    public static void LogImpl(String id, String msg, int color) {
        Log.i("B4A", String.valueOf(msg));
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    public static float PerXToCurrent(float percent, BA ba) {
        return ba.context.getResources().getDisplayMetrics().widthPixels * percent / 100;
    }

    /**
     * This stub only posts the call to the main looper, and if the module's processBA is null it
     * logs and drops it. B4A's CallSubDelayed instead starts a service that is not running and
     * waits for a paused activity to resume.
     */
    public static void CallSubDelayed(BA ba, Object component, String sub) {
        post(component, sub);
    }

    public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
        post(component, sub, arg);
    }

    public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        post(component, sub, arg1, arg2);
    }

    public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        return callSub(component, sub, arg1, arg2);
    }

    private static void post(final Object component, final String sub, final Object... args) {
        BA.handler.post(new Runnable() {
            public void run() {
                callSub(component, sub, args);
            }
        });
    }

    private static Object callSub(Object component, String sub, Object... args) {
        BA target;
        if (component instanceof B4AClass.ImplB4AClass) {
            target = ((B4AClass.ImplB4AClass) component).ba;
        } else {
            try {
                target = (BA) ((Class<?>) component).getField("processBA").get(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (target == null) {
                LogImpl("", "Module not running: " + component + ", sub " + sub, 0);
                return null;
            }
        }
        if (target.htSubs.get(sub.toLowerCase()) == null) {
            LogImpl("", "Sub not found: " + sub, 0);
            return null;
        }
        return target.raiseEvent(null, sub, args);
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
        BA.addWaiting(event, sender, rs, ba);
    }

    public static void ReturnFromResumableSub(final BA.ResumableSub rs, final Object value) {
        BA.handler.post(new Runnable() {
            public void run() {
                BA.resumeWaiting("complete", rs, new Object[]{value});
            }
        });
    }

    public static ExceptionWrapper LastException(BA ba) {
        return AbsObjectWrapper.ConvertToWrapper(new ExceptionWrapper(), BA.getLastException());
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void ExitApplication() {
        Process.killProcess(Process.myPid());
    }

    public static void StartActivity(BA ba, Object activity) {
        ba.context.startActivity(activity instanceof Intent ? (Intent) activity : new Intent(ba.context, (Class<?>) activity));
    }

    /**
     * The OK button has no listener, so no Msgbox_Result event is ever raised, unlike B4A.
     */
    public static Object MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        return new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.Initialize();
        list.getObject().addAll(Arrays.asList(array));
        return list;
    }

    public static class ExceptionWrapper extends AbsObjectWrapper<Exception> {
        public String getMessage() {
            return getObject().getMessage();
        }
    }

    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    public static class Colors {
        public static final int Black = android.graphics.Color.BLACK;
        public static final int Gray = android.graphics.Color.GRAY;
    }

    public static class Gravity {
        public static final int CENTER = android.view.Gravity.CENTER;
        public static final int CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL;
        public static final int LEFT = android.view.Gravity.LEFT;
    }

    public static class Bit {
        public static int Or(int a, int b) {
            return a | b;
        }
    }

    public static class Typeface {
        public static final android.graphics.Typeface DEFAULT = android.graphics.Typeface.DEFAULT;
        private static android.graphics.Typeface materialIcons;

        public static android.graphics.Typeface getMATERIALICONS() {
            if (materialIcons == null)
                materialIcons = android.graphics.Typeface.createFromAsset(BA.applicationContext.getAssets(), "materialicons.ttf");
            return materialIcons;
        }
    }
}
