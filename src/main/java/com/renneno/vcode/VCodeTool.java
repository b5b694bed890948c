/*
 * Generates random verification codes and renders a given code as a PNG data URI. createCodeString
 * draws digits or letters from SecureRandom. vCodeToBase64ImgPngString calls outputImage, which
 * paints a random gradient and rotated characters. imageToBytes then encodes the PNG, and
 * ImageToBase64 adds the header.
 */
package com.renneno.vcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

public class VCodeTool {
    private static char[] nums = "0123456789".toCharArray();
    private static char[] chars = "qwertyui0pasdfghjklzxcvbnm".toUpperCase().toCharArray();
    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * @param numOrLetter 是数字还是字母
     * @param length      数字取值[4,8]
     */
    public static String createCodeString(boolean numOrLetter, int length) {
        // One double in [0,1) supplies every digit of a numeric code, and each multiplication by
        // 10 moves one more decimal digit into the integer part.
        double d = secureRandom.nextDouble();
        String s = "";
        if (numOrLetter) {
            // Numeric codes are clamped to 4 to 8 digits, so length 2 becomes 4, while letter
            // codes use the length as given.
            if (length > 8) {
                length = 8;
            }
            if (length < 4) {
                length = 4;
            }
            for (int i = 0; i < length; i++) {
                d *= 10;
            }
            // Zero-padded, so a fraction below 0.1 still gives length digits, e.g. 0.0123 gives 0123.
            return String.format("%0" + length + "d", (int)d);
        } else {
            for (int i = 0; i < length; i++) {
                // Maps a random value in 0..999 onto 0..35: values below 10 pick a digit, and the
                // rest index chars after subtracting 10.
                int a = (int)(secureRandom.nextDouble() * 1000) % 36;
                if (a < 10) {
                    s = s + nums[a];
                } else {
                    s = s + chars[a-10];
                }
            }
            return s;
        }
    }

    private static byte[] outputImage(int width, int height, String codeString) throws IOException {
        int strLen = codeString.length();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random();
        Graphics2D image2d = image.createGraphics();
        // 背景
        Color[] colors = new Color[5];
        Color[] colorSpaces = new Color[]{Color.WHITE, Color.CYAN,
                Color.GRAY, Color.LIGHT_GRAY, Color.MAGENTA, Color.ORANGE,
                Color.PINK, Color.YELLOW};
        float[] fractions = new float[5];
        for(int i = 0; i < colors.length; i++){
            colors[i] = colorSpaces[random.nextInt(colorSpaces.length)];
            fractions[i] = random.nextFloat();
        }
        // LinearGradientPaint needs its fractions in ascending order, so the random fractions are
        // sorted while the colors stay random.
        Arrays.sort(fractions);

        LinearGradientPaint background = new LinearGradientPaint(0, 0, width, height, fractions, colors);
        LinearGradientPaint textColor = new LinearGradientPaint(0, 0, width, height,
                new float[]{0.3f, 0.6f, 0.8f, 0.9f},
                new Color[]{Color.BLUE, Color.BLACK, Color.GREEN, Color.BLUE});
        // White goes down first so the corners left outside the rounded rectangle are not black.
        image2d.setPaint(Color.WHITE);
        image2d.fillRect(0, 0, width, height);
        image2d.setPaint(background);
        image2d.fillRoundRect(0, 0, width, height, 5, 5);
        // 文字
        image2d.setPaint(textColor);
        // Each character gets an equal slot, and an empty code throws ArithmeticException here;
        // for example width 100 and 4 characters give 25-pixel slots, and with height 40 the font
        // size is min(25,40)+8 = 33.
        int avgWidth = width / strLen;
        int charWidth = Math.min(avgWidth, height) + 8;
        Font font = new Font("consolas", Font.BOLD, charWidth);
        image2d.setFont(font);
        char[] cs = codeString.toCharArray();
        for(int i = 0; i < strLen; i++){
            AffineTransform affineTransform = new AffineTransform();
            // The rotation is up to 45 degrees either way, around the slot's left part at
            // mid-height; a new transform per character keeps the rotations from accumulating.
            double rotate = random.nextDouble() * Math.PI / 4 * (random.nextBoolean() ? 1 : -1);
            affineTransform.setToRotation(rotate, avgWidth * i + charWidth/2, height/2);
            image2d.setTransform(affineTransform);
            // The baseline is half the font size below mid-height, e.g. 20+16 = 36 for a 33-point
            // font.
            image2d.drawChars(cs, i, 1, avgWidth * i + 1, height/2 + charWidth / 2);
        }
        image2d.dispose();
        return imageToBytes(image);
    }

    /**
     * @return 输出base64字符串
     */
    public static String vCodeToBase64ImgPngString(String codeString) throws Exception {
        // The size is fixed at 100x40, and the result starts with data:image/png;base64,.
        byte[] bytes = outputImage(100, 40, codeString);
        return ImageToBase64.imageToBase64Head(bytes, "png");
    }

    private static byte[] imageToBytes(BufferedImage image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // On an IOException, whatever bytes were written so far are returned, possibly none.
            ImageIO.write(image,"png", baos);
        } catch (IOException e) {
        }
        return baos.toByteArray();
    }
}
