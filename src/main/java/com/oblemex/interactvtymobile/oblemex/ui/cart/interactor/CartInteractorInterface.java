/*
 * Defines the cart and checkout data operations: listing and editing cart lines, card management,
 * summaries, purchases and subscriptions. Every method returns void and reports its outcome
 * through one of the nested listener interfaces, each passed in as the first argument. Every
 * method also takes the calling Activity and the SharedPreferences. Only OnGetProductDataListener
 * and OnDeleteProduct carry onSuccesRefresh with a new token. refreshToken and refreshTokenDelete
 * take exactly those two listeners, so the renewed token is delivered back through them.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.interactor;

import android.app.Activity;
import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.data.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.Summary;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;

import java.util.HashMap;
import java.util.List;

public interface CartInteractorInterface {

    /**
     * Identified by a session string, while most other operations take a token.
     */
    void getCartProducts(OnGetProductDataListener listener, Activity context, String session, SharedPreferences sharedPreferences);

    void getCreditsCards(OnGetCreditsCards listener, Activity context, String token, String idUser, SharedPreferences sharedPreferences);

    /**
     * cartLineId names a line in the cart, not the product; modifyProduct takes both.
     */
    void deleteProduct(OnDeleteProduct listener, Activity context, int cartLineId, String token, SharedPreferences sharedPreferences);

    void refreshToken(OnGetProductDataListener listener, Activity context, SharedPreferences sharedPreferences);

    void refreshTokenDelete(OnDeleteProduct listener, Activity context, SharedPreferences sharedPreferences);

    /**
     * features maps Integer keys to Integer values, and quantity is an int here but a String in
     * addProduct.
     */
    void modifyProduct(OnModifyProduct listener, Activity context, int cartLineId, int productId, HashMap<Integer, Integer> features, int quantity, Double price, String token, SharedPreferences sharedPreferences);

    /**
     * The total is passed as a String, not computed by the caller's types.
     */
    void getSummary(OnGetSummary listener, Activity context, String token, String total, SharedPreferences sharedPreferences);

    /**
     * Builds a summary for a single product and quantity without going through the cart.
     */
    void getSummaryDirect(OnGetSummary listener, Activity context, String token, String idProduct, String quantity, String total, SharedPreferences sharedPreferences);

    /**
     * Takes the Summary obtained earlier from getSummary or getSummaryDirect along with the chosen
     * card id.
     */
    void purchaseCart(OnPurchaseCart listener, Activity context, String session, String idCard, SharedPreferences sharedPreferences, Summary mSummary);

    void getProduct(OnGetProduct listener, Activity context, String session, int productId, SharedPreferences sharedPreferences);

    /**
     * position is not used to find the card; it is echoed back in onSuccessDeleteCreditCard so the
     * caller can update its list.
     */
    void deleteCreditCard(OnDeleteCreditCard listener, Activity context, String token, String idUser, String idCard,int position, SharedPreferences sharedPreferences);

    void setSubscriptionPay(OnSubscritionPay listener, Activity context, String idSubscription, String total, String idCard, String token, String device, SharedPreferences sharedPreferences);

    void sendStripeToken(OnSendStripeToken listener, Activity context, String token, String stripeToken, String idUser, SharedPreferences sharedPreferences);

    void addProduct(OnAddNewProduct listener, Activity context, String idProduct, HashMap<Integer, Integer> features, String quantity, String token, SharedPreferences sharedPreferences);

    /**
     * Buys one product without the cart, with payType and a Double total alongside the card id.
     */
    void directPurchase(OnDirectPurchase listener, Activity context, String idProduct, HashMap<Integer, Integer> features, String quantity, String idCard, String payType, Double total, String token, SharedPreferences sharedPreferences);

    interface OnGetProductDataListener {
        /**
         * Delivers the cart lines together with the cart's total and quantity.
         */
        void onSuccess(List<products_cart> products, Double total, int quantity);
        void onSuccesRefresh(Activity context, String token, SharedPreferences sharedPreferences);
        void onError();
        /**
         * Receives the Activity, as onSuccesRefresh does, but no token.
         */
        void onErrorTokenRefresh(Activity context);
    }

    interface OnGetCreditsCards {
        void onSuccessGetCreditsCards(List<CreditCard> cardList);
        /**
         * An empty card list is reported apart from a failed request.
         */
        void noCreditCards();
        void onErrorGetCreditsCards();
    }

    interface OnDeleteProduct {
        void onSuccessDelete();
        void onSuccesRefresh(Activity context, String token, SharedPreferences sharedPreferences);
        void onErrorDelete();
    }

    interface OnModifyProduct {
        void onSuccessModify();
        void onErrorModify();
    }

    interface OnGetSummary {
        void onSuccessSummary(Summary mSummary);
        void onErrorSummary();
    }

    interface OnPurchaseCart {
        void onSuccessPurchase();
        void onErrorPurchase();
    }

    interface OnDeleteCreditCard {
        void onSuccessDeleteCreditCard(int position);
        void onErrorDeleteCreditCard();
    }

    interface OnGetProduct {
        void onSuccessGetProduct(Product product);
        void onErrorGetProduct();
    }

    /**
     * On success the card id is passed back. On failure a message string is given instead of a bare
     * callback, and OnSubscritionPay does the same.
     */
    interface OnSendStripeToken {
        void onSuccessSendStripeToken(String cardId);
        void onErrorSendStripeToken(String error);
    }

    interface OnSubscritionPay {
        void onSuccessSubscription();
        void onErrorSubscription(String error);
    }

    interface OnAddNewProduct {
        void onSuccessAddNewProduct();
        void onErrorAddNewProduct();
    }

    interface OnDirectPurchase {
        void onSuccessDirectPurchase();
        void onErrorDirectPurchase();
    }

}
