/*
 * Fetches an interactivity, a product and a resource from the backend, and posts an ACR usage
 * statistic, using one Ion HTTP call for each. Every method first checks connectivity and builds
 * the request path by appending to the caller's base URL. It sends the token as the Authorization
 * header and returns at once, and the outcome arrives later through the listener passed in. The
 * three GET methods share one status pattern: no response, a 401, or any status other than 200
 * with a usable body leads to the error callback, and only a 200 leads to success. No state is
 * kept between calls.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.interactor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.IndProduct;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.lang.reflect.Type;

/**
 * Holds no fields, so one instance can serve any number of overlapping requests; each call's
 * listener is captured by its own anonymous callback rather than stored on the object.
 */
public class ListenInteractor implements ListenInteractorInterface {

    @Override
    public void onGetInteractivity(final onListenerGetInteractivity onListenerInterface, final Activity activity, String token, String idInteractivity, String URL) {
        // With no network, no request is made and the error callback runs synchronously, before
        // this method returns, so a listener must be ready to handle it during the call itself.
        if (Utils.isNetworkAvailable(activity)) {
            // With a base URL ending in a slash, the path is base + Globals.API_INTERACTIVITIES +
            // idInteractivity + "/", so an id of 7 ends the path in "7/". The token is sent
            // verbatim, so any scheme prefix must already be part of it.
            Ion.with(activity)
                    .load(URL + Globals.API_INTERACTIVITIES + idInteractivity + "/")
                    .setHeader("Authorization", token)
                    .as(new TypeToken<InteractivityComplete>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<InteractivityComplete>>() {
                        @Override
                        public void onCompleted(Exception e, Response<InteractivityComplete> result) {
                            // Ion hands over no response when the request did not complete; e
                            // holds the cause and is only logged, never passed to the listener.
                            if(result==null){
                                Log.d("GET INTERACTIVITY", "ERROR:" + e);
                                onListenerInterface.onErrorInteractivity();
                            }else if (result.getHeaders().code() == 401) {
                                // A 401 gets its own log lines but reaches the same error callback
                                // as every other failure, so the listener cannot tell an expired
                                // token from other errors.
                                Log.d("GET INTERACTIVITY", "ERROR->" + result.getHeaders().code());
                                Log.d("GET INTERACTIVITY", "MESSAGE->" + result.getHeaders().message());
                                onListenerInterface.onErrorInteractivity();
                            } else if (result.getHeaders().code() == 200 && result.getResult() != null) {
                                Log.d("GET INTERACTIVITY", "CODE->" + result.getHeaders().code());
                                Log.d("GET INTERACTIVITY", "MESSAGE->" + result.getHeaders().message());
                                // The body has already been deserialized into
                                // InteractivityComplete by the TypeToken above; a body that did
                                // not deserialize goes to the error callback below.
                                onListenerInterface.onSuccessInteractivity(result.getResult());
                            } else {
                                // Any other status, or a 200 whose body yielded no
                                // InteractivityComplete, ends here.
                                Log.d("GET INTERACTIVITY", "CODE->" + result.getHeaders().code());
                                Log.d("GET INTERACTIVITY", "MESSAGE->" + result.getHeaders().message());
                                onListenerInterface.onErrorInteractivity();
                            }
                        }
                    });
        } else {
            onListenerInterface.onErrorInteractivity();
        }
    }

