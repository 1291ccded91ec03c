package anetwork.channel.https;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Opens SSL sockets through an HTTP proxy: a plain socket to the proxy, a CONNECT to the target,
 * then the SSL layer of the given factory over that tunnel.
 */
public class SSLTunnelSocketFactory extends SSLSocketFactory {

    private final String tunnelHost;
    private final int tunnelPort;
    private final SSLSocketFactory dfactory;
    private final String userAgent;

    public SSLTunnelSocketFactory(String proxyHost, int proxyPort, SSLSocketFactory factory, String ua) {
        this.tunnelHost = proxyHost;
        this.tunnelPort = proxyPort;
        this.dfactory = factory != null ? factory : (SSLSocketFactory) SSLSocketFactory.getDefault();
        this.userAgent = ua;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket tunnel = new Socket(tunnelHost, tunnelPort);
        doTunnelHandshake(tunnel, host, port);
        return dfactory.createSocket(tunnel, host, port, autoClose);
    }

    private void doTunnelHandshake(Socket tunnel, String host, int port) throws IOException {
        OutputStream out = tunnel.getOutputStream();
        String msg = "CONNECT " + host + ":" + port + " HTTP/1.0\r\nUser-Agent: " + userAgent + "\r\n\r\n";
        out.write(msg.getBytes("ASCII"));
        out.flush();
        // read the proxy's reply up to the blank line that ends its header
        InputStream in = tunnel.getInputStream();
        StringBuilder reply = new StringBuilder();
        int newlines = 0;
        while (newlines < 2) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("Unexpected EOF from proxy");
            }
            if (c == '\n') {
                newlines++;
            } else if (c != '\r') {
                newlines = 0;
            }
            reply.append((char) c);
        }
        String status = reply.toString();
        if (!status.startsWith("HTTP/1.0 200") && !status.startsWith("HTTP/1.1 200")) {
            throw new IOException("Unable to tunnel through " + tunnelHost + ":" + tunnelPort
                    + ". Proxy returns \"" + status.trim() + "\"");
        }
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return createSocket(null, host.getHostName(), port, true);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return createSocket(null, address.getHostName(), port, true);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return dfactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return dfactory.getSupportedCipherSuites();
    }
}
