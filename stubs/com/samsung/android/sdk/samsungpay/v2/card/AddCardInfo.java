package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

/** Stand-in for the Samsung Pay SDK's request to add a card. */
public class AddCardInfo {

    final String cardInfo;
    final String deviceCardId;
    final Bundle data;

    public AddCardInfo(String cardInfo, String deviceCardId, Bundle data) {
        this.cardInfo = cardInfo;
        this.deviceCardId = deviceCardId;
        this.data = data;
    }
}
