/*
 * Sends each log line to logcat with its tag prefixed by a random digit that always differs from
 * the digit used on the previous line.
 */
package com.taldatec.chain.log;

import android.util.Log;

import com.orhanobut.logger.LogStrategy;

/**
 * @Description: android Logcat 打印日志结合
 */

public class CustomLogCatStrategy implements LogStrategy {

    private int last;
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, randomKey()+tag, message);
    }

    /**
     * 随机生成0-9的数字，且与上一次生成的不同
     */
    private String randomKey() {
        int random = (int) (10 * Math.random());

        // A repeat moves to the next digit and wraps 9 to 0, e.g. a last digit of 9 and a new draw
        // of 9 gives 0.
        if (random == last) {
            random++;
            random %= 10;
        }
        last = random;

        return String.valueOf(random);
    }
}
