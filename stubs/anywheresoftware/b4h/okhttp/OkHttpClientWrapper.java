// Stand-in for the B4A OkHttp library: hands each request on to OkHttp and raises its result on the main thread.
package anywheresoftware.b4h.okhttp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.randomaccessfile.CountingStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class OkHttpClientWrapper {
    private OkHttpClient client;
    private String eventName;

    public void Initialize(String eventName) {
        client = new OkHttpClient();
        this.eventName = eventName.toLowerCase();
    }

    public void Execute(final BA ba, OkHttpRequest request, final int taskId) {
        // An unset timeout keeps OkHttp's own defaults of ten seconds, and a set one changes only
        // the read and write timeouts; a B4A request defaults to 30 seconds.
        OkHttpClient c = request.timeout <= 0 ? client : client.newBuilder().readTimeout(request.timeout, TimeUnit.MILLISECONDS).writeTimeout(request.timeout, TimeUnit.MILLISECONDS).build();
        c.newCall(request.builder.build()).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                ba.setLastException(e);
                raise(ba, eventName + "_responseerror", null, e.toString(), -1, taskId);
            }

            public void onResponse(Call call, Response response) {
                OkHttpResponse r = new OkHttpResponse();
                r.response = response;
                if (response.isSuccessful())
                    raise(ba, eventName + "_responsesuccess", r, taskId);
                else
                    raise(ba, eventName + "_responseerror", r, response.message(), response.code(), taskId);
            }
        });
    }

    public void ExecuteCredentials(BA ba, OkHttpRequest request, int taskId, String userName, String password) {
        // Sends basic credentials with the first request, while B4A answers the server's
        // authentication challenge, which also allows digest.
        request.SetHeader("Authorization", Credentials.basic(userName, password));
        Execute(ba, request, taskId);
    }

    private static void raise(final BA ba, final String event, final Object... params) {
        BA.handler.post(new Runnable() {
            public void run() {
                ba.raiseEvent(null, event, params);
            }
        });
    }

    public static class OkHttpRequest {
        final Request.Builder builder = new Request.Builder();
        int timeout;
        String contentType = "application/octet-stream";

        public void InitializeGet(String url) {
            builder.url(url).get();
        }

        public void InitializePost(String url, final InputStream in, final long length, final CountingStreams.CountingOutput counter) {
            builder.url(url).post(new RequestBody() {
                public MediaType contentType() {
                    return MediaType.parse(contentType);
                }

                public long contentLength() {
                    return length;
                }

                public boolean isOneShot() {
                    return true;
                }

                public void writeTo(BufferedSink sink) throws IOException {
                    counter.Initialize(sink.outputStream());
                    try (InputStream i = in) {
                        i.transferTo(counter.getObject());
                    }
                    counter.getObject().flush();
                }
            });
        }

        public void SetContentType(String type) {
            contentType = type;
        }

        public void SetHeader(String name, String value) {
            builder.header(name, value);
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }

    public static class OkHttpResponse {
        Response response;

        public long getContentLength() {
            return response.body().contentLength();
        }

        public String getErrorResponse() throws IOException {
            return response.body().string();
        }

        public void Release() {
            response.close();
        }

        public void GetAsynchronously(final BA ba, final String eventName, final OutputStream out, final boolean close, final int taskId) {
            new Thread(new Runnable() {
                public void run() {
                    boolean success = false;
                    try (InputStream in = response.body().byteStream()) {
                        in.transferTo(out);
                        success = true;
                    } catch (IOException e) {
                        ba.setLastException(e);
                    }
                    try {
                        if (close)
                            out.close();
                    } catch (IOException ignored) {
                    }
                    raise(ba, eventName.toLowerCase() + "_streamfinish", success, taskId);
                }
            }).start();
        }
    }
}
