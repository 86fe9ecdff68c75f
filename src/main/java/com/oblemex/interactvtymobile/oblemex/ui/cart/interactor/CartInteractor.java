/*
 * Sends the client's cart, card, purchase, summary, product and subscription requests to a REST
 * server and turns each HTTP outcome into a call on a listener passed in by the caller. Every
 * method reads the server base URL from SharedPreferences, builds a Gson JsonObject body where one
 * is needed, and sends the request asynchronously with Ion; the callback maps one expected status
 * code to a success method and everything else to an error method. The two refresh methods store
 * new tokens back into the same preferences and pass on an Authorization string, which the other
 * methods take as their token argument.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.interactor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.Summary;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields. Each method returns before its request finishes, and the only state shared
 * between calls is the SharedPreferences passed in.
 */
public class CartInteractor implements CartInteractorInterface {

    /**
     * Exchanges the stored refresh token for new tokens by posting a form body with the refresh
     * grant, the stored client id and both stored tokens. A 200 saves the returned tokens and
     * hands the listener a ready Authorization value. A 401, any other status, or no response at
     * all goes to onErrorTokenRefresh. Unlike the calls below, it does not check connectivity
     * before sending.
     */
    @Override
    public void refreshToken(final OnGetProductDataListener
                                     listener, final Activity activity, final SharedPreferences preferences) {

        // The endpoint constant is appended to this stored URL by plain concatenation, with no
        // separator added, so the two must fit together as stored. Every method here builds its
        // URL by appending to this value.
        final String url= Utils.getPreferencesString(preferences,Globals.URL);
        Ion.with(activity)
                .load(url+Globals.API_TOKEN)
                .setBodyParameter("grant_type", Globals.gran_type_refresh)
                .setBodyParameter("client_id", Utils.getPreferencesString(preferences,Globals.CLIENT_ID))
                .setBodyParameter("access_token",Utils.getPreferencesString(preferences,Globals.ACCESS_TOKEN))
                .setBodyParameter("refresh_token", Utils.getPreferencesString(preferences,Globals.REFRESH_TOKEN))
                .as(new TypeToken<LoginResponse>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<LoginResponse>>() {
                    @Override
                    public void onCompleted(Exception e, Response<LoginResponse> result) {
                        // A null result means no HTTP response was received, and e holds the
                        // cause. The listener hears of it as a failed refresh.
                        if (result == null) {
                            Log.d("LOGIN", "ERROR:" + e);
                            listener.onErrorTokenRefresh(activity);
                        } else {
                            // Status 401 is split out only to log its code and message. It reaches
                            // the same onErrorTokenRefresh as the other failures below, so the
                            // listener cannot tell a rejected refresh token from a server error.
                            if (result.getHeaders().code() == 401) {
                                Log.d("REFRESH TOKEN", "ERROR->" + result.getHeaders().code());
                                Log.d("REFRESH TOKEN", "MESSAGE->" + result.getHeaders().message());
                                listener.onErrorTokenRefresh(activity);
                            } else if (result.getHeaders().code() == 200) {
                                Log.d("REFRESH TOKEN", "CODE->" + result.getHeaders().code());
                                Log.d("REFRESH TOKEN", "MESSAGE->" + result.getHeaders().message());
                                final LoginResponse res = result.getResult();
                                // expires_in comes back as a string and is parsed to a long here.
                                // A non-numeric value throws NumberFormatException inside the
                                // callback, and then no listener method is called.
                                Utils.saveTokens(preferences, res.getAccess_token(), res.getToken_type(), Long.parseLong(res.getExpires_in()), res.getRefresh_token(),res.getScope(),true);
                                // The header value is the token type, one space, then the access
                                // token. A type of Bearer and a token of abc9 give "Bearer abc9",
                                // which is the form every other method here sends as
                                // Authorization.
                                final String token = res.getToken_type() + " " + res.getAccess_token();
                                listener.onSuccesRefresh(activity, token, preferences);
                            } else {
                                // Any other status, such as 400 or 500, is also reported as a
                                // failed refresh.
                                listener.onErrorTokenRefresh(activity);
                            }
                        }
                    }

                });
    }

