package help;

import android.app.Activity;
import android.net.Uri;

import app.config.AppConfig;
import util.AppUtils;

/**
 * The app's help: the help page of the configuration, shown in the app's web screen.
 */
public final class HelpScreen {

    private HelpScreen() {
    }

    public static void open(Activity activity) {
        String url = AppConfig.getHelpUrl();
        if (url != null) {
            AppUtils.LinkOpener.forUrl(activity, "/html?url=" + Uri.encode(url)).open();
        }
    }
}
