/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.quavanor.wz;

public final class Manifest {
    public final static class permission {
        public final static String JPUSH_MESSAGE = "com.quavanor.wz.permission.JPUSH_MESSAGE";
    }
}
