/*
 * Requests a shop view can make; results return through the view's callbacks.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.presenter;

import android.app.Activity;

public interface ShopPresenterInterface {
    void getShop(Activity activity, String token);
    void getCategory(Activity activity, String token, int id_category);
}
