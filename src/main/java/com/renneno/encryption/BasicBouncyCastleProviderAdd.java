/*
 * Registers a BouncyCastle provider once per process. initBCProvider settles the provider name,
 * then adds a provider only when none is registered under that name, so repeated calls add
 * nothing.
 */
package com.renneno.encryption;

import java.security.Provider;
import java.security.Security;

/**
 * Registers the BouncyCastle JCA provider the code's key classes belong to: spongycastle ("SC") on
 * Android, org.bouncycastle ("BC") on a plain JVM.
 */
public class BasicBouncyCastleProviderAdd {
    public static String comPrvider;

    public static synchronized void initBCProvider() {
        // A name set before the first call is kept, which lets callers override the Android probe.
        if (comPrvider == null) {
            comPrvider = onAndroid() ? "SC" : "BC";
        }
        if (Security.getProvider(comPrvider) == null) {
            Provider provider = "SC".equals(comPrvider)
                    ? new org.spongycastle.jce.provider.BouncyCastleProvider()
                    : new org.bouncycastle.jce.provider.BouncyCastleProvider();
            Security.addProvider(provider);
        }
    }

    private static boolean onAndroid() {
        try {
            Class.forName("android.os.Build", false, BasicBouncyCastleProviderAdd.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
