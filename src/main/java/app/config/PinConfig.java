package app.config;

import android.content.Context;

import com.selbero.azimov.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The certificate pins of the platform's hosts, from the string array certificate_pins: each
 * entry is a host followed by its pins ("sha256/..."), separated by spaces.
 */
public class PinConfig {

    private final List<HostnamePins> pins = new ArrayList<>();

    public PinConfig(Context context) {
        for (String entry : context.getResources().getStringArray(R.array.certificate_pins)) {
            String[] parts = entry.trim().split("\\s+");
            pins.add(new HostnamePins(parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
        }
    }

    public List<HostnamePins> pins() {
        return pins;
    }

    public static class HostnamePins {
        private final String host;
        private final String[] hashes;

        HostnamePins(String host, String[] hashes) {
            this.host = host;
            this.hashes = hashes;
        }

        public String host() {
            return host;
        }

        public String[] hashes() {
            return hashes;
        }
    }
}
