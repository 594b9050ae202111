/*
 * Shows a list of categories of the type the subclass names, under optional header rows and filter
 * tabs, filled from a cursor loader. When the view is created, loadCategories reads the category
 * id from the Nav (its category, else its serial), builds an ItemList holding the title and the
 * CategoryAdapter, binds it to the ad list view and starts loader 0. onCreateLoader resolves the
 * same id together with the current filterId and asks the subclass for a SearchLoader, and
 * onLoadFinished hands the cursor to the CategoryAdapter. Clicks on rows and headers go through
 * onCategorySelected, which posts a Nav. A filter tab change stores the new filterId and restarts
 * the loader, so the next query uses it.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.CategoryModel;
import com.selbero.azimov.model.ModelFlags;
import com.selbero.azimov.model.ImageResources;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.FilterTabStrip;

import app.adapters.CategoryAdapter;
import app.favorites.Nav;
import app.resources.DimenRes;
import resourceids.DrawableIds;
import resourceids.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleIds;

import helpers.AdConfig;

import app.util.ImageLoader;
import app.util.Navigator;
import app.util.Numbers;
import util.SearchLoader;
import util.TextStyler;
import util.ViewUtils;

import app.config.AppConfig;
import app.config.NavigationConfig;

import app.lists.ItemList;

import ui.CategorySelectionListener;

public abstract class BaseCategoryListFragment extends BaseLifecycleFragment implements LoaderManager.LoaderCallbacks<Cursor>, CategorySelectionListener
{

    /**
     * Rebuilt by each loadCategories call; the CategoryAdapter is added to it as one of its
     * adapters.
     */
    protected ItemList listAdapter;

    protected CategoryAdapter categoryAdapter;

    /**
     * Set only when the Nav's category parses as a number; while it stays null, loadCategories
     * shows the all-categories header.
     */
    protected CategoryModel categoryModel;

    /**
     * Null until onViewCreated assigns this fragment, and every click handler checks it for null
     * before use.
     */
    protected CategorySelectionListener categorySelectionListener;

    private FilterTabStrip filterTabStrip;

    private AzimovAdListView adListView;

    /**
     * The header row currently shown, from showAllCategoriesHeader or showFilteredHeader;
     * updateEmptyView adds or replaces it on the list.
     */
    private View emptyStateView;

    protected View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (null != categorySelectionListener)
            {
                // The row's view tag must hold the category id as a Long, and the favorite default
                // is passed as showLeaves.
                Long id = (Long) v.getTag();
                categorySelectionListener.onCategorySelected(id, AppConfig.isFavoriteDefault());
            }
        }
    };

    protected abstract Class getItemClass();

    protected abstract Class getCategoryClass();

    protected abstract String getCategoryType();

    protected abstract SearchLoader createCursorLoader(long filterId, long categoryId, String query, boolean allowAll);

    protected abstract Drawable getEmptyIcon();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view the list shows when it is empty, starting GONE; the image is hidden when
     * getAllIcon returns null.
     */
    private View createEmptyView()
    {
        Context context = requireContext();
        View v = LayoutInflater.from(context).inflate(LayoutIds.emptyViewLayout, null, false);
        v.setVisibility(View.GONE);
        // look up text
        String emptyText = getEmptyMessage();
        TextView emptyTextView = v.findViewById(ResourceIds.emptyText);
        ViewUtils.setTextOrHide(emptyTextView, emptyText);
        // set the secondary text
        String buttonText = getAllTitle();
        TextView emptyButton = v.findViewById(ResourceIds.emptyDetail);
        ViewUtils.setTextOrHide(emptyButton, buttonText);
        // set empty view icon
        Drawable emptyIcon = getAllIcon();
        ImageView emptyView = v.findViewById(ResourceIds.emptyImage);
        if (null != emptyIcon)
        {
            emptyView.setImageDrawable(emptyIcon);
        } else
        {
            emptyView.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Must run before either header method, since updateEmptyView uses adListView; a null root
     * leaves adListView unset.
     */
    private void initListView(View root)
    {
        if (null == root)
        {
            return;
        }
        adListView = root.findViewById(ResourceIds.adList);
        // Set the ad config based on the nav page.
        adListView.setAdConfig(AdConfig.of(getNav().getPageName()));
        // Start up the view.
        adListView.start();
    }

    private void bindListAdapter()
    {
        // connect the list adapter and the empty view to the list
        adListView.setAdapter(listAdapter);
        // A new empty view is inflated on each bind, so repeated loadCategories calls never share
        // one.
        adListView.setEmptyView(createEmptyView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.categoryListLayout, container, false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Only loader 0 is served here; restartCategoryLoader always uses that id.
        if (id != 0)
        {
            return null;
        }
        long categoryId = -1L;
        Nav nav = getNav();
        if (null != nav)
        {
            String category = nav.getCategory();
            if (TextUtils.isEmpty(category))
            {
                category = nav.getSerial();
            }
            if (!TextUtils.isEmpty(category))
            {
                // As in loadCategories, a non-numeric value counts as no category.
                categoryId = Numbers.parseOrNull(category, -1L);
            }
        }
        // The query is null and allowAll is false, so the result depends only on the filter and
        // the category; for example, an empty category with serial "7" gives categoryId 7.
        return createCursorLoader(filterId, categoryId, null, false);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        switch (loader.getId())
        {
            case 0:
                // moveToFirst is false only for an empty cursor; the list then gets a fresh empty
                // ItemList instead of listAdapter, so no title or category rows are shown.
                if (!cursor.moveToFirst())
                {
                    // show an empty list when there are no categories
                    adListView.setAdapter(new ItemList());
                }
                else
                {
                    adListView.setAdapter(listAdapter);
                }
                categoryAdapter.swapCursor(cursor);
                // restartCategoryLoader sets the empty state to 1 before loading, and this sets it
                // back to 0 once the cursor arrives.
                adListView.setEmptyState(0);
                break;
        }
    }

    private void updateEmptyView()
    {
        if (null != emptyStateView)
        {
            // filterId stays -1 until the first tab change, so the first header is added and later
            // ones replace it.
            if (filterId == -1L)
            {
                adListView.addHeader(emptyStateView);
            } else
            {
                adListView.replaceHeader(emptyStateView);
            }
        }
    }

    private void styleTitleView(TextView titleText)
    {
        Context context = requireContext();
        // Looks up the style by name and falls back to the default style when none is found.
        int styleId = ImageResources.getStyle(context, "category_list_all_textStyle", StyleIds.defaultStyle);
        TextStyler.forContext(context).apply(titleText, styleId);
    }

    public Drawable getAllIcon()
    {
        return ImageResources.Drawables.from(requireContext()).resource(DrawableIds.allIcon).value();

    }

    public String getAllTitle()
    {
        return getString(StringIds.allTitle);
    }

    public String getEmptyMessage()
    {
        return getString(StringIds.emptyMessage);
    }

    protected String getEmptyTitle()
    {
        return NavigationConfig.emptyTitle();
    }

    protected CategoryModel createCategoryModel(long id)
    {
        return new CategoryModel(getCategoryType(), id);
    }

    private long filterId = -1L;
    private int filterIndex = 0;

    /**
     * Inflates a fresh header row each call; clicking it selects id -1 with showLeaves false.
     */
    protected void showAllCategoriesHeader()
    {
        if (AppConfig.isEmptyStateHidden())
        {
            // Do not display empty state header
            return;
        }
        //call this when none of the categories is selected
        emptyStateView = getActivity().getLayoutInflater().inflate(LayoutIds.rowLayout, null, false);
        //make the views
        TextView textView = emptyStateView.findViewById(ResourceIds.rowTitle);
        ImageView imageView = emptyStateView.findViewById(ResourceIds.rowImage);
        if (AppConfig.isCategoryImageEnabled() && AppConfig.isCategoryImageVisible())
        {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getEmptyIcon());
        } else
        {
            imageView.setVisibility(View.GONE);
        }
        // Forces the row's content height to the list row height from the dimension resources.
        emptyStateView.findViewById(ResourceIds.rowContent).getLayoutParams().height = ImageResources.Dimens.from(Controller.getContext()).dimen(DimenRes.listHeight).value().intValue();
        textView.setText(getEmptyTitle());
        styleTitleView(textView);
        //make the onclick
        emptyStateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != categorySelectionListener)
                {
                    categorySelectionListener.onCategorySelected(-1, false);
                }
            }
        });
        updateEmptyView();
    }

    /**
     * The title is the prefix string followed by the model's name when it has one; for a name
     * "Books" it reads prefix + " Books", and with an empty name the prefix alone.
     */
    protected void showFilteredHeader(final CategoryModel model)
    {
        if (AppConfig.isFilteredHeaderHidden())
        {
            return;
        }
        //call this when a category is selected
        emptyStateView = getActivity().getLayoutInflater().inflate(LayoutIds.rowLayout, null, false);
        //make the views
        TextView textView = emptyStateView.findViewById(ResourceIds.rowTitle);
        ImageView imageView = emptyStateView.findViewById(ResourceIds.rowImage);
        String emptyTitle = getString(StringIds.filterPrefix);
        String name = model.name();
        if (AppConfig.isCategoryImageEnabled() && AppConfig.isCategoryImageVisible())
        {
            imageView.setVisibility(View.VISIBLE);
            // The category image loads from the model's URL, with the empty icon as the
            // placeholder.
            ImageLoader.Request.load(imageView, model.getImageUrl())
                    .placeholder(getEmptyIcon())
                    .start();
        } else
        {
            imageView.setVisibility(View.GONE);
        }
        String title = !TextUtils.isEmpty(name) ? emptyTitle + " " + name : emptyTitle;
        textView.setText(title);
        styleTitleView(textView);
        //make the onclick
        emptyStateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != categorySelectionListener)
                {
                    // Reselects the same category with showLeaves true, so onCategorySelected
                    // opens the category class with all leaves set.
                    categorySelectionListener.onCategorySelected(model.getId(), true);
                }
            }
        });
        updateEmptyView();
    }

    protected void attachCategoryAdapter(ItemList listAdapter)
    {
        // The adapter starts with no cursor; onLoadFinished supplies one and onLoaderReset clears
        // it.
        categoryAdapter = new CategoryAdapter(getActivity(), null, itemClickListener, getCategoryType());
        listAdapter.addAdapter(categoryAdapter);
    }

    protected void loadCategories()
    {
        View view = getView();
        this.listAdapter = new ItemList();
        initListView(view);
        long categoryId = -1;
        if (null != getNav())
        {
            Nav nav = getNav();
            String category = nav.getCategory();
            if (TextUtils.isEmpty(category))
            {
                // fall back to the serial for categories
                category = nav.getSerial();
            }
            if (!TextUtils.isEmpty(category))
            {
                // A non-numeric value yields null and leaves categoryId at -1; for "42",
                // categoryId becomes 42 and a model is built for it.
                Long id = Numbers.parseOrNull(category, null);
                if (null != id)
                {
                    categoryId = id;
                    categoryModel = new CategoryModel(getCategoryType(), categoryId);
                }
            }
        }
        // When a parsed id was -1, a model exists but categoryId is -1, so neither header is shown
        // and addHeaderTitle uses the all-categories label.
        if (null == categoryModel)
        {
            // no category model, show all the categories
            showAllCategoriesHeader();
            //change to all the categories
            categoryId = -1;
        }
        // Titles go into the ItemList before the category adapter, so they sit above the category
        // rows.
        addHeaderTitle(listAdapter, categoryId, categoryModel);
        if (categoryId != -1)
        {
            showFilteredHeader(categoryModel);
        }
        attachCategoryAdapter(listAdapter);
        bindListAdapter();
        // show the filter tabs when the category type uses them
        if (AppConfig.usesCategoryFilter(getCategoryType()) && !ModelFlags.filtersDisabled())
        {
            initFilterTabs(view);
        }
        // Runs last, once the adapter is bound and the filter index is set, so the first load uses
        // the initial filterId of -1.
        restartCategoryLoader();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // loadCategories needs the created view, since initListView and initFilterTabs search from
        // getView().
        loadCategories();
        categorySelectionListener = this;
    }

    protected void addHeaderTitle(ItemList listAdapter, long categoryId, CategoryModel categoryModel)
    {
        if (AppConfig.isFilterEnabled())
        {
            if (categoryId == -1L)
            {
                listAdapter.addView(ViewUtils.TitleBuilder.of(getActivity(),
                        NavigationConfig.allCategoriesLabel()).build());
            } else
            {
                String categoryName = categoryModel.name();
                if (AppConfig.isCategoryWithParent())
                {
                    // A parent id of 0 means no parent, and the title is then formatted with a
                    // null parent name.
                    long parentId = CategoryModel.findParentId(getCategoryType(), categoryId);
                    String parentName = parentId != 0L ? CategoryModel.findNameById(getCategoryType(), parentId) : null;
                    listAdapter.addView(ViewUtils.formatTitle(getActivity(), categoryName, parentName));
                } else
                {
                    listAdapter.addView(ViewUtils.TitleBuilder.of(getActivity(), categoryName).build());
                }
            }
        }
    }

    protected void restartCategoryLoader()
    {
        // Restarting rather than init discards the old load, so a new filterId takes effect at
        // once.
        adListView.setEmptyState(1);
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public void onCategorySelected(long categoryId, boolean showLeaves)
    {
        // A category with subcategories opens this list again on them (getItemClass) unless leaves
        // were requested; otherwise the list of the category's items (getCategoryClass) opens.
        Class clazz = createCategoryModel(categoryId).hasSubcategories(requireContext()) && !showLeaves ? getItemClass() : getCategoryClass();
        Nav nav = Nav.forClass(clazz);
        // The id travels as a decimal string, which loadCategories and onCreateLoader parse back;
        // for example, -1 from the all-categories header becomes "-1" and parses to -1 again.
        nav.setCategory(categoryId + "");
        if (showLeaves)
        {
            nav.setAllLeaves(true);
        }
        Navigator.post(nav);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // adListView is null until loadCategories runs, so start and stop are skipped before then.
        if (null != adListView)
        {
            adListView.start();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (null != adListView)
        {
            adListView.stop();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        if (null != categoryAdapter)
        {
            // Dropping the cursor stops the adapter from reading a cursor the loader is about to
            // close.
            categoryAdapter.swapCursor(null);
        }
    }

    protected void initFilterTabs(View view)
    {
        if (view == null)
        {
            return;
        }
        filterTabStrip = view.findViewById(ResourceIds.filterTabs);
        filterTabStrip.setVisibility(View.VISIBLE);
        filterIndex = 0;
        int topFilter = getNav().getTopFilter();
        // The index is the position of the Nav's top filter among the filter ids, or 0 when none
        // matches; with ids {5, 9, 12} and top filter 9 it is 1.
        long[] ids = ModelFlags.filterIds(true);
        for (int i = 0; i < ids.length; i++)
        {
            if (ids[i] == topFilter)
            {
                filterIndex = i;
            }
        }
        filterTabStrip.setOnFilterChangeListener(new FilterTabStrip.OnFilterChangeListener()
        {
            @Override
            public void onFilterChanged(long filterId, int index)
            {
                BaseCategoryListFragment.this.filterId = filterId;
                BaseCategoryListFragment.this.filterIndex = index;
                // The header is updated before the reload so that replaceHeader applies once
                // filterId is no longer -1.
                updateEmptyView();
                restartCategoryLoader();
            }
        });
        // Posted so the selection is applied after the strip has processed the current layout
        // pass.
        filterTabStrip.post(new Runnable()
        {
            @Override
            public void run()
            {
                filterTabStrip.setCurrentItem(filterIndex);
            }
        });
    }
}
