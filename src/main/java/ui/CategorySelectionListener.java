package ui;

/**
 * Told of the category that the user chose in a category list.
 */
public interface CategorySelectionListener {

    /** showLeaves opens the category's items even when it has subcategories; -1 is all categories. */
    void onCategorySelected(long categoryId, boolean showLeaves);
}
