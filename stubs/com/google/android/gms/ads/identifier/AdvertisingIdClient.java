package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the advertising id lookup (Play services, not available here): the id is a
 * random UUID made once per process. The declared exceptions are the ones callers catch; the
 * stand-in never throws them.
 */
public final class AdvertisingIdClient {

    private static final String PROCESS_ID = UUID.randomUUID().toString();

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException,
            GooglePlayServicesRepairableException {
        // Unlike the real lookup, which throws IllegalStateException on the main thread, a
        // main-thread call works here.
        return new Info(PROCESS_ID);
    }

    public static final class Info {

        private final String mId;

        private Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
