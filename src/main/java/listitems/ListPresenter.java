package listitems;

/**
 * What the event list's rows report their taps to.
 */
public interface ListPresenter {

    void onItemClicked(ItemClick clicked);
}
