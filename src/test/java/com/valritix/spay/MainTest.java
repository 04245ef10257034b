/*
 * Drives the SPay plugin through Bridge, from before Samsung Pay is set up to after
 * activateSamsungPay. Status and error codes come back with the names Errors gives them. Card and
 * wallet answers are matched with regular expressions because their ids are random UUIDs. Each
 * test gets a new Bridge, so callbacks count from SPay1.
 */
package com.valritix.spay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valritix.correqts.retail.custom.rnb.Bridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Before activation the status call succeeds with this body, while the other three calls fail
     * with the same body.
     */
    private static final String NOT_READY = " {\"errorReason\":-70,\"errorReasonMessage\":"
            + "\"ERROR_SPAY_SETUP_NOT_COMPLETED\",\"status\":10,\"statusName\":\"SPAY_NOT_READY\"}";
    private static final String ADD = "[\"info\",\"dev1\",\"payload\"]";
    private static final String ID = "\"[-0-9a-f]{36}\"";
    /**
     * A card echoes addCard's three arguments in order, plus a random cardId.
     */
    private static final String CARD = "\\{\"cardId\":" + ID
            + ",\"cardInfo\":\"info\",\"deviceCardId\":\"dev1\",\"provisionPayload\":\"payload\"}";

    private Bridge bridge;

    @Before
    public void start() {
        bridge = new Bridge();
    }

    /** Calls an SPay action and returns what the JavaScript side received. */
    private String call(String action, String args) {
        bridge.exec("SPay", action, args);
        return bridge.received();
    }

    private Intent started() {
        // Reads the next activity started through the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void beforeSetupAnswersNotReadyWithNames() {
        assertEquals("125 S01 SPay1" + NOT_READY, call("getSamsungPayStatus", "[]"));
        assertEquals("125 F09 SPay2" + NOT_READY, call("getAllCards", "[]"));
        assertEquals("125 F09 SPay3" + NOT_READY, call("getWalletInfo", "[]"));
        assertEquals("125 F09 SPay4" + NOT_READY, call("addCard", ADD));
    }

    @Test
    public void statusIsReadyOnceActivated() {
        // Activation answers nothing but makes the status call, on SPay2, answer SPAY_READY.
        call("activateSamsungPay", "[]");
        assertEquals("49 S01 SPay2 {\"status\":11,\"statusName\":\"SPAY_READY\"}",
                call("getSamsungPayStatus", "[]"));
    }

    @Test
    public void getAllCardsListsTheCardsAdded() {
        call("activateSamsungPay", "[]");
        call("addCard", ADD);
        // getAllCards on SPay3 lists exactly the one card added on SPay2.
        String answer = call("getAllCards", "[]");
        assertTrue(answer, answer.matches("\\d+ S01 SPay3 \\{\"cards\":\\[" + CARD + "]}"));
    }

    @Test
    public void activateSamsungPayStartsItsAppAndAnswersNothing() {
        assertEquals("", call("activateSamsungPay", "[]"));
        Intent intent = started();
        assertEquals("samsungpay.action.ACTIVATE", intent.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void goToUpdatePageStartsItAndAnswersNothing() {
        assertEquals("", call("goToUpdatePage", "[]"));
        assertEquals("samsungpay.action.UPDATE", started().getAction());
    }

    @Test
    public void getWalletInfoAnswersTheIds() {
        call("activateSamsungPay", "[]");
        String answer = call("getWalletInfo", "[]");
        assertTrue(answer, answer.matches("\\d+ S01 SPay2 \\{\"walletDMId\":" + ID
                + ",\"walletUserId\":" + ID + ",\"deviceId\":" + ID + "}"));
    }

    @Test
    public void addCardAnswersTheCardAndLogsProgress() {
        call("activateSamsungPay", "[]");
        String answer = call("addCard", ADD);
        assertTrue(answer, answer.matches("\\d+ S01 SPay2 \\{\"card\":" + CARD + "}"));
        // Progress is checked only as a log line under the tag Main ending in 1 / 1.
        assertTrue(ShadowLog.getLogsForTag("Main").stream().anyMatch(l -> l.msg.endsWith(" 1 / 1")));
    }
}
