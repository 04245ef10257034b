/*
 * Lazily builds one SamsungPay object on the application context and keeps it in a static field;
 * getInstance rebuilds it only when the application context is a different object. The method is
 * synchronized, so two threads calling it first still share one instance.
 */
package com.valritix.spay;

import android.content.Context;

import com.samsung.android.sdk.samsungpay.v2.SamsungPay;

/** Holds the Samsung Pay SDK's entry point, one per application. */
public class Samsung {

    private static Samsung instance;

    private final Context context;
    private final SamsungPay samsungPay;

    private Samsung(Context context) {
        this.context = context;
        samsungPay = new SamsungPay(context);
    }

    public static synchronized Samsung getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new Samsung(app);
        }
        return instance;
    }

    public SamsungPay getSamsungPay() {
        return samsungPay;
    }
}
