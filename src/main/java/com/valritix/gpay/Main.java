/*
 * Exposes Google Pay wallet and tokenization calls to JavaScript as a Cordova plugin. execute maps
 * each action name to a private method that builds a TapAndPayClient from the application context.
 * Status queries answer through Task completion listeners. createWallet and pushTokenize instead
 * start an activity, keep the callback in a field, and answer later in onActivityResult.
 * registerDataChangedListener keeps its callback open so that repeated change events can reach
 * JavaScript.
 */
package com.valritix.gpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tapandpay.TapAndPay;
import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class Main extends CordovaPlugin {

    /**
     * This is the callback waiting for the result of the activity started by createWallet or
     * pushTokenize. onActivityResult answers whichever one was stored last, so starting a second
     * such call before the first returns replaces the earlier callback.
     */
    private CallbackContext callbackContext;

    /**
     * Positional arguments are read from args, so a missing or mistyped argument throws
     * JSONException out of execute. Returning false tells Cordova that the action is not handled.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("registerDataChangedListener")) {
            registerDataChangedListener(callbackContext);
            return true;
        }

        if (action.equals("createWallet")) {
            // The request code is passed through to the wallet activity, and onActivityResult does
            // not check it.
            int requestCode = args.getInt(0);
            createWallet(requestCode, callbackContext);
            return true;
        }

        if (action.equals("getActiveWalletId")) {
            getActiveWalletId(callbackContext);
            return true;
        }

        if (action.equals("getStableHardwareId")) {
            getStableHardwareId(callbackContext);
            return true;
        }

        if (action.equals("getTokenStatus")) {
            // The arguments are the token service provider code, then the issuer token id.
            int tsp = args.getInt(0);
            String issuerTokenId = args.getString(1);
            getTokenStatus(tsp, issuerTokenId, callbackContext);
            return true;
        }

        if (action.equals("pushTokenize")) {
            // There are six positional arguments: request code, network, token service provider,
            // display name, last digits and the opaque card string.
            int requestCode = args.getInt(0);
            int network = args.getInt(1);
            int tokenServiceProvider = args.getInt(2);
            String displayName = args.getString(3);
            String lastDigits = args.getString(4);
            String opaquePaymentCard = args.getString(5);
            pushTokenize(requestCode, network, tokenServiceProvider, displayName, lastDigits, opaquePaymentCard, callbackContext);
            return true;
        }

        return false;
    }

    private void registerDataChangedListener(final CallbackContext callbackContext) {
        Activity activity = this.cordova.getActivity();
        Context applicationContext = activity.getApplicationContext();
        TapAndPayClient tapAndPayClient = TapAndPayClient.getClient(applicationContext);

        // Each call registers a listener tied to this call's callbackContext.
        tapAndPayClient.registerDataChangedListener(new TapAndPay.DataChangedListener() {

            @Override
            public void onDataChanged() {
                // No payload is sent, so the caller only learns that wallet data changed and must
                // query again for details. The callback is kept so that every later change
                // reaches JS too.
                PluginResult result = new PluginResult(PluginResult.Status.OK);
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            }
        });

    }

    private void createWallet(int requestCode, final CallbackContext callbackContext) {
        Activity activity = this.cordova.getActivity();
        Context applicationContext = activity.getApplicationContext();
        TapAndPayClient tapAndPayClient = TapAndPayClient.getClient(applicationContext);
        // Set before the wallet activity starts so that Cordova delivers its result here and it
        // has a callback to answer.
        this.callbackContext = callbackContext;
        this.cordova.setActivityResultCallback(this);
        // The outcome is not returned here; it arrives later in onActivityResult.
        tapAndPayClient.createWallet(activity, requestCode);
    }

    private void getActiveWalletId(final CallbackContext callbackContext) {
        Activity activity = this.cordova.getActivity();
        Context applicationContext = activity.getApplicationContext();
        TapAndPayClient tapAndPayClient = TapAndPayClient.getClient(applicationContext);

        Task<String> task = tapAndPayClient.getActiveWalletId();
        // Completion is asynchronous. On success the wallet id string goes to JS; otherwise the
        // ApiException status code is sent as an integer error.
        task.addOnCompleteListener(new OnCompleteListener<String>() {
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String walletId = task.getResult();
                    callbackContext.success(walletId);
                } else {
                    ApiException exception = (ApiException) task.getException();
                    int errorCode = exception.getStatusCode();
                    callbackContext.error(errorCode);
                }
            }
        });
    }

    private void getStableHardwareId(final CallbackContext callbackContext) {
        Activity activity = this.cordova.getActivity();
        Context applicationContext = activity.getApplicationContext();
        TapAndPayClient tapAndPayClient = TapAndPayClient.getClient(applicationContext);

        Task<String> task = tapAndPayClient.getStableHardwareId();
        // This follows the same success and error shape as getActiveWalletId, with the hardware id
        // as the success value.
        task.addOnCompleteListener(new OnCompleteListener<String>() {
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String hardwareId = task.getResult();
                    callbackContext.success(hardwareId);
                } else {
                    ApiException exception = (ApiException) task.getException();
                    int errorCode = exception.getStatusCode();
                    callbackContext.error(errorCode);
                }
            }
        });
    }

    private void getTokenStatus(int tsp, String issuerTokenId, final CallbackContext callbackContext) {
        Activity activity = this.cordova.getActivity();
        Context applicationContext = activity.getApplicationContext();
        TapAndPayClient tapAndPayClient = TapAndPayClient.getClient(applicationContext);

        Task<TokenStatus> task = tapAndPayClient.getTokenStatus(tsp, issuerTokenId);
        task.addOnCompleteListener(new OnCompleteListener<TokenStatus>() {
            public void onComplete(Task<TokenStatus> task) {
                if (task.isSuccessful()) {
                    TokenStatus result = task.getResult();
                    // Only the integer token state reaches JS, and the other TokenStatus fields
                    // are not sent.
                    int tokenState = result.getTokenState();
                    callbackContext.success(tokenState);
                } else {
                    ApiException exception = (ApiException) task.getException();
                    int errorCode = exception.getStatusCode();
                    callbackContext.error(errorCode);
                }
            }
        });
    }

    private void pushTokenize(int requestCode, int network, int tokenServiceProvider, String displayName, String lastDigits, String opaquePaymentCard,final CallbackContext callbackContext) {
        Activity activity = this.cordova.getActivity();
        Context applicationContext = activity.getApplicationContext();
        // This is registered before the request so that Cordova routes the tokenization activity's
        // result to onActivityResult.
        this.cordova.setActivityResultCallback(this);

        TapAndPayClient tapAndPayClient = TapAndPayClient.getClient(applicationContext);

        // String.getBytes() encodes with the platform default charset, and those bytes are used
        // unchanged as the opaque card.
        byte[] opaquePaymentCardBytes = opaquePaymentCard.getBytes();

        PushTokenizeRequest request = new PushTokenizeRequest.Builder()
                .setOpaquePaymentCard(opaquePaymentCardBytes)
                .setNetwork(network)
                .setTokenServiceProvider(tokenServiceProvider)
                .setDisplayName(displayName)
                .setLastDigits(lastDigits)
                .build();
        // The callback is stored just before launch so that onActivityResult answers this call.
        this.callbackContext = callbackContext;
        tapAndPayClient.pushTokenize(activity, request, requestCode);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent intent) {
        // Because requestCode is not checked, results from createWallet and pushTokenize are
        // handled alike. If the intent lacks the token id extra, getStringExtra yields null and
        // success is sent with null.
        if (resultCode == Activity.RESULT_OK) {
            String tokenId = intent.getStringExtra("extra_issuer_token_id");
            callbackContext.success(tokenId);
        } else {
            // Not completed: report the result code to the caller.
            callbackContext.error(resultCode);
        }
    }
}
