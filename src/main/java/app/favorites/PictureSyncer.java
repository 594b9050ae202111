/*
 * Sends an event item as a message, uploading its local picture file first when it has one.
 */
package app.favorites;

import android.text.TextUtils;

import com.selbero.azimov.model.EventItem;
import com.selbero.azimov.services.MessageService;

import java.io.File;

public class PictureSyncer {
    private EventItem item;

    public PictureSyncer setItem(EventItem item) {
        this.item = item;
        return this;
    }

    /**
     * setItem must be called first. With no file path the item is posted unchanged.
     */
    public void syncItem() {
        if (TextUtils.isEmpty(this.item.getFilePath())) {
            MessageService.getInstance().postMessage(this.item);
            return;
        }
        File file = new File(this.item.getFilePath());
        new PictureUploader().upload(file, this.item.getId(), new PictureUploader.UploadCallback() {
            @Override
            public void onSuccess(Picture picture, Picture bigPicture) {
                // Only the pictures returned replace the item's current ones.
                if (bigPicture != null) {
                    PictureSyncer.this.item.setBigPicture(bigPicture);
                }
                if (picture != null) {
                    PictureSyncer.this.item.setPicture(picture);
                }
                MessageService.getInstance().postMessage(PictureSyncer.this.item);
            }

            // On a failed upload the item is not posted.
            @Override
            public void onFailure(String errorMessage) {
            }
        });
    }
}
