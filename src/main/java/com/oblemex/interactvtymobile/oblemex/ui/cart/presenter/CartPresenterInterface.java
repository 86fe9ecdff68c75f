/*
 * Declares the requests a cart screen can make of its presenter: loading, changing and removing
 * cart lines, managing saved cards, getting order summaries, and paying by cart checkout,
 * single-product purchase or subscription. Each request takes the calling Activity and
 * SharedPreferences along with its own arguments, and most take an access token. Since every
 * method returns void, results come back later through the view interfaces.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.presenter;

import android.app.Activity;
import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.data.model.Summary;

import java.util.HashMap;

public interface CartPresenterInterface  {

    void getProducts(Activity activity, String token, SharedPreferences sharedPreferences);

    void deleteProducts(Activity activity, int cartLineId, String token, SharedPreferences sharedPreferences);

    /**
     * cartLineId names the line being changed, and productId the product on it.
     */
    void modifyProducts(Activity activity, int cartLineId, int productId, HashMap<Integer, Integer> features, int quantity, Double price, String token, SharedPreferences sharedPreferences);

    void purchaseCart(Activity activity, String token, String idCard, SharedPreferences sharedPreferences, Summary summary);

    void sendStripeToken(Activity activity, String token, String cardToken, String idUser, SharedPreferences sharedPreferences);

    void getCreditCards(Activity activity,String token, String idUser, SharedPreferences sharedPreferences);

    void deleteCreditCard(Activity activity,String token, String idUser, String idCard, int position, SharedPreferences sharedPreferences);

    /**
     * idProduct is an int, but quantity is a String, unlike modifyProducts, which takes an int
     * quantity.
     */
    void addProduct(Activity activity,int idProduct,HashMap<Integer, Integer> features, String quantity, String token, SharedPreferences sharedPreferences);

    void getUserID(Activity activity,String user_id);

    void directPurchase(Activity activity,String idProduct, HashMap<Integer, Integer> features, String quantity, String idCard, String payType, Double amount, String token, SharedPreferences sharedPreferences);

    void getSummary(Activity activity,String token, String total, SharedPreferences sharedPreferences);

    void getDirectSummary(Activity activity,String token, String idProduct, String quantity, String price, SharedPreferences sharedPreferences);

    void getProduct(Activity activity,String token, int idProduct, SharedPreferences sharedPreferences);

    void suscriptionPay(Activity activity,String idSubscription, String total, String idCard, String token, String device, SharedPreferences sharedPreferences);
}
