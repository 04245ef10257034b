package com.google.android.gms.tapandpay.issuer;

/** Stand-in for a token's status as the wallet keeps it. */
public class TokenStatus {

    private final int tokenState;

    public TokenStatus(int tokenState) {
        this.tokenState = tokenState;
    }

    public int getTokenState() {
        return tokenState;
    }
}