    /**
     * Loads the user's cart with the caller's Authorization value and reports its line items,
     * total and item count through onSuccess. The body must hold a "results" array whose first
     * element is the cart. No network, no response, a 401, an empty body and an empty results
     * array all end in the same argument-free onError. A 401 does not trigger a refresh here, so
     * any retry with a new token is left to the caller.
     */
    @Override
    public void getCartProducts(final OnGetProductDataListener listener,
                                final Activity activity,
                                final String new_token,
                                final SharedPreferences preferences) {

        final String url= Utils.getPreferencesString(preferences,Globals.URL);
        Log.d("GETCARTPRODUCTS", "URL" + url);

        // Offline, no request is made, and onError runs at once on the calling thread, before this
        // method returns.
        if(Utils.isNetworkAvailable(activity)) {
            Ion.with(activity).load(url + Globals.API_CART)
                    .setHeader("Authorization", new_token)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e,
                                                Response<JsonObject> responseJsonResult) {
                            if (responseJsonResult != null) {
                                // A 401 is logged and reported as a plain onError, with nothing
                                // passed that marks it as an authorization failure.
                                if (responseJsonResult.getHeaders().code() == 401) {
                                    Log.d("ERROR", "401-Unauthorized");
                                    Log.d("ERROR", "401 GET CARD");
                                    listener.onError();
                                } else {
                                    Log.d("GETPRODUCTS", "CODE:" + responseJsonResult.getHeaders().code());
                                    Log.d("GETPRODUCTS", "CODE:" + responseJsonResult.getHeaders().message());
                                    Log.d("GETPRODUCTS", "RESULT:" + responseJsonResult.getResult());
                                    // Every status other than 401 is read as a cart body. Success
                                    // depends only on a parsed JSON object with a non-empty
                                    // results array.
                                    if (responseJsonResult.getResult() != null) {
                                        Gson gson = new Gson();
                                        // The anonymous TypeToken subclass keeps the generic
                                        // element type at runtime, which List.class cannot carry
                                        // because of erasure. Without it Gson would build maps
                                        // instead of products_cart objects.
                                        Type listType = new TypeToken<List<products_cart>>() {
                                        }.getType();
                                        JsonObject responseObject = responseJsonResult.getResult();

                                        JsonArray array = responseObject.getAsJsonArray("results");
                                        // Only the first element of results is used, and any later
                                        // ones are ignored. For a body of
                                        // {"results":[{"products_cart":[...],"total":150.5,"quantity":3}]}
                                        // the listener gets the parsed list, 150.5 and 3.
                                        if (array.size() > 0) {
                                            JsonObject cart = array.get(0).getAsJsonObject();
                                            JsonArray products = cart.getAsJsonArray("products_cart");
                                            // getAsDouble and getAsInt also accept numeric
                                            // strings, so a total sent as "150.5" in quotes still
                                            // reads as 150.5.
                                            JsonPrimitive total = cart.getAsJsonPrimitive("total");
                                            JsonPrimitive qty = cart.getAsJsonPrimitive("quantity");
                                            Log.d("GETPRODUCTS", "ARRAY:" + products.toString());

                                            // The products array is written back to JSON text and
                                            // parsed with the list type, and each element's fields
                                            // are matched by name onto products_cart. An empty
                                            // products array gives an empty list, which is still
                                            // reported through onSuccess.
                                            List<products_cart> list = gson.fromJson(products.toString(), listType);
                                            listener.onSuccess(list, total.getAsDouble(), qty.getAsInt());
                                        } else {
                                            // An empty results array is reported as an error, not
                                            // as an empty cart with a zero total.
                                            listener.onError();
                                        }
                                    } else {
                                        listener.onError();
                                    }
                                }
                            } else {
                                listener.onError();
                                Log.d("GETPRODUCTS", "RESULT NULL");
                                Log.d("GETPRODUCTS", "e->" + e);
                            }
                        }
                    });
        }else{
            listener.onError();
        }
    }

    /**
     * Sends the same request as getCartProducts and applies the same parsing and the same
     * onSuccess and onError mapping. It differs only in returning early on an empty results array
     * and in not logging the exception when no response arrives. Its log tags match those of
     * getCartProducts, so the log cannot show which of the two ran.
     */
    public void getCard(final OnGetProductDataListener listener,
                        final Activity activity,
                        final String new_token,
                        final SharedPreferences preferences){

        final String url= Utils.getPreferencesString(preferences,Globals.URL);

        if(Utils.isNetworkAvailable(activity)){
            Ion.with(activity).load(url + Globals.API_CART)
                    .setHeader("Authorization", new_token)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> responseJsonResult) {
                            if (responseJsonResult != null) {
                                if (responseJsonResult.getHeaders().code() == 401) {
                                    Log.d("ERROR", "401-Unauthorized");
                                    Log.d("ERROR", "401 GET CARD");
                                    listener.onError();
                                } else {
                                    Log.d("GETPRODUCTS", "CODE:" + responseJsonResult.getHeaders().code());
                                    Log.d("GETPRODUCTS", "CODE:" + responseJsonResult.getHeaders().message());
                                    Log.d("GETPRODUCTS", "RESULT:" + responseJsonResult.getResult());
                                    if (responseJsonResult.getResult() != null) {
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<List<products_cart>>() {
                                        }.getType();
                                        JsonObject responseObject = responseJsonResult.getResult();

                                        // As in getCartProducts, an empty array means there is no cart.
                                        if (responseObject.getAsJsonArray("results").size() == 0) {
                                            listener.onError();
                                            return;
                                        }
                                        JsonObject cart=responseObject.getAsJsonArray("results").get(0).getAsJsonObject();
                                        JsonArray products=cart.getAsJsonArray("products_cart");
                                        JsonPrimitive total=cart.getAsJsonPrimitive("total");
                                        JsonPrimitive qty=cart.getAsJsonPrimitive("quantity");
                                        Log.d("GETPRODUCTS", "ARRAY:" + products.toString());

                                        List<products_cart> list = gson.fromJson(products.toString(), listType);
                                        listener.onSuccess(list,total.getAsDouble(), qty.getAsInt());

                                    } else {
                                        listener.onError();
                                    }
                                }
                            }else{
                                listener.onError();
                            }
                        }
                    });

        }else{
            
            listener.onError();
        }

    }


    /**
     * Removes one cart line by sending DELETE to the cart-products endpoint followed by tuple and
     * a slash, so tuple 42 gives a path ending in 42/. Only a 204 counts as success. A 200, even
     * with a body, ends in onErrorDelete, as does a missing response, and no detail is passed on.
     */
    @Override
    public void deleteProduct(final OnDeleteProduct
                                      listener, final Activity activity, final int tuple,
                              final String
                                      new_token,final SharedPreferences preferences) {
        Log.d("DELETE", "DELETE PRODUCT "+tuple);

        final String url= Utils.getPreferencesString(preferences,Globals.URL);
        if(Utils.isNetworkAvailable(activity)) {
            Ion.with(activity)
                    .load("DELETE", url + Globals.API_PRODUCTS_CART + tuple+"/")
                    .setHeader("Authorization", new_token)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {

                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if (result != null) {
                                if (result.getHeaders().code() != 204) {
                                    Log.d("ERROR", "CODE:" + result.getHeaders().code());
                                    Log.d("ERROR", "TEXT:" + result.getResult());
                                    listener.onErrorDelete();
                                } else {
                                    // The empty body of a 204 is not read; the status alone
                                    // decides success.
                                    listener.onSuccessDelete();
                                }
                            } else {
                                listener.onErrorDelete();
                            }
                        }
                    });
        }else{
            listener.onErrorDelete();
        }
    }

    /**
     * Same refresh exchange as refreshToken, but it reports to the delete listener. Every outcome
     * but a 200 goes to onErrorDelete.
     */
    @Override
    public void refreshTokenDelete(final OnDeleteProduct
                                           listener, final Activity activity,final SharedPreferences preferences) {

        final String url= Utils.getPreferencesString(preferences,Globals.URL);
        // When the stored client id is an empty string, the constant default is sent instead.
        // refreshToken sends the stored value as it is, empty or not.
        final String id=Utils.getPreferencesString(preferences,Globals.CLIENT_ID);
        final String client_id=id.isEmpty()?Globals.CLIENT_ID_DATA:id;
        Ion.with(activity)
                .load(url+Globals.API_TOKEN)
                .setBodyParameter("grant_type", Globals.gran_type_refresh)
                .setBodyParameter("client_id", client_id)
                .setBodyParameter("access_token",Utils.getPreferencesString(preferences,Globals.ACCESS_TOKEN))
                .setBodyParameter("refresh_token", Utils.getPreferencesString(preferences,Globals.REFRESH_TOKEN))
                .as(new TypeToken<LoginResponse>() {
                })
                .withResponse()
                .setCallback(new FutureCallback<Response<LoginResponse>>() {
                    @Override
                    public void onCompleted(Exception e, Response<LoginResponse> result) {
                        if (result == null) {
                            Log.d("LOGIN", "ERROR:" + e);
                            listener.onErrorDelete();
                        } else {
                            if (result.getHeaders().code() == 401) {
                                Log.d("REFRESH TOKEN", "ERROR->" + result.getHeaders().code());
                                Log.d("REFRESH TOKEN", "MESSAGE->" + result.getHeaders().message());
                                listener.onErrorDelete();
                            } else if (result.getHeaders().code() == 200) {
                                Log.d("REFRESH TOKEN", "CODE->" + result.getHeaders().code());
                                Log.d("REFRESH TOKEN", "MESSAGE->" + result.getHeaders().message());
                                final LoginResponse res = result.getResult();
                                // Tokens are saved exactly as in refreshToken, before the listener
                                // hears of the new Authorization value.
                                Utils.saveTokens(preferences, res.getAccess_token(), res.getToken_type(), Long.parseLong(res.getExpires_in()), res.getRefresh_token(),res.getScope(),true);
                                final String token = res.getToken_type() + " " + res.getAccess_token();
                                // Success goes to an onSuccesRefresh method on the delete
                                // listener, with the same three arguments refreshToken passes,
                                // including the composed type-and-token string.
                                listener.onSuccesRefresh(activity, token,preferences);
                            } else {
                                listener.onErrorDelete();
                            }
                        }
                    }

                });
    }

    /**
     * Replaces one cart line with a PUT to the same path shape as deleteProduct, with tuple
     * selecting the line. Only a 200 is success, and every other outcome, offline included, goes
     * to onErrorModify. features must not be null, because its entry set is read with no check;
     * addProduct and directPurchase skip a null map instead.
     */
    @Override
    public void modifyProduct(final OnModifyProduct listener,
                              final Activity activity,
                              final int tuple,
                              final int productId,
                              final HashMap<Integer,Integer> features,
                              final int quantity,
                              final Double desc,
                              final String token,
                              final SharedPreferences preferences) {

        final String url= Utils.getPreferencesString(preferences,Globals.URL);
        if(Utils.isNetworkAvailable(activity)) {

            // productId 5, features {3=7}, quantity 2 and desc 1.5 build the body
            // {"product":5,"features":[{"feature":3,"selected_value":7}],"quantity":2,"desc":1.5}.
            JsonObject json=new JsonObject();
            json.addProperty("product",productId);
            // HashMap iteration order is not insertion order, so the features array can list its
            // pairs in any order. Each pair goes out as numbers, whereas addProduct sends "3" and
            // "7" as strings.
            Iterator it =features.entrySet().iterator();
            JsonArray array=new JsonArray();
            while (it.hasNext()){
                Map.Entry<Integer,Integer> pairs=(Map.Entry<Integer,Integer>)it.next();
                JsonObject feature=new JsonObject();
                feature.addProperty("feature", Integer.parseInt(pairs.getKey().toString()));
                feature.addProperty("selected_value", Integer.parseInt(pairs.getValue().toString()));
                array.add(feature);
            }
            json.add("features", array);
            json.addProperty("quantity", quantity);
            // desc is a boxed Double, and a null is stored as a JSON null rather than dropping the
            // property.
            json.addProperty("desc", desc);
            Log.d("JSON",""+json);
            Log.d("ID",""+productId);

    String full_url=url + Globals.API_PRODUCTS_CART + tuple+"/";
            Log.d("URL",""+full_url);

            Ion.with(activity).load("PUT", full_url)
                    .setHeader("Authorization", token)
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {

                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if (result != null) {
                                if (result.getHeaders().code() != 200) {
                                    Log.d("ERROR", "CODE:" + result.getHeaders().code());
                                    Log.d("ERROR", "TEXT:" + result.getResult());
                                    listener.onErrorModify();
                                } else {
                                    listener.onSuccessModify();
                                }
                            } else {
                                listener.onErrorModify();
                            }
                        }
                    });
        }else{
            listener.onErrorModify();
        }
    }

    // TODO: esto es para realizar una compra de un carrito de productos
    @Override
    public void purchaseCart(final OnPurchaseCart listener, final Activity activity, final String token, final String idCard, SharedPreferences preferences,Summary summary) {
        // Pays for the whole cart with a POST to the purchases endpoint carrying the literal pay
        // type STR, the chosen card id and the total as Summary formats it. The body is built
        // before the connectivity check, so summary must be non-null even offline. Only a 201
        // counts as a completed purchase. Every other status and a missing response end in
        // onErrorPurchase with no detail.
        final String url= Utils.getPreferencesString(preferences,Globals.URL);
        Log.d("PURCHASECART","URL:"+url+Globals.API_PURCHASES);
        JsonObject json=new JsonObject();
        json.addProperty("pay_type","STR");
        json.addProperty("card_id",idCard);
        json.addProperty("total",summary.getTotalFormatted());
        Log.d("PURCHASECART","JSON:"+json);
        if(Utils.isNetworkAvailable(activity)) {

            Ion.with(activity).load(url + Globals.API_PURCHASES)
                    .setHeader("Authorization", token)
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {

                        @Override
                        public void onCompleted(Exception e,
                                                Response<JsonObject> result) {
                            if (result != null) {
                                if (result.getHeaders().code() != 201) {
                                    Log.d("ERROR", "CODE:" + result.getHeaders().code());
                                    Log.d("ERROR", "MESSAGE:" + result.getHeaders().message());
                                    listener.onErrorPurchase();

                                } else {
                                    Log.d("SUCCESS", "CODE:" + result.getHeaders().code());
                                    Log.d("SUCCESS", "MESSAGE:" + result.getHeaders().message());
                                    listener.onSuccessPurchase();

                                }
                            } else {
                                Log.d("ERROR", "ERROR");
                                listener.onErrorPurchase();

                            }
                        }
                    });
        }else{
            listener.onErrorPurchase();
        }
    }

    /**
     * Registers a card with a PUT to the user's cards path, sending the caller's card token as the
     * body's only property while new_token goes in the Authorization header. The path segment is
     * written out here rather than taken from Globals. A 201 hands back the new card's id. Every
     * failure hands back a message string, which is either the server's detail or a local
     * connection-error text.
     */
    @Override
    public void sendStripeToken(final OnSendStripeToken listener, final Activity activity, final String new_token, final String token, final String idUser, SharedPreferences preferences) {

            if(Utils.isNetworkAvailable(activity)) {

                Log.d("URL",Utils.getPreferencesString(preferences,Globals.URL));
                final String url= Utils.getPreferencesString(preferences, Globals.URL);
                JsonObject json=new JsonObject();
                json.addProperty("token",token);
                Ion.with(activity).load("PUT", url + "api/1.0/vusers/" + idUser + "/cards/")
                        .setHeader("Authorization", new_token)
                        .setJsonObjectBody(json)
                        .asJsonObject()
                        .withResponse()
                        .setCallback(new FutureCallback<Response<JsonObject>>() {

                            @Override
                            public void onCompleted(Exception e,
                                                    Response<JsonObject> result) {
                                if (result != null) {
                                    if (result.getHeaders().code() != 201) {
                                        Log.d("ERROR", "CODE:" + result.getHeaders().code());
                                        Log.d("ERROR", "TEXT:" + result.getResult());
                                        // JsonElement.toString keeps the JSON quotes of a string
                                        // value, so a detail of Card declined reaches the listener
                                        // as "Card declined" with its quote marks included. The
                                        // success path below uses getAsString, which drops them.
                                        // A body that is not JSON, or has no detail, gets the
                                        // connection message.
                                        JsonObject body = result.getResult();
                                        listener.onErrorSendStripeToken(body != null && body.has("detail") ? body.get("detail").toString()
                                                : activity.getResources().getString(R.string.message_connection_error));

                                    } else {
                                        Log.d("SUCCESS", "CODE:" + result.getHeaders().code());
                                        Log.d("SUCCESS", "MESSAGE:" + result.getHeaders().message());
                                        Log.d("SUCCESS", "RESULT:" + result.getResult());
                                        // getAsString returns a string id without quotes and a
                                        // numeric id as its digits, so an id of 15 reaches the
                                        // listener as "15". A 201 body without "id" makes get
                                        // return null, and the call on it then throws inside the
                                        // callback, so neither listener method runs.
                                        listener.onSuccessSendStripeToken(result.getResult().get("id").getAsString());

                                    }
                                } else {
                                    // No response to read a message from
                                    listener.onErrorSendStripeToken(activity.getResources().getString(R.string.message_connection_error));

                                }
                            }
                        });
            }else{
                // Offline gives the same connection-error message as a request that got no
                // response, so the listener cannot tell the two apart.
                listener.onErrorSendStripeToken(activity.getResources().getString(R.string.message_connection_error));
            }
    }

    /**
     * Lists the user's saved cards with a GET on the vusers cards path. The body must hold a
     * numeric "count" and, when that is not zero, a "results" array that is parsed into CreditCard
     * objects. Three outcomes reach the listener: a list, which may be empty; noCreditCards when
     * results is not an array; and onErrorGetCreditsCards for offline, no response, or any status
     * but 200.
     */
    @Override
    public void getCreditsCards(final OnGetCreditsCards listener, final Activity activity, final String token, String idUser, SharedPreferences preferences) {


        if(Utils.isNetworkAvailable(activity)) {

            final String url= Utils.getPreferencesString(preferences, Globals.URL);
            Ion.with(activity).load(url+Globals.API_VUSERS+idUser+"/cards/")
                    .setHeader("Authorization",token)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {

                        @Override
                        public void onCompleted(Exception e,
                                                Response<JsonObject> result) {
                            if (result != null) {
                                if (result.getHeaders().code() != 200) {
                                    Log.d("ERROR", "CODE:" + result.getHeaders().code());
                                    Log.d("ERROR", "TEXT:" + result.getResult());
                                    Log.d("ERROR", "TEXT:" + result.getRequest());
                                    listener.onErrorGetCreditsCards();

                                } else {
                                    Log.d("SUCCESSCREDITCARD", "CODE:" + result.getHeaders().code());
                                    Log.d("SUCCESSCREDITCARD", "MESSAGE:" + result.getHeaders().message());
                                    Log.d("SUCCESSCREDITCARD", "RESULT:" + result.getResult().toString());

                                    // A 200 body without "count" makes element null, and getAsInt
                                    // then throws inside the callback, so no listener method runs.
                                    final JsonElement element=result.getResult().get("count");
                                    Log.d("SUCCESSCREDITCARD", "COUNT:" + element.getAsInt());

                                    // A count of zero returns an empty list through
                                    // onSuccessGetCreditsCards without looking at results. An
                                    // empty card set is therefore a success, not noCreditCards.
                                    if(element.getAsInt()==0){
                                        Log.d("SUCCESSCREDITCARD", "COUNT=0");
                                        List<CreditCard>  list=new ArrayList<CreditCard>();
                                        listener.onSuccessGetCreditsCards(list);
                                    }else{
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<List<CreditCard>>() {
                                        }.getType();
                                        final JsonObject list = result.getResult();

                                        // The instanceof test is false for a missing key, a JSON
                                        // null or an object, and all of these go to noCreditCards.
                                        // For {"count":2,"results":[{...},{...}]} the list holds
                                        // two CreditCard objects. A non-zero count with an empty
                                        // array still gives an empty list through
                                        // onSuccessGetCreditsCards.
                                        if(list.get("results") instanceof JsonArray) {

                                            if(list.getAsJsonArray("results")!=null) {
                                                final List<CreditCard> creditCardList = gson.fromJson(list.getAsJsonArray("results").toString(), listType);
                                                listener.onSuccessGetCreditsCards(creditCardList);
                                            }else{
                                                listener.noCreditCards();
                                            }
                                        }else{
                                            listener.noCreditCards();
                                        }

                                    }

                                }
                            } else {
                                Log.d("ERROR", "ERROR");
                                listener.onErrorGetCreditsCards();

                            }
                        }
                    });
        }else{
            
            listener.onErrorGetCreditsCards();
        }
    }

    /**
     * Deletes a saved card with a DELETE that puts the card id in the id_card query parameter, so
     * idCard abc gives a path ending in cards/?id_card=abc. Only a 204 is success. position plays
     * no part in the request and is handed back unchanged to onSuccessDeleteCreditCard.
     */
    @Override
    public void deleteCreditCard(final OnDeleteCreditCard listener, final Activity activity, final String new_token, final String idUser, final String idCard, final int position, SharedPreferences preferences) {
        if(Utils.isNetworkAvailable(activity)) {
            final String url= Utils.getPreferencesString(preferences, Globals.URL);
            Log.d("CREDITCARDDELETE","idCARD:"+idCard);
            JsonObject param=new JsonObject();
            param.addProperty("id_card",idCard);
            Log.d("URL",url+Globals.API_VUSERS+idUser+"/cards/"+"?id_card="+idCard);

            Ion.with(activity).load("DELETE", url + "api/1.0/vusers/" + idUser + "/cards/" + "?id_card=" + idCard)
                    .setHeader("Authorization", new_token)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {

                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if (result != null) {
                                // 204 No Content is the only success; a 200 goes to
                                // onErrorDeleteCreditCard.
                                if (result.getHeaders().code() == 204) {
                                    Log.d("CREDITCARDDELETE", "CODE:" + result.getHeaders().code());
                                    Log.d("CREDITCARDDELETE", "MESSAGE:" + result.getHeaders().message());
                                    listener.onSuccessDeleteCreditCard(position);

                                } else {
                                    Log.d("CREDITCARDDELETE", "CODE:" + result.getHeaders().code());
                                    Log.d("CREDITCARDDELETE", "MESSAGE:" + result.getHeaders().message());
                                    listener.onErrorDeleteCreditCard();
                                }
                            } else {
                                Log.d("CREDITCARDDELETE", "ERROR");
                                listener.onErrorDeleteCreditCard();

                            }
                        }
                    });

        }else{
            listener.onErrorDeleteCreditCard();
        }
    }

    /**
     * Adds a new line to the cart with a POST to the cart-products endpoint, with no tuple,
     * sending the product id, each selected feature and the quantity. idProduct and qty arrive as
     * strings and go through Integer.valueOf before the request is made, so a non-numeric value
     * throws NumberFormatException out of this method instead of reaching the listener. A null
     * feature map sends an empty features array. Only a 201 is success.
     */
    @Override
    public void addProduct(final OnAddNewProduct listener, final Activity activity, final String idProduct, final HashMap<Integer, Integer> mapFeatures, final String qty, final String new_token, SharedPreferences preferences) {

        if(Utils.isNetworkAvailable(activity)) {
            JsonObject json=new JsonObject();
            JsonArray array=new JsonArray();
            final String url= Utils.getPreferencesString(preferences,Globals.URL);

            if(mapFeatures!=null) {
                for (Map.Entry<Integer, Integer> entry : mapFeatures.entrySet()) {
                    {
                        JsonObject feature = new JsonObject();
                        // Keys and values are sent as JSON strings, so an entry of 3 to 7 becomes
                        // {"feature":"3","selected_value":"7"}. modifyProduct sends the same pair
                        // as numbers.
                        feature.addProperty("feature", entry.getKey().toString());
                        feature.addProperty("selected_value", entry.getValue().toString());
                        array.add(feature);
                    }
                }
            }
            // idProduct "5", qty "2" and features {3=7} give
            // {"product":5,"features":[{"feature":"3","selected_value":"7"}],"quantity":2}.
            json.addProperty("product",Integer.valueOf(idProduct));
            json.add("features",array);
            json.addProperty("quantity", Integer.valueOf(qty));
            Log.d("ADDPRODUCT","JSON:"+json.toString());
            Ion.with(activity).load(url+Globals.API_PRODUCTS_CART)
                    .setHeader("Authorization",new_token)
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if (result != null) {
                                if (result.getHeaders().code() == 201) {
                                    Log.d("ADDPRODUCT", "CODE:" + result.getHeaders().code());
                                    Log.d("ADDPRODUCT", "MESSAGE:" + result.getHeaders().message());
                                    listener.onSuccessAddNewProduct();
                                } else {

                                    Log.d("ADDPRODUCT", "CODE:" + result.getHeaders().code());
                                    Log.d("ADDPRODUCT", "MESSAGE:" + result.getHeaders().message());
                                    listener.onErrorAddNewProduct();

                                }
                            } else {
                                Log.d("CREDITCARDDELETE", "ERROR");
                                listener.onErrorAddNewProduct();
                            }
                        }
                    });

        }else{
            listener.onErrorAddNewProduct();
        }
    }

    /**
     * Sends a purchase of a single product with a POST carrying the same product, features and
     * quantity as addProduct, plus the pay type, card id and total. Success here is a 200, whereas
     * purchaseCart expects 201. Every other outcome, offline included, reaches
     * onErrorDirectPurchase. The NumberFormatException rule for idProduct and qty applies here as
     * in addProduct.
     */
    @Override
    public void directPurchase(final OnDirectPurchase listener, final Activity activity, final String idProduct, final HashMap<Integer, Integer> mapFeatures, final String qty, final String idCard,final String payType, final Double total, final String new_token, SharedPreferences preferences) {

        if(Utils.isNetworkAvailable(activity)) {
            final String url= Utils.getPreferencesString(preferences,Globals.URL);
            JsonObject json=new JsonObject();
            JsonArray array=new JsonArray();

            if(mapFeatures!=null) {
                for (Map.Entry<Integer, Integer> entry : mapFeatures.entrySet()) {
                    {
                        JsonObject feature = new JsonObject();
                        feature.addProperty("feature", entry.getKey().toString());
                        feature.addProperty("selected_value", entry.getValue().toString());
                        array.add(feature);
                    }
                }
            }
            json.addProperty("product",Integer.valueOf(idProduct));
            json.add("features",array);
            json.addProperty("quantity", Integer.valueOf(qty));
            json.addProperty("pay_type",payType);
            json.addProperty("card_id",idCard);
            // total is a boxed Double, and a null is stored as a JSON null.
            json.addProperty("total",total);
            Log.d("DIRECTPURCHASE","JSON:"+json.toString());
            Ion.with(activity).load(url+Globals.API_DIRECT_PURCHASE)
                    .setHeader("Authorization",new_token)
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if (result != null) {
                                if (result.getHeaders().code() == 200) {
                                    listener.onSuccessDirectPurchase();

                                } else {
                                    listener.onErrorDirectPurchase();
                                }
                            } else {
                                listener.onErrorDirectPurchase();
                            }
                        }
                    });

        }else{
            listener.onErrorDirectPurchase();
        }
    }

    /**
     * Asks the summary endpoint to price one product, and Ion maps the reply onto Summary. total
     * is parsed with Float.valueOf and quantity with Integer.valueOf before any request is made,
     * so a non-numeric string throws out of this method. A 200 passes the parsed Summary to
     * onSuccessSummary; any other status or a failed call goes to onErrorSummary.
     */
    @Override
    public void getSummaryDirect(final OnGetSummary listener, final Activity activity, final String token, final String idProduct, final String quantity, final String total, SharedPreferences preferences) {

        if(Utils.isNetworkAvailable(activity)) {
            final String url= Utils.getPreferencesString(preferences,Globals.URL);
            JsonObject object = new JsonObject();
            // id goes out as a string, while price and quantity are numbers. idProduct "5", total
            // "12.5" and quantity "2" give {"id":"5","price":12.5,"quantity":2}.
            object.addProperty("id", idProduct);
            object.addProperty("price", Float.valueOf(total));
            object.addProperty("quantity", Integer.valueOf(quantity));
            Log.d("SUMMARY","URL"+url);
            Log.d("SUMMARY","JSON"+object);

            Ion.with(activity)
                    .load(url +Globals.API_SUMMARY)
                    .setHeader("Authorization",token)
                    .setJsonObjectBody(object)
                    .as(new TypeToken<Summary>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<Summary>>() {
                        @Override
                        public void onCompleted(Exception e, Response<Summary> result) {
                            // This callback branches on e rather than on result. A call that got
                            // no response arrives with e set, and a response with any status but
                            // 200 is still an error.
                            if (e == null) {

                                if (result.getHeaders().code()== 200) {
                                    listener.onSuccessSummary(result.getResult());
                                } else {
                                    listener.onErrorSummary();
                                }
                            } else {
                                listener.onErrorSummary();
                            }
                        }
                    });

        }else{
            listener.onErrorSummary();
        }

    }

    /**
     * Posts to the same summary endpoint as getSummaryDirect, with the same Summary mapping and
     * the same branching on e. The body carries only the total, parsed with Float.valueOf, so
     * "99.9" goes out as 99.9, and a non-numeric string throws before the request is made.
     */
    @Override
    public void getSummary(final OnGetSummary listener, final Activity activity, final String token,final String total, SharedPreferences preferences) {

        if(Utils.isNetworkAvailable(activity)) {
            final String url= Utils.getPreferencesString(preferences,Globals.URL);
            JsonObject object = new JsonObject();
            object.addProperty("total", Float.valueOf(total));

            Ion.with(activity)
                    .load(url +Globals.API_SUMMARY)
                    .setHeader("Authorization",token)
                    .setJsonObjectBody(object)
                    .as(new TypeToken<Summary>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<Summary>>() {
                        @Override
                        public void onCompleted(Exception e, Response<Summary> result) {
                            if (e == null) {

                                if (result.getHeaders().code()== 200) {
                                    listener.onSuccessSummary(result.getResult());
                                } else {
                                    listener.onErrorSummary();
                                }
                            } else {
                                listener.onErrorSummary();
                            }
                        }
                    });

        }else{
            listener.onErrorSummary();
        }
    }

    /**
     * Fetches one product with a GET on the product endpoint followed by the id and a slash, so id
     * 15 gives a path ending in 15/, and Ion maps the body onto Product. Like the summary calls it
     * branches on e, and only a 200 passes the product to onSuccessGetProduct.
     */
    @Override
    public void getProduct(final OnGetProduct listener, final Activity activity, final String token, final int idProduct, SharedPreferences preferences) {

        if(Utils.isNetworkAvailable(activity)) {
            final String url= Utils.getPreferencesString(preferences,Globals.URL);
            Ion.with(activity).load(url+Globals.API_PRODUCT+idProduct+"/")
                    .setHeader("Authorization",token)
                    .as(new TypeToken<Product>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<Product>>() {
                        @Override
                        public void onCompleted(Exception e, Response<Product> result) {
                            if (e == null) {

                                if (result.getHeaders().code()== 200) {
                                    listener.onSuccessGetProduct(result.getResult());
                                } else {
                                    listener.onErrorGetProduct();
                                }
                            } else {
                                listener.onErrorGetProduct();
                            }
                        }
                    });

        }else{
            listener.onErrorGetProduct();
        }
    }

    /**
     * Pays for a subscription with a POST carrying the total, subscription id, card id and device;
     * a 200 is success. Failures pass a message to onErrorSubscription: the server's detail when
     * the error body has one, otherwise the local pay-subscription error text. That local text
     * also covers offline and no response.
     */
    @Override
    public void setSubscriptionPay(final OnSubscritionPay listener, final Activity activity, final String idSubscription, final String total, final String idCard, final String token, String device, SharedPreferences preferences) {

        if(Utils.isNetworkAvailable(activity)) {
            JsonObject json = new JsonObject();
            final String url = Utils.getPreferencesString(preferences, Globals.URL);
            // The amount arrives as the string total and goes out as "total": a value with a
            // dot is sent as a float ("9.99" becomes 9.99), one without as an integer ("10"
            // becomes 10). Any value without a dot must parse as an int, or Integer.valueOf throws
            // before the request is built.
            if(total.contains(".")){
                try {
                    // If Float.valueOf rejects a dotted string such as "9.9.9", the
                    // NumberFormatException is caught as an IllegalArgumentException and printed.
                    // The request is still sent, with no total property in it.
                    json.addProperty("total", Float.valueOf(total));
                } catch (ArithmeticException|IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }else {
                json.addProperty("total", Integer.valueOf(total));
            }
            // The subscription id, card id and device go out as JSON strings, exactly as passed
            // in.
            json.addProperty("id_subscription",idSubscription);
            json.addProperty("card_id",idCard);
            json.addProperty("device",device);

            Ion.with(activity).load(url + Globals.API_PAY_SUBSCRIPTION).setHeader("Authorization",token)
                    .setJsonObjectBody(json).asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if (result != null) {
                                if(result.getHeaders().code()==200) {
                                    listener.onSuccessSubscription();
                                }else{
                                    // As in sendStripeToken, the detail is passed through
                                    // toString, so a string detail keeps its surrounding quote
                                    // characters; without one the local message is used.
                                    JsonObject body = result.getResult();
                                    listener.onErrorSubscription(body != null && body.has("detail") ? body.get("detail").toString()
                                            : activity.getString(R.string.error_pay_subscription));
                                }
                            } else {
                                listener.onErrorSubscription(activity.getString(R.string.error_pay_subscription));
                            }

                        }
                    });

        }else{
            listener.onErrorSubscription(activity.getString(R.string.error_pay_subscription));
        }
    }

}
