/*
 * Full-screen counterpart of the QR code dialog: the fragment inflates a layout, binds its image
 * and label views, then fills them with a barcode of the stored QR code content and the configured
 * title. Android calls the lifecycle methods in order, onCreateView, onViewCreated, then
 * onActivityCreated, so the views exist before they are filled. The options menu is replaced by
 * the QR code menu, whose back item returns to the previous screen.
 */
package qrcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.favorites.Nav;
import resourceids.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.services.SyncUserStore;
import app.ui.BaseLifecycleFragment;

import app.config.NavigationConfig;

public class QrCodeFragment extends BaseLifecycleFragment {

    /**
     * Bound in onViewCreated and written in onActivityCreated.
     */
    private ImageView qrImage;
    private TextView label;

    /**
     * Does nothing when getActivity() returns null.
     */
    private void goBack(){
        ComponentActivity activity = getActivity();
        if( activity != null ) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // qrImage and label are assigned in onViewCreated, so it must have run before this. Otherwise they
        // are null.
        super.onActivityCreated(savedInstanceState);
        // Only the aspect ratio of the entry's width and height reaches the image; its size comes
        // from the screen.
        Nav nav = getNav();
        int width = nav.getWidth();
        int height = nav.getHeight();
        String content = SyncUserStore.getQrCode();
        QrCodeGenerator generator = new QrCodeGenerator(width, height, nav.getBarcodeFormat(), content);
        // The bitmap is null if encoding failed, which leaves the image view empty.
        qrImage.setImageBitmap(generator.toBitmap());
        label.setText( NavigationConfig.getQrCodeTitle() );
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or other fragments, so only the QR
        // code menu's items remain.
        menu.clear();
        inflater.inflate( MenuIds.qrCode, menu );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate( LayoutIds.qrCode, container,false );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Every item is reported as handled, but only the back item does anything.
        if (item.getItemId() == ResourceIds.back) {
            goBack();
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups need the view inflated by onCreateView.
        qrImage = view.findViewById(ResourceIds.qrImage );
        label = view.findViewById(ResourceIds.qrLabel );
    }
}
