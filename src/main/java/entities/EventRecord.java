package entities;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import app.util.DateUtils;

/**
 * One event of a multi-event app, as the platform lists it.
 */
public class EventRecord {

    private final String id;
    private final String name;
    private final Date start;
    private final Date end;
    private final String location;
    private final String description;

    public EventRecord(String id, String name, Date start, Date end, String location, String description) {
        this.id = id;
        this.name = name;
        this.start = start;
        this.end = end;
        this.location = location;
        this.description = description;
    }

    /** The event of the platform's JSON; one without an id, a name or dates is a JSONException. */
    public static EventRecord fromJson(JSONObject json) throws JSONException {
        return new EventRecord(json.getString("id"), json.getString("name"),
                DateUtils.parse(json.getString("start")), DateUtils.parse(json.getString("end")),
                json.optString("location"), json.optString("description"));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }
}
