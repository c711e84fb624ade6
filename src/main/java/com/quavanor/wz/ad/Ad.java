/*
 * An empty public class that declares no fields or methods.
 */
package com.quavanor.wz.ad;

public class Ad {
}
