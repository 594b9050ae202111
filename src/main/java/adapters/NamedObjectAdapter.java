package adapters;

import typeadapters.ClassTypeAdapter;

/**
 * Type handling matches ObjectAdapter; only the constructor signature differs.
 */
public class NamedObjectAdapter extends ClassTypeAdapter<Object> {
    // The key argument is not used.
    public NamedObjectAdapter( String userKey ){
        super( Object.class );
    }
}
