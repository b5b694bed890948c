/*
 * Wraps a Handler. showMessage queues a message whose obj is the text, and the exit variant also
 * queues a process kill.
 */
package com.taldatec.chain.dialog;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

/**
 * Shows toasts through the main activity's handler, which toasts messages whose what is -1. Safe
 * to call from any thread.
 */
public class ToastMessage {
    private Handler handler;

    public ToastMessage(Handler handler) {
        this.handler = handler;
    }

    public void showMessage(String message) {
        handler.sendMessage(handler.obtainMessage(-1, message));
    }

    /**
     * Shows the message, then ends the app 10 s later.
     */
    public void showMessageAndExitApp10slater(String message) {
        showMessage(message);
        // The Runnable is not kept, so once queued the kill cannot be removed from the handler,
        // and it runs on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Process.killProcess(Process.myPid());
            }
        }, 10000);
    }
}
