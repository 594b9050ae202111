// Stand-in for VerticalRecyclerViewFastScroller of xyz.danoz:recyclerviewfastscroller. The served
// 0.1.3 is built on the support library's RecyclerView (android.support.v7), which takes no androidx
// RecyclerView. This one has the members that the app calls: a handle that follows the list's
// scroll, a drag on it scrolls the list, and the indicator shows the section (of an adapter that is
// a SectionIndexer) at the handle.
package xyz.danoz.recyclerviewfastscroller.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator;

public class VerticalRecyclerViewFastScroller extends FrameLayout {

    private final View handle;
    private RecyclerView recyclerView;
    private SectionIndicator<Object> sectionIndicator;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView list, int dx, int dy) {
            int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
            moveHandleToPosition(range <= 0 ? 0 : list.computeVerticalScrollOffset() / (float) range);
        }
    };

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handle = new View(context);
        handle.setBackgroundColor(0xFF757575);
        addView(handle, new LayoutParams((int) (8 * density), (int) (48 * density), Gravity.END));
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @SuppressWarnings("unchecked")
    public void setSectionIndicator(SectionIndicator<?> sectionIndicator) {
        this.sectionIndicator = (SectionIndicator<Object>) sectionIndicator;
    }

    /** Puts the handle at the progress (0 the top, 1 the bottom) and shows its section. */
    public void moveHandleToPosition(float progress) {
        handle.setY(progress * Math.max(0, getHeight() - handle.getHeight()));
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (sectionIndicator != null && adapter instanceof SectionIndexer && adapter.getItemCount() > 0) {
            SectionIndexer indexer = (SectionIndexer) adapter;
            Object[] sections = indexer.getSections();
            int section = indexer.getSectionForPosition(Math.round(progress * (adapter.getItemCount() - 1)));
            if (section < sections.length) {
                sectionIndicator.setSection(sections[section]);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null || getHeight() == 0) {
            return false;
        }
        float progress = Math.max(0, Math.min(1, event.getY() / getHeight()));
        recyclerView.scrollToPosition(Math.round(progress * (recyclerView.getAdapter().getItemCount() - 1)));
        moveHandleToPosition(progress);
        return true;
    }
}
