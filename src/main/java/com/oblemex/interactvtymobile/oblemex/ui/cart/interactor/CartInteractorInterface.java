package com.oblemex.interactvtymobile.oblemex.ui.cart.interactor;

import android.app.Activity;
import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.data.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.Summary;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;

import java.util.HashMap;
import java.util.List;

/**
 * Cart, payment and card operations. Each one reports back only through its own nested listener
 * interface.
 */
public interface CartInteractorInterface {

    void getCartProducts(OnGetProductDataListener listener, Activity context, String session, SharedPreferences sharedPreferences);

    void getCreditsCards(OnGetCreditsCards listener, Activity context, String cartId, String Session, SharedPreferences sharedPreferences);

    void deleteProduct(OnDeleteProduct listener, Activity context, int productId, String cartId, SharedPreferences sharedPreferences);

    /**
     * Token refresh for the cart-loading flow reports through OnGetProductDataListener, and
     * refreshTokenDelete through OnDeleteProduct. Each flow can then resume its own operation
     * after onSuccesRefresh.
     */
    void refreshToken(OnGetProductDataListener listener, Activity context, SharedPreferences sharedPreferences);

    void refreshTokenDelete(OnDeleteProduct listener, Activity context, SharedPreferences sharedPreferences);

    void modifyProduct(OnModifyProduct listener, Activity context, int position, int quantity, HashMap<Integer, Integer> products, int cartId, Double total, String name, SharedPreferences sharedPreferences);

    void getSummary(OnGetSummary listener, Activity context, String cart_id, String token, SharedPreferences sharedPreferences);

    void getSummaryDirect(OnGetSummary listener, Activity context, String latitude, String longitude, String street, String total, SharedPreferences sharedPreferences);

    void purchaseCart(OnPurchaseCart listener, Activity context, String session, String cart_id, SharedPreferences sharedPreferences, Summary mSummary);

    void getProduct(OnGetProduct listener, Activity context, String session, int productId, SharedPreferences sharedPreferences);

    /**
     * The position is handed back in onSuccessDeleteCreditCard, so the caller knows which list
     * entry to remove.
     */
    void deleteCreditCard(OnDeleteCreditCard listener, Activity context, String cardId, String customerId, String cart_id,int position, SharedPreferences sharedPreferences);

    void setSubscriptionPay(OnSubscritionPay listener, Activity context, String token, String planId, String cartId, String total, String session, SharedPreferences sharedPreferences);

    void sendStripeToken(OnSendStripeToken listener, Activity context, String stripeToken, String cartId, String name, SharedPreferences sharedPreferences);

    void addProduct(OnAddNewProduct listener, Activity context, String name, HashMap<Integer, Integer> products, String initialAmount, String description, SharedPreferences sharedPreferences);

    void directPurchase(OnDirectPurchase listener, Activity context, String number, HashMap<Integer, Integer> products, String name, String address, String cp, Double total, String name1, SharedPreferences sharedPreferences);

    interface OnGetProductDataListener {
        void onSuccess(List<products_cart> products, Double subtotal, int product_id);
        void onSuccesRefresh(Activity context, String email, SharedPreferences sharedPreferences);
        void onError();
        void onErrorTokenRefresh(Activity context);
    }

    /**
     * An empty card list is reported through noCreditCards, kept apart from a failed request.
     */
    interface OnGetCreditsCards {
        void onSuccessGetCreditsCards(List<CreditCard> cardList);
        void noCreditCards();
        void onErrorGetCreditsCards();
    }

    interface OnDeleteProduct {
        void onSuccessDelete();
        void onSuccesRefresh(Activity context, String email, SharedPreferences sharedPreferences);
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
     * On success the token is passed back. On failure a message string is given instead of a bare
     * callback, and OnSubscritionPay does the same.
     */
    interface OnSendStripeToken {
        void onSuccessSendStripeToken(String stripeToken);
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
