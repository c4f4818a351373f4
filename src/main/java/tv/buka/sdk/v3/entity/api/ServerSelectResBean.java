package tv.buka.sdk.v3.entity.api;

import java.util.List;

/**
 * Reply of select.do: the server ips and their ports. A port missing from the reply reads 0;
 * socket_port is the TCP port used when tcp_socket_port is absent.
 */
public class ServerSelectResBean {
    private int http_port;
    private int tcp_socket_port;
    private int udp_socket_port;
    private int socket_port;
    private List<String> server;

    public int getHttp_port() {
        return http_port;
    }

    public void setHttp_port(int http_port) {
        this.http_port = http_port;
    }

    public int getTcp_socket_port() {
        return tcp_socket_port;
    }

    public void setTcp_socket_port(int tcp_socket_port) {
        this.tcp_socket_port = tcp_socket_port;
    }

    public int getUdp_socket_port() {
        return udp_socket_port;
    }

    public void setUdp_socket_port(int udp_socket_port) {
        this.udp_socket_port = udp_socket_port;
    }

    public int getSocket_port() {
        return socket_port;
    }

    public void setSocket_port(int socket_port) {
        this.socket_port = socket_port;
    }

    public List<String> getServer() {
        return server;
    }

    public void setServer(List<String> server) {
        this.server = server;
    }
}
