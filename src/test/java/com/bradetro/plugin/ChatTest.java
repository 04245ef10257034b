/*
 * Drives the BradeTro plugin through Bridge against a ChatServer and compares the exact text
 * JavaScript receives. Each message reads as S or F, a keep-callback digit, the status, the
 * callback id, then a type letter and payload, as in S01 BradeTro1 s...; got() strips the length
 * prefix and the times. Callback ids count every call in order, so an expected id shows which call
 * answered, and each got() drains whatever arrived since the last one.
 */
package com.bradetro.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import bradetro.ChatServer;
import com.valritix.correqts.retail.custom.rnb.Bridge;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
  /**
   * JUnit makes a new instance per test, so each test has its own server on a free port and its
   * own callback count.
   */
  final ChatServer s;
  final Bridge b = new Bridge();

  public ChatTest() throws Exception {
    s = new ChatServer();
  }

  /** What JavaScript got, without lengths, with ' for " and T for each time stamp. */
  String got() {
    // Quotes are swapped first; then a 13-digit millisecond time becomes T, and a length prefix
    // such as 42 before S01 is removed.
    return b.received().replace('"', '\'').replaceAll("\\d{13}", "T").replaceAll("\\d+ (?=[SF]\\d)", "");
  }

  /** Waits for the answer of a background upload. */
  String await() throws Exception {
    // Polls every 20 ms up to 200 times, about four seconds, and returns the empty string on
    // timeout.
    String got = "";
    for (int i = 0; i < 200 && got.isEmpty(); i++) {
      Thread.sleep(20);
      got = got();
    }
    return got;
  }

  String exec(String action, String args) {
    return b.exec("BradeTro", action, args.replace('\'', '"'));
  }

  void init(String url) {
    exec("init", "[{'apiKey':'k','apiSiteId':'1','authUrl':'" + url + "','userName':'Ann','token':'t1'}]");
  }

  /** Inits and opens a dialog with the destination "Support". */
  void open() {
    // When open() runs first, init and requestDialog take BradeTro1 and BradeTro2, so the test's
    // next call answers as BradeTro3; the final got() drops both answers.
    s.addDestination("Support");
    init(s.url);
    exec("requestDialog", "[]");
    got();
  }

  @Test
  public void init() {
    s.addDestination("Support");
    init(s.url);
    exec("init", "[{'apiKey':'k'}]");
    init("ftp://x");
    assertEquals("S01 BradeTro1 s{'token':'t1','userName':'Ann','destinations':[{'id':'d1','name':'Support'}]}"
        + "F09 BradeTro2 sMissing required parametersF09 BradeTro3 sNo chat service at ftp://x", got());
    assertEquals("Ann", s.visitor);
  }

  @Test
  public void requestDialog() {
    init(s.url);
    exec("requestDialog", "[]");
    s.addDestination("Support");
    exec("requestDialog", "[]");
    assertEquals("S01 BradeTro1 s{'token':'t1','userName':'Ann','destinations':[]}S01 BradeTro2 s{}"
        + "S01 BradeTro3 s{'dialogInit':true,'dialogState':{'status':'open'}}", got());
    // A TreeSet sorts the values so the map's order does not matter; robolectric robolectric has
    // the maker-and-model form of DeviceUtils.getDevice().
    assertEquals("[35, 70.0.2.0, mobile, robolectric robolectric]", new TreeSet<>(s.attributes.values()).toString());
  }

  @Test
  public void history() {
    init(s.url);
    exec("getMessagesHistory", "['2','0']");
    assertTrue(got().endsWith("F09 BradeTro2 sNo dialog is open"));
    s.addDestination("Support");
    exec("requestDialog", "[]");
    got();
    s.operatorText("a");
    s.operatorText("b");
    s.operatorText("c");
    // This is BradeTro4, after init, the failed history call and requestDialog; with '2' and '1'
    // it answers m1 and m2 of the three messages.
    exec("getMessagesHistory", "['2','1']");
    assertEquals("S01 BradeTro4 s[{'id':'m1','text':'a','sender':'operator','created':T},"
        + "{'id':'m2','text':'b','sender':'operator','created':T}]", got());
  }

  @Test
  public void sendMessage() {
    open();
    exec("sendMessage", "['hi']");
    assertEquals("S01 BradeTro3 s{'id':'m1','text':'hi','sender':'visitor','created':T}", got());
    assertEquals("hi", s.history.get(0).text);
  }

  @Test
  public void sendFile() throws Exception {
    open();
    File f = File.createTempFile("upload", ".txt");
    Files.writeString(f.toPath(), "data");
    exec("sendFile", "['file://" + f + "']");
    assertEquals("S01 BradeTro3 strue", await());
    assertEquals("data", new String(s.files.get(f.getName())));
    assertEquals(s.url + "files/" + f.getName(), s.history.get(0).url);
    exec("sendFile", "['/no/file']");
    assertEquals("F09 BradeTro4 s/no/file (No such file or directory)", await());
  }

  @Test
  public void messagesAndFiles() {
    open();
    s.operatorText("early");
    // Sent before onMessage is registered, early (m1) never reaches JavaScript, so the later
    // messages start at m2.
    assertEquals("", got());
    exec("onMessage", "[]");
    exec("onFile", "[]");
    s.operatorText("hi");
    s.operatorFile("http://h/f");
    assertEquals("S11 BradeTro3 s{'id':'m2','text':'hi','sender':'operator','created':T}"
        + "S11 BradeTro4 s{'id':'m3','url':'http://h/f','sender':'operator','created':T}", got());
    assertEquals(List.of("m2", "m3"), s.confirmed);
  }

  @Test
  public void typingAndDialog() {
    open();
    exec("onTyping", "[]");
    exec("onDialog", "[]");
    s.typing("Bob is typing");
    s.setState("busy", "Bob");
    assertEquals("S11 BradeTro3 sBob is typingS11 BradeTro4 s{'status':'busy','employee':'Bob'}", got());
  }

  @Test
  public void close() {
    exec("close", "[]");
    exec("sendMessage", "['hi']");
    // Close and send before init answer nothing yet still use BradeTro1 and BradeTro2, so open()
    // takes 3 and 4 and the final close is BradeTro8.
    assertEquals("", got());
    open();
    exec("onConfirm", "[]");
    exec("onBan", "[]");
    exec("onMessage", "[]");
    exec("close", "[]");
    s.operatorText("late");
    assertEquals("S01 BradeTro8 s'BradeTro Close'", got());
    assertEquals(null, s.client);
  }

  @Test
  public void getFilePath() {
    shadowOf(b.activity.getContentResolver()).setCursor(new BaseCursor() {
      @Override public int getColumnIndexOrThrow(String column) { return List.of("_id", "_data").indexOf(column); }
      @Override public boolean moveToFirst() { return true; }
      @Override public void close() {}
      @Override public String getString(int i) { return new String[] {"7", "/sdcard/a.jpg"}[i]; }
    });
    // The content URI resolves through the fake cursor's _data column, the file URI is decoded
    // (%20 to a space), and a bare path is returned unchanged.
    assertEquals("/sdcard/a.jpg", BradeTro.getFilePath(b.activity, "content://docs/7"));
    assertEquals("/tmp/a b", BradeTro.getFilePath(b.activity, "file:///tmp/a%20b"));
    assertEquals("/tmp/a", BradeTro.getFilePath(b.activity, "/tmp/a"));
  }
}
