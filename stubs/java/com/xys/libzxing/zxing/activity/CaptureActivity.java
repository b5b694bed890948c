/*
 * Stand-in for the QR scanner library's CaptureActivity (the library can't be had here, and a
 * camera is a device). Its "camera frame" is an image file: the intent's data URI, or else
 * scan.png in the app's external Pictures folder. It decodes the QR code in that image with
 * zxing's core and returns the text in the "result" extra; RESULT_CANCELED when there is none.
 */
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File frame = getIntent().getData() != null ? new File(getIntent().getData().getPath())
                : new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "scan.png");
        try {
            BufferedImage image = ImageIO.read(frame);
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
