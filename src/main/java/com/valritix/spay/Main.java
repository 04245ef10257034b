/*
 * Exposes Samsung Pay status, activation, wallet info and card calls to JavaScript as a Cordova
 * plugin. execute dispatches each action name to a private method that gets a SamsungPay or
 * CardManager for the application context. Each SDK listener answers through the captured
 * callbackContext. Bundle results and errors pass through JSON, which copies every entry and adds
 * readable names for the status and error reason codes. Card objects are turned into JSON with
 * Gson.
 */
package com.valritix.spay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardListener;
import com.samsung.android.sdk.samsungpay.v2.card.Card;
import com.samsung.android.sdk.samsungpay.v2.card.CardManager;
import com.samsung.android.sdk.samsungpay.v2.card.GetCardListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main extends CordovaPlugin {

    private static final String TAG = "Main";

    /**
     * STATUS is the bundle key under which status and error codes are stored. EXTRA_STATUS is the
     * output key for that code's name.
     */
    private static final String STATUS = "status";
    private static final String EXTRA_STATUS = "statusName";


    /**
     * Every bundle entry is copied under its own key. Names from Errors are added only beside the
     * "errorReason" and "status" keys, and only when they are non-empty. For example, a bundle
     * holding only status gives {status, statusName}, and statusName is left out if Errors returns
     * an empty name.
     */
    JSONObject JSON(Bundle input) {
        JSONObject jsonObject = new JSONObject();
        for (String key : input.keySet()) {
            try {

                jsonObject.put(key, input.get(key));
                // Bundle.getInt returns 0 when a key is missing, so both lookups run even when the
                // bundle lacks one of these keys. Only the key checks below decide whether the
                // names are used.
                String reason = Errors.getInstance().getErrorCodeName(input.getInt("errorReason"));
                String status = Errors.getInstance().getErrorCodeName(input.getInt(STATUS));
                if (key.equalsIgnoreCase("errorReason") && !TextUtils.isEmpty(reason)) {
                    jsonObject.put("errorReasonMessage", reason);
                }
                if (key.equalsIgnoreCase(STATUS) && !TextUtils.isEmpty(status)){
                    jsonObject.put(EXTRA_STATUS, status);
                }

            } catch (JSONException e) {
                Log.e(TAG, "JSONException:" + e);
            }
        }
        Log.d(TAG, "JSONResult:" + jsonObject);
        return jsonObject;
    }
    /**
     * Positional arguments for addCard are read from args, so a missing one throws JSONException
     * out of execute. Returning false tells Cordova that the action is not handled.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (action.equals("getSamsungPayStatus")) {
            getSamsungPayStatus(callbackContext);
            return true;
        } else if (action.equals("getAllCards")) {
            getAllCards(callbackContext);
            return true;
        } else if (action.equals("activateSamsungPay")) {
            // activateSamsungPay and goToUpdatePage never use callbackContext, so JS gets no
            // result for them.
            activateSamsungPay();
            return true;
        } else if (action.equals("goToUpdatePage")) {
            goToUpdatePage();
            return true;
        } else if (action.equals("getWalletInfo")) {
            getWalletInfo(callbackContext);
            return true;
        }else if (action.equals("addCard")) {
            // The three strings reach addCard in order. The second one becomes AddCardInfo's
            // second constructor argument, and the third is sent as the provisionPayload.
            String cardInfo = args.getString(0);
            String cardMetaData = args.getString(1);
            String enrollRequest = args.getString(2);
            addCard(cardInfo, cardMetaData, enrollRequest, callbackContext);
            return true;
        }
        return false;
    }

    private void getSamsungPayStatus(final CallbackContext callbackContext) {

        Activity activity = this.cordova.getActivity();
        Context applicationContext = activity.getApplicationContext();
        SamsungPay samsungPay = Samsung.getInstance(applicationContext).getSamsungPay();
        samsungPay.getSamsungPayStatus(new StatusListener() {
            @Override
            public void onSuccess(int status, Bundle bundle) {
                // The status code is stored under STATUS before conversion, so it appears as
                // "status" and also gets a statusName when Errors knows it.
                bundle.putInt(STATUS, status);
                JSONObject result = JSON(bundle);
                callbackContext.success(result);
            }

            @Override
            public void onFail(int errorCode, Bundle errorData) {
                // Failures reuse the same key. The error code is stored as "status" in the error
                // JSON, and the rest of errorData is kept beside it.
                errorData.putInt(STATUS, errorCode);
                JSONObject error = JSON(errorData);
                callbackContext.error(error);
            }
        });
    }

    private void activateSamsungPay() {
        Activity activity = this.cordova.getActivity();
        Context applicationContext = activity.getApplicationContext();
        SamsungPay samsungPay = Samsung.getInstance(applicationContext).getSamsungPay();
        samsungPay.activateSamsungPay();
    }

    private void goToUpdatePage() {
        Activity activity = this.cordova.getActivity();
        Context applicationContext = activity.getApplicationContext();
        SamsungPay samsungPay = Samsung.getInstance(applicationContext).getSamsungPay();
        samsungPay.goToUpdatePage();
    }

    private void getAllCards(final CallbackContext callbackContext) {

        Activity activity = this.cordova.getActivity();
        Context applicationContext = activity.getApplicationContext();
        CardManager cardManager = Cards.getInstance(applicationContext).getCardManager();
        // The first argument is passed as null.
        cardManager.getAllCards(null, new GetCardListener() {
            @Override
            public void onSuccess(List<Card> cardList) {
                try {
                    JSONObject obj = new JSONObject();
                    // Gson serializes the list to a JSON text, which is parsed back into a
                    // JSONArray and wrapped under "cards". A parse error is reported as the
                    // exception's text instead.
                    obj.put("cards", new JSONArray(new Gson().toJson(cardList)));
                    callbackContext.success(obj);
                } catch (JSONException e) {
                    callbackContext.error(e.toString());
                }

            }

            @Override
            public void onFail(int errorCode, Bundle errorData) {
                errorData.putInt(STATUS, errorCode);
                JSONObject error = JSON(errorData);
                callbackContext.error(error);
            }
        });
    }

    private void getWalletInfo(final CallbackContext callbackContext) {
        Activity activity = this.cordova.getActivity();
        Context applicationContext = activity.getApplicationContext();
        SamsungPay samsungPay = Samsung.getInstance(applicationContext).getSamsungPay();
        // These three item names are what getWalletInfo is asked to return.
        ArrayList<String> walletInfoItems = new ArrayList<String>();
        walletInfoItems.add("walletDMId");
        walletInfoItems.add("deviceId");
        walletInfoItems.add("walletUserId");
        samsungPay.getWalletInfo(walletInfoItems, new StatusListener() {
            @Override
            public void onSuccess(int status, Bundle walletInfo) {
                // No status code is added on success, so the result holds only the bundle's own
                // entries, plus names if it carries errorReason or status keys.
                JSONObject obj = JSON(walletInfo);
                callbackContext.success(obj);
            }

            @Override
            public void onFail(int errorCode, Bundle errorData) {
                errorData.putInt(STATUS, errorCode);
                JSONObject error = JSON(errorData);
                callbackContext.error(error);
            }
        });
    }

    private void addCard(String cardInfoStr, String deviceCardId, String provisionRequest, final CallbackContext callbackContext) {
        Activity activity = this.cordova.getActivity();
        Context applicationContext = activity.getApplicationContext();
        CardManager cardManager = Cards.getInstance(applicationContext).getCardManager();

        Bundle bundle = new Bundle();

        // The third execute argument travels inside this bundle under provisionPayload.
        bundle.putString("provisionPayload", provisionRequest);

        AddCardInfo addCardInfo = new AddCardInfo(cardInfoStr, deviceCardId, bundle);

        cardManager.addCard(addCardInfo, new AddCardListener() {
            // When card is successfully added, this callback runs.
            @Override
            public void onSuccess(int status, Card card) {
                try {
                    JSONObject obj = new JSONObject();
                    // Gson turns the Card into JSON text, which is parsed into an object and
                    // returned under "card".
                    JSONObject cardObj = new JSONObject(new Gson().toJson(card));
                    obj.put("card", cardObj);
                    callbackContext.success(obj);
                } catch (JSONException e) {
                    callbackContext.error(e.toString());
                }
            }

            // When adding the card fails, this callback runs; the error data
            // is passed back with the status code.
            @Override
            public void onFail(int errorCode, Bundle errorData) {
                // The error code is stored under STATUS before conversion, so it appears as
                // "status" with a statusName when known.
                errorData.putInt(STATUS, errorCode);
                JSONObject error = JSON(errorData);
                callbackContext.error(error);
            }

            // Progress while the card is being added; only logged.
            @Override
            public void onProgress(int currentCount, int totalCount, Bundle progressData) {
                Log.d(TAG, "onProgress callback is called : " + currentCount + " / " + totalCount);
            }
        });
    }
}
