package com.google.android.gms.tapandpay.issuer;

import java.io.Serializable;

/** Stand-in for a push-provisioning request: the card a wallet is asked to tokenize. */
public class PushTokenizeRequest implements Serializable {

    public byte[] opaquePaymentCard;
    public int network;
    public int tokenServiceProvider;
    public String displayName;
    public String lastDigits;

    /** Fills in a request. */
    public static class Builder {
        private final PushTokenizeRequest request = new PushTokenizeRequest();

        public Builder setOpaquePaymentCard(byte[] opaquePaymentCard) {
            request.opaquePaymentCard = opaquePaymentCard;
            return this;
        }

        public Builder setNetwork(int network) {
            request.network = network;
            return this;
        }

        public Builder setTokenServiceProvider(int tokenServiceProvider) {
            request.tokenServiceProvider = tokenServiceProvider;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            request.displayName = displayName;
            return this;
        }

        public Builder setLastDigits(String lastDigits) {
            request.lastDigits = lastDigits;
            return this;
        }

        public PushTokenizeRequest build() {
            return request;
        }
    }
}
