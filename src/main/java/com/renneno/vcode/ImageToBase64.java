/*
 * Encodes image bytes as Base64 text, with or without a data URI header naming the image type.
 */
package com.renneno.vcode;

import java.util.Base64;

/**
 * 图片转base64
 */
public class ImageToBase64 {

    public static String imageToBase64Head(byte[] bs, String type) {
        String head = "data:image/" + type + ";base64,";
        return head + imageToBase64Base(bs);
    }

    public static String imageToBase64Base(byte[] bs) {
        return new String(Base64.getEncoder().encode(bs));
    }

}
