package app.ui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.selbero.azimov.model.FlipperPhoto;
import com.selbero.azimov.model.FlipperPhotos;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.services.AppServices;
import com.selbero.azimov.view.PhotoFlipper;
import com.selbero.azimov.view.emptyview.EmptyView;

import java.util.ArrayList;

import app.resources.AnimIds;
import app.resources.StringIds;
import app.resources.AppDrawables;
import app.resources.ResourceIds;
import resourceids.LayoutIds;

import app.config.AppConfig;

import app.lists.ItemList;

import androidx.loader.content.Loader;

/**
 * Base fragment to show an adapter, checks it upon
 * loader finished to show and hide the empty screen
 */
public abstract class EmptyAwareListFragment extends BaseLoaderListFragment
{
    // parts
    private FrameLayout flipperContainer;
    private PhotoFlipper flipper;
    private View headerSpacer;
    private EmptyView emptyView;
    private View listView;

    // store elements
    protected ItemList adapter;

    // config
    private double lastFirstVisibleItem;

    /**
     * Setup the image flipper
     */
    private void setupFlipper()
    {
        // list of images from fragment
        ArrayList<FlipperPhoto> photos = FlipperPhotos.forFragment(getAppContext(), this);
        // With no photos the flipper stays null and no header spacer is added. Later flipper calls
        // check for null.
        if (photos.size() > 0)
        {
            // get delay
            int delay = (int) (AppConfig.getFlipperIntervalSeconds() * 1000.0);
            flipper = new PhotoFlipper(this, photos, delay, new PhotoFlipper.OnImageChangedListener()
            {
                @Override
                public void onImageChanged(View newImg)
                {
                    // fire resize
                    scheduleHeaderResize();
                }
            });

            // create header spacer
            if (headerSpacer == null)
            {
                // Added once per list view and sized to the flipper's height in
                // scheduleHeaderResize. onDestroyView clears it so a new list view gets its own spacer.
                headerSpacer = new View(getActivity());
                getListView().addHeaderView(headerSpacer);
            }

            // relayout on change of flipper
            flipper.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                // Only a change in width or height triggers a resize. A move that keeps the same
                // size is ignored.
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom)
                {
                    // check updated
                    if (((right - left) != (oldRight - oldLeft)) || ((bottom - top) != (oldBottom - oldTop)))
                    {
                        // fire resize
                        scheduleHeaderResize();
                    }
                }
            });
            flipper.setVisibility(View.VISIBLE);
            flipperContainer.addView(flipper);
            flipperContainer.setVisibility(View.VISIBLE);

            // hide animation
            final Animation hideAnimation = AnimationUtils.loadAnimation(getAppContext(), AnimIds.flipper_hide);
            // After the hide animation the container becomes INVISIBLE so it stays hidden. The
            // show path sets VISIBLE again.
            hideAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    flipperContainer.setVisibility(View.INVISIBLE);
                }
            });

            // on scroll view
            getListView().setOnScrollListener(new AbsListView.OnScrollListener()
            {
                // Tracks the shown state inside this listener, so each direction animates only
                // once per change.
                boolean visible = true;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {
                    // nothing
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // compare with the last first visible item
                    double delta = firstVisibleItem - lastFirstVisibleItem;
                    // Direction comes from the first visible item index, not pixels, so scrolling
                    // within one row changes nothing.
                    if (delta < 0)
                    {
                        // scroll up
                        if (!visible)
                        {
                            visible = true;
                            flipperContainer.startAnimation(AnimationUtils.loadAnimation(getAppContext(), AnimIds.flipper_show));
                            flipperContainer.setVisibility(View.VISIBLE);
                            flipper.resumeFlipping();
                        }
                    }
                    else if (delta > 0)
                    {
                        // scroll down
                        if (visible)
                        {
                            visible = false;
                            flipperContainer.startAnimation(hideAnimation);
                            flipper.pauseFlipping();
                        }
                    }

                    // update
                    lastFirstVisibleItem = firstVisibleItem;
                }
            });
        }
    }

    /**
     * Get the empty icon
     */
    public Drawable getEmptyIcon()
    {
        return ImageResources.Builder.with(getAppContext()).resource(AppDrawables.ic_empty_list).build();
    }

    /**
     * Get the empty title
     */
    public String getEmptyTitle()
    {
        return getString(StringIds.empty_list_title);
    }

    /**
     * Get the empty subtitle
     */
    public String getEmptySubtitle()
    {
        return getString(StringIds.empty_list_subtitle);
    }

    /**
     * Get the empty view
     */
    public EmptyView getEmptyView()
    {
        return emptyView;
    }

    /**
     * Show the empty view
     */
    protected void showEmptyView(View v)
    {
        // Does nothing before onViewCreated has found the empty view.
        if (emptyView != null)
        {
            // Stays hidden here; updateEmptyState and setContentVisible decide when it appears.
            emptyView.setVisibility(View.GONE);

            // configure the empty view
            EmptyView.Builder builder = EmptyView.Builder.of(emptyView).subtitle(getEmptySubtitle()).title(getEmptyTitle())
                    .icon(getEmptyIcon());

            // add extra action
            if (hasExtraAction())
            {
                builder.action(getEmptyClickListener(), getEmptyActionLabel());
            }

            // build
            builder.apply();
        }
    }

    /**
     * Does this view have an extra action?
     */
    protected boolean hasExtraAction()
    {
        return false;
    }

    /**
     * Get the click listener
     */
    protected View.OnClickListener getEmptyClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppServices.getInstance().showLogin(getActivity(), null);
            }
        };
    }

    /**
     * Get the empty action label
     */
    protected String getEmptyActionLabel()
    {
        return getString(StringIds.empty_list_action);
    }

    /** The layout of the empty view; null before the view exists. */
    protected FrameLayout getEmptyLayout()
    {
        return emptyView;
    }

    /** What shows when the content cannot: the empty view with its action. */
    protected void onSetupFallback()
    {
        setContentVisible(true);
        clearEmptyState();
    }

    /**
     * Set the list as visible or not
     */
    public void setListVisible(boolean visible)
    {
        setContentVisible(visible);
    }

    /**
     * Called when the cursor was loaded
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        updateEmptyState(data != null && data.getCount() > 0);
    }

    /**
     * Clear the empty state
     */
    protected void clearEmptyState()
    {
        updateEmptyState(false);
    }

    /**
     * Update the empty state
     */
    protected void updateEmptyState(boolean hasItems)
    {
        // The flag means the list has data: true hides the empty view, false shows it.
        if (emptyView != null)
        {
            // if there is data make sure we kill the views
            if (hasItems)
            {
                emptyView.setVisibility(View.GONE);
            }
            else
            {
                emptyView.setState(EmptyView.STATE_EMPTY);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.fragment_empty_list, parent, false);
    }

    /**
     * Force header to resize
     */
    protected void scheduleHeaderResize()
    {
        if (flipper == null)
        {
            return;
        }
        // Posted so the height is read after the current layout pass. A height of 0 leaves the
        // spacer unchanged.
        flipper.post(new Runnable()
        {
            @Override
            public void run()
            {
                // check the header
                if (headerSpacer == null)
                {
                    return;
                }

                // get actual height
                int height = flipper.getHeight();

                // when we have a height do edits
                if (height > 0)
                {
                    // The spacer fills the width; its height follows the flipper.
                    headerSpacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                }
            }
        });
    }

    @Override
    public void onDestroyView()
    {
        // The adapter is detached before the parent's handling. headerSpacer is cleared afterwards
        // so the next setupFlipper adds a spacer to the new list view.
        getListView().setAdapter(null);
        super.onDestroyView();
        headerSpacer = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // flipper is null when no photos were found.
        if (flipper != null)
        {
            flipper.resumeFlipping();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (flipper != null)
        {
            flipper.pauseFlipping();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // do default
        super.onViewCreated(view, savedInstanceState);

        // instances
        flipperContainer = view.findViewById(ResourceIds.flipper_container);
        emptyView = view.findViewById(ResourceIds.empty_view);
        listView = view.findViewById(android.R.id.list);

        // show the content
        showEmptyView(view);
    }

    /**
     * Set the list as visible or not
     */
    @Override
    public void setContentVisible(boolean visible)
    {
        // safety
        if (emptyView == null || listView == null)
        {
            // Skipped until both views have been found in onViewCreated.
            return;
        }

        // if we hide trigger the empty and show the list
        if (!visible)
        {
            listView.setVisibility(View.GONE);
            this.emptyView.setState(EmptyView.STATE_LOADING);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            // kill the empty state
            this.emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setupFlipper runs before setAdapter because a ListView before API 19 rejects addHeaderView
     * once an adapter is set.
     */
    @Override
    protected void setupContent()
    {
        // setup a new adapter set
        adapter = new ItemList();

        // setup the top flipper
        setupFlipper();

        // set the adapter
        getListView().setAdapter(adapter);
    }
}
