/*
 * Drives the GPay plugin through Bridge against the in-memory TapAndPayClient and reads answers
 * with their length prefix. The shadow of the bridge's activity shows which wallet activities were
 * started and feeds their results back, which is how createWallet and pushTokenize get answered.
 * Lengths follow from the text: for example, S01 GPay3 s plus a 36-character UUID is 47.
 */
package com.valritix.gpay;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.google.android.gms.tapandpay.TapAndPay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.valritix.correqts.retail.custom.rnb.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
  /**
   * The arguments in order are request code 9, network 3, token service provider 4, display name,
   * last digits and the opaque card, as the last test reads them back.
   */
  private static final String PUSH = "[9, 3, 4, \"Card\", \"1234\", \"opc\"]";
  private final Bridge bridge = new Bridge();
  private final ShadowActivity wallet = shadowOf(bridge.activity);

  @Test
  public void walletChangeAnswersTheListener() {
    bridge.exec("GPay", "registerDataChangedListener", "[]");
    // Registering answers nothing; the listener's answers come as S11 on GPay1, keeping the
    // callback, once createWallet or pushTokenize reports a change through the main looper.
    assertEquals("", bridge.received());
    bridge.exec("GPay", "createWallet", "[7]");
    assertEquals("13 S11 GPay1 sOK", bridge.received());
    bridge.exec("GPay", "pushTokenize", PUSH);
    assertTrue(bridge.received().endsWith("13 S11 GPay1 sOK"));
  }

  @Test
  public void createWalletAnswersWithTheWalletResult() {
    bridge.exec("GPay", "createWallet", "[7]");
    IntentForResult started = wallet.getNextStartedActivityForResult();
    assertEquals(ACTION_CREATE_WALLET + 7, started.intent.getAction() + started.requestCode);
    wallet.receiveResult(started.intent, RESULT_CANCELED, null);
    // A cancelled result fails with the number 0; a result carrying an issuer token id answers
    // that id, here w on GPay2.
    assertEquals("12 F09 GPay1 n0", bridge.received());
    bridge.exec("GPay", "createWallet", "[7]");
    wallet.receiveResult(started.intent, RESULT_OK, new Intent().putExtra(EXTRA_ISSUER_TOKEN_ID, "w"));
    assertEquals("12 S01 GPay2 sw", bridge.received());
  }

  @Test
  public void activeWalletIdOnceCreated() {
    bridge.exec("GPay", "getActiveWalletId", "[]");
    assertEquals("15 F09 GPay1 n" + NO_ACTIVE_WALLET, bridge.received());
    bridge.exec("GPay", "createWallet", "[7]");
    bridge.exec("GPay", "getActiveWalletId", "[]");
    // The first call finds no wallet; createWallet on GPay2 sets one although its activity never
    // answers, so GPay3 gets the wallet's UUID.
    assertTrue(bridge.received().matches("47 S01 GPay3 s[-0-9a-f]{36}"));
  }

  @Test
  public void stableHardwareIdStaysTheSame() {
    bridge.exec("GPay", "getStableHardwareId", "[]");
    // substring(13) cuts 47 S01 GPay1 and leaves s plus the id, which the second call must repeat
    // exactly.
    String id = bridge.received().substring(13);
    bridge.exec("GPay", "getStableHardwareId", "[]");
    assertEquals("47 S01 GPay2 " + id, bridge.received());
  }

  @Test
  public void tokenStatusOfPushedTokensOnly() {
    bridge.exec("GPay", "pushTokenize", PUSH);
    String token = wallet.getNextStartedActivity().getStringExtra(EXTRA_ISSUER_TOKEN_ID);
    bridge.exec("GPay", "getTokenStatus", "[4, \"" + token + "\"]");
    bridge.exec("GPay", "getTokenStatus", "[4, \"unknown\"]");
    // Tokens are kept per token service provider, so the 4 here must match PUSH; the known token
    // answers its state (length 12), and an unknown one fails with TOKEN_NOT_FOUND (length 15).
    assertEquals("12 S01 GPay2 n" + TOKEN_STATE_ACTIVE + "15 F09 GPay3 n" + TOKEN_NOT_FOUND, bridge.received());
  }

  @Test
  public void pushTokenizeAnswersWithTheProvisionedToken() {
    bridge.exec("GPay", "pushTokenize", PUSH);
    IntentForResult started = wallet.getNextStartedActivityForResult();
    PushTokenizeRequest r = (PushTokenizeRequest) started.intent.getSerializableExtra(EXTRA_PUSH_TOKENIZE_REQUEST);
    assertEquals(ACTION_PUSH_TOKENIZE + " 9 3 4 Card 1234 opc", started.intent.getAction() + " " + started.requestCode + " "
        + r.network + " " + r.tokenServiceProvider + " " + r.displayName + " " + r.lastDigits + " " + new String(r.opaquePaymentCard));
    String token = started.intent.getStringExtra(EXTRA_ISSUER_TOKEN_ID);
    wallet.receiveResult(started.intent, RESULT_OK, new Intent().putExtra(EXTRA_ISSUER_TOKEN_ID, token));
    assertEquals("47 S01 GPay1 s" + token, bridge.received());
  }
}
