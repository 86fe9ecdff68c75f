package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult;

/**
 * Callbacks of the shop home: the category list and a single category.
 */
public interface ShopFragmentInterface {

    void onShowCategorysShop(CategorysResult categorysResult);

    void onShowErrorCategorys();

    void onGetCategory(Category category);

    void onErrorGetCategory();
}
