/*
 * SSLSocketFactory that delegates socket creation to a factory from its own SSLContext and then
 * limits every resulting SSL socket to a single enabled protocol. Cipher suite queries pass
 * straight through to the delegate.
 */
package app.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import static unnamed.StringDecoder.decode;

public final class TlsSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;
    private final String[] protocols;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(decode(-3726574353456L));
        // Null key managers, trust managers and random source make the context use the platform
        // defaults.
        context.init(null, null, null);
        this.delegate = context.getSocketFactory();
        // The single protocol name that enableTls sets on every socket this factory creates.
        this.protocols = new String[]{decode(-3743754222640L)};
    }

    private Socket enableTls(Socket socket) {
        // Sockets that are not SSLSockets are returned unchanged; each SSLSocket has its enabled
        // protocols replaced by the array above, so its handshake can only negotiate that
        // protocol.
        if (socket instanceof SSLSocket) {
            SSLSocket tls = (SSLSocket) socket;
            tls.setEnabledProtocols(this.protocols);
        }

        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The socket is returned unconnected; the protocol limit is set before connect, so it
        // holds for the later handshake.
        return enableTls(this.delegate.createSocket());
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket, such as one tunnelled through a proxy; autoClose
        // decides whether closing the TLS socket also closes the underlying one.
        return enableTls(this.delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(this.delegate.createSocket(host, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return enableTls(this.delegate.createSocket(address, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(this.delegate.createSocket(address, port, localAddress, localPort));
    }
}
