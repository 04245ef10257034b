package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.card.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Samsung Pay SDK's base: its codes, and the state of the device, in memory for
 * the running application. Samsung Pay is installed but not set up until it is activated.
 */
public class SpaySdk {

    public static final int SPAY_NOT_READY = 10;
    public static final int SPAY_READY = 11;
    public static final int ERROR_SPAY_SETUP_NOT_COMPLETED = -70;
    public static final String EXTRA_ERROR_REASON = "errorReason";

    private static Context app;
    /** The wallet's ids, empty until Samsung Pay is set up. */
    protected static Bundle wallet;
    protected static List<Card> cards;

    protected final Context context;

    protected SpaySdk(Context context) {
        this.context = context.getApplicationContext();
        if (app != this.context) {
            app = this.context;
            wallet = new Bundle();
            cards = new ArrayList<>();
        }
    }

    /** The error data of a call made before the setup. */
    protected static Bundle notReady() {
        Bundle data = new Bundle();
        data.putInt(EXTRA_ERROR_REASON, ERROR_SPAY_SETUP_NOT_COMPLETED);
        return data;
    }
}
