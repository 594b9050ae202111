// Stand-in for the section indicator type of xyz.danoz:recyclerviewfastscroller (see
// VerticalRecyclerViewFastScroller): what shows the section beside the handle.
package xyz.danoz.recyclerviewfastscroller.sectionindicator;

public interface SectionIndicator<T> {

    void setSection(T section);
}
