/*
 * Sits between a fragment or the messaging service and ListenInteractor. Each request method reads
 * the base URL from SharedPreferences, passes the call to the interactor and registers itself as
 * the listener. Results then come back to this object, which relays them onward. Which target
 * receives them depends on the constructor used, since only one of the two target fields is set.
 * Resource results check both targets for null, while interactivity results go to the fragment
 * alone.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.IndProduct;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.service.fmc.CoreFirebaseMessagingService;
import com.oblemex.interactvtymobile.oblemex.ui.listen.interactor.ListenInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.listen.interactor.ListenInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

public class ListenPresenter implements ListenPresenterInterface, ListenInteractorInterface.OnGetResourceInterface, ListenInteractorInterface.onListenerGetInteractivity, ListenInteractorInterface.OnGetProductInterface, ListenInteractorInterface.onSendACRInterface {

    private SharedPreferences sharedPreferences;
    /**
     * Set only by the first constructor, which leaves listenerInterface null; the second
     * constructor does the reverse.
     */
    private ListenFragmentInterface listenFragmentInterface;
    private ListenInteractorInterface listenInteractorInterface;
    private CoreFirebaseMessagingService listenerInterface;

    public ListenPresenter(ListenFragmentInterface listenFragmentInterface, SharedPreferences sharedPreferences) {
        this.listenFragmentInterface = listenFragmentInterface;
        listenInteractorInterface = new ListenInteractor();
        this.sharedPreferences = sharedPreferences;
    }

    public ListenPresenter(CoreFirebaseMessagingService listenerInterface, SharedPreferences sharedPreferences) {
        this.listenerInterface = listenerInterface;
        listenInteractorInterface = new ListenInteractor();
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void getInteractivity(Activity activity, String token, String idInteractivity) {
        // The base URL is read again on every call, so a changed preference applies to the next
        // request without rebuilding the presenter.
        String URL = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        // Passing this as the listener is why the class implements the interactor's callback
        // interfaces; the matching results return to the methods below.
        listenInteractorInterface.onGetInteractivity(this, activity, token, idInteractivity, URL);
    }

    @Override
    public void onSuccessInteractivity(InteractivityComplete interactivityComplete) {
        listenFragmentInterface.onGetInteractivitySuccess(interactivityComplete);
    }

    @Override
    public void onErrorInteractivity() {
        listenFragmentInterface.onGetInteractivityError();
    }

    @Override
    public void getProduct(Activity activity, String token, String idProduct) {
        String URL = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        listenInteractorInterface.onGetProduct(this, activity, token,idProduct, URL);
    }

    @Override
    public void sendStatisticACR(Activity activity, String token, String device, String idInteractivity,String type) {
        String URL = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        listenInteractorInterface.onSendACR(this,activity,token,device,idInteractivity,type, URL);
    }

    @Override
    public void onSuccessSendACR() {
        // Statistic outcomes are only logged and never reach the view or the service.
        Log.d("SENDACR","OK");
    }

    @Override
    public void onErrorSendACR() {
        Log.d("SENDACR","ERROR");

    }

    @Override
    public void getResource(Context context, String token, String resource) {
        String URL = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        listenInteractorInterface.onGetResource(this,context,token,resource,URL);
    }

    @Override
    public void onSuccessGetProduct(IndProduct indProduct) {

    }

    @Override
    public void onErrorGetProduct() {
    }


    @Override
    public void onSuccessGetResource(Product product) {
        // Either target may be null depending on the constructor; checking both lets the same
        // presenter serve a fragment or the service.
        if(listenFragmentInterface != null){
            listenFragmentInterface.onSuccessGetResource(product);
        }
        if(listenerInterface != null){
            listenerInterface.onSuccessGetResource(product);
        }
    }

    @Override
    public void onErrorGetResource() {
        if(listenFragmentInterface != null){
            listenFragmentInterface.onErrorGetResource();
        }
        if(listenerInterface!=null){
            listenerInterface.onErrorGetResource();
        }
    }
}
