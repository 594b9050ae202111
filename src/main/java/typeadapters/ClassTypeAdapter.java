package typeadapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads and writes the values of one class as JSON, as Gson does for that class; a value of a
 * subclass is written with its own fields.
 */
public class ClassTypeAdapter<T> extends TypeAdapter<T> {

    private static final Gson GSON = new Gson();

    private final Class<T> type;

    public ClassTypeAdapter(Class<T> type) {
        this.type = type;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            GSON.toJson(value, value.getClass(), out);
        }
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return GSON.fromJson(in, type);
    }
}
