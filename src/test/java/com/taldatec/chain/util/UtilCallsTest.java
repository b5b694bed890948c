/*
 * Runs the utility classes on the JVM, with Robolectric supplying android.graphics, in four
 * independent tests that share no state: cipher round trips and how a wrong or empty key fails,
 * the fastest node in a Gson-built NodeConfig, text and a logo drawn onto a QR bitmap, and decimal
 * arithmetic without binary floating-point error.
 */
package com.taldatec.chain.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sellenor.chain.tx.bean.DecimalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** L7: AESEncrypt, Encryption3DES, ImageUtil and DecimalUtil as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class UtilCallsTest {
    @Test
    public void encryptsAndDecryptsWithTheCallersKey() {
        byte[] key = "player-key".getBytes(StandardCharsets.UTF_8);
        byte[] secret = AESEncrypt.encryptByDefaultIV("score 42".getBytes(StandardCharsets.UTF_8), key);
        assertArrayEquals("score 42".getBytes(StandardCharsets.UTF_8), AESEncrypt.decryptAESToBytesByDefaultIV(secret, key));
        // A wrong AES key has to surface as a RuntimeException, not as garbage plaintext.
        assertThrows(RuntimeException.class, () -> AESEncrypt.decryptAESToBytesByDefaultIV(secret, "other".getBytes(StandardCharsets.UTF_8)));

        String hex = Encryption3DES.encrypt2HexUserKey("score 42", "user key");
        assertEquals("score 42", Encryption3DES.Hex2DecryptModeUserKey(hex, "user key"));
        assertEquals("score 42", Encryption3DES.hex2DecryptMode(Encryption3DES.encrypt2Hex("score 42")));
        // The 3DES helpers report failure differently: an empty key or a wrong key gives null
        // instead of throwing.
        assertNull(Encryption3DES.encrypt2HexUserKey("score 42", ""));
        assertNull(Encryption3DES.Hex2DecryptModeUserKey(hex, "other key"));
        // A key of ten non-ASCII characters, longer than the other keys here, must still
        // round-trip.
        String longKey = "玩家的钥匙玩家的钥匙";
        assertEquals("score 42", Encryption3DES.Hex2DecryptModeUserKey(Encryption3DES.encrypt2HexUserKey("score 42", longKey), longKey));
    }

    @Test
    public void picksTheNodeWithTheLowestDelay() {
        // Delays 30, 10, 20 put the lowest in the middle, so position alone cannot pick it; the
        // same list feeds both the local and the public lookup.
        String nodes = "[{\"ip\":\"a\",\"delay\":30},{\"ip\":\"b\",\"delay\":10},{\"ip\":\"c\",\"delay\":20}]";
        NodeConfig config = new com.google.gson.Gson().fromJson("{\"localNodes\":" + nodes + ",\"publicNodes\":" + nodes + "}", NodeConfig.class);
        assertEquals("b", config.getLocalActiveNetFastNode().getIp());
        assertEquals("b", config.getPublicActiveNetFastNode().getIp());
    }

    @Test
    public void drawsTextAndALogoOntoABitmap() {
        Bitmap code = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        code.eraseColor(Color.BLACK);
        Bitmap withText = new ImageUtil(code, "1Dali4Address").addText();
        assertEquals(200, withText.getWidth());
        // Adding the text keeps the width and adds height, and pixel (10,10) staying black shows
        // the code is still drawn from the top-left corner.
        assertEquals(true, withText.getHeight() > 200);
        assertEquals(Color.BLACK, withText.getPixel(10, 10));

        Bitmap logo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap withLogo = ImageUtil.addLogo(code, logo);
        // The 20x20 logo covers the centre of the 200x200 code while a corner stays black; a null
        // logo returns the very same bitmap.
        assertEquals(Color.RED, withLogo.getPixel(100, 100));
        assertEquals(Color.BLACK, withLogo.getPixel(5, 5));
        assertSame(code, ImageUtil.addLogo(code, null));
    }

    @Test
    public void computesAtEightDecimals() {
        // A delta of 0 demands exact results, where plain doubles give 0.1 + 0.2 =
        // 0.30000000000000004.
        assertEquals(0.3, DecimalUtil.add(0.1, 0.2), 0);
        assertEquals(0.3, DecimalUtil.sub(10.5, 10.2), 0);
        assertEquals(0.33333333, DecimalUtil.div(1, 3), 0);
        assertEquals(-1, DecimalUtil.compare(0.1, 0.2));
        assertEquals(114.14, DecimalUtil.round(114.1400000004), 0);
    }
}
