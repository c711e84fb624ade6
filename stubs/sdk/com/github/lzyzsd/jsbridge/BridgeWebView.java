// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, this project's fork), written for this project.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a page-to-app bridge. After each page load the script below is injected; it
 * defines window.WebViewJavascriptBridge.callHandler(name, data, callback), which signals the app by
 * loading "yy://" + name + "/" + callbackId + "/" + data (each part URI-encoded) in a hidden iframe,
 * and fires the 'WebViewJavascriptBridgeReady' event. The WebViewClient installed here catches those
 * URLs before the client given to setBridgeWebViewClient sees them and calls the registered handler
 * on the UI thread. Everything else goes to the given client.
 */
public class BridgeWebView extends WebView {

    private static final String SCHEME = "yy://";

    private static final String BRIDGE_JS = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var callbacks = {}, uniqueId = 0;"
            + "function callHandler(handlerName, data, responseCallback) {"
            + "  var callbackId = '';"
            + "  if (typeof responseCallback === 'function') {"
            + "    callbackId = 'cb_' + (++uniqueId) + '_' + new Date().getTime();"
            + "    callbacks[callbackId] = responseCallback;"
            + "  }"
            + "  var text = (data === undefined || data === null) ? ''"
            + "      : (typeof data === 'string' ? data : JSON.stringify(data));"
            + "  var frame = document.createElement('iframe');"
            + "  frame.style.display = 'none';"
            + "  frame.src = 'yy://' + encodeURIComponent(handlerName) + '/' + callbackId + '/' + encodeURIComponent(text);"
            + "  document.documentElement.appendChild(frame);"
            + "  setTimeout(function() { if (frame.parentNode) { frame.parentNode.removeChild(frame); } }, 1000);"
            + "}"
            + "function handleResponse(callbackId, responseData) {"
            + "  var callback = callbacks[callbackId];"
            + "  if (callback) { delete callbacks[callbackId]; callback(responseData); }"
            + "}"
            + "window.WebViewJavascriptBridge = {"
            + "  init: function() {},"
            + "  send: function() {},"
            + "  registerHandler: function() {},"
            + "  callHandler: callHandler,"
            + "  _handleResponse: handleResponse"
            + "};"
            + "var readyEvent = document.createEvent('Events');"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(readyEvent);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private WebViewClient bridgeWebViewClient = new WebViewClient();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.setWebViewClient(new BridgeClient());
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * The page events are passed on to this client, after the bridge has taken its own URLs.
     */
    public void setBridgeWebViewClient(WebViewClient client) {
        bridgeWebViewClient = client;
    }

    public void setBridgeWebChromeClient(WebChromeClient client) {
        setWebChromeClient(client);
    }

    /**
     * Handles a yy:// URL (and returns true), or returns false for any other URL.
     */
    private boolean handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        String[] parts = url.substring(SCHEME.length()).split("/", 3);
        BridgeHandler handler = handlers.get(Uri.decode(parts[0]));
        final String callbackId = parts.length > 1 ? Uri.decode(parts[1]) : "";
        String data = parts.length > 2 && parts[2].length() > 0 ? Uri.decode(parts[2]) : null;
        if (handler != null) {
            handler.handler(data, new CallBackFunction() {
                @Override
                public void onCallBack(String responseData) {
                    if (callbackId.length() > 0) {
                        loadUrl("javascript:WebViewJavascriptBridge._handleResponse("
                                + JSONObject.quote(callbackId) + ", " + JSONObject.quote(responseData) + ");");
                    }
                }
            });
        }
        return true;
    }

    private class BridgeClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleBridgeUrl(url) || bridgeWebViewClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleBridgeUrl(request.getUrl().toString())
                    || bridgeWebViewClient.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            bridgeWebViewClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.loadUrl("javascript:" + BRIDGE_JS);
            bridgeWebViewClient.onPageFinished(view, url);
        }
    }
}
