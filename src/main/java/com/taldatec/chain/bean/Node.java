/*
 * Chain node entry with a reachability check. checkNodeActive opens a TCP connection to ip and
 * port and stores the outcome in delay and available.
 */
package com.taldatec.chain.bean;

import com.taldatec.chain.appActivity.MainActivity;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Objects;

/**
 * A chain node as the center server lists it. local is "public" for a public node. A node is
 * available once checkNodeActive has reached its RPC port; delay is the connect time in ms.
 */
public class Node {
    private String ip;
    private int port;
    private String user;
    private String password;
    private String local;
    /**
     * Holds Long.MAX_VALUE before any check and after a failed one, so an unreached node has the
     * largest possible delay.
     */
    private long delay = Long.MAX_VALUE;
    private boolean available;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getLocal() {
        return local;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Connects to the node's RPC port and records whether that worked and how long it took.
     */
    public boolean checkNodeActive() {
        // The socket closes right after connecting, and the 3000 ms timeout applies to the
        // connect. Any exception, such as an out-of-range port or an unknown host, marks the node
        // unavailable.
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), 3000);
            delay = System.currentTimeMillis() - start;
            available = true;
        } catch (Exception e) {
            delay = Long.MAX_VALUE;
            available = false;
        }
        return available;
    }

    /**
     * User, password and delay are ignored, so entries for the same endpoint are equal whatever
     * their state.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Node && port == ((Node) o).port && Objects.equals(ip, ((Node) o).ip);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ip, port);
    }

    @Override
    public String toString() {
        return MainActivity.gson.toJson(this);
    }
}
