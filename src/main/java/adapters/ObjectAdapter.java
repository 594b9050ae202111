/*
 * Adapter for the Object type, built by passing Object.class to ClassTypeAdapter.
 */
package adapters;

import typeadapters.ClassTypeAdapter;

public class ObjectAdapter extends ClassTypeAdapter<Object> {
    public ObjectAdapter(){
        super( Object.class );
    }
}
