/*
 * Lets a background thread show a dialog on the UI thread and block until the user answers.
 * showInBackThreadBlockDialog posts initAndShowDialog to the UI thread and waits on a shared lock.
 * The subclass's listeners put answers into the result map and call noticeThreadGo, after which
 * the waiting call returns that map. It must not run on the UI thread: runOnUiThread would show
 * the dialog at once, and the wait would then block the thread that has to run the listener.
 */
package com.taldatec.chain.dialog;

import android.app.Activity;

import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBlockDialogWorkClass {
    private Object object = new Object();
    /**
     * Never cleared, so reusing one instance carries earlier entries into later results.
     */
    private Map<String, Object> result = new HashMap<>();

    public Map<String, Object> getResult() {
        return result;
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    /**
     * 通知正在等待的线程继续运行
     */
    public void noticeThreadGo() {
        synchronized (object) {
            object.notify();
        }
    }

    /**
     * 线程事件进入等待状态
     */
    public void threadWait() {
        synchronized (object) {
            try {
                Logger.d("wait for pwd input...");
                object.wait();
                Logger.d("ui thread end!");
            } catch (Exception e) {
                Logger.e(e, "线程同步失败");
            }
        }
    }

    public void addItemToResultMap(String key, Object value) {
        this.result.put(key, value);
    }

    public static Map<String, Object> showInBackThreadBlockDialog(final Activity activity, final Map<String, Object> jsonParams, final AbstractBlockDialogWorkClass dialogWorkClass) {
        // Posting while holding the lock keeps the dialog's notify from coming before the wait.
        synchronized (dialogWorkClass.object) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogWorkClass.initAndShowDialog(activity, jsonParams);
                }
            });
            dialogWorkClass.threadWait();
        }
        return dialogWorkClass.getResult();
    }

    public abstract void initAndShowDialog(Activity activity, Map<String, Object> jsonParams);
}
