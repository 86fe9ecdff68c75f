/*
 * Groups static helpers that the app's screens call directly; the methods share no state with each
 * other. Some check the network, the device id, the screen size, the orientation and the app
 * version. Most read or write SharedPreferences, either through a passed-in instance committed at
 * once or through PreferencesManager, and both saveTokens variants record an expiry time that
 * isTokenExpired compares with the clock. Others serve Cast playback: showQueuePopup offers a menu
 * and sends the chosen item to the receiver queue through the rebuildQueue helpers. The rest
 * convert dp to pixels, format durations and names, resolve string resources and parse date
 * strings.
 */
package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.QueueDataProvider;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ExpandedControlsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    private static final String TAG = "Utils";
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /**
     * Preload lead in seconds given to each queue item: the receiver starts loading the item this
     * long before the item ahead of it ends.
     */
    private static final int PRELOAD_TIME_S = 20;

    //Check if there is network
    public static Boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null with no active network, which gives false; a network
        // still connecting already counts as available.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    //Get String Value from Shared Preferences
    public static String getPreferencesString(SharedPreferences settings, String val) {
        // A missing key yields the empty string, not null.
        String valorS = settings.getString(val, "");
        return valorS;
    }

    //Get Boolean Value from Shared Preferences
    public static boolean getPreferencesBoolean(SharedPreferences settings, String val) {
        // A missing key yields false.
        boolean valorS = settings.getBoolean(val, false);
        return valorS;
    }

    //Get String Value from Shared Preferences
    public static String getPreferencesContextString(SharedPreferences settings, String val) {
        String valorS = settings.getString(val, "");
        return valorS;
    }

    //Set the device UID in Shared Preferences
    public static void setPreferenceUID(SharedPreferences settings, String uid) {
        // commit writes synchronously before returning, so a read right after sees the value; its
        // boolean result is not checked.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Globals.UID, uid);
        editor.commit();
    }

    //Set String Value in Shared Prererences
    public static void setPreference(SharedPreferences settings, String val, String cual) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(cual, val);
        editor.commit();
    }

    //Save the ClientId, the ACR api key, the base url and the Platform Boolean
    public static void setClientData(SharedPreferences settings, Platform platform) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Globals.CLIENT_ID, platform.getClient_id());
        editor.putString(Globals.ACR_API_KEY, platform.getAcr_api_key());
        // The platform flag comes from the Globals.ISPLATAFORMA constant, not from the Platform
        // object.
        editor.putBoolean(Globals.PLATAFORMA, Globals.ISPLATAFORMA);
        editor.putString(Globals.URL, platform.getUrlBase());
        editor.commit();
    }

    public static void setUserId(SharedPreferences settings, int userId) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(Globals.USER_ID, userId);
        editor.commit();
    }

    //Save the platform data (colors, template, logos, keys...)
    public static void setPlatformData(SharedPreferences settings, Platform plaformObj) {
        Log.d("UTILS","SAVE PLATFORM CLIENT ID:" + plaformObj.getClient_id());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Globals.COLOR1, plaformObj.getColor1());
        editor.putString(Globals.COLOR2, plaformObj.getColor2());
        editor.putString(Globals.COLOR3, plaformObj.getColor3());
        editor.putString(Globals.TEMPLATE, plaformObj.getTemplate());
        editor.putString(Globals.IS_BLOCK_INTERACTIVITY, plaformObj.getIs_block_interactivity());
        editor.putString(Globals.PLATFNAME, plaformObj.getName());
        editor.putString(Globals.CURRENCY, plaformObj.getCurrency());
        editor.putString(Globals.TABBAR, plaformObj.getTabbar());
        editor.putString(Globals.BACKGROUND, plaformObj.getMenu_image());
        // setClientData writes the same ACR key, so whichever of the two runs last sets the stored
        // value.
        editor.putString(Globals.ACR_API_KEY, plaformObj.getAcr_api_key());
        editor.putString(Globals.LOGO, plaformObj.getLogo());
        editor.putString(Globals.LOGO_MONO, plaformObj.getLogo_mono());
        editor.putInt(Globals.INTERACTIVITY_TIME, plaformObj.getInteractivity_time());
        editor.putString(Globals.STATISTIC_API_KEY, plaformObj.getStatistics_api_key());
        editor.commit();
    }

    //Save the OAuth tokens and the computed expiry date
    public static void saveTokens(SharedPreferences settings, String accessToken, String tokenType, long expiresIn, String refreshToken, String scope, Boolean isLogin) {
        Log.d("UTILS","SAVE TOKENS LOGIN:" + isLogin);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Globals.ACCESS_TOKEN, accessToken);
        editor.putString(Globals.REFRESH_TOKEN, refreshToken);
        editor.putString(Globals.TOKEN_TYPE, tokenType);
        editor.putLong(Globals.EXPIRES_IN, expiresIn);
        editor.putString(Globals.SCOPE, scope);
        editor.putBoolean(Globals.IS_LOGIN, isLogin);
        Log.d("UTILS","CURRENT TIME:" + System.currentTimeMillis());
        Log.d("UTILS","EXPIRES IN:" + expiresIn);
        // expiresIn is in seconds; multiplying by 990 instead of 1000 gives 99% of the lifetime in
        // milliseconds, so the token is treated as expired early. Example: 3600 gives 3,564,000
        // ms, 36 seconds short of the hour.
        Log.d("UTILS","SUM:" + ((System.currentTimeMillis() + (expiresIn * 990))));
        editor.putLong(Globals.EXPIRES_DATE, (System.currentTimeMillis() + (expiresIn * 990)));
        editor.commit();
    }

    /**
     * Writes expires_in and the expiry date that isTokenExpired reads. IS_LOGIN keeps its earlier
     * value. Long.parseLong throws NumberFormatException if expires_in is null or not numeric.
     */
    public static void saveTokens(LoginResponse response) {
        PreferencesManager.Companion.putString( Globals.ACCESS_TOKEN, response.getAccess_token());
        PreferencesManager.Companion.putString( Globals.TOKEN_TYPE, response.getToken_type());
        PreferencesManager.Companion.putString( Globals.REFRESH_TOKEN, response.getRefresh_token());
        PreferencesManager.Companion.putString( Globals.SCOPE, response.getScope());
        PreferencesManager.Companion.putLong( Globals.EXPIRES_IN, Long.parseLong(response.getExpires_in()));
        // The same 990 factor as the SharedPreferences variant, so both write an expiry date in
        // the same form for isTokenExpired.
        PreferencesManager.Companion.putLong( Globals.EXPIRES_DATE, System.currentTimeMillis() + (Long.parseLong(response.getExpires_in()) * 990));
    }

    //Set the user isLogin status as true when login and take it out (logOut) when unLog
    public static void saveLogin(SharedPreferences settings, boolean isLogin) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Globals.IS_LOGIN, isLogin);
        editor.commit();
    }

    //Save the user first name and last name
    public static void saveUser(SharedPreferences settings, String firstName, String lastName) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Globals.FIRST_NAME, firstName);
        editor.putString(Globals.LAST_NAME, lastName);
        editor.commit();
    }

    //Get the login status stored under the given key
    public static boolean isLogin(SharedPreferences settings, String val) {
        // The key is chosen by the caller; saveLogin writes under Globals.IS_LOGIN, and a missing
        // key reads as false.
        boolean valorS = settings.getBoolean(val, false);
        return valorS;
    }

    //Check if the token is expired
    public static boolean isTokenExpired(SharedPreferences settings) {
        // The expiry comes from PreferencesManager, where both saveTokens variants' EXPIRES_DATE
        // values are read. The strict comparison means the exact expiry millisecond still counts
        // as valid.
        long expiresDate = PreferencesManager.Companion.getLong( Globals.EXPIRES_DATE);
        if (System.currentTimeMillis() > expiresDate) {
            Log.d("UTILS", "IS EXPIRED - CURRENT:" + System.currentTimeMillis());
            Log.d("UTILS", "IS EXPIRED - EXPIRESDATE:" + expiresDate);
            return true;
        } else {
            Log.d("UTILS", "NOT EXPIRED");
            Log.d("UTILS", "NOT EXPIRED - CURRENT:" + System.currentTimeMillis());
            Log.d("UTILS", "NOT EXPIRED - EXPIRESDATE:" + expiresDate);
            return false;
        }
    }

    //Get the device identifier
    public static String getUIDDevice(Activity activity) {
        // Returns the same ANDROID_ID value as getAndroidId, and also writes it to the log.
        String device_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("UID","ID->" + device_id);
        return device_id;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Point getDisplaySize(final Context context){
        // Width and height are in pixels for the current orientation of the default display.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        return new Point(width, height);
    }

    //Use to know if the device is on portrait mode
    public static boolean isOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    //Get the application version name
    public static String getAppVersionName(Context context) {
        // Stays null if the package lookup throws, so callers must handle a null name.
        String appVersionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (Exception ignored) { }
        return appVersionName;
    }

    //To display Toast notifications
    public static void showToast(Context context, int resourceId) {
        Toast.makeText(context, context.getString(resourceId),
                Toast.LENGTH_LONG).show();
    }

    public static String formatMillis(int millisec) {
        // Integer division truncates. Example: 3,725,000 ms gives 3725 s, hours 1, minutes 125 /
        // 60 = 2, seconds 5, so the result is "1:02:05". 65,000 ms has no hours and gives "1:05".
        int seconds = millisec / 1000;
        int hours = seconds / (60 * 60);
        int minutes = (seconds % (60 * 60)) / 60;
        seconds = seconds % 60;

        return hours > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", hours,
                minutes, seconds) : String.format(Locale.ROOT, "%d:%02d", minutes, seconds);
    }

    /**
     * Shows a menu to play or queue mediaInfo on the connected Cast receiver. It returns quietly,
     * with only a log warning, when there is no connected session or no RemoteMediaClient.
     */
    public static void showQueuePopup(final Context context, View v,
                                      final MediaInfo mediaInfo) {
        CastSession castSession = CastContext.getSharedInstance(context).getSessionManager()
                .getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) {
            Log.w(TAG, "showQueuePopup(): not connected to a cast device");
            return;
        }
        final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            Log.w(TAG, "showQueuePopup(): null RemoteMediaClient");
            return;
        }

        final QueueDataProvider provider = QueueDataProvider.getInstance(context);

        PopupMenu popupMenu = new PopupMenu(context, v);
        // The detached menu is used unless the local queue is attached to the receiver and holds
        // items.
        int menuResource = R.menu.detached_popup_add_to_queue;
        if (!provider.isQueueDetached() && provider.getCount() != 0) {
            menuResource = R.menu.popup_add_to_queue;
        }

        popupMenu.getMenuInflater().inflate(menuResource, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String message = "";
                // The provider is fetched again at click time, so the branches below see the queue
                // as it is then, not as it was when the menu was shown.
                QueueDataProvider provider = QueueDataProvider.getInstance(context);
                MediaQueueItem queueItem = new MediaQueueItem.Builder(mediaInfo)
                        .setAutoplay(true)
                        .setPreloadTime(PRELOAD_TIME_S).build();
                MediaQueueItem[] newItemArray = new MediaQueueItem[1];
                newItemArray[0] = queueItem;
                // A detached, non-empty queue is reloaded whole with the new item at the end. The
                // start index equals the old count, which is the appended item's position.
                // Example: 3 items gives indices 0 to 2 plus the new one at 3, and playback starts
                // at 3.
                if (provider.isQueueDetached() && provider.getCount() > 0) {
                    if (item.getItemId() == R.id.action_play_now ||
                            item.getItemId() == R.id.action_add_to_queue) {
                        MediaQueueItem[] itemArray
                                = Utils.rebuildQueueAndAppend(provider.getItems(), queueItem);
                        remoteMediaClient.queueLoad(itemArray, provider.getCount(),
                                MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
                    } else {
                        return false;
                    }
                } else {
                    // An empty queue is replaced by the single new item, whichever menu entry was
                    // picked.
                    if (provider.getCount() == 0) {
                        remoteMediaClient.queueLoad(newItemArray, 0,
                                MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
                    } else {
                        int currentId = provider.getCurrentItemId();
                        if (item.getItemId() == R.id.action_play_now) {
                            // Inserts the new item before the current item's id and plays it; any
                            // other entry on an attached, non-empty queue returns false and sends
                            // nothing.
                            remoteMediaClient.queueInsertAndPlayItem(queueItem, currentId, null);
                        } else {
                            return false;
                        }
                    }
                }

                // Only after the receiver call has been issued does "play now" open the expanded
                // controls screen.
                if (item.getItemId() == R.id.action_play_now) {
                    Intent intent = new Intent(context, ExpandedControlsActivity.class);

                    context.startActivity(intent);
                }

                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Rebuilds a list of {@link MediaQueueItem}s into a {@link MediaQueueItem} array without item IDs.
     */
    public static MediaQueueItem[] rebuildQueue(List<MediaQueueItem> queueItems) {
        // Null or empty input gives null, not an empty array, so callers must check before
        // loading.
        if (queueItems == null || queueItems.isEmpty()) {
            return null;
        }

        MediaQueueItem[] itemArray = new MediaQueueItem[queueItems.size()];
        for (int i = 0; i < queueItems.size(); i++) {
            itemArray[i] = rebuildQueueItem(queueItems.get(i));
        }

        return itemArray;
    }

    /**
     * Rebuilds a list of {@link MediaQueueItem}s into a {@link MediaQueueItem} array,
     * and appends an additional {@link MediaQueueItem}.
     */
    public static MediaQueueItem[] rebuildQueueAndAppend(List<MediaQueueItem> queueItems,
                                                         MediaQueueItem appendItem) {
        if (queueItems == null || queueItems.isEmpty()) {
            // The appended item is used as given and is not passed through rebuildQueueItem, so it
            // should carry no item id. The item built in showQueuePopup has none.
            return new MediaQueueItem[]{appendItem};
        }

        MediaQueueItem[] itemArray = new MediaQueueItem[queueItems.size() + 1];
        // Each existing item gets its id cleared, so the receiver assigns fresh ids when the whole
        // array is loaded again.
        for (int i = 0; i < queueItems.size(); i++) {
            itemArray[i] = rebuildQueueItem(queueItems.get(i));
        }
        itemArray[queueItems.size()] = appendItem;

        return itemArray;
    }

    public static MediaQueueItem rebuildQueueItem(MediaQueueItem queueItem) {
        MediaQueueItem.Builder builder = new MediaQueueItem.Builder(queueItem);
        // In order to build the same item in the queue, we remove its item ID.
        // The ID will be regenerated during reconstruction.
        builder.clearItemId();
        return builder.build();
    }

    public static int convertDpToPixels(float dp, Context ctx){
        // The cast truncates toward zero. Example: 10 dp at density 2.625 gives 26.25, returned as
        // 26.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ctx.getResources().getDisplayMetrics()
        );
        return px;
    }

    public static float convertDpPixels(float dp, Context ctx){
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // Scales by the physical horizontal dpi over 160 rather than by the density bucket, and
        // keeps the fraction. Example: xdpi 320 turns 10 dp into 20.0.
        float px = dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    public static String getStringResource(Context pContext, String pResourceString) {
        if (pResourceString == null) {
            return "";
        }
        String packageName = pContext.getPackageName();
        // The name is lower-cased before lookup, so "Home" looks for the string resource "home".
        // getIdentifier returns 0 when nothing matches.
        int resourceId = pContext.getResources().getIdentifier(pResourceString.toLowerCase(), "string", packageName);

        if (resourceId > 0) {
            return pContext.getString(resourceId);
        } else {
            // With no matching resource, the lower-cased input itself is returned.
            return pResourceString.toLowerCase();
        }
    }

    public static void tintMenuIcons(Context context, Menu menu, int colorResource) {
        // This is a process-wide AppCompat setting, so it stays on for every later inflation, not
        // just this menu.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            // Resolved on every pass, though the color resource is the same for all items.
            int color = ContextCompat.getColor(context,colorResource);
            Drawable drawable = menuItem.getIcon();
            DrawableCompat.setTint(drawable, color);
        }
    }

    public static Date parseIsoStringToDate(String dateString) {
        if (dateString != null) {
            // The fraction is cut to milliseconds and the trailing Z marks UTC. Locale.UK keeps
            // parsing independent of the device locale. Returns null for null or unparseable input.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // Only the first dot followed by three digits is rewritten. Example: ".123456Z"
                // becomes ".123Z". Input with no fractional part does not match the pattern and
                // returns null.
                Date date = sdf.parse(dateString.replaceFirst("(\\.\\d{3})\\d*", "$1"));
                return date;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Date parseDateStringToDate(String dateString) {
        if (dateString != null) {
            // No time zone is set, so the text is read in the device's default zone, unlike
            // parseIsoStringToDate. Returns null for null or unparseable input.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
            try {
                Date date = sdf.parse(dateString);
                return date;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String formatUsername(String pUsername) {
        // Prefixes the stored platform name and an underscore. Example: platform "abc" and user
        // "joe" give "abc_joe".
        return String.format("%s_%s", PreferencesManager.Companion.getString( Globals.PLATFNAME), pUsername);
    }

    public static boolean isDemoUser() {
        return PreferencesManager.Companion.getBoolean( Globals.USER_DEMO);
    }

    public static float getPercentage(float width) {
        float res = width;
        // Dividing by 0.25 and then by 1080 is width * 4 / 1080. Example: 270 gives 1.0.
        res = res / 0.25f;
        res = res / 1080;
        return res;
    }

    public static float getPercentageHeigth(float height) {
        float res = height;
        // Same as getPercentage with 1920 as the reference. Example: 480 gives 1.0.
        res = res / 0.25f;
        res = res / 1920;
        return res;
    }
}
