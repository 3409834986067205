/*
 * Four integer mode constants with distinct values from 1 to 4.
 */
package com.evlezo.toolbox.heartRate.views.support;

public interface Mode {
    int ACROSS = 1;
    int INTERSECT = 2;
    int X_ACROSS = 3;
    int Y_ACROSS = 4;
}
