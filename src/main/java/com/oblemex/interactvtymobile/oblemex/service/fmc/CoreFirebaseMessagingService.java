/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications, and registers
 * the device's push token with the backend. onMessageReceived branches on the "type" data field:
 * WEB and other types fetch an interactivity by id over HTTP, RES asks a ListenPresenter for a
 * resource, and a missing type posts a plain notification straight away. The product for RES
 * arrives through onSuccessGetResource. notificationText, logoUrl and interactivity are instance
 * fields written before or inside async callbacks and read later by the notification senders, so a
 * second message can overwrite them before an earlier callback uses them. A new token is POSTed
 * first and then PUT when the POST is not answered with 201.
 */
package com.oblemex.interactvtymobile.oblemex.service.fmc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.listen.presenter.ListenPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.listen.presenter.ListenPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.oblemex.interactvtymobile.oblemex.ui.utils.generatePictureStyleNotification;
import com.oblemex.interactvtymobile.oblemex.ui.utils.generatePictureStyleNotificationWeb;
import com.koushikdutta.ion.Ion;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Random;

public class CoreFirebaseMessagingService extends FirebaseMessagingService implements FCMListenerInterface {

    /**
     * Built from FirebaseMessagingService rather than this class, so log lines carry the library
     * class name.
     */
    public static final String TAG = FirebaseMessagingService.class.getName();

    /**
     * Opened in onCreate and handed to ListenPresenter in onMessageReceived, so it must be set
     * before any message is handled.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Copied from the latest message and read later by the picture-style senders, which may run
     * after another message has replaced it.
     */
    private String notificationText;
    private String logoUrl;

    /**
     * Assigned only on a 200 interactivity response, just before sendNotification or
     * sendNotificationWeb reads it.
     */
    private InteractivityComplete interactivity;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = getSharedPreferences(Globals.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Every new token goes to the server, with no check against the previous one.
        sendRegistrationToServer(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> params = remoteMessage.getData();
        // This service implements FCMListenerInterface and is passed in along with the
        // preferences.
        ListenPresenterInterface listenPresenter = new ListenPresenter(this, sharedPreferences);
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);
        notificationText = params.get("text");
        String typeNotification = params.get("type");
        String idResource = params.get("resource");
        logoUrl = params.get(Globals.LOGOURL);
        String idInteractivity = params.get("id");

        // "WEB" is checked before "RES", so a type containing both takes the web path. Any other
        // non-null type gets the plain interactivity notification.
        if (typeNotification != null) {
            if (typeNotification.contains("WEB")) {
                getInteractivity(idInteractivity, true);
            } else if (typeNotification.contains("RES")) {
                listenPresenter.getResource(getApplication(), PreferencesManager.Companion.getAuthHeaderToken(), idResource);
            } else {
                getInteractivity(idInteractivity, false);
            }
        } else {
            // With no type, no server request is made: the "message" field becomes the body and
            // the channel name the title.
            sendNewNotification(params.get("message"));
        }
    }

    private void sendRegistrationToServer(String token) {
        // The Android id is sent as both the device name and device_id.
        final String Name = Utils.getAndroidId(this);
        JsonObject json = new JsonObject();
        json.addProperty("name", Name);
        json.addProperty("registration_id", token);
        json.addProperty("device_id", Name);
        // POSTs to "api/1.0/gcms/" under the base URL stored in preferences. When no response
        // arrives, nothing further happens.
        Ion.with(getApplicationContext())
                .load(PreferencesManager.Companion.getString(Globals.URL) + "api/1.0/gcms/")
                .setHeader("Authorization", PreferencesManager.Companion.getAuthHeaderToken())
                .setJsonObjectBody(json).asJsonObject().withResponse().setCallback((e, result) -> {
                    if (result != null) {
                        int code = result.getHeaders().code();
                        // Device already registered: update its token instead
                        if (code != HttpURLConnection.HTTP_CREATED) {
                            putGCM(token);
                        }
                    }
                });
    }

