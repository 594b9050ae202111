package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the images that the screens show from their addresses, through Glide.
 */
public final class ImageLoader {

    /** The loads of images into views, under the name that some screens use. */
    public static final class Helper {

        private Helper() {
        }

        public static Request load(ImageView view, String url) {
            return Request.load(view, url);
        }
    }

    /** A size in pixels. */
    public static final class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The addresses whose images came in this run of the app. */
    private static final java.util.Set<String> LOADED = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    private ImageLoader() {
    }

    /** Whether the image of the address came before, so that it shows at once. */
    public static boolean isCached(String url) {
        return LOADED.contains(url);
    }

    /** Loads the image of the address as a bitmap and hands it to the consumer; null when it fails. */
    public static void loadBitmap(String url, java.util.function.Consumer<Bitmap> consumer) {
        Glide.with(Controller.getAppContext()).asBitmap().load(url).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                LOADED.add(url);
                consumer.accept(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                consumer.accept(null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** The load of one address into one image view: the placeholder shows until it comes, and in place of none. */
    public static final class Request {

        private final ImageView view;
        private final String url;
        private Drawable placeholder;
        private boolean animate = true;
        private java.util.function.Consumer<Boolean> onLoaded;

        private Request(ImageView view, String url) {
            this.view = view;
            this.url = url;
        }

        public static Request load(ImageView view, String url) {
            return new Request(view, url);
        }

        public static Request create(ImageView view, String url) {
            return load(view, url);
        }

        public Request placeholder(int placeholder) {
            return placeholder(androidx.core.content.ContextCompat.getDrawable(view.getContext(), placeholder));
        }

        public Request placeholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Request setCallback(app.callbacks.DownloadCallback callback) {
            return onLoaded(callback::onResult);
        }

        /** Told whether the image came, once the load ends. */
        public Request onLoaded(java.util.function.Consumer<Boolean> onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        /** Whether the image fades in. */
        public Request animate(boolean animate) {
            this.animate = animate;
            return this;
        }

        public void show() {
            start();
        }

        public void start() {
            if (TextUtils.isEmpty(url)) {
                Glide.with(view).clear(view);
                view.setImageDrawable(placeholder);
                return;
            }
            RequestBuilder<Drawable> request = Glide.with(view).load(url).placeholder(placeholder).error(placeholder);
            if (!animate) {
                request = request.dontAnimate();
            }
            request.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model,
                                            com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    if (onLoaded != null) {
                        onLoaded.accept(false);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                               com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    LOADED.add(url);
                    if (onLoaded != null) {
                        onLoaded.accept(true);
                    }
                    return false;
                }
            }).into(view);
        }
    }

    /** The picture of the file; null when there is none or it is no picture. */
    public static Bitmap decodeFile(File file) {
        return file == null || !file.exists() ? null : BitmapFactory.decodeFile(file.getPath());
    }

    /** The picture at the address; null when it cannot be read. */
    public static Bitmap decodeUri(Uri uri) {
        try (InputStream in = Controller.getAppContext().getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The file behind the address: a file address's own path, or the media store's; null for none. */
    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] column = {MediaStore.MediaColumns.DATA};
        try (Cursor row = Controller.getAppContext().getContentResolver().query(uri, column, null, null, null)) {
            return row != null && row.moveToFirst() ? row.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Writes the picture as a JPEG in the app's image folder; its path, or null when it was not written. */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(StoragePaths.getImageDir(Controller.getAppContext()), System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Lets the user pick a picture; the fragment gets it in onActivityResult with the request code. */
    public static void pickImage(Fragment fragment, int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(Intent.createChooser(pick, null), requestCode);
    }

    /** A photo to take with the camera app: its intent and the file it writes, or why there is none. */
    public static final class CameraRequest {
        public final Intent intent;
        public final File file;
        public final String error;

        CameraRequest(Intent intent, File file, String error) {
            this.intent = intent;
            this.file = file;
            this.error = error;
        }
    }

    /** The camera app's request to write a new file of the image folder; label names what it is for. */
    public static CameraRequest createCameraRequest(Context context, String label) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(context.getPackageManager()) == null) {
            return new CameraRequest(null, null, context.getString(com.selbero.azimov.R.string.no_camera_app));
        }
        File file = new File(StoragePaths.getImageDir(context), "capture_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, output)
                .putExtra(Intent.EXTRA_TITLE, label)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return new CameraRequest(capture, file, null);
    }
}
