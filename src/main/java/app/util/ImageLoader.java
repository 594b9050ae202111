package app.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Loads the images that the screens show from their addresses, through Glide.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** The load of one address into one image view: the placeholder shows until it comes, and in place of none. */
    public static final class Request {

        private final ImageView view;
        private final String url;
        private Drawable placeholder;
        private boolean animate = true;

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

        public Request placeholder(Drawable placeholder) {
            this.placeholder = placeholder;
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
            request.into(view);
        }
    }
}
