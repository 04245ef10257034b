package com.samsung.android.sdk.samsungpay.v2.card;

import java.util.UUID;

/** Stand-in for the Samsung Pay SDK's card: one added to the wallet, in plain fields. */
public class Card {

    final String cardId = UUID.randomUUID().toString();
    final String cardInfo;
    final String deviceCardId;
    final String provisionPayload;

    Card(AddCardInfo info) {
        cardInfo = info.cardInfo;
        deviceCardId = info.deviceCardId;
        provisionPayload = info.data.getString("provisionPayload");
    }
}
