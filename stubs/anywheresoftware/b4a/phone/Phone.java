// Stand-in for the B4A runtime: the phone's version, broadcasts and a real partial wake lock.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import anywheresoftware.b4a.BA;

public class Phone {
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public void SendBroadcastIntent(Intent intent) {
        BA.applicationContext.sendBroadcast(intent);
    }

    public static class PhoneWakeState {
        private static PowerManager.WakeLock partialLock;

        public static void PartialLock(BA ba) {
            if (partialLock == null) {
                partialLock = ((PowerManager) ba.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "B4A:partial");
                partialLock.setReferenceCounted(false);
            }
            partialLock.acquire();
        }

        public static void ReleasePartialLock() {
            if (partialLock != null) {
                partialLock.release();
                partialLock = null;
            }
        }
    }
}
