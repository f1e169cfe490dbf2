/*
 * Names three tracker kinds, app, global and ecommerce, with no data attached.
 */
package com.obdenex.hobosimulator.model;

public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
