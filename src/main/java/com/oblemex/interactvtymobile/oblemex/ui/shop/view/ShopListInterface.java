package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import com.oblemex.interactvtymobile.oblemex.data.model.Category;

/**
 * Callbacks of the sub-category list: a single category.
 */
public interface ShopListInterface {

    void onGetCategory(Category category);

    void onErrorGetCategory();
}
