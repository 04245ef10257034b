/*
 * Lazily builds one CardManager on the application context and replaces it only when a caller's
 * application context is a different object. The synchronized getInstance keeps concurrent first
 * calls from building two. Keeping the application context rather than an Activity means the
 * static field holds no screen alive.
 */
package com.valritix.spay;

import android.content.Context;

import com.samsung.android.sdk.samsungpay.v2.card.CardManager;

/** Holds the Samsung Pay SDK's card manager, one per application. */
public class Cards {

    private static Cards instance;

    private final Context context;
    private final CardManager cardManager;

    private Cards(Context context) {
        this.context = context;
        cardManager = new CardManager(context);
    }

    public static synchronized Cards getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new Cards(app);
        }
        return instance;
    }

    public CardManager getCardManager() {
        return cardManager;
    }
}
