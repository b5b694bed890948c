/*
 * One Gson instance held in a public static field for shared JSON conversion.
 */
package com.renneno.encryption;

import com.google.gson.Gson;

public class App {
    public static Gson gson = new Gson();
}
