/*
 * Declares SSL socket hooks: whether the hook is available, whether a socket supports protocols,
 * setting a socket's protocols from a list, and reading its selected protocol.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

/** Encapsulates hooks available for SSL connection sockets. */
public interface SslSocketHook {

  boolean isProtocolSupported(SSLSocket socket);

  String getSelectedProtocol(SSLSocket socket) throws NoSuchMethodException;

  boolean isAvailable();

  void configureProtocols(SSLSocket socket, String ignoredHostname, List<?> protocols)
      throws IOException, NoSuchMethodException;
}
