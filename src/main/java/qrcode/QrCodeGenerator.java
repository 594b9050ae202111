/*
 * Encodes text as a barcode bitmap with ZXing. The constructor fixes the bitmap width from the
 * screen size, the height from the caller's aspect ratio, and the format by matching a name
 * against BarcodeFormat constants. toBitmap() then encodes the content and paints each module
 * black or white.
 */
package qrcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Locale;

import util.Logger;
import app.config.AppConfig;

public class QrCodeGenerator {
    /**
     * Field initializers run before the constructor body, so size is set before scale() reads it.
     */
    private final int size = computeSize();
    /**
     * Used as the encode height; size is the width.
     */
    private final int scaledSize;

    private final String content;

    private BarcodeFormat format;

    public QrCodeGenerator(int width, int height, String formatString, String content) {
        scaledSize = scale( width, height );
        this.content = content;
        format = parseFormat( formatString );
    }

    private int scale( int width, int height ){
        // Example: size 540, width 200, height 100 gives 540 × 0.5 = 270. If either dimension is
        // zero or negative, the result is square at size.
        return width > 0 && height > 0 ? (int) (size * ((double) height / width)) : size;
    }

    // Smaller screen side times the configured percentage (50 when not set).
    private int computeSize(){
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Example: a 1080 × 1920 display with no percentage configured gives 1080 × 0.5 = 540.
        double dim = width < height ? width : (double) height;
        int percent = AppConfig.getQrCodeSizePercent() > 0 ? AppConfig.getQrCodeSizePercent() : 50;
        return (int) (dim * ( percent / 100.0 ));
    }

    private BarcodeFormat parseFormat( String formatString ){
        BarcodeFormat format = null;
        if( formatString != null ){
            // Upper-casing and dropping underscores lets "qr_code" or "QrCode" both match QR_CODE.
            formatString = formatString.toUpperCase( Locale.US ).replace( "_","");
            for( BarcodeFormat f : BarcodeFormat.values() ){
                if( f.toString().replace( "_", "" ).equals( formatString ) ){
                    format = f;
                    break;
                }
            }
        }

        // Null when formatString is null or matches no constant.
        return format;
    }

    public Bitmap toBitmap(){
        Bitmap bitmap = null;

        final MultiFormatWriter writer = new MultiFormatWriter();

        try{
            // No hints are passed, so the encoder uses its defaults.
            final BitMatrix bitMatrix = writer.encode(content, format, size, scaledSize, null);
            // The matrix dimensions are read back instead of reusing size and scaledSize, so the
            // bitmap matches what the encoder actually returned.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        catch( Exception e ){
            Logger.d( "Barcode", "generateQRCode", e );
        }

        return bitmap;
    }
}
