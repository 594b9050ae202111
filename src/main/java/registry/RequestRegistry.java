package registry;

import com.selbero.azimov.model.EventTimeFilter;
import com.selbero.azimov.services.RequestType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where each session's registration request stands with the platform, while the app runs.
 */
public final class RequestRegistry {

    private static final RequestRegistry INSTANCE = new RequestRegistry();

    private final Map<Long, RequestType> requests = new ConcurrentHashMap<>();

    public static RequestRegistry getInstance() {
        return INSTANCE;
    }

    /** The session's request; null when none was made. */
    public RequestType getRequestType(EventTimeFilter session) {
        return requests.get(session.getId());
    }

    public void setRequestType(EventTimeFilter session, RequestType type) {
        requests.put(session.getId(), type);
    }
}
