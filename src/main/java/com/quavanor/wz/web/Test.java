/*
 * Declares an empty public class with no fields or methods.
 */
package com.quavanor.wz.web;

public class Test {

}
