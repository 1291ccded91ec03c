/*
 * Turns a string into a barcode bitmap with ZXing. The constructor fixes the text, format and side
 * length; the bundle and type arguments are accepted but not stored. encodeAsBitmap then picks a
 * character-set hint, asks MultiFormatWriter for a bit matrix and copies it into an ARGB_8888
 * bitmap, one pixel at a time.
 */
package com.cyrarex.etaotv.util;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a barcode (a QR code for the login) of some text as a square bitmap, black on white.
 * Only the "TEXT_TYPE" content type is used: the text is encoded as it is and the extra data is
 * not read.
 */
public class QRCodeEncoder {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private final String contents;
    private final BarcodeFormat format;
    private final int dimension;

    public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
        this.contents = data;
        // A null format falls back to QR_CODE; any other name must match a BarcodeFormat constant
        // exactly, or valueOf throws IllegalArgumentException from the constructor.
        this.format = format == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(format);
        this.dimension = dimension;
    }

    /** The code as a dimension × dimension bitmap, or null for empty contents. */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (contents == null || contents.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // Only text with a character above 0xFF gets an explicit CHARACTER_SET hint; otherwise
        // hints stays null and the writer uses its default encoding.
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        // Width and height are read back from the matrix rather than taken from dimension, so the
        // bitmap always matches what the writer produced.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Row-major layout with stride width, the same stride passed to setPixels below; for
            // example, in a 200-wide matrix pixel (5, 2) lands at index 2 * 200 + 5 = 405.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** UTF-8 when the text holds characters beyond Latin-1, else null (the format's default). */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            // Each char is one UTF-16 unit, so 'é' (0xE9) stays within Latin-1 and adds no hint,
            // while any CJK character makes the method return UTF-8.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
