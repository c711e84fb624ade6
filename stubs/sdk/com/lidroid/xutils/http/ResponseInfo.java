// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http;

/**
 * The outcome handed to onSuccess: result is the body as a String for send(), or the written File
 * for download().
 */
public class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }

    /**
     * The result itself as text, e.g. the downloaded file's path.
     */
    @Override
    public String toString() {
        return String.valueOf(result);
    }
}
