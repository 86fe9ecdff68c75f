/*
 * Contract between the shop presenter and its interactor: two asynchronous fetches, each answering
 * through its own listener with one success method that carries the parsed data and one error
 * method with no details.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.interactor;

import android.app.Activity;
import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult;

public interface ShopInteractorInterface {
    interface OnGetShop{
        void onSuccessGetShop(CategorysResult categoriesResult);
        void onErrorGetShop();
    }

    interface OnGetCategory{
        void onSuccessGetCategory(Category category);
        void onErrorGetCategory();
    }

    void getShop(OnGetShop listener, Activity activity, String token, SharedPreferences sharedPreferences);
    /**
     * The category id is passed as text and appended to the categories path.
     */
    void getCategory(OnGetCategory listener, Activity activity, String token, String id_category, SharedPreferences sharedPreferences);

}
