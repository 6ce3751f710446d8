package app.listeners;

/**
 * Told which category the user picked in a filter list (FilterCategoryAdapter), by its id as text.
 */
public interface CategorySelectionListener {
    void onCategorySelected(String categoryId);
}
