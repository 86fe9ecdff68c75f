/*
 * Connects the cart screens to the cart interactor. Each public request method passes its
 * arguments to the interactor, along with this presenter as the callback. The interactor reports
 * back through the On... listener methods, and each of those sends the result to a view. One class
 * serves six kinds of views, and each constructor fills exactly one view field. That is why many
 * result methods check for null before notifying, and why a given presenter notifies only the view
 * it was built with. Loading the cart checks whether the token has expired and refreshes it first
 * if needed.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.oblemex.interactvtymobile.oblemex.data.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.Summary;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.interactor.CartInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.cart.interactor.CartInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CartFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CreateCreditCardInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.interactor.Interactor;
import com.oblemex.interactvtymobile.oblemex.ui.login.interactor.InteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ReproductorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements the interactor listener interfaces so that this one instance can be passed as the
 * callback to every interactor call below. Results are told apart by which callback method is
 * invoked, not by which request produced them.
 */
public class CartPresenter implements CartInteractorInterface.OnGetProduct,CartPresenterInterface,
        CartInteractorInterface.OnGetSummary,
CartInteractorInterface.OnDirectPurchase,
        CartInteractorInterface.OnAddNewProduct,
CartInteractorInterface.OnDeleteCreditCard,
        CartInteractorInterface.OnGetCreditsCards,
CartInteractorInterface.OnSendStripeToken,
        CartInteractorInterface.OnPurchaseCart,
CartInteractorInterface.OnGetProductDataListener,
        InteractorInterface.OnRefreshTokenListener,
CartInteractorInterface.OnDeleteProduct,
        CartInteractorInterface.OnModifyProduct,
