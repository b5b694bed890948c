/*
 * Checks VCodeTool's digit-only and mixed codes, and the PNG data URL it draws for a code, by
 * decoding the image back with ImageIO.
 */
package com.renneno.vcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.util.Base64;

import javax.imageio.ImageIO;

/** L6: verification codes and their PNG images. */
public class VCodeToolTest {
    @Test
    public void makesCodesOfTheAskedKindAndTheirPng() throws Exception {
        for (int i = 0; i < 200; i++) {
            assertTrue(VCodeTool.createCodeString(true, 6).matches("[0-9]{6}"));
        }
        // A request for 12 characters is cut to 8.
        assertEquals(8, VCodeTool.createCodeString(true, 12).length());
        String letters = VCodeTool.createCodeString(false, 5);
        assertTrue(letters.matches("[0-9A-Za-z]{5}"));

        String png = VCodeTool.vCodeToBase64ImgPngString(letters);
        assertTrue(png.startsWith("data:image/png;base64,"));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png.substring(png.indexOf(',') + 1))));
        assertEquals(100, image.getWidth());
        // The bytes 01 02 in Base64 give AQI=: the groups are 000000, 010000 and 0010 padded with
        // two zero bits, and one = stands for the missing third byte.
        assertEquals(ImageToBase64.imageToBase64Base(new byte[]{1, 2}), "AQI=");
    }
}
