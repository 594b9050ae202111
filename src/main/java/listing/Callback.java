package listing;

/**
 * Receives a list's items as the list gets them: all anew, or more at its end.
 */
public interface Callback<T> {

    void setItems(T items);

    void addItems(T items);
}
