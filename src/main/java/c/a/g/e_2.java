package c.a.g;

import c.w;
import c.x;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public class e_2 {
  /**
   * Built once when the class loads; every call to b() returns this same instance.
   */
  private static final e_2 a = a();

  /**
   * Shared instance chosen by a() at class load.
   */
  public static e_2 b() {
    return a;
  }

  private static final Logger b = Logger.getLogger(w.class.getName());

  /**
   * The base class does nothing here.
   */
  public void a(SSLSocket sslSocket, String hostname,
      List<x> protocols) {
  }

  public void b(SSLSocket sslSocket) {
  }

  /** This implementation always returns null. */
  public String a(SSLSocket socket) {
    return null;
  }

  /**
   * Connects with the given timeout in milliseconds; 0 means wait with no time limit.
   */
  public void a(Socket socket, InetSocketAddress address,
      int connectTimeout) throws IOException {
    socket.connect(address, connectTimeout);
  }

  /**
   * Only level 5 is logged as WARNING; every other value, including other levels, is logged as
   * INFO.
   */
  public void a(int level, String message, Throwable throwable) {
    // Level 5 is logged as a warning, everything else as info.
    Level logLevel = (level == 5 ? Level.WARNING : Level.INFO);
    b.log(logLevel, message, throwable);
  }

  public boolean b(String hostname) {
    // The base class accepts every hostname.
    return true;
  }

  /** Returns a throwable holding the current stack trace when FINE logging is enabled, else null. */
  public Object a(String closer) {
    return b.isLoggable(Level.FINE) ? new Throwable(closer) : null;
  }

  /** Logs the message as a warning, with the given stack trace if there is one. */
  public void a(String message, Object stackTrace) {
    // A null stack trace means FINE logging was off when a(String) ran, so the hint says how to
    // turn it on.
    if (stackTrace == null) {
      message += " To see where this was allocated, set the OkHttpClient logger level to "
          + "FINE: Logger.getLogger(OkHttpClient.class.getName()).setLevel(Level.FINE);";
    }
    // stackTrace must be null or a Throwable; any other object throws ClassCastException here.
    a(5, message, (Throwable) stackTrace);
  }

  /** Picks the first available implementation, falling back to this class. */
  private static e_2 a() {
    // Order sets priority: the first non-null candidate wins, and a plain e_2 is the fallback.
    e_2 platform = a_2.a();
    if (platform != null) return platform;

    platform = b_2.a();
    if (platform != null) return platform;

    platform = c_2.a();
    if (platform != null) return platform;

    return new e_2();
  }

  /** Converts the protocols to a length-prefixed byte array, skipping HTTP/1.0. */
  static byte[] b(List<x> protocols) {
    // Each kept protocol is written as its name length followed by its name, so a 5-character name
    // takes a length of 5 then its 5 characters.
    d.c_2 data = new d.c_2();
    for (int i = 0, size = protocols.size(); i < size; i++) {
      x protocol = protocols.get(i);
      // HTTP/1.0 is skipped here and in a(List) so both outputs list the same protocols.
      if (protocol == x.HTTP_1_0) continue;
      data.b(protocol.toString().length());
      data.a(protocol.toString());
    }
    return data.p();
  }

  /** Returns the protocol names, without HTTP/1.0. */
  public static List<String> a(List<x> protocols) {
    List<String> result = new ArrayList<>(protocols.size());
    for (int i = 0, size = protocols.size(); i < size; i++) {
      x protocol = protocols.get(i);
      if (protocol == x.HTTP_1_0) continue;
      result.add(protocol.toString());
    }
    return result;
  }

  public c.a.h.b_2 a(X509TrustManager trustManager) {
    return new c.a.h.a_2(c.a.h.e_2.a(trustManager));
  }
}