CartInteractorInterface.OnSubscritionPay {

    /**
     * These are the view targets. Each constructor assigns one of these six fields, and the other
     * five stay null.
     */
    CartFragmentInterface cartFragmentInterface;
    SelectCreditCardInterface creditCardInterface;
    CreateCreditCardInterface createCreditCardInterface;
    MediaContentActivityInterface mediaContentActivityInterface;
    ReproductorInterface reproductorInterface;
    /**
     * Each constructor creates its own CartInteractor, so two presenters never share an interactor
     * instance.
     */
    CartInteractorInterface cartInteractorInterface;
    InteractorInterface interactorInterface;
    ProductDetailInterface productDetailFragmentInterface;
    /**
     * This field is filled by field injection through CartPresenter_MembersInjector, not by any
     * constructor. The request methods below take their SharedPreferences as a parameter instead.
     */
    @Inject
    SharedPreferences sharedPreferences;


    /**
     * Used by the cart list screen. It receives product loading, line deletion, token refresh and
     * card token results.
     */
    public CartPresenter(CartFragmentInterface cartFragmentInterface) {
        this.cartFragmentInterface = cartFragmentInterface;
        this.cartInteractorInterface = new CartInteractor();
        this.interactorInterface = new Interactor();
    }

    /**
     * Used by the product detail screen. It receives modify, add-product and get-product results.
     */
    public CartPresenter(ProductDetailInterface productDetailInterface) {
        this.productDetailFragmentInterface = productDetailInterface;
        this.cartInteractorInterface = new CartInteractor();
        this.interactorInterface = new Interactor();
    }

    /**
     * Used by the card selection screen. It receives the card list, card deletion, summary,
     * checkout and subscription results.
     */
    public CartPresenter(SelectCreditCardInterface creditCardInterface) {
        this.creditCardInterface = creditCardInterface;
        this.cartInteractorInterface = new CartInteractor();
        this.interactorInterface = new Interactor();
    }

    /**
     * Used by the card creation screen. It receives card token and cart purchase results.
     */
    public CartPresenter(CreateCreditCardInterface createCreditCardInterface) {
        this.createCreditCardInterface = createCreditCardInterface;
        this.cartInteractorInterface = new CartInteractor();
        this.interactorInterface = new Interactor();
    }

    /**
     * Used by the media content screen. Only add-product results are routed to it; the player
     * constructor below works the same way.
     */
    public CartPresenter(MediaContentActivityInterface mediaContentActivityInterface) {
        this.mediaContentActivityInterface = mediaContentActivityInterface;
        this.cartInteractorInterface = new CartInteractor();
        this.interactorInterface = new Interactor();
    }

    public CartPresenter(ReproductorInterface reproductorInterface) {
        this.reproductorInterface = reproductorInterface;
        this.cartInteractorInterface = new CartInteractor();
        this.interactorInterface = new Interactor();
    }

    @Override
    public void getProducts(Activity activity, String token, SharedPreferences sharedPreferences) {
        // On expiry no fetch is made here. It resumes in onSuccesRefresh with the refreshed token,
        // so the token argument is used only while it is still valid.
        if(Utils.isTokenExpired(sharedPreferences)){
            cartInteractorInterface.refreshToken(this,activity, sharedPreferences);
        }else {
            cartInteractorInterface.getCartProducts(this, activity, token, sharedPreferences);
        }
    }


    @Override
    public void onSuccess(List<products_cart> products_cartList, Double totals, int products_cartCount) {
        cartFragmentInterface.showProductos(products_cartList,   totals,  products_cartCount);
    }

    @Override
    public void onError() {
        cartFragmentInterface.showOnErrorConnection();
    }

    @Override
    public void onSuccesRefresh(Activity activity,String token, SharedPreferences sharedPreferences) {
        cartInteractorInterface.getCartProducts(this, activity, token, sharedPreferences);
    }

    @Override
    public void onErrorTokenRefresh(Activity activity) {
        cartFragmentInterface.showOnErrorConnection();
    }

    @Override
    public void onSuccessRefresh(LoginResponse loginResponse) {

        cartFragmentInterface.onSuccessRefreshToken(loginResponse);
    }

    @Override
    public void onErrorRefresh() {

        cartFragmentInterface.showOnErrorConnection();
    }

    @Override
    public void onErrorConnection() {
        cartFragmentInterface.showOnErrorConnection();
    }

    @Override
    public void deleteProducts(Activity activity, int cartLineId, String token, SharedPreferences sharedPreferences) {
        cartInteractorInterface.deleteProduct(this, activity, cartLineId, token, sharedPreferences);
    }

    @Override
    public void onSuccessDelete() {
        cartFragmentInterface.showOnDeleteSuccess();
    }

    @Override
    public void onErrorDelete() {
        cartFragmentInterface.showOnDeleteError();
    }

    @Override
    public void modifyProducts(Activity activity, int cartLineId, int productId, HashMap<Integer, Integer> features, int quantity, Double price, String token, SharedPreferences sharedPreferences) {
        cartInteractorInterface.modifyProduct(this,  activity,  cartLineId,  productId,  features,  quantity,  price,  token, sharedPreferences);
    }

    @Override
    public void onSuccessModify() {
        productDetailFragmentInterface.showOnModifySuccess();
    }

    @Override
    public void onErrorModify() {
        productDetailFragmentInterface.showOnModifyError();
    }

    @Override
    public void purchaseCart(Activity activity, String token, String idCard, SharedPreferences sharedPreferences, Summary summary) {
        cartInteractorInterface.purchaseCart(this, activity, token, idCard, sharedPreferences, summary);
    }

    @Override
    public void onSuccessPurchase() {
        if(creditCardInterface != null) {
            creditCardInterface.onSuccessCheckout();
        }
        if(createCreditCardInterface != null) {
            createCreditCardInterface.onSuccessPurchase();
        }
    }

    @Override
    public void onErrorPurchase() {
        if(creditCardInterface != null) {
            creditCardInterface.onErrorCheckout();
        }
        if(createCreditCardInterface != null) {
            createCreditCardInterface.onErrorPurchase();
        }
    }

    @Override
    public void sendStripeToken(Activity activity,
                                String token, String cardToken,
                                String idUser, SharedPreferences sharedPreferences) {
        cartInteractorInterface.sendStripeToken(this, activity, token,  cardToken,  idUser, sharedPreferences);
    }

    @Override
    public void onSuccessSendStripeToken(String cardid) {

        if(creditCardInterface != null) {
            Log.d("SENDSTRIPE","creditCardInterface");
            creditCardInterface.onSuccessStripe();
        }
        if(cartFragmentInterface != null) {
            Log.d("SENDSTRIPE","cartFragmentInterface");
            cartFragmentInterface.onSuccessSendStripeToken();
        }
        if(createCreditCardInterface != null) {
            Log.d("SENDSTRIPE","createCreditCardInterface");
            createCreditCardInterface.onSuccessCard(cardid);
        }
    }

    @Override
    public void onErrorSendStripeToken(String msg) {
        if(creditCardInterface != null) {
            creditCardInterface.onErrorStripe(msg);
        }
        if(cartFragmentInterface != null) {
            cartFragmentInterface.onErrorSendStripeToken(msg);
        }
        if(createCreditCardInterface != null) {
            createCreditCardInterface.onErrorSaveCard(msg);
        }
    }

    @Override
    public void getCreditCards(Activity activity, String access_token, String user_id, SharedPreferences sharedPreferences) {
        cartInteractorInterface.getCreditsCards(this, activity, access_token,  user_id, sharedPreferences);
    }


    @Override
    public void onSuccessGetCreditsCards(List<CreditCard> creditCards) {
        Log.d("GETCREDITCARD","SUCCESS");
        creditCardInterface.onSuccessGetCreditCards(creditCards);
    }


    @Override
    public void onErrorGetCreditsCards() {
        creditCardInterface.onErrorGetCreditCards();

    }

    @Override
    public void noCreditCards() {
        creditCardInterface.onSuccessGetCreditCards(new ArrayList<>());
    }

    @Override
    public void deleteCreditCard(Activity activity, String token, String idUser, String idCard, int position, SharedPreferences sharedPreferences) {
        cartInteractorInterface.deleteCreditCard(this, activity, token,  idUser,  idCard,  position, sharedPreferences);
    }


    @Override
    public void onSuccessDeleteCreditCard(int position) {
        creditCardInterface.onSuccessDeleteCreditCard( position);
    }


    @Override
    public void onErrorDeleteCreditCard() {
        creditCardInterface.onErrorDeleteCreditCard();
    }

    /**
     * The product id comes as an int. The interactor takes it as a String, so it is
     * converted here, e.g. 42 becomes "42".
     */
    @Override
    public void addProduct(Activity activity,int item_id, HashMap<Integer, Integer> features, String quantity, String token, SharedPreferences sharedPreferences) {

        cartInteractorInterface.addProduct(this, activity,
                String.valueOf(item_id),  features,  quantity,  token, sharedPreferences);
    }

    @Override
    public void onSuccessAddNewProduct() {
        if(productDetailFragmentInterface != null) {
            productDetailFragmentInterface.addProductSuccess();
        }
        if(mediaContentActivityInterface != null) {
            mediaContentActivityInterface.successAddProduct();
        }
        if(reproductorInterface != null) {
            reproductorInterface.successAddProduct();
        }
    }

    @Override
    public void onErrorAddNewProduct() {
        if(productDetailFragmentInterface != null) {
            productDetailFragmentInterface.addProductError();
        }
        if(mediaContentActivityInterface != null) {
            mediaContentActivityInterface.errorAddProduct();
        }
        if(reproductorInterface != null) {
            reproductorInterface.errorAddProduct();
        }
    }

    @Override
    public void getUserID(Activity activity,String user_id) {
    }


    @Override
    public void directPurchase(Activity activity,String idProduct, HashMap<Integer, Integer> features, String quantity, String idCard, String payType, Double amount, String token, SharedPreferences sharedPreferences) {
        cartInteractorInterface.directPurchase(this, activity,
                idProduct,  features,  quantity,  idCard,  payType,  amount,  token, sharedPreferences);
    }

    @Override
    public void onSuccessDirectPurchase() {
        if(creditCardInterface!=null){
            creditCardInterface.onSuccessCheckout();
        }

    }

    @Override
    public void onErrorDirectPurchase() {
        if(creditCardInterface!=null){
            creditCardInterface.onErrorCheckout();
        }
    }

    @Override
    public void getSummary(Activity activity,String token, String total, SharedPreferences sharedPreferences) {
        cartInteractorInterface.getSummary(this, activity,  token,  total, sharedPreferences);
    }

    @Override
    public void getDirectSummary(Activity activity,String token,  String idProduct, String quantity, String price, SharedPreferences sharedPreferences) {
        cartInteractorInterface.getSummaryDirect(this, activity,  token,idProduct,  quantity, price, sharedPreferences);
    }

    @Override
    public void onSuccessSummary(Summary summary) {
        if(creditCardInterface!=null){
            creditCardInterface.onSuccessGetSummary(summary);
        }

    }

    @Override
    public void onErrorSummary() {
        if(creditCardInterface!=null){
            creditCardInterface.onErrorGetSummary();
        }
    }

    @Override
    public void getProduct(Activity activity,String token, int idProduct, SharedPreferences sharedPreferences) {
        cartInteractorInterface.getProduct(this, activity,  token,  idProduct, sharedPreferences);
    }

    @Override
    public void onSuccessGetProduct(Product product) {
        if(productDetailFragmentInterface!=null){
        productDetailFragmentInterface.onSuccessGetProduct(product);
        }
    }

    @Override
    public void onErrorGetProduct() {
        if(productDetailFragmentInterface!=null) {
            productDetailFragmentInterface.onErrorGetProduct();
        }
    }

    @Override
    public void suscriptionPay(Activity activity,String idSubscription, String total, String idCard, String token,
                               String device, SharedPreferences sharedPreferences) {
        cartInteractorInterface.setSubscriptionPay(this, activity,  idSubscription,  total,
                idCard,  token,  device, sharedPreferences);

    }

    @Override
    public void onSuccessSubscription() {
        if(creditCardInterface!=null){
            creditCardInterface.onSuccessPaySubscription();
        }

    }

    @Override
    public void onErrorSubscription(String message) {
        if(creditCardInterface!=null){
            creditCardInterface.onErrorPaySuscription(message);
        }
    }
}
