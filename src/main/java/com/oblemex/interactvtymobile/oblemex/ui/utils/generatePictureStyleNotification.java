/*
 * Background task that downloads one image over HTTP and paints it onto a white background. On the
 * main thread it then posts a notification that uses the image as both large icon and big picture.
 * The constructor stores all inputs, and execute's params are ignored because doInBackground reads
 * imageUrl from the field. notificationId serves as both the PendingIntent request code and the
 * notification id. Distinct ids keep separate notifications and intents, while reusing an id
 * replaces the earlier notification.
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

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The product twin of generatePictureStyleNotificationWeb: downloads imageUrl off the main thread,
 * then posts a big-picture notification whose tap opens the product's detail screen.
 */
public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        /**
         * Kept for the task's lifetime and used in onPostExecute for the intent, the system
         * service and the channel string.
         */
        private Context mContext;
        private String title, message, imageUrl;
        private Product product;
        private int notificationId;

        public generatePictureStyleNotification(Context context, String title, String message, String imageUrl, Product product, int notificationId) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
            this.product = product;
            this.notificationId = notificationId;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bigPicture = null;
            // On a bad URL, an I/O error or data that is no image, the notification has no picture.
            try {
                // A null or malformed imageUrl throws MalformedURLException, which is an
                // IOException, so the catch below handles it.
                HttpURLConnection connection = (HttpURLConnection) new URL(this.imageUrl).openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream in = connection.getInputStream();
                Bitmap preBigPicture = BitmapFactory.decodeStream(in);
                if (preBigPicture != null) {
                    // A new opaque bitmap of the same size. Once the source is drawn over white,
                    // its transparent areas show white instead of the notification's own
                    // background.
                    bigPicture = Bitmap.createBitmap(preBigPicture.getWidth(), preBigPicture.getHeight(), Bitmap.Config.ARGB_8888);
                    // Draw the image over a white background
                    Canvas canvas = new Canvas(bigPicture);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(preBigPicture, 0, 0, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bigPicture;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The same extra the listen screen uses to open a product on its own.
            Intent intent = new Intent(mContext, ProductDetailActivity.class);
            intent.putExtra(Globals.PRODUCT_DIRECT, product);
            // With CLEAR_TOP, any activities above an existing ProductDetailActivity in the task
            // are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Using notificationId as the request code keeps a separate PendingIntent per id, so
            // each notification opens its own product. FLAG_ONE_SHOT allows the intent to fire
            // once. FLAG_IMMUTABLE, required from Android 12 on, stops other senders from altering
            // the extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel-name string serves as both the channel id and its visible name.
            String CHANNEL_ID = mContext.getString(R.string.channel_name);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from Android 8.0. Creating one that already exists keeps its
                // importance, so repeated notifications reuse the same channel.
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            }

            // From Android 8.0 on, the channel's settings take precedence over setSound and
            // setPriority. When result is null, the notification has no large icon and its
            // expanded view has no picture.
            Notification notification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(this.title)
                    .setContentText(this.message)
                    .setSmallIcon(R.drawable.ic_notify)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(result))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setLargeIcon(result)
                    .build();

            notificationManager.notify(notificationId, notification);
        }

}
