/*
 * Uploads a local picture under a random UUID and sends the resulting urls to AppServices.
 */
package app.favorites;

import android.text.TextUtils;

import com.selbero.azimov.services.AppServices;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import app.callbacks.DownloadCallback;

public class PictureUploadAction {
    private String filePath;

    public PictureUploadAction setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public void upload(final DownloadCallback callback) {
        String uuid = UUID.randomUUID().toString();
        File file = null;
        // An empty or null path does nothing at all, and the callback is never called.
        if (!TextUtils.isEmpty(this.filePath)) {
            file = new File(this.filePath);
        }
        if (file != null) {
            new PictureUploader().upload(file, uuid, new PictureUploader.UploadCallback() {
                @Override
                public void onSuccess(Picture picture, Picture bigPicture) {
                    // Only the urls actually returned go into the map, so either key may be
                    // missing.
                    HashMap<String, String> pictures = new HashMap<>();
                    if (picture != null) {
                        pictures.put("picture_url", picture.getUrl());
                    }
                    if (bigPicture != null) {
                        pictures.put("picture_big_url", bigPicture.getUrl());
                    }
                    // The callback is handed on and answered by updatePictures.
                    AppServices.getInstance().updatePictures(pictures, null, callback);
                }

                @Override
                public void onFailure(String errorMessage) {
                    DownloadCallback downloadCallback = callback;
                    if (downloadCallback != null) {
                        downloadCallback.onResult(Boolean.FALSE);
                    }
                }
            });
        }
    }
}
