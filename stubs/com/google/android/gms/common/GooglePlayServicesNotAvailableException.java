package com.google.android.gms.common;

/**
 * Stand-in for the "Play services missing" error (Play services, not available here): callers
 * catch it around AdvertisingIdClient.getAdvertisingIdInfo; the stand-in never throws it.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
