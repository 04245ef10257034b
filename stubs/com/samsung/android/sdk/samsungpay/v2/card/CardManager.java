package com.samsung.android.sdk.samsungpay.v2.card;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

import java.util.ArrayList;

/** Stand-in for the Samsung Pay SDK's card manager: the wallet's cards. */
public class CardManager extends SpaySdk {

    public CardManager(Context context) {
        super(context);
    }

    public void getAllCards(Bundle filter, GetCardListener listener) {
        if (wallet.isEmpty()) {
            listener.onFail(SPAY_NOT_READY, notReady());
        } else {
            listener.onSuccess(new ArrayList<>(cards));
        }
    }

    public void addCard(AddCardInfo info, AddCardListener listener) {
        if (wallet.isEmpty()) {
            listener.onFail(SPAY_NOT_READY, notReady());
            return;
        }
        Card card = new Card(info);
        cards.add(card);
        listener.onProgress(1, 1, new Bundle());
        listener.onSuccess(SPAY_READY, card);
    }
}
