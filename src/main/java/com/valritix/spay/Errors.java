/*
 * Turns SpaySdk codes into their constant names through a map filled once in the private
 * constructor and only read afterwards; SPay's MainTest shows these names as statusName and
 * errorReasonMessage in the answers.
 */
package com.valritix.spay;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

import java.util.HashMap;
import java.util.Map;

/** Names the Samsung Pay SDK's status and error codes. */
public class Errors {

    private static final Errors INSTANCE = new Errors();

    /**
     * Keys are boxed Integers, so an int code autoboxes on lookup and equal values match.
     */
    private final Map<Integer, String> names = new HashMap<>();

    private Errors() {
        // If two of these constants shared a value, the later put would decide its name.
        names.put(SpaySdk.SPAY_NOT_READY, "SPAY_NOT_READY");
        names.put(SpaySdk.SPAY_READY, "SPAY_READY");
        names.put(SpaySdk.ERROR_SPAY_SETUP_NOT_COMPLETED, "ERROR_SPAY_SETUP_NOT_COMPLETED");
    }

    public static Errors getInstance() {
        return INSTANCE;
    }

    /** The SDK's constant name for a code, or "" for a code it does not know. */
    public String getErrorCodeName(int code) {
        return names.getOrDefault(code, "");
    }
}
