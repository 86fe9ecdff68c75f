package com.oblemex.interactvtymobile.oblemex.ui.cart.presenter;

import android.app.Activity;
import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.data.model.Summary;

import java.util.HashMap;

/**
 * Operations the cart screens ask of the presenter. Each call goes to the interactor, and its
 * result returns through the interactor callbacks that CartPresenter implements.
 */
public interface CartPresenterInterface  {

    void getProducts(Activity activity, String user_id, SharedPreferences sharedPreferences);

    void deleteProducts(Activity activity, int cart_id, String user_id, SharedPreferences sharedPreferences);

    void modifyProducts(Activity activity, int cartId, int stock, HashMap<Integer, Integer> features, int cod_video, Double duracion, String user_id, SharedPreferences sharedPreferences);

    /**
     * The summary is passed along with the cart so the interactor can send both in the same
     * purchase call.
     */
    void purchaseCart(Activity activity, String userId, String products_cart, SharedPreferences sharedPreferences, Summary summary);

    void sendStripeToken(Activity activity, String userId, String cardToken, String stripeTokensCollectionAccountsJsonArray, SharedPreferences sharedPreferences);

    void getCreditCards(Activity activity,String userId, String access_token, SharedPreferences sharedPreferences);

    void deleteCreditCard(Activity activity,String userId, String access_token, String card_id, int position, SharedPreferences sharedPreferences);

    /**
     * The integer here is forwarded as the item id. Features map integer keys to integer values as
     * given by the caller.
     */
    void addProduct(Activity activity,int type,HashMap<Integer, Integer> features, String string_value, String user_id, SharedPreferences sharedPreferences);

    void getUserID(Activity activity,String user_id);

    void directPurchase(Activity activity,String user_id, HashMap<Integer, Integer> directList, String card_id, String stripeToken, String coupon, Double amount, String currency, SharedPreferences sharedPreferences);

    void getSummary(Activity activity,String user_id, String cartId, SharedPreferences sharedPreferences);

    void getDirectSummary(Activity activity,String userId, String cartId, String coupon, String tax, SharedPreferences sharedPreferences);

    void getProduct(Activity activity,String user_id, int cart_id, SharedPreferences sharedPreferences);

    /**
     * Results return through onSuccessSubscription or onErrorSubscription, and only the
     * select-card screen receives them.
     */
    void suscriptionPay(Activity activity,String user_id, String card_id, String planCod, String couponCod, String email, SharedPreferences sharedPreferences);
}