    /**
     * PUT to base URL + API_DEVICES + Android id + API_GCM; the empty callback ignores the
     * outcome.
     */
    private void putGCM(String token) {
        JsonObject json = new JsonObject();
        json.addProperty("registration_id", token);
        Ion.with(getApplicationContext())
                .load("PUT", PreferencesManager.Companion.getString(Globals.URL) + Globals.API_DEVICES + Utils.getAndroidId(this) + Globals.API_GCM)
                .setHeader("Authorization", PreferencesManager.Companion.getAuthHeaderToken())
                .setJsonObjectBody(json).asJsonObject().withResponse().setCallback((e, result) -> {
        });
    }

    /**
     * Only a 200 response produces a notification. Any other outcome drops the message without a
     * trace. A WEB message gets the picture notification, any other type the plain one.
     */
    private void getInteractivity(String idInteractivity, boolean web) {
        // The id is placed between API_INTERACTIVITIES and a trailing slash, and the body is
        // parsed by Gson into InteractivityComplete.
        Ion.with(getApplication())
                .load(PreferencesManager.Companion.getString(Globals.URL) + Globals.API_INTERACTIVITIES + idInteractivity + "/")
                .setHeader("Authorization", PreferencesManager.Companion.getAuthHeaderToken())
                .as(new TypeToken<InteractivityComplete>() {
                })
                .withResponse().setCallback((e, response) -> {
            if (response != null) {
                if (response.getHeaders().code() == HttpURLConnection.HTTP_OK) {
                    interactivity = response.getResult();
                    if (web) sendNotificationWeb(); else sendNotification();
                }
            }
        });
    }

    private void sendNewNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each notification's id is its request code, so every FLAG_ONE_SHOT tap intent is its own
        // and opens MainActivity on top of the existing task.
        int notificationId = getRandomNotificationId();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before notify on Android O and later; creating it on each
        // notification re-registers the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannel(notificationManager);
        NotificationCompat.Builder notificationBuilder = getNotificationBuilder(pendingIntent, getString(R.string.channel_name), messageBody);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void sendNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Hands the interactivity id to MainActivity so the tap can open that item.
        intent.putExtra("NOTIFICATION_ID", interactivity.getId());
        int notificationId = getRandomNotificationId();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannel(notificationManager);
        // Title and body come from the fetched interactivity, not from the push's "text" field.
        NotificationCompat.Builder notificationBuilder = getNotificationBuilder(pendingIntent, interactivity.getName(), interactivity.getMessage_reco());

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void createChannel(NotificationManager notificationManager) {
        String name = getString(R.string.channel_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel_name string serves as both the id and the visible name, and
            // getNotificationBuilder uses the same string as its channel id, so the two must stay
            // equal.
            NotificationChannel mChannel = new NotificationChannel(name, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    private NotificationCompat.Builder getNotificationBuilder(PendingIntent pendingIntent, String title, String message) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return new NotificationCompat.Builder(this, getString(R.string.channel_name))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
    }

    private void sendNotificationWeb() {
        // Uses the push's text and logo with the interactivity's name as the title.
        new generatePictureStyleNotificationWeb(this, interactivity.getName(), notificationText, logoUrl, interactivity, getRandomNotificationId()).execute();
    }

    /**
     * Reached only through onSuccessGetResource, after a RES message.
     */
    private void sendNotificationProduct(Product product) {
        new generatePictureStyleNotification(this, product.getName(), notificationText, logoUrl, product, getRandomNotificationId()).execute();
    }

    @Override

    public void onSuccessGetResource(Product product) {
        sendNotificationProduct(product);
    }

    @Override
    public void onErrorGetResource() {
        Log.d(TAG, "ERROR AL OBTENER EL PRODUCTO");
    }

    private int getRandomNotificationId(){
      // Draws over the full int range, negatives included, and serves as both request code and
      // notification id. Two equal draws would make the later notification replace the earlier
      // one.
      return new Random().nextInt();
    }
}
