/*
 * Renders a link as a 240-pixel QR bitmap with TelegramQrCodeGenerator.create, then decodes it
 * back with ZXing to check that the size and the text survive the round trip.
 */
package com.lorlatia.voltratv.backend;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelegramQrCodeGeneratorTest {
    @Test
    public void theCodeReadsBackAsTheLink() throws Exception {
        Bitmap qr = TelegramQrCodeGenerator.create("https://t.me/example_channel", 240);
        assertEquals(240, qr.getWidth());
        // getPixels with stride 240 copies the bitmap row by row into ARGB ints.
        // RGBLuminanceSource turns these into grey levels, and HybridBinarizer turns those into
        // the black and white grid the reader decodes.
        int[] pixels = new int[240 * 240];
        qr.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(240, 240, pixels)))).getText();
        assertEquals("https://t.me/example_channel", read);
    }
}
