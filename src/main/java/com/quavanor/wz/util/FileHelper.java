/*
 * Tells whether a file or directory exists at a path.
 */
package com.quavanor.wz.util;

import java.io.File;

public class FileHelper {

    public static boolean isExists(String path) {
        return new File(path).exists();
    }
}
