// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One request, run by HttpUtils on a background thread. Every callback is posted to the main
 * looper and reads the callback current at that moment, so setRequestCallBack can swap it while
 * the request runs. Exactly one of onSuccess, onFailure and onCancelled ends a request.
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    /** 两次 onLoading 之间至少间隔的毫秒数(最后一次总会送出) */
    private static final long LOADING_RATE = 500;

    private interface Event<T> {
        void fire(RequestCallBack<T> callBack);
    }

    private final HttpClient client;
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile HttpRequestBase request;

    /**
     * target == null: the body is read as a String; otherwise it is written to the file target.
     */
    public HttpHandler(HttpClient client, HttpRequest.HttpMethod method, String url, RequestParams params,
                       String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        this.client = client;
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
        if (callBack != null) {
            callBack.setRequestUrl(url);
        }
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public void setRequestCallBack(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Aborts the request and posts onCancelled. Does nothing once the request has already ended
     * (success, failure or an earlier cancel).
     */
    public void cancel() {
        synchronized (this) {
            if (cancelled || state == State.SUCCESS || state == State.FAILURE) {
                return;
            }
            cancelled = true;
            state = State.CANCELLED;
        }
        HttpRequestBase req = request;
        if (req != null) {
            req.abort();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RequestCallBack<T> cb = callBack;
                if (cb != null) {
                    cb.onCancelled();
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (cancelled) {
            return;
        }
        post(State.STARTED, cb -> cb.onStart());
        try {
            HttpRequestBase req;
            if (method == HttpRequest.HttpMethod.POST) {
                HttpPost post = new HttpPost(url);
                if (params != null) {
                    post.setEntity(params.getEntity());
                }
                req = post;
            } else {
                // Only GET and POST exist in this stub, and a GET ignores params. The xUtils
                // HttpMethod also has PUT, DELETE and other methods.
                req = new HttpGet(url);
            }
            long start = 0;
            if (target != null && autoResume) {
                File file = new File(target);
                if (file.isFile() && file.length() > 0) {
                    start = file.length();
                    req.setHeader("Range", "bytes=" + start + "-");
                }
            }
            request = req;
            if (cancelled) {
                return;
            }
            HttpResponse response = client.execute(req);
            final int status = response.getStatusLine().getStatusCode();
            if (status >= 300) {
                EntityUtils.consumeQuietly(response.getEntity());
                String reason = status + " " + response.getStatusLine().getReasonPhrase();
                fail(new HttpException(status, reason), reason);
                return;
            }
            Object result;
            if (target == null) {
                HttpEntity entity = response.getEntity();
                result = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
            } else {
                result = saveFile(response, start);
            }
            if (cancelled) {
                return;
            }
            final ResponseInfo<T> info = new ResponseInfo<T>(status, (T) result);
            post(State.SUCCESS, cb -> cb.onSuccess(info));
        } catch (Throwable e) {
            if (!cancelled) {
                fail(new HttpException(e), e.getMessage());
            }
        }
    }

    private File saveFile(HttpResponse response, long start) throws Exception {
        File file = new File(target);
        boolean append = start > 0 && response.getStatusLine().getStatusCode() == 206;
        long current = append ? start : 0;
        HttpEntity entity = response.getEntity();
        long total = entity.getContentLength();
        if (total >= 0) {
            total += current;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = entity.getContent();
        OutputStream out = new FileOutputStream(file, append);
        try {
            loading(total, current);
            byte[] buffer = new byte[8192];
            long last = SystemClock.uptimeMillis();
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = SystemClock.uptimeMillis();
                if (now - last >= LOADING_RATE) {
                    last = now;
                    loading(total, current);
                }
            }
            loading(total, current);
        } finally {
            out.close();
            in.close();
        }
        if (autoRename) {
            String name = fileNameOf(response);
            if (name != null) {
                File renamed = new File(parent, name);
                if (!renamed.exists() && file.renameTo(renamed)) {
                    file = renamed;
                }
            }
        }
        return file;
    }

    /**
     * The file name from Content-Disposition (filename=...), or null.
     */
    private static String fileNameOf(HttpResponse response) {
        Header header = response.getFirstHeader("Content-Disposition");
        if (header == null) {
            return null;
        }
        String value = header.getValue();
        int i = value.indexOf("filename=");
        if (i < 0) {
            return null;
        }
        String name = value.substring(i + "filename=".length());
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = new File(name.trim().replace("\"", "")).getName();
        return name.length() == 0 ? null : name;
    }

    private void loading(final long total, final long current) {
        post(State.LOADING, cb -> cb.onLoading(total, current, false));
    }

    private void fail(final HttpException error, final String msg) {
        post(State.FAILURE, cb -> cb.onFailure(error, msg));
    }

    /**
     * Runs the event on the main thread unless the request was cancelled by then; the state is
     * updated just before the callback runs.
     */
    private void post(final State newState, final Event<T> event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (HttpHandler.this) {
                    if (cancelled) {
                        return;
                    }
                    state = newState;
                    RequestCallBack<T> cb = callBack;
                    if (cb != null) {
                        event.fire(cb);
                    }
                }
            }
        });
    }
}
