package com.google.android.gms.tapandpay;

/** Stand-in for the TapAndPay API: its listener, status codes, token states and wallet intents. */
public interface TapAndPay {

    int NO_ACTIVE_WALLET = 1001;
    int TOKEN_NOT_FOUND = 1002;
    int TOKEN_STATE_ACTIVE = 1;

    String ACTION_CREATE_WALLET = "com.google.android.gms.tapandpay.CREATE_WALLET";
    String ACTION_PUSH_TOKENIZE = "com.google.android.gms.tapandpay.PUSH_TOKENIZE";
    String EXTRA_PUSH_TOKENIZE_REQUEST = "extra_push_tokenize_request";
    String EXTRA_ISSUER_TOKEN_ID = "extra_issuer_token_id";

    /** Told whenever the wallet's data changes. */
    interface DataChangedListener {
        void onDataChanged();
    }
}
