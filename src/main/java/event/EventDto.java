package event;

/**
 * The event that the app is opened on: its code, its name and the version of its content.
 */
public class EventDto {

    private final String code;
    private final String name;
    private final int contentVersion;

    public EventDto(String code, String name, int contentVersion) {
        this.code = code;
        this.name = name;
        this.contentVersion = contentVersion;
    }

    /** The event's id: its code. */
    public String getId() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "EventDTO(code=" + code + ", name=" + name + ", contentVersion=" + contentVersion + ")";
    }
}
