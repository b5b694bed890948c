/*
 * Builds annotated bitmaps. addText copies a source image onto a taller canvas and writes text
 * below it on a white band, broken into fixed-length lines and centred. addLogo overlays a second
 * image, scaled to an eighth of the source width, at the centre of the source.
 */
package com.taldatec.chain.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * description: 生成当前账户的二维码地址和文件
 */

public class ImageUtil {
    private Bitmap source;
    private Bitmap newBitmap;
    private String text;
    private Paint bitmapPaint;
    private Paint textPaint;
    /**
     * Text colour, text size, bottom padding and the gap between lines, in pixels; addText sizes
     * the band from these values.
     */
    private int textColor = Color.BLACK;        //默认为黑色
    private float textSize = 20.0f;             //默认文字大小为20px
    private float padding = 20.0f;              //默认背景底边(空白)为20px
    private float linePadding = 5.0f;
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     *
     * @param source 要添加文字的图片Srouce
     * @param text 要添加的文字
     */
    public ImageUtil(Bitmap source, String text) {
        this.source = source;
        this.text = text;
        bitmapPaint = new Paint();
        textPaint = new Paint();
    }

    /**
     * 给二维码添加文字
     */
    public Bitmap addText() {
        bitmapWidth = source.getWidth();
        bitmapHeight = source.getHeight();
        // Characters per line come from the width, e.g. width 400 gives 350 / 20.0 = 17.5,
        // truncated to 17, plus 10 = 27.
        int lenPerLine = (int) ((source.getWidth() - 50) / textSize) + 10;
        // For example, 60 characters at 27 per line need ceil(60 / 27) = 3 lines; empty text gives
        // 0 lines and only the padding band.
        int lineCount = (int) Math.ceil(Double.valueOf(text.length()) / Double.valueOf(lenPerLine));
        // The height adds the padding plus the text size and line gap for each line, e.g. 400 + 20
        // + 20 * 3 + 5 * 3 = 495; RGB_565 keeps no alpha.
        newBitmap = Bitmap.createBitmap(bitmapWidth, (int) (bitmapHeight + padding + textSize * lineCount + linePadding * lineCount),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(source, 0, 0, bitmapPaint);
        //给二维码下面的空白部分填充白色
        textPaint.setColor(Color.WHITE);
        canvas.drawRect(0, source.getHeight(), source.getWidth(), source.getHeight() + padding + textSize * lineCount + linePadding * lineCount, textPaint);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        Rect textBounds = new Rect();
        for (int i = 0; i < lineCount; i++) {
            String temp;
            // The last line takes whatever text is left, so it may be shorter.
            if (i == lineCount - 1) {
                temp = text.substring(i * lenPerLine, text.length());
            } else {
                temp = text.substring(i * lenPerLine, (i + 1) * lenPerLine);
            }
            textPaint.getTextBounds(temp, 0 , temp.length(), textBounds);
            // Each line is centred by its measured width and placed lower by one text size plus
            // one line gap per line.
            canvas.drawText(temp, source.getWidth() / 2 - textBounds.width() / 2,
                    source.getHeight() + padding + textSize * i + linePadding * i + textBounds.height() / 2, textPaint);
        }
        canvas.save( );
        canvas.restore( );
        return newBitmap;
    }

    /**
     * 图片缩放叠加
     * @param src 主图
     * @param logo log图（头像之类的）
     */
    public static Bitmap addLogo(Bitmap src, Bitmap logo) {
        // A missing or empty logo gives back src itself, not a copy; a missing or empty src gives
        // null.
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        //logo大小为二维码1/8
        float scaleFactor = srcWidth * 1.0f / 8 / logoWidth;
        // For example, a 400-pixel source and a 100-pixel logo give a factor of 0.5, so the logo
        // is drawn 50 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling around the source centre, then drawing the logo at its centred position,
            // keeps the scaled logo centred.
            canvas.scale(scaleFactor,scaleFactor,srcWidth/2,srcHeight/2);
            canvas.drawBitmap(logo,( srcWidth - logoWidth) / 2,( srcHeight - logoHeight) / 2, null);
            canvas.save( );
            canvas.restore( );
        } catch (Exception e) {
            // Any drawing failure gives null instead of a partly drawn bitmap.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
}
