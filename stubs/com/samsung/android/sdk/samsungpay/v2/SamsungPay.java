package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.UUID;

/** Stand-in for the Samsung Pay SDK's entry point: status, setup, update page and wallet ids. */
public class SamsungPay extends SpaySdk {

    public SamsungPay(Context context) {
        super(context);
    }

    public void getSamsungPayStatus(StatusListener listener) {
        if (wallet.isEmpty()) {
            listener.onSuccess(SPAY_NOT_READY, notReady());
        } else {
            listener.onSuccess(SPAY_READY, new Bundle());
        }
    }

    /** Opens the Samsung Pay app, where the setup is completed and the wallet gets its ids. */
    public void activateSamsungPay() {
        start("samsungpay.action.ACTIVATE");
        if (wallet.isEmpty()) {
            for (String id : new String[] {"deviceId", "walletDMId", "walletUserId"}) {
                wallet.putString(id, UUID.randomUUID().toString());
            }
        }
    }

    public void goToUpdatePage() {
        start("samsungpay.action.UPDATE");
    }

    public void getWalletInfo(List<String> keys, StatusListener listener) {
        if (wallet.isEmpty()) {
            listener.onFail(SPAY_NOT_READY, notReady());
            return;
        }
        Bundle info = new Bundle();
        for (String key : keys) {
            info.putString(key, wallet.getString(key));
        }
        listener.onSuccess(SPAY_READY, info);
    }

    private void start(String action) {
        context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
