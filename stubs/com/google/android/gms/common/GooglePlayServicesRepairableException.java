package com.google.android.gms.common;

/**
 * Stand-in for the "Play services need an update" error (Play services, not available here):
 * callers catch it around AdvertisingIdClient.getAdvertisingIdInfo; the stand-in never throws it.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
