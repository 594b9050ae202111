package listitems;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

import listing.Callback;

/**
 * The groups of a list with headers, mirrored from its rows: the fast scroller shows the group
 * that a position lies in.
 */
public class SectionIndex implements Callback<List<ListItem>>, SectionIndexer {

    private int count;
    private final List<String> sections = new ArrayList<>();
    private final List<Integer> headerPositions = new ArrayList<>();

    @Override
    public void setItems(List<ListItem> items) {
        count = 0;
        sections.clear();
        headerPositions.clear();
        addItems(items);
    }

    @Override
    public void addItems(List<ListItem> added) {
        for (ListItem item : added) {
            if (item.getViewType() == ListItem.TYPE_HEADER) {
                sections.add(item.getTitle());
                headerPositions.add(count);
            }
            count++;
        }
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        return headerPositions.isEmpty() ? 0 : headerPositions.get(Math.min(section, headerPositions.size() - 1));
    }

    /** The last header at or above the position; 0 before any. */
    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        while (section + 1 < headerPositions.size() && headerPositions.get(section + 1) <= position) {
            section++;
        }
        return section;
    }
}
