/*
 * Checks SM2 key pairs and message encryption through each SM2Interface, first under the provider
 * name SC and then under BC. roundTrips makes a key pair with SM2KeyFactory, encrypts text with
 * and without a Hex16Tool coder, decrypts it back and checks the key pair's JSON form. The
 * provider name is a static field of BasicBouncyCastleProviderAdd, so initBCProvider is called
 * again after the name changes.
 */
package com.renneno.encryption.guomi.sm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renneno.encryption.BasicBouncyCastleProviderAdd;
import com.renneno.encryption.Hex16Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;

/** L5: SM2 key pairs and encryption, on spongycastle (Android) and on org.bouncycastle. */
@RunWith(RobolectricTestRunner.class)
public class Sm2Test {
    private static void roundTrips(SM2Interface sm2) throws Exception {
        KeyPair keys = SM2KeyFactory.toCreateKeyPair();
        String coded = sm2.encryptMsg2CodeStr("玩家 42", null, keys.getPublic());
        // Two encryptions of the same text under the same key differ, so each one carries fresh
        // randomness, yet both must decrypt to the same text.
        assertNotEquals(coded, sm2.encryptMsg2CodeStr("玩家 42", null, keys.getPublic()));
        assertEquals("玩家 42", sm2.dencryptCodeStr2Msg(coded, null, keys.getPrivate()));
        String hex = sm2.encryptMsg2CodeStr("hex", new Hex16Tool(), keys.getPublic());
        assertEquals("hex", sm2.dencryptCodeStr2Msg(hex, new Hex16Tool(), keys.getPrivate()));
        // A null message gives null rather than an exception.
        assertNull(sm2.encryptMsg2CodeStr(null, null, keys.getPublic()));
        // The key pair's JSON has exactly pubKey and priKey, in either order, each as lowercase
        // hex.
        assertTrue(SM2KeyFactory.keyPairToEncodeStr(keys, null).matches("\\{\"(pubKey|priKey)\":\"[0-9a-f]+\",\"(pubKey|priKey)\":\"[0-9a-f]+\"}"));
    }

    @Test
    public void encryptsAndDecryptsOnBothProviders() throws Exception {
        BasicBouncyCastleProviderAdd.initBCProvider();
        assertEquals("SC", BasicBouncyCastleProviderAdd.comPrvider);
        roundTrips(new SM2Encrypt());
        roundTrips(new SM2UtilForAndroid());
        BasicBouncyCastleProviderAdd.comPrvider = "BC";
        try {
            BasicBouncyCastleProviderAdd.initBCProvider();
            roundTrips(new SM2Encrypt());
            roundTrips(new SM2Utils());
            KeyPair keys = SM2KeyFactory.toCreateKeyPair();
            assertEquals("raw", new String(SM2Encrypt.decrypt(SM2Encrypt.encrypt("raw".getBytes(), keys.getPublic()), keys.getPrivate())));
        } finally {
            // Puts the default name back so that tests running later use SC again, even when an
            // assertion above fails.
            BasicBouncyCastleProviderAdd.comPrvider = "SC";
        }
    }
}
