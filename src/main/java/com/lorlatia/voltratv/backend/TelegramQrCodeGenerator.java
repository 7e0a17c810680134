package com.lorlatia.voltratv.backend;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws a link as a square black-on-white QR code, for television screens where the link is
 * opened on a phone.
 */
public final class TelegramQrCodeGenerator {
    private TelegramQrCodeGenerator() {}

    /** Returns null when encoding fails, which leaves the image empty. */
    public static Bitmap create(String value, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException ex) {
            return null;
        }
    }
}
