package com.lorlatia.voltratv.backend;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** Draws the QR codes that the screens show for Telegram and premium links. */
public final class TelegramQrCodeGenerator {
    private TelegramQrCodeGenerator() {
        // Static helper only.
    }

    /**
     * Returns a square black-on-white bitmap of sizePx × sizePx, or null when the URL cannot be
     * encoded, which leaves the image view empty.
     */
    public static Bitmap create(String url, int sizePx) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, sizePx, sizePx);
            // One row-major pixel array and a single setPixels call, rather than a call per pixel.
            int[] pixels = new int[sizePx * sizePx];
            for (int y = 0; y < sizePx; y++) {
                for (int x = 0; x < sizePx; x++) {
                    pixels[y * sizePx + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, sizePx, 0, 0, sizePx, sizePx);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
