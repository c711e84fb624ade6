// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * HTTP client: a DefaultHttpClient (15 s timeouts, redirects followed, gzip asked for and decoded)
 * whose requests run on this instance's background threads, the callbacks on the main thread.
 */
public class HttpUtils {

    private static final int TIMEOUT = 15 * 1000;
    private static final int THREAD_POOL_SIZE = 3;

    private final DefaultHttpClient httpClient;
    /**
     * The pool belongs to this HttpUtils object, so two instances run their requests on separate
     * sets of three daemon threads; in xUtils the request pool is one static executor that all
     * HttpUtils instances share.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    @SuppressWarnings("deprecation")
    public HttpUtils() {
        HttpParams params = new BasicHttpParams();
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
        params.setLongParameter(ClientPNames.CONN_MANAGER_TIMEOUT, TIMEOUT);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        schemeRegistry.register(new Scheme("https", 443, new TlsSocketFactory()));
        PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager(schemeRegistry);
        connectionManager.setMaxTotal(10);
        connectionManager.setDefaultMaxPerRoute(10);
        httpClient = new DefaultHttpClient(connectionManager, params);
        httpClient.setRedirectStrategy(new LaxRedirectStrategy());
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(org.apache.http.HttpRequest request, HttpContext context) {
                if (!request.containsHeader("Accept-Encoding")) {
                    request.addHeader("Accept-Encoding", "gzip");
                }
            }
        });
        httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
            @Override
            public void process(HttpResponse response, HttpContext context) {
                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    return;
                }
                Header encoding = entity.getContentEncoding();
                if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue().trim())) {
                    response.setEntity(new GzipDecompressingEntity(entity));
                }
            }
        });
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
        return this;
    }

    /**
     * GET sends no body; POST sends params' body (none when params is null). onSuccess gets the
     * body as a String decoded with the response charset (UTF-8 when none is given).
     */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(httpClient, method, url, params, null, false, false, callBack);
        executor.execute(handler);
        return handler;
    }

    /**
     * GETs url into the file target. With autoResume and a non-empty target file, asks for the rest
     * with a Range header and appends when the server answers 206. With autoRename the file takes
     * the name from the server's Content-Disposition, if any.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(httpClient, HttpRequest.HttpMethod.GET, url, null,
                target, autoResume, autoRename, callBack);
        executor.execute(handler);
        return handler;
    }

    /**
     * https sockets from the default javax.net.ssl factory, the host name checked during the
     * handshake. (httpclient's own org.apache.http.conn.ssl.SSLSocketFactory is not used: under
     * Robolectric the older class of that name in android-all is loaded in its place.)
     */
    @SuppressWarnings("deprecation")
    private static class TlsSocketFactory implements SchemeLayeredSocketFactory {

        @Override
        public Socket createSocket(HttpParams params) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                    HttpParams params) throws IOException {
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            socket.connect(remoteAddress, params.getIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 0));
            socket.setSoTimeout(params.getIntParameter(CoreConnectionPNames.SO_TIMEOUT, 0));
            String host = remoteAddress instanceof HttpInetSocketAddress
                    ? ((HttpInetSocketAddress) remoteAddress).getHttpHost().getHostName()
                    : remoteAddress.getHostName();
            return createLayeredSocket(socket, host, remoteAddress.getPort(), params);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port,
                                          HttpParams params) throws IOException {
            SSLSocket sslSocket = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory()
                    .createSocket(socket, target, port, true);
            SSLParameters sslParameters = sslSocket.getSSLParameters();
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(sslParameters);
            sslSocket.startHandshake();
            return sslSocket;
        }

        @Override
        public boolean isSecure(Socket socket) {
            return socket instanceof SSLSocket;
        }
    }
}
