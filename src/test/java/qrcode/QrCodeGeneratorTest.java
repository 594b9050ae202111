/*
 * Draws a badge code with QrCodeGenerator and checks that it is square, white at the corner and
 * black where the white border ends on the diagonal. An unknown format name gives a null bitmap.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeGeneratorTest {

    @Test
    public void badgeCodeDrawsAsABlackAndWhiteQrCode() {
        Bitmap code = new QrCodeGenerator(200, 200, "qr_code", "ATTENDEE-1").toBitmap();
        assertEquals(code.getWidth(), code.getHeight());
        // the corner of a finder pattern is black, the quiet zone around it white
        assertEquals(Color.WHITE, code.getPixel(0, 0));
        // Walks down the diagonal from the top left corner while pixels are white. The first other
        // pixel should be the finder pattern's black corner.
        int margin = 0;
        while (code.getPixel(margin, margin) == Color.WHITE) {
            margin++;
        }
        assertEquals(Color.BLACK, code.getPixel(margin, margin));

        // "qr_code" is accepted as a format name, while this other string gives null.
        assertNull(new QrCodeGenerator(200, 200, "no such format", "ATTENDEE-1").toBitmap());
    }
}
