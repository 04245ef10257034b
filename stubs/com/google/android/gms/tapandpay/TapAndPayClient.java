package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/** Stand-in for the TapAndPay client: one wallet per application, kept in memory. */
public class TapAndPayClient {

    private static final Map<Context, TapAndPayClient> CLIENTS = new WeakHashMap<>();

    private final List<TapAndPay.DataChangedListener> listeners = new ArrayList<>();
    private final Map<String, TokenStatus> tokens = new HashMap<>();
    private String walletId;

    public static synchronized TapAndPayClient getClient(Context context) {
        return CLIENTS.computeIfAbsent(context.getApplicationContext(), application -> new TapAndPayClient());
    }

    public void registerDataChangedListener(TapAndPay.DataChangedListener listener) {
        listeners.add(listener);
    }

    public void createWallet(Activity activity, int requestCode) {
        // Sets the active wallet at once, before the started activity answers and even if it is
        // cancelled; the real client leaves wallet creation to the Google Pay screens it starts.
        walletId = UUID.randomUUID().toString();
        changed();
        activity.startActivityForResult(new Intent(TapAndPay.ACTION_CREATE_WALLET), requestCode);
    }

    public Task<String> getActiveWalletId() {
        return walletId != null ? Tasks.forResult(walletId) : failure(TapAndPay.NO_ACTIVE_WALLET, "no active wallet");
    }

    public Task<String> getStableHardwareId() {
        return Tasks.forResult(UUID.nameUUIDFromBytes(Build.FINGERPRINT.getBytes()).toString());
    }

    public Task<TokenStatus> getTokenStatus(int tsp, String issuerTokenId) {
        TokenStatus status = tokens.get(tsp + "/" + issuerTokenId);
        return status != null ? Tasks.forResult(status) : failure(TapAndPay.TOKEN_NOT_FOUND, "token not found");
    }

    public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
        // Makes the issuer token id itself and puts it in the starting intent; the real client
        // returns it only in the result intent, under EXTRA_ISSUER_TOKEN_ID.
        String issuerTokenId = UUID.randomUUID().toString();
        tokens.put(request.tokenServiceProvider + "/" + issuerTokenId, new TokenStatus(TapAndPay.TOKEN_STATE_ACTIVE));
        changed();
        Intent intent = new Intent(TapAndPay.ACTION_PUSH_TOKENIZE)
                .putExtra(TapAndPay.EXTRA_PUSH_TOKENIZE_REQUEST, request)
                .putExtra(TapAndPay.EXTRA_ISSUER_TOKEN_ID, issuerTokenId);
        activity.startActivityForResult(intent, requestCode);
    }

    private static <T> Task<T> failure(int statusCode, String message) {
        return Tasks.forException(new ApiException(new Status(statusCode, message)));
    }

    private void changed() {
        Handler main = new Handler(Looper.getMainLooper());
        for (TapAndPay.DataChangedListener listener : listeners) {
            main.post(listener::onDataChanged);
        }
    }
}
