/*
 * Sits between a shop view and the interactor: view requests are forwarded to ShopInteractor
 * together with the stored preferences, and the presenter itself is the listener for both fetches,
 * relaying their results back to the view. It is built for one of two views, a fragment or a list
 * screen; the constructor used decides which view field is set, and the other stays null.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.presenter;

import android.app.Activity;
import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult;
import com.oblemex.interactvtymobile.oblemex.ui.shop.interactor.ShopInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.shop.interactor.ShopInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopListInterface;

public class ShopPresenter implements ShopPresenterInterface, ShopInteractorInterface.OnGetShop, ShopInteractorInterface.OnGetCategory {
    private ShopPresenterInterface shopPresenterInterface;
    private ShopFragmentInterface shopFragmentInterface;
    private ShopListInterface shopListInterface;
    private ShopInteractorInterface interactorInterface;
    private SharedPreferences sharedPreferences;

    public ShopPresenter(ShopFragmentInterface shopFragmentInterface, SharedPreferences sharedPreferences){
        this.shopFragmentInterface = shopFragmentInterface;
        this.interactorInterface = new ShopInteractor();
        this.sharedPreferences = sharedPreferences;
    }
    public ShopPresenter(ShopListInterface shoplistInterface, SharedPreferences sharedPreferences){
        this.shopListInterface = shoplistInterface;
        this.interactorInterface = new ShopInteractor();
        this.sharedPreferences = sharedPreferences;

    }

    @Override
    public void getShop(Activity activity, String token) {
        interactorInterface.getShop(this, activity, token, sharedPreferences);
    }

    /**
     * Shop results go to the fragment view without a null check, so getShop is meant for a
     * presenter built with the fragment constructor.
     */
    @Override
    public void onSuccessGetShop(CategorysResult categorysResult) {
        shopFragmentInterface.onShowCategorysShop(categorysResult);
    }

    @Override
    public void onErrorGetShop() {
        shopFragmentInterface.onShowErrorCategorys();

    }

    @Override
    public void getCategory(Activity activity, String token, int id_category) {
        // The int id becomes text for the interactor's URL; for example, 12 becomes "12".
        interactorInterface.getCategory(this, activity, token, String.valueOf(id_category), sharedPreferences);

    }

    @Override
    public void onSuccessGetCategory(Category category) {
        // Category results go to whichever view this presenter was built for; the null checks skip
        // the other one.
        if(shopFragmentInterface != null)
            shopFragmentInterface.onGetCategory(category);
        if(shopListInterface != null)
            shopListInterface.onGetCategory(category);

    }

    @Override
    public void onErrorGetCategory() {
        // Errors follow the same rule as successes: only the view that was set is told.
        if(shopFragmentInterface != null)
            shopFragmentInterface.onErrorGetCategory();
        if(shopListInterface != null)
            shopListInterface.onErrorGetCategory();
    }
}
