package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.pritelor.core.model.AccountInfo;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppRegistry;
import com.selbero.azimov.model.AppInfo;


/**
 * Fills the placeholders of the addresses that the content names: {user_id}, {event_code},
 * {app_code} and {device_token}; an address without a scheme gets https.
 */
public class UrlFormatter {

    public String format(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        AccountInfo account = AppRegistry.getInstance().get(AppInfoProvider.class).getAccount();
        String formatted = url.replace("{user_id}", String.valueOf(com.selbero.azimov.services.AppServices.getInstance().getCurrentUserId()))
                .replace("{event_code}", String.valueOf(account.getEventCode()))
                .replace("{app_code}", String.valueOf(account.getAppCode()))
                .replace("{device_token}", new AppInfo().deviceToken());
        return formatted.contains(":") ? formatted : "https://" + formatted;
    }
}
