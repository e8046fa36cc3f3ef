// Stand-in for the B4A runtime: files and streams; the async calls work off the main thread and raise complete on it.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class File {
    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    public static String getDirInternalCache() {
        return BA.applicationContext.getCacheDir().toString();
    }

    public static String Combine(String dir, String fileName) {
        return new java.io.File(dir, fileName).toString();
    }

    public static void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    public static long Size(String dir, String fileName) {
        return new java.io.File(dir, fileName).length();
    }

    public static long LastModified(String dir, String fileName) {
        return new java.io.File(dir, fileName).lastModified();
    }

    public static InputStreamWrapper OpenInput(String dir, String fileName) throws IOException {
        return AbsObjectWrapper.ConvertToWrapper(new InputStreamWrapper(), new FileInputStream(new java.io.File(dir, fileName)));
    }

    public static OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws IOException {
        return AbsObjectWrapper.ConvertToWrapper(new OutputStreamWrapper(), new FileOutputStream(new java.io.File(dir, fileName), append));
    }

    public static Object Copy2Async(BA ba, final InputStream in, final OutputStream out) {
        return runAsync(ba, new Job() {
            public Object[] run() throws IOException {
                try {
                    in.transferTo(out);
                } finally {
                    in.close();
                }
                return new Object[]{true};
            }
        }, new Object[]{false});
    }

    public static Object CopyAsync(BA ba, final String dir1, final String fileName1, final String dir2, final String fileName2) {
        return runAsync(ba, new Job() {
            public Object[] run() throws IOException {
                try (InputStream in = OpenInput(dir1, fileName1).getObject(); OutputStream out = OpenOutput(dir2, fileName2, false).getObject()) {
                    in.transferTo(out);
                }
                return new Object[]{true};
            }
        }, new Object[]{false});
    }

    public static Object ListFilesAsync(BA ba, final String dir) {
        return runAsync(ba, new Job() {
            public Object[] run() throws IOException {
                String[] names = new java.io.File(dir).list();
                if (names == null)
                    throw new IOException("Not a folder: " + dir);
                List list = new List();
                list.Initialize();
                list.getObject().addAll(Arrays.asList(names));
                return new Object[]{true, list};
            }
        }, new Object[]{false, new List()});
    }

    private interface Job {
        Object[] run() throws IOException;
    }

    private static Object runAsync(final BA ba, final Job job, final Object[] failure) {
        final Object sender = new Object();
        new Thread(new Runnable() {
            public void run() {
                Object[] params;
                try {
                    params = job.run();
                } catch (IOException e) {
                    ba.setLastException(e);
                    params = failure;
                }
                final Object[] result = params;
                BA.handler.post(new Runnable() {
                    public void run() {
                        ba.raiseEvent(sender, "complete", result);
                    }
                });
            }
        }).start();
        return sender;
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void Close() throws IOException {
            getObject().close();
        }
    }
}
