package com.valritix.correqts.retail.custom.rnb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  @Test
  public void starts() throws Exception {
    Bridge b = new Bridge();
    b.exec("GPay", "nothing", "[]");
    System.out.println("GOT " + b.received() + " " + b.webView.getPluginManager().getPlugin("GPay"));
  }
}
