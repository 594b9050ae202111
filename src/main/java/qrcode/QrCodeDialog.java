/*
 * Builds an alert dialog that shows the stored QR code content as a barcode image, sized and
 * formatted from the current navigation entry. The title comes from that entry and falls back to
 * the configured QR code title. A single close button dismisses the dialog.
 */
package qrcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import app.favorites.Nav;
import app.resources.StringIds;
import app.services.SyncUserStore;
import app.ui.BaseFragment;

import util.AppUtils;
import app.config.NavigationConfig;

public class QrCodeDialog extends BaseFragment {

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        ImageView image = new ImageView( getActivity() );
        String title = "";
        // When there is no navigation entry, the image view gets no bitmap and only the fallback
        // title is shown.
        Nav nav = getNavigation();
        if( nav != null ) {
            title = nav.getTitle();
            int width = nav.getWidth();
            int height = nav.getHeight();
            String content = SyncUserStore.getQrCode();
            // The entry's width and height only set the barcode's aspect ratio; QrCodeGenerator
            // takes its pixel size from the screen.
            QrCodeGenerator generator = new QrCodeGenerator(width, height, nav.getBarcodeFormat(), content);
            // toBitmap() returns null when encoding fails, which leaves the view without an image.
            image.setImageBitmap(generator.toBitmap());
            // Padding is 5 dp on every side, converted to pixels for the current display.
            int pad = AppUtils.dpToPx(5);
            image.setPadding(pad, pad, pad, pad);
        }

        // isEmpty is true for both null and "", so a missing entry and an untitled entry both get
        // the configured title.
        if( TextUtils.isEmpty( title )  ){
            title = NavigationConfig.getQrCodeTitle();
        }

        // setView(image) shows the image view even when it holds no bitmap.
        AlertDialog dialog = new AlertDialog.Builder( getActivity() )
                .setTitle( title )
                .setView(image)
                .setNeutralButton( StringIds.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        return dialog;
    }
}
