package push;

import com.selbero.azimov.model.AppInfo;

/**
 * This device's registration for the platform's push messages, named by the device token.
 */
public class PushTokenProvider {

    public PushRegistration getPushRegistration() {
        return new PushRegistration(new AppInfo().deviceToken());
    }

    public static class PushRegistration {

        private final String token;

        PushRegistration(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
