/*
 * Declares a number view that can be given a target value and duration, register an end callback,
 * then start; setters return the view for chaining.
 */
package com.quavanor.wz.widget.number_textview;

public interface RiseNumberBase {
    RiseNumberTextView setDuration(long duration);

    void start();

    void setOnEnd(RiseNumberTextView.EndListener callback);

    RiseNumberTextView withNumber(float number);

    RiseNumberTextView withNumber(int number);
}
