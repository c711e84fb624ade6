// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), written for this project.
package com.github.lzyzsd.jsbridge;

/**
 * Sends a reply to the page's callback for the call being handled.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
