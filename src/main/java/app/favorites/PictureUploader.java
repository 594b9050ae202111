package app.favorites;

import java.io.File;

import app.api.ApiEndpoint;
import app.services.EbApiRequest;

/**
 * Uploads a picture to the platform, under an id of the caller's; the platform answers with the
 * picture and its big version.
 */
public class PictureUploader {

    /** Told of the pictures that the upload made, or why it failed. */
    public interface UploadCallback {
        void onSuccess(Picture picture, Picture bigPicture);

        void onFailure(String errorMessage);
    }

    private static final PictureUploader INSTANCE = new PictureUploader();

    public static PictureUploader getInstance() {
        return INSTANCE;
    }

    /** Whether the picture of the address is already on the device, so that it shows at once. */
    public boolean isCached(String url) {
        return app.util.ImageLoader.isCached(url);
    }

    public void upload(File file, String id, UploadCallback callback) {
        EbApiRequest.create(ApiEndpoint.pictures_upload)
                .setFile(file)
                .setPngContentType()
                .setHeader("X-Picture-Id", id)
                .setObjectCallback((success, request, json) -> {
                    if (success && json != null && json.has("picture")) {
                        callback.onSuccess(new Picture(json.optJSONObject("picture")),
                                json.has("big_picture") ? new Picture(json.optJSONObject("big_picture")) : null);
                    } else {
                        callback.onFailure(json == null ? "no answer" : json.optString("error", "upload refused"));
                    }
                })
                .enqueue();
    }
}
