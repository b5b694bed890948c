/*
 * Runs RPCUtil.ListUnspent on its own thread, with calls from all instances at least 2000 ms
 * apart, because the lock and the timestamp are static and shared. A thread that starts inside
 * that window returns without calling, and the window is counted from the end of the previous
 * call.
 */
package com.taldatec.chain.util;

public class ListUnspentThread extends Thread {
    private static Object waitObject = new Object();
    private static Long lastListTime;

    public ListUnspentThread() {
        if (lastListTime == null) {
            lastListTime = 0L;
        }
    }

    @Override
    public void run() {
        try {
            synchronized (waitObject) {
                long lastTime = lastListTime;
                long delta = System.currentTimeMillis() - lastTime;
                if (delta < 2000) { // 2 s
                    return;
                }
                RPCUtil.ListUnspent();
                lastListTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
        }
    }
}
