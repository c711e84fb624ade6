// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http.client;

/**
 * Only the method names HttpUtils.send needs.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
