/*
 * Wraps one platform TLS socket factory as the delegate. Every createSocket overload forwards to
 * that delegate and passes the new socket through enableTLS before returning it. The cipher-suite
 * queries go to the delegate unchanged, so only the enabled protocol list differs from the
 * delegate's sockets. The delegate is built once in the constructor, which throws if the TLS
 * context cannot be created or initialised.
 */
package si.solnolix.Connection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

// The platform's TLS socket factory (default trust managers and host checks) with TLS 1.1/1.2
// switched on, which older Android versions support but leave disabled.
public class TLSSocketFactory extends SSLSocketFactory {

    //region Variables

    private static final String[] TLS_PROTOCOLS = {"TLSv1.1", "TLSv1.2"};

    /**
     * Socket factory of the SSLContext built in the constructor; every socket handed out comes
     * from it.
     */
    private final SSLSocketFactory delegate;

    //endregion

    //region Init

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make init use the installed
        // providers' defaults for each.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    //endregion

    //region Override Methods

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket gets its protocols set here, before a later connect starts the
        // handshake.
        return enableTLS(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket s; autoClose decides whether closing the TLS socket
        // also closes s.
        return enableTLS(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(address, port, localAddress, localPort));
    }

    //endregion

    //region Private Methods

    // adds TLS 1.1/1.2, where the socket supports them, to the protocols it already has enabled
    private Socket enableTLS(Socket socket) {
        // A socket that is not an SSLSocket is returned as it is.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // LinkedHashSet keeps the current order and drops duplicates; for example, enabled
            // {TLSv1, TLSv1.2} becomes {TLSv1, TLSv1.2, TLSv1.1}.
            Set<String> protocols = new LinkedHashSet<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
            for (String protocol : TLS_PROTOCOLS) {
                // The supported check is needed because setEnabledProtocols throws
                // IllegalArgumentException for a protocol the socket does not support.
                if (supported.contains(protocol))
                    protocols.add(protocol);
            }
            // Protocols that were already enabled stay enabled; this step only adds protocols.
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }

    //endregion
}
