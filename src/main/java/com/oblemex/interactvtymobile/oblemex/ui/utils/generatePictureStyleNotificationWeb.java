/*
 * Builds and posts one picture notification from a background image download. The constructor
 * stores the text, image URL, interactivity and id. doInBackground fetches and decodes the image
 * and draws it over white. onPostExecute then runs on the main thread with that bitmap, or null if
 * it failed, and posts a notification whose tap opens the interactivity's push URL in a viewer
 * chosen by the system. Posting with the same notificationId again replaces the earlier
 * notification.
 */
package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class generatePictureStyleNotificationWeb extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String title, message, imageUrl;
        private InteractivityComplete interactivity;
        private int notificationId;

        public generatePictureStyleNotificationWeb(Context context, String title, String message, String imageUrl, InteractivityComplete interactivity, int notificationId ) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
            this.interactivity = interactivity;
            this.notificationId = notificationId;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            InputStream in;
            Bitmap bigPicture = null;
            // On a malformed URL or an I/O error the exception is only printed, and null is passed
            // on to onPostExecute, as it is for data that is no image.
            try {
                URL url = new URL(this.imageUrl);
                HttpURLConnection connection;
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                Bitmap preBigPicture = BitmapFactory.decodeStream(in);
                // Data that does not decode as an image stops here, and the notification is still
                // posted, without a picture.
                if (preBigPicture == null) return null;
                // The mutable ARGB_8888 copy ensures the source has a known config. The blank
                // bitmap created from it is what the canvas draws into.
                Bitmap bitmapCopy = preBigPicture.copy(Bitmap.Config.ARGB_8888, true);
                bigPicture = Bitmap.createBitmap(bitmapCopy.getWidth(), bitmapCopy.getHeight(), bitmapCopy.getConfig());

                // Draw the image over a white background
                Canvas canvas = new Canvas(bigPicture);
                // White goes down first, so transparent pixels in the download show white in the
                // notification.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmapCopy, 0, 0, null);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bigPicture;

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The URL comes from the interactivity passed to the constructor; it is only read
            // here, on the main thread.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(interactivity.getUrl_push()));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // With FLAG_ONE_SHOT the intent can be sent only once. The notification id as request
            // code gives each notification its own PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            // Used as the notification sound below Android O; from O on, the channel's settings
            // govern sound and importance.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The localized string resource serves as both channel id and channel name.
                String CHANNEL_ID = mContext.getString(R.string.channel_name);
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                // Creating a channel that already exists does not change its importance, so
                // calling this for every notification is harmless.
                notificationManager.createNotificationChannel(notificationChannel);

                notification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(this.title)
                        .setContentText(this.message)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(result))
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setLargeIcon(result)
                        .build();
            } else {
                // Before Android O there are no channels, so the platform builder is used and the
                // priority decides how the notification is shown.
                notification = new Notification.Builder(mContext)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(this.title)
                        .setContentText(this.message)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(result))
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setLargeIcon(result)
                        .build();
            }

            // A repeated id replaces the visible notification with this one.
            notificationManager.notify(notificationId, notification);
        }

}
