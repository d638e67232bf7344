/*
 * Chained setup for RiseNumberTextView: set the number and duration, add an end callback, then
 * start.
 */
package com.dz.financing.view;

public interface RiseNumberBase {

    RiseNumberTextView withNumber(float number);

    RiseNumberTextView withNumber(int number);

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener callback);

    void start();
}