    @Override
    public void onSendACR(final onSendACRInterface onSendACRInterface, final Activity activity, String token, String device, String idInteractivity, String type, String URL) {
        if (Utils.isNetworkAvailable(activity)) {
            // The body sent is {"device", "type", "use": "USE", "interactivity_id"}; the id
            // travels as a JSON string, not a number, and a null argument becomes a JSON null.
            JsonObject jsonInObj = new JsonObject();
            jsonInObj.addProperty("device", device);
            jsonInObj.addProperty("type", type);
            jsonInObj.addProperty("use", "USE");
            jsonInObj.addProperty("interactivity_id", idInteractivity);

            // Posts to the fixed path "api/1.0/interactivity_statistics/" joined straight onto the
            // base URL, so the base needs its trailing slash for the path to come out right.
            Ion.with(activity)
                    .load(URL + "api/1.0/interactivity_statistics/")
                    .setHeader("Authorization", token)
                    .setJsonObjectBody(jsonInObj)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if(result==null){
                                Log.d("INTERACTIVITY", "ERROR:" + e);
                                onSendACRInterface.onErrorSendACR();
                            }else{
                                // Status and message are logged before branching; the reply is
                                // parsed as a JsonObject, but its content is never read.
                                Log.d("INTERACTIVITY", "CODE->" + result.getHeaders().code());
                                Log.d("INTERACTIVITY", "MESSAGE->" + result.getHeaders().message());
                                // A 401 is logged as an expired token ("TOKEN CADUCADO") and
                                // reports failure; a 200 reports success.
                                if (result.getHeaders().code() == 401) {
                                    Log.d("INTERACTIVITY", "TOKEN CADUCADO");
                                    onSendACRInterface.onErrorSendACR();
                                } else if (result.getHeaders().code() == 200) {
                                    Log.d("INTERACTIVITY", "CORRECTO");
                                    onSendACRInterface.onSuccessSendACR();
                                }
                            }

                        }
                    });
        } else {
            onSendACRInterface.onErrorSendACR();
        }
    }

    @Override
    public void onGetProduct(final OnGetProductInterface onListenerProductInterface, final Activity activity, String token, String idProduct, String URL) {
        if (Utils.isNetworkAvailable(activity)) {
            // For idProduct 42 the path is base + "api/1.0/products/42/"; Ion maps the body
            // straight into IndProduct through the TypeToken.
            Ion.with(activity)
                    .load(URL + "api/1.0/products/" + idProduct + "/")
                    .setHeader("Authorization", token)
                    .as(new TypeToken<IndProduct>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<IndProduct>>() {
                        @Override
                        public void onCompleted(Exception e, Response<IndProduct> result) {
                            if(result==null){
                                Log.d("GET PRODUCT", "ERROR:" + e);
                                onListenerProductInterface.onErrorGetProduct();
                            }else if (result.getHeaders().code() == 401) {
                                Log.d("GET PRODUCT", "ERROR->" + result.getHeaders().code());
                                Log.d("GET PRODUCT", "MESSAGE->" + result.getHeaders().message());
                                onListenerProductInterface.onErrorGetProduct();
                            } else if (result.getHeaders().code() == 200 && result.getResult() != null) {
                                Log.d("GET PRODUCT", "CODE->" + result.getHeaders().code());
                                Log.d("GET PRODUCT", "MESSAGE->" + result.getHeaders().message());
                                onListenerProductInterface.onSuccessGetProduct(result.getResult());
                            } else {
                                // Any other status, or a 200 whose body yielded no IndProduct,
                                // takes the error path.
                                Log.d("GET PRODUCT", "CODE->" + result.getHeaders().code());
                                Log.d("GET PRODUCT", "MESSAGE->" + result.getHeaders().message());
                                onListenerProductInterface.onErrorGetProduct();
                            }
                        }
                    });
        } else {
            onListenerProductInterface.onErrorGetProduct();

        }
    }

    /**
     * Takes a Context rather than an Activity, so it can run from a component with no screen, such
     * as the messaging service that also receives resource results through the presenter.
     */
    @Override
    public void onGetResource(final OnGetResourceInterface onGetResourceInterface, final Context context, String token, String resource, String URL) {
        Log.d("GET RESOURCE","URL:"+URL + Globals.API_RESOURCES + resource );
        if (Utils.isNetworkAvailable(context)) {
            // Unlike the other GETs, the body is read as a raw JsonObject, and the product is
            // extracted by hand in the 200 branch.
            Ion.with(context)
                    .load(URL + Globals.API_RESOURCES + resource + "/")
                    .setHeader("Authorization", token)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if(result==null){
                                Log.d("GET RESOURCE", "ERROR:" + e);
                                onGetResourceInterface.onErrorGetResource();
                            }else if (result.getHeaders().code() == 401) {
                                Log.d("GET RESOURCE", "ERROR->" + result.getHeaders().code());
                                Log.d("GET RESOURCE", "MESSAGE->" + result.getHeaders().message());
                                onGetResourceInterface.onErrorGetResource();
                            } else if (result.getHeaders().code() == 200) {
                                Log.d("GET RESOURCE", "CODE->" + result.getHeaders().code());
                                Log.d("GET RESOURCE", "MESSAGE->" + result.getHeaders().message());
                                try {

                                    // The product sits nested under the Globals.PRODUCT key. It is
                                    // pulled out and re-parsed into Product here, not mapped by
                                    // Ion. A body that is not JSON, or has no product, reports an
                                    // error.
                                    Gson gson = new Gson();
                                    // getAsJsonObject returns null when the key is absent, so the
                                    // toString() call below throws NullPointerException and lands
                                    // in the catch; a key holding a non-object value throws
                                    // ClassCastException here.
                                    JsonObject productObject = result.getResult().getAsJsonObject(Globals.PRODUCT);
                                    Type productType = new TypeToken<Product>() {
                                    }.getType();
                                    // Going through toString() turns the nested tree back into
                                    // text so that Gson can bind it to Product via the TypeToken.
                                    Product dataResponse = gson.fromJson(productObject.toString(), productType);
                                    onGetResourceInterface.onSuccessGetResource(dataResponse);
                                } catch (ClassCastException | NullPointerException ex) {
                                    onGetResourceInterface.onErrorGetResource();
                                }

                            } else {
                                // Any status besides 200 and 401 reports an error without reading
                                // the body.
                                Log.d("GET RESOURCE", "CODE->" + result.getHeaders().code());
                                Log.d("GET RESOURCE", "MESSAGE->" + result.getHeaders().message());
                                onGetResourceInterface.onErrorGetResource();
                            }
                        }
                    });
        } else {
            onGetResourceInterface.onErrorGetResource();

        }
    }
}
