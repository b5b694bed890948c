/*
 * Manages the app's keystore folder. run.ini maps aliases to keystore file names; it is read into
 * Properties through readKeystore and rewritten whole by saveAliasName. Keystores are written once
 * and read as UTF-8 JSON for getKeyValue and getKeystoreValue. Separate helpers draw QR codes,
 * save PNG files and resolve file paths from URIs.
 */
package com.taldatec.chain.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taldatec.chain.appActivity.MainActivity;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's key files: run.ini (alias = file name, plus the current alias) and the keystores
 * (.dcn) beside it in the app's private storage.
 */
public class FileUtil {
    /**
     * Computed once when FileUtil loads, so MainActivity.packageName must be set before any use of
     * FileUtil. The trailing slash lets getFile append a bare name.
     */
    public static final String FILE_PATH = "/data/data/" + MainActivity.packageName + "/files/keystore/";
    private static final String RUN_INI = "run.ini";

    public static boolean runIsExist() {
        return fileIsExist(RUN_INI);
    }

    public static boolean fileIsExist(String fileName) {
        return getFile(fileName).exists();
    }

    public static File getFile(String fileName) {
        return new File(FILE_PATH + fileName);
    }

    /**
     * Every entry of run.ini in a new map; empty without run.ini.
     */
    public static Map<String, String> getFileNames() {
        // Returns a copy, so changes to the returned map do not reach run.ini.
        Map<String, String> names = new HashMap<>();
        Properties prop = getRunProperties();
        for (String key : prop.stringPropertyNames()) {
            names.put(key, prop.getProperty(key));
        }
        return names;
    }

    public static Properties getRunProperties() {
        Properties prop = new Properties();
        // A missing or unreadable run.ini gives empty Properties; a malformed unicode escape in it
        // makes load throw IllegalArgumentException.
        String text = readKeystore(RUN_INI);
        if (text != null) {
            try {
                prop.load(new java.io.StringReader(text));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return prop;
    }

    /**
     * Replaces run.ini with exactly the given entries, so callers must pass every entry to keep,
     * for example getRunProperties() with one alias added. store also writes a date comment line.
     */
    public static boolean saveAliasName(Properties prop) {
        File file = getFile(RUN_INI);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            prop.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes a new file; false when it exists already.
     */
    public static boolean createFile(String content, String fileName) {
        File file = getFile(fileName);
        if (file.exists()) {
            return false;
        }
        // FileUtils.writeStringToFile creates missing parent folders, unlike saveAliasName, which
        // makes them itself.
        try {
            FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The file's text, or null when it does not exist.
     */
    public static String readKeystore(String fileName) {
        File file = getFile(fileName);
        if (!file.exists()) {
            return null;
        }
        try {
            return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read error also gives null, so callers cannot tell it apart from a missing file.
            return null;
        }
    }

    /**
     * A value of the keystore's first key (keylist[0]), such as its address.
     */
    public static String getKeyValue(String json, String key) {
        // Expects {"keylist":[{...}]}. Bad JSON, a missing keylist or an empty one throws instead
        // of returning null.
        JsonObject keyCore = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("keylist").get(0).getAsJsonObject();
        return asString(keyCore.get(key));
    }

    /**
     * A value of the keystore itself, such as its cipher or createBlockNo.
     */
    public static String getKeystoreValue(String json, String key) {
        return asString(JsonParser.parseString(json).getAsJsonObject().get(key));
    }

    /**
     * Absent members and JSON null both give null; a number gives its text, so 12 gives "12".
     */
    private static String asString(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public static Bitmap generateQRBitmap(String content, int width, int height) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        // Pixels fill row by row, while matrix.get takes x then y. For width 200, the pixel at x
        // 3, y 2 lands at index 2*200+3 = 403, and it is black where the matrix bit is set.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Saves the image as a PNG in the app's own Pictures folder, which needs no permission.
     */
    public static boolean saveImage29(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // A millisecond timestamp names each file, so saves made in different milliseconds never
        // clash.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "qr" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored; compress reports failure by
            // returning false.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file path behind a file: or content: URI, or null when it has none.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Only the DATA column is requested. A null cursor is allowed, since
            // try-with-resources skips close for it, and any exception from the query gives null.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // The column itself may hold null, which is returned as is.
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
