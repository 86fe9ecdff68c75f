/*
 * Fetches shop data from the server with Ion: getShop loads the whole category list and
 * getCategory loads one category by id, both from a base URL kept in shared preferences. Each call
 * first checks connectivity and, when offline, reports the error to its listener at once without
 * sending a request. Otherwise the token goes out as the authorization header and the asynchronous
 * callback hands the parsed body to the listener's success method only for HTTP 200, while every
 * other outcome goes to the error method, so each path ends in one listener call.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.interactor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

public class ShopInteractor implements ShopInteractorInterface {
    @Override
    public void getShop(final OnGetShop listener, final Activity activity, String token, SharedPreferences sharedPreferences) {

        // The offline check runs before the URL is read; when it fails, onErrorGetShop runs
        // synchronously, before getShop returns.
        if(Utils.isNetworkAvailable(activity)){
            String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);
            // The token is sent verbatim as the header value, so callers pass it already prefixed
            // with its type.
            Ion.with(activity)
                    .load(url+ Globals.API_CATEGORIES)
                    .setHeader("Authorization", token)
                    .as(new TypeToken<CategorysResult>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<CategorysResult>>() {
                        @Override
                        public void onCompleted(Exception e, Response<CategorysResult> result) {
                            // A null result means no response was received; the exception e is not
                            // inspected and the listener only learns that the call failed.
                            if(result != null){
                                // Only exactly 200 counts as success; a 201 or 204, for example,
                                // takes the error branch.
                                if(result.getHeaders().code()==200){
                                    Log.d("SHOP", "MESSAGE->"+result.getHeaders().message());
                                    Log.d("SHOP", "RESULT:"+result.getResult().getCount());
                                    listener.onSuccessGetShop(result.getResult());
                                }
                                else{
                                    Log.d("SHOP", "CODE->"+result.getHeaders().code());
                                    Log.d("SHOP", "MESSAGE->"+result.getHeaders().message());
                                    listener.onErrorGetShop();
                                }
                            }
                            else
                                listener.onErrorGetShop();

                        }
                    });
        }
        else
            listener.onErrorGetShop();
    }

    @Override
    public void getCategory(final OnGetCategory listener, Activity activity, String token, String id_category, SharedPreferences sharedPreferences) {
        Log.d("SHOPINTERACTOR","TOKEN:"+token);
        String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);

        if(Utils.isNetworkAvailable(activity)){
            Log.d("SHOPINTERACTOR","URL:"+url +Globals.API_CATEGORIES+ id_category);
            // For an id of "7" this becomes base URL + API_CATEGORIES + "7/"; the trailing slash
            // is added here but not in the logged URL above.
            url =  url + Globals.API_CATEGORIES+ id_category +"/";
            Ion.with(activity)
                    .load(url)
                    .setHeader("authorization", token)
                    .as(new TypeToken<Category>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<Category>>() {
                        @Override
                        public void onCompleted(Exception e, Response<Category> result) {
                            if(result != null){
                                if(result.getHeaders().code()==200){
                                    Log.d("CATEGORY", "MESSAGE->"+result.getHeaders().message());
                                    Log.d("CATEGORY", "RESULT:"+result.getResult());
                                    listener.onSuccessGetCategory(result.getResult());
                                }
                                else{
                                    Log.d("CATEGORY", "CODE->"+result.getHeaders().code());
                                    Log.d("CATEGORY", "MESSAGE->"+result.getHeaders().message());
                                    listener.onErrorGetCategory();
                                }
                            }
                            else {
                                listener.onErrorGetCategory();
                            }
                        }
                    });
        }
        else
            listener.onErrorGetCategory();
    }


}
