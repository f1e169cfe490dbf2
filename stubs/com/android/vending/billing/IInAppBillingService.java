package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for Google Play's in-app billing service, version 3 (the Play Store app, not
 * available here): the calls the shop makes, with the real service's arguments and Bundle keys.
 * Binding to the service hands out LocalBillingStore, which answers every purchase unpaid unless a
 * test marks its SKU paid.
 */
public interface IInAppBillingService {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    class Stub {

        private static final IInAppBillingService STORE = new LocalBillingStore();

        private Stub() {
        }

        /**
         * Any binder, also the null one a host without the Play Store connects with, gives the
         * local store.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            // The binder is ignored; the real AIDL Stub returns null for a null binder.
            return STORE;
        }
    }
}
