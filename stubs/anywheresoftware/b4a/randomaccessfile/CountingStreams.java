// Stand-in for the B4A runtime: an output stream that counts the bytes written through it; closing it makes the writer's next write fail, which ends the transfer.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingStreams {
    public static class CountingOutput extends AbsObjectWrapper<OutputStream> {
        private volatile boolean closed;

        public void Initialize(OutputStream out) {
            setObject(new Counter(out));
        }

        public long getCount() {
            return ((Counter) getObject()).count;
        }

        public void Close() {
            closed = true;
        }

        private class Counter extends FilterOutputStream {
            private volatile long count;

            Counter(OutputStream out) {
                super(out);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (closed)
                    throw new IOException("Stream closed");
                out.write(b, off, len);
                count += len;
            }

            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }
        }
    }
}
