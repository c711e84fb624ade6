// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), written for this project.
package com.github.lzyzsd.jsbridge;

/**
 * Handles one callHandler(name, data, callback) from the page; data is the page's data as a
 * String (objects as JSON text), or null when none was given.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
