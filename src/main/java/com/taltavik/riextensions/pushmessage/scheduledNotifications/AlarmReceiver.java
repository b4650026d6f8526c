/*
 * Turns a scheduled alarm broadcast into a shown notification and reports the outcome through
 * NotificationScheduler pings. onReceive logs the alarm and calls goAsync. On a worker thread it
 * then checks the delay extra, the foreground state and the notification permission, saves a
 * record in SharedPreferences and starts a NotificationTask. The task downloads or decodes the
 * images named by the intent extras in doInBackground. showNotification then picks a layout from
 * which images arrived, posts the notification under the intent's ID and reports success or
 * failure. The shared pendingResult field is finished only from reportImpressionSuccessInstance or
 * from the completion callback of reportImpressionFailed, so each path that ends the work must
 * reach one of them.
 */
package com.taltavik.riextensions.pushmessage.scheduledNotifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;

import java.util.Arrays;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import org.json.JSONObject;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

/**
 * The receiver is both the broadcast entry point and the owner of the report helpers.
 * NotificationTask is an inner, non-static class, so its showNotification can call
 * reportImpressionSuccessInstance and reportImpressionFailed, and these finish this instance's
 * pendingResult.
 */
public class AlarmReceiver extends BroadcastReceiver
{

    /**
     * Set by goAsync in onReceive; holding it keeps the broadcast alive after onReceive returns,
     * until finish is called from a report method. Both report methods check it for null before
     * finishing.
     */
    public BroadcastReceiver.PendingResult pendingResult;


    /**
     * Loads images off the calling thread and then builds the notification in onPostExecute. The
     * returned map holds bitmaps under names such as "image_url", "banner" or
     * "assets_content_normal", which showNotification reads to pick a layout.
     */
    public class NotificationTask extends AsyncTask<Void, Void, DictionaryKeyValue>
    {
        public Intent intent;
        public Context context;
        /**
         * Written in loadAssets from the "image_url" bitmap and read only in the big-picture
         * branch of showNotification; it stays 0 when no image was loaded.
         */
        public int dominantColor;

        public NotificationTask(Context context, Intent intent) {
            this.context = context;
            // Copied so that adding "downloadedImages" after posting changes this task's copy and
            // not the broadcast intent that onReceive still holds.
            this.intent = new Intent(intent);
        }

        @Override
        public DictionaryKeyValue doInBackground(Void... voids) {
            // Returns null only if loadAssets fails outside its per-section try blocks;
            // showNotification then receives null.
            return loadAssets(voids);
        }

        /**
         * Reads a URL string stored directly under key, downloads it and stores the result under
         * targetKey after fitting it to the screen width. A missing key leaves the map unchanged,
         * and any download or parse error is printed, so one bad asset does not stop the others.
         */
        public final void loadAsset(DictionaryKeyValue assets, JSONObject assetJson, String key, String targetKey) {
            try {
                if (!assetJson.has(key)) return;

                assets.put(targetKey, scaleToScreen(Utility.downloadBitmap(assetJson.getString(key))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shrinks a bitmap so its longer side fits the screen width in pixels, keeping the aspect
         * ratio; images already within the width are returned as they are and never enlarged.
         * Example: width 1080 and a 2160x1080 image give scale 0.5 and a 1080x540 result.
         */
        public final Bitmap scaleToScreen(Bitmap bitmap) {
            // A null download passes through unchanged.
            if (bitmap == null) return null;
            try {
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                int imageSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (screenWidth > 0 && imageSize > screenWidth) {
                    float scale = (float) screenWidth / imageSize;
                    // Math.max(1, ...) keeps each side at least one pixel; a very thin image could
                    // otherwise round to zero, and createScaledBitmap rejects sizes of zero.
                    int newWidth = Math.max(1, (int) (bitmap.getWidth() * scale));
                    int newHeight = Math.max(1, (int) (bitmap.getHeight() * scale));
                    bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Treats the device as the TV kind when the model is exactly "AFTN" (String.matches needs
         * the whole string to match) or when the system reports the "amazon.hardware.fire_tv"
         * feature. Any exception counts as not that device. showNotification repeats the same test
         * inline instead of calling this.
         */
        public final boolean isFireTv() {
            try {
                String model = android.os.Build.MODEL;
                return model.matches("AFTN") ||
                        context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
            } catch (Exception ignored) {
                return false;
            }
        }

        /**
         * Builds the asset map in separate try blocks, one per extra ("customStyle", "assets",
         * "image_url", "tv_banner", "banner", "banner_expanded"), so malformed JSON in one extra
         * is printed and skipped while the others still load. The nested JSON objects give an
         * image as "url" (downloaded) or "base64" (decoded in place), and "url" wins when both are
         * present. Only the "assets" images pass through scaleToScreen; the others keep their full
         * size.
         */
        public DictionaryKeyValue loadAssets(Void... voids)
        {
            try
            {
                DictionaryKeyValue assets = new DictionaryKeyValue();


                /*SUPPORT FOR CUSTOM STYLE*/
                try {
                    // The "customStyle" JSON may hold "background", "icon" and "game_icon"
                    // objects. Their bitmaps are stored under those same names, which the
                    // customStyle branch of showNotification reads.
                    if (intent.hasExtra("customStyle") & intent.getStringExtra("customStyle") != null)
                    {
                        JSONObject customStyle = new JSONObject(intent.getStringExtra("customStyle"));

                        if (customStyle.has("background")){
                            JSONObject background = customStyle.getJSONObject("background");
                            if (background.has("url")){
                                assets.put("background", Utility.downloadBitmap(background.getString("url")));
                            }
                            else if(background.has("base64")){
                                // Base64.decode throws on malformed input, which the surrounding
                                // catch absorbs. decodeByteArray returns null for bytes that are
                                // not an image, so such a payload reaches put as null rather than
                                // raising an exception.
                                byte[] decodedString = Base64.decode(background.getString("base64"), Base64.DEFAULT);
                                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                assets.put("background", decodedByte);
                            }
                        }
                        if (customStyle.has("icon")){
                            JSONObject icon = customStyle.getJSONObject("icon");
                            if (icon.has("url")){
                                assets.put("icon", Utility.downloadBitmap(icon.getString("url")));
                            }
                            else if(icon.has("base64")){
                                byte[] decodedString = Base64.decode(icon.getString("base64"), Base64.DEFAULT);
                                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                assets.put("icon", decodedByte);
                            }
                        }
                        if (customStyle.has("game_icon")){
                            JSONObject game_icon = customStyle.getJSONObject("game_icon");
                            if (game_icon.has("url")){
                                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                                int screenWidthDp = context.getResources().getConfiguration().screenWidthDp;

                                String imageURL = null;
                                // Configurations at least 1400 dp wide use "high_res_url" when it
                                // is given; otherwise "url" is used. Example: at 1600 dp with both
                                // keys present the high-res image loads, and at 411 dp "url"
                                // loads.
                                if (screenWidthDp >= 1400 && game_icon.has("high_res_url")) {
                                    imageURL = game_icon.getString("high_res_url");
                                }

                                if (imageURL == null){
                                    imageURL = game_icon.getString("url");
                                }

                                assets.put("game_icon", Utility.downloadBitmap(imageURL));
                            }
                            else if(game_icon.has("base64")){
                                byte[] decodedString = Base64.decode(game_icon.getString("base64"), Base64.DEFAULT);
                                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                assets.put("game_icon", decodedByte);
                            }
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    if (intent.hasExtra("assets") & intent.getStringExtra("assets") != null)
                    {
                        JSONObject assetsJSON = new JSONObject(intent.getStringExtra("assets"));
                        // The keys loaded depend on the device. The TV path stores only
                        // "assets_content_tv", while other devices get the background, normal and
                        // compact images that the layout branch of showNotification draws.
                        if (isFireTv()) {
                            // Fire TV: use only the TV content asset; skip background/normal/compact layout assets
                            loadAsset(assets, assetsJSON, "contentTV", "assets_content_tv");
                        } else {
                            loadAsset(assets, assetsJSON, "background", "assets_background");
                            // "contentNormal" is preferred, and "content" is read only when it is
                            // absent; both land under "assets_content_normal".
                            if (assetsJSON.has("contentNormal")) {
                                loadAsset(assets, assetsJSON, "contentNormal", "assets_content_normal");
                            } else {
                                loadAsset(assets, assetsJSON, "content", "assets_content_normal");
                            }
                            loadAsset(assets, assetsJSON, "contentCompact", "assets_content_compact");
                        }
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                /*SUPPORT FOR IMAGE URL*/
                try
                {
                    Bitmap imageUrl = null;

                    // A present but null "image_url" extra is skipped without a download. A null
                    // download result leaves imageUrl null, so neither the color nor the map entry
                    // is set.
                    if (intent.hasExtra("image_url")) {
                        String imageURLString = intent.getStringExtra("image_url");
                        imageUrl = imageURLString != null ? Utility.downloadBitmap(imageURLString) : null;
                    }

                    if (imageUrl != null){
                        // extract dominant color from image_url so it can be used to colorize the notification later.
                        dominantColor = extractDominantColor(imageUrl);
                        assets.put("image_url", imageUrl);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                /*SUPPORT FOR TV BANNER*/
                try
                {
                    // "tv_banner" is the image the TV path of showNotification falls back to when
                    // no "assets_content_tv" image was loaded.
                    if (intent.hasExtra("tv_banner") & intent.getStringExtra("tv_banner") != null)
                    {
                        JSONObject bannerJSON = new JSONObject(intent.getStringExtra("tv_banner"));
                        if (bannerJSON.has("url")){
                            assets.put("tv_banner", Utility.downloadBitmap(bannerJSON.getString("url")));
                        }
                        else if(bannerJSON.has("base64")){
                            byte[] decodedString = Base64.decode(bannerJSON.getString("base64"), Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            assets.put("tv_banner", decodedByte);
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                /*SUPPORT FOR 2 IMAGES ON NOTIFICATION*/
                try
                {
                    // "banner" and "banner_expanded" feed the two-image branch of
                    // showNotification: the first fills the collapsed and heads-up layouts, the
                    // second fills the expanded one.
                    if (intent.hasExtra("banner") & intent.getStringExtra("banner") != null)
                    {
                        JSONObject bannerJSON = new JSONObject(intent.getStringExtra("banner"));
                        if (bannerJSON.has("url")){
                            assets.put("banner", Utility.downloadBitmap(bannerJSON.getString("url")));
                        }
                        else if(bannerJSON.has("base64")){
                            byte[] decodedString = Base64.decode(bannerJSON.getString("base64"), Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            assets.put("banner", decodedByte);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    if (intent.hasExtra("banner_expanded") && intent.getStringExtra("banner_expanded") != null) {
                        JSONObject bannerJSON = new JSONObject(intent.getStringExtra("banner_expanded"));
                        if (bannerJSON.has("url")){
                            assets.put("banner_expanded", Utility.downloadBitmap(bannerJSON.getString("url")));
                        }
                        else if(bannerJSON.has("base64")){
                            byte[] decodedString = Base64.decode(bannerJSON.getString("base64"), Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            assets.put("banner_expanded", decodedByte);
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // Returned even when empty; on non-TV devices an empty map reaches the final
                // big-text fallback in showNotification.
                return assets;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(DictionaryKeyValue hashMap)
        {
            // Receives the map from doInBackground, which is null when loadAssets failed.
            showNotification(hashMap);
        }

        /**
         * Reads "titleColor" from the "assets" extra, not from "customStyle", and applies it to
         * the title view of the compact layout. A missing extra, a missing key or a color string
         * that Color.parseColor rejects is caught and leaves the default color; accepted forms
         * include "#RRGGBB" and "#AARRGGBB".
         */
        public final void applyTitleColor(RemoteViews remoteViews) {
            try {
                JSONObject assetsJSON = new JSONObject(intent.getStringExtra("assets"));
                if(!assetsJSON.has("titleColor")) return;

                int color = Color.parseColor(assetsJSON.getString("titleColor"));
                remoteViews.setTextColor(R.id.c, color);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Scales the whole image to one pixel with filtering and returns that pixel's ARGB value
         * as a single color. The temporary bitmap is recycled at once, while the source bitmap is
         * still used for the notification.
         */
        public final int extractDominantColor(Bitmap bitmap) {
            Bitmap miniature = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
            int dominantColor = miniature.getPixel(0, 0);
            miniature.recycle();
            return dominantColor;
        }

        /**
         * Chooses one presentation in a fixed order: the TV branch, then the layout built from
         * "assets" images, then the "customStyle" layout, then big-picture, two-banner or big-text
         * for other non-empty maps, and big-text otherwise. Every branch then shares the title,
         * small icon, priority, auto-cancel and a tap intent that relaunches the app with the
         * alarm's extras. After notify, success is reported; any exception is reported as a
         * failure with its message.
         */
        public void showNotification(DictionaryKeyValue hashMap)
        {
            super.onPostExecute(hashMap);

            try
            {

                int smallIcon = R.drawable.b;

                int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

                // Masking to the low 28 bits keeps the request code a non-negative int that
                // changes every millisecond, so notifications posted at different times get
                // separate PendingIntents instead of updating an earlier one. Example: a time
                // whose low 28 bits are 0x1234567 gives request code 19088743.
                int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Channels exist only from Android 8.0 (API 26), and the id "default" must match
                // the one passed to the builder below. Importance is raised to high before
                // creation; creating a channel that already exists keeps the importance it already
                // has on the device.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId  = "default";
                    String description = "Default";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel(channelId, "General Updates", importance);
                    channel.setDescription(description);
                    channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    if (manager != null)
                        manager.createNotificationChannel(channel);
                }

                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "default");

                // TV devices use only the built-in styles. The TV content image, or else
                // "tv_banner", is shown as both large icon and big picture; when neither loaded,
                // big text is shown with the bundled large icon.
                if (android.os.Build.MODEL.matches("AFTN") || context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
                    // Fire TV: show the TV image as large icon and big picture, or fall back to big text
                    String key;
                    if (hashMap.get("assets_content_tv") != null) {
                        key = "assets_content_tv";
                    } else {
                        key = "tv_banner";
                    }

                    Bitmap img;
                    if ((img = (Bitmap) hashMap.get(key)) != null) {
                        mBuilder.setLargeIcon(img);
                        NotificationCompat.BigPictureStyle bigPic = new NotificationCompat.BigPictureStyle();
                        bigPic.bigPicture(img);
                        mBuilder.setStyle(bigPic);
                    } else {
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.a));
                        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                        bigText.bigText(content);
                        mBuilder.setStyle(bigText);
                    }

                    mBuilder.setContentText(content);
                    mBuilder.setSmallIcon(smallIcon);
                    mBuilder.setContentTitle(title);
                }

                else if (hashMap != null && (hashMap.get("assets_background") != null || hashMap.get("assets_content_normal") != null || hashMap.get("assets_content_compact") != null))
                {
                    RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.c);
                    RemoteViews notificationLayoutExpanded = new RemoteViews(context.getPackageName(), R.layout.d);

                    if (hashMap.get("assets_background") != null) {
                        notificationLayout.setImageViewBitmap(R.id.a, (Bitmap) hashMap.get("assets_background"));
                        notificationLayoutExpanded.setImageViewBitmap(R.id.a, (Bitmap) hashMap.get("assets_background"));
                    }

                    if (hashMap.get("assets_content_normal") != null) {
                        notificationLayoutExpanded.setImageViewBitmap(R.id.b, (Bitmap) hashMap.get("assets_content_normal"));
                    }

                    if (hashMap.get("assets_content_compact") != null) {
                        notificationLayout.setImageViewBitmap(R.id.b, (Bitmap) hashMap.get("assets_content_compact"));
                        notificationLayout.setViewVisibility(R.id.b, View.VISIBLE);
                    }
                    else {
                        notificationLayout.setTextViewText(R.id.c, title);
                        applyTitleColor(notificationLayout);
                        notificationLayout.setViewVisibility(R.id.c, View.VISIBLE);
                    }

                    mBuilder.setCustomContentView(notificationLayout);
                    mBuilder.setCustomBigContentView(notificationLayoutExpanded);
                    mBuilder.setCustomHeadsUpContentView(notificationLayoutExpanded);
                    mBuilder.setSmallIcon(smallIcon);

                    mBuilder.setContentTitle(title);
                    mBuilder.setContentText(content);

                }
                else if (intent.hasExtra("customStyle") & intent.getStringExtra("customStyle") != null && (hashMap.get("background") != null || hashMap.get("game_icon") != null)){
                    RemoteViews notificationLayout = null;
                    RemoteViews notificationLayouExpanded = null;

                    // custom style with background only, no icon or game_icon
                    if (hashMap.get("icon") == null && hashMap.get("game_icon") == null) {
                        notificationLayout = new RemoteViews(context.getPackageName(), R.layout.h);
                    }
                    else {
                        notificationLayout = new RemoteViews(context.getPackageName(), R.layout.f);
                        notificationLayouExpanded = new RemoteViews(context.getPackageName(), R.layout.g);
                    }

                    notificationLayout.setTextViewText(R.id.p, title);
                    notificationLayout.setTextViewText(R.id.f, content);

                    if (notificationLayouExpanded != null) {
                        notificationLayouExpanded.setTextViewText(R.id.p, title);
                        notificationLayouExpanded.setTextViewText(R.id.f, content);
                    }

                    if (hashMap.get("background") != null)
                    {
                        notificationLayout.setImageViewBitmap(R.id.d, (Bitmap) hashMap.get("background"));
                        if (notificationLayouExpanded != null)
                            notificationLayouExpanded.setImageViewBitmap(R.id.d, (Bitmap) hashMap.get("background"));
                    }

                    if (hashMap.get("icon") != null)
                    {
                        notificationLayout.setImageViewBitmap(R.id.h, (Bitmap) hashMap.get("icon"));
                        if (notificationLayouExpanded != null)
                            notificationLayouExpanded.setImageViewBitmap(R.id.h, (Bitmap) hashMap.get("icon"));
                    }

                    if (hashMap.get("game_icon") != null)
                    {
                        Bitmap originalBitmap = (Bitmap) hashMap.get("game_icon");

                        Resources resources = context.getResources();
                        DisplayMetrics metrics = resources.getDisplayMetrics();

                        int screenWidth = metrics.widthPixels;
                        float density = metrics.density;

                        // The game icon is fitted inside a box 30% of the screen width wide and 95
                        // dp tall, keeping its aspect ratio, and small images may be enlarged.
                        // Example: a 1080-pixel screen at density 2.75 gives a 324x261 box; a
                        // 512x512 icon has ratios 0.633 and 0.510, the smaller wins, and the icon
                        // becomes 261x261.
                        int targetWidth = (int)(screenWidth * 0.3f);
                        int targetHeight = (int)(95 * density);

                        float widthRatio = (float) targetWidth / originalBitmap.getWidth();
                        float heightRatio = (float) targetHeight / originalBitmap.getHeight();

                        float scaleFactor = Math.min(widthRatio, heightRatio);

                        int newWidth = (int)(originalBitmap.getWidth() * scaleFactor);
                        int newHeight = (int)(originalBitmap.getHeight() * scaleFactor);

                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
                        notificationLayout.setImageViewBitmap(R.id.i, scaledBitmap);

                        if (notificationLayouExpanded != null)
                            notificationLayouExpanded.setImageViewBitmap(R.id.i, scaledBitmap);
                    }

                    /*Try to apply colors from customStyle; each key is optional*/
                    try {
                        JSONObject customStyle = new JSONObject(intent.getStringExtra("customStyle"));

                        /*Background color*/
                        try {
                            JSONObject background = customStyle.getJSONObject("background");
                            if(background.has("color")) {
                                int color = Color.parseColor(background.getString("color"));
                                notificationLayout.setInt(R.id.n, "setBackgroundColor", color);
                                if (notificationLayouExpanded != null)
                                    notificationLayouExpanded.setInt(R.id.n, "setBackgroundColor", color);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        /*title color*/
                        if(customStyle.has("titleColor")) {
                            int color = Color.parseColor(customStyle.getString("titleColor"));
                            notificationLayout.setTextColor(R.id.p, color);
                            if (notificationLayouExpanded != null)
                                notificationLayouExpanded.setTextColor(R.id.p, color);
                        }

                        /*message color*/
                        if(customStyle.has("messageColor")) {
                            int color = Color.parseColor(customStyle.getString("messageColor"));
                            notificationLayout.setTextColor(R.id.f, color);
                            if (notificationLayouExpanded != null)
                                notificationLayouExpanded.setTextColor(R.id.f, color);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.a));
                    mBuilder.setSmallIcon(smallIcon);

                    mBuilder.setCustomContentView(notificationLayout);
                    if (notificationLayouExpanded != null)
                        mBuilder.setCustomBigContentView(notificationLayouExpanded);
                    else
                        mBuilder.setCustomBigContentView(notificationLayout);

                    mBuilder.setContentTitle(title);
                    mBuilder.setContentText(content);

                    mBuilder.build();
                }
                else if (hashMap != null && hashMap.size() > 0)
                {
                    if (hashMap.get("image_url") != null && content != null && !content.equals(""))
                    {
                         NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle()
                                .bigPicture((Bitmap) hashMap.get("image_url"))
                                .bigLargeIcon((Bitmap) null);
                        mBuilder.setStyle(bigPicture);

                        // set dominant color to notification background
                        mBuilder.setColorized(true);
                        mBuilder.setColor(dominantColor);

                        mBuilder.setContentText(intent.getStringExtra("content"));
                        mBuilder.setLargeIcon((Bitmap) hashMap.get("image_url"));
                    }
                    else if(hashMap.get("banner") != null || hashMap.get("banner_expanded") != null) {
                        Bitmap banner = (Bitmap) hashMap.get("banner");
                        Bitmap bannerExpanded = (Bitmap) hashMap.get("banner_expanded");

                        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.i);
                        RemoteViews notificationLayoutCollapsed = new RemoteViews(context.getPackageName(), R.layout.j);
                        RemoteViews notificationLayoutExpanded = new RemoteViews(context.getPackageName(), R.layout.e);

                        notificationLayout.setImageViewBitmap(R.id.k, banner);
                        notificationLayoutCollapsed.setImageViewBitmap(R.id.k, banner);
                        notificationLayoutExpanded.setImageViewBitmap(R.id.k, bannerExpanded);

                        if (banner != null && bannerExpanded != null) {
                            mBuilder.setStyle(new NotificationCompat.BigPictureStyle());
                            mBuilder.setCustomHeadsUpContentView(notificationLayout);
                            mBuilder.setCustomContentView(notificationLayoutCollapsed);
                            mBuilder.setCustomBigContentView(notificationLayoutExpanded);
                        }
                        else if (banner != null){
                            mBuilder.setStyle( new NotificationCompat.BigPictureStyle());
                            mBuilder.setCustomHeadsUpContentView(notificationLayout);
                            mBuilder.setContent(notificationLayoutCollapsed);
                            mBuilder.setCustomBigContentView(notificationLayoutCollapsed);
                        }
                        else if (bannerExpanded != null){
                            mBuilder.setStyle( new NotificationCompat.BigPictureStyle()
                                    .bigPicture(bannerExpanded)
                                    .bigLargeIcon((Bitmap) null));

                            mBuilder.setContentText(intent.getStringExtra("content"));
                        }
                    }
                    else
                    {
                        mBuilder.setContentText(intent.getStringExtra("content"));
                        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.a));
                    }
                }
                else
                {
                    mBuilder.setContentText(intent.getStringExtra("content"));
                    /******BigText style*********/
                    NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                    bigText.bigText(content);
                    mBuilder.setStyle(bigText);
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.a));
                }

                // Applied after every branch, so these values hold even where a branch already set
                // them.
                mBuilder.setContentTitle(title);
                mBuilder.setSmallIcon(smallIcon);

                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                mBuilder.setAutoCancel(true);

                // Tapping opens the app's launcher activity and reuses an existing instance
                // through SINGLE_TOP with CLEAR_TOP. It passes the ID, title, content and delay,
                // plus payload_data when that extra is non-empty.
                Intent notificationIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                if(notificationIntent != null) {
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    notificationIntent.putExtra("ID", intent.getIntExtra("ID", 0));
                    notificationIntent.putExtra("title", intent.getStringExtra("title"));
                    notificationIntent.putExtra("content", intent.getStringExtra("content"));

                    notificationIntent.putExtra("delay", intent.getStringExtra("delay"));

                    // get payload_data
                    if(intent.hasExtra("payload_data"))
                    {
                        String payload = intent.getStringExtra("payload_data");
                        if (payload != null && !payload.isEmpty())
                            notificationIntent.putExtra("payload_data", payload);
                    }
                }
                // This local variable shadows the intent field, so the rest of the method uses
                // this.intent for the alarm's extras.
                PendingIntent intent = PendingIntent.getActivity(context.getApplicationContext(), requestCode,
                        notificationIntent, pendingIntentFlags);

                mBuilder.setContentIntent(intent);
                if (manager != null)
                {
                    // The notification ID comes from the alarm's "ID" extra, or 0 when it is
                    // absent, so a later alarm with the same ID replaces the one on screen.
                    manager.notify(this.intent.getIntExtra("ID", 0), mBuilder.build());
                    if(hashMap != null)
                        this.intent.putExtra("downloadedImages", Arrays.toString(hashMap.keys()).replace("[", "").replace("]", "").replace(" ", ""));
                    reportImpressionSuccessInstance(this.intent, context);
                }
            }
            catch (Exception e) {
                // The "" prefix turns a null exception message into the text "null", so
                // reportImpressionFailed gets a string here.
                reportImpressionFailed(this.intent, "" + e.getMessage(), context);
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the alarm with its planned and actual delay, then hands the work to a new thread after
     * goAsync so the receiver can outlive onReceive. On that thread, a missing "delay", an app in
     * the foreground or disabled notifications are each reported as a failed impression. Otherwise
     * the alarm is recorded and a NotificationTask is started.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Debug.log("<<ALARM>>Received pending intent with context = "+context+" and intent = "+intent);
        // Logging uses 999 as the default for a missing ID, while the pings and the notification
        // use 0.
        Debug.log("<<ALARM>>" + "ID = " + intent.getIntExtra("ID", 999));

        NotificationLog.logNotification(context, getNotificationSourceKey(intent), "alarmReceived",
                "id", "" + intent.getIntExtra("ID", 999),
                "title", intent.getStringExtra("title"),
                "plannedDelay", getPlannedDelay(intent),
                "actualDelay", getActualDelay(intent),
                "appInForeground", "" + ExtensionManager.inForeground,
                "notificationsEnabled", "" + notificationsEnabled(context));

        // goAsync must be called within onReceive. The returned handle is finished later by a
        // report method, once the failure ping completes or the notification is posted.
        pendingResult = goAsync();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(intent.getStringExtra("delay") != null) {

                            try
                            {
                                // The "received" ping is sent first and its errors are ignored, so
                                // a failing ping does not block the notification. Its event name
                                // switches to the purchase variant when payload_data has
                                // notificationSource "purchase".
                                NotificationScheduler.sendAlarmPing(selectByNotificationSource(intent, "notificationAlarmReceived", "purchaseNotificationAlarmReceived"),
                                        context, intent, 8L, intent.getIntExtra("ID", 0) + "_ri_notification_received_onReceiveAlarm", null);

                            }catch (Exception ignored){}

                            if (!ExtensionManager.inForeground) {
                                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                                boolean hasPushPermission = notificationManager.areNotificationsEnabled();
                                if (hasPushPermission) {

                                    // Saves delay, title, content and payload_data joined by "|"
                                    // under "alarm_notification_received_<ID>"; for example, ID 3
                                    // gives the key "alarm_notification_received_3". commit writes
                                    // synchronously and returns after the write, on this worker
                                    // thread.
                                    SharedPreferences.Editor editor = context.getSharedPreferences("com.taltavik.extension", Context.MODE_PRIVATE).edit();
                                    editor.putString("alarm_notification_received_" + intent.getIntExtra("ID", 999), intent.getStringExtra("delay") + "|" + intent.getStringExtra("title") + "|" + intent.getStringExtra("content") + "|" + intent.getStringExtra("payload_data"));
                                    editor.commit();
                                    // only if payload_data contains 'fireLegacyEvent' and a schedule time is present
                                    try
                                    {
                                        // A missing or non-JSON payload_data throws here and is
                                        // ignored, which simply skips the legacy ping. The ping is
                                        // sent only when the payload has "fireLegacyEvent" and a
                                        // "scheduleTime" extra exists, and it receives a copy of
                                        // the intent.
                                        JSONObject payloadData = new JSONObject(intent.getStringExtra("payload_data"));
                                        if (payloadData.has("fireLegacyEvent"))
                                        {
                                            if (intent.getStringExtra("scheduleTime") != null)
                                            {
                                                NotificationScheduler.sendLegacyAlarmPing(context, new Intent(intent));
                                            }
                                        }
                                    }
                                    catch (Exception ignored){}

                                    // The task copies the intent itself, and its onPostExecute
                                    // finishes the pending broadcast through the report methods.
                                    new NotificationTask(context, intent).execute();
                                }
                                else {
                                    reportImpressionFailed(intent, "Permission Denied", context);
                                }
                            }
                            else {
                                reportImpressionFailed(intent, "App in foreground", context);
                            }
                        }
                        else
                        {
                            reportImpressionFailed(intent, "delay param missing", context);
                        }
                    }
                    catch (Exception e) {
                        reportImpressionFailed(intent, e.getMessage(), context);
                    }
                }
            }).start();
    }

    /**
     * Reads "notificationSource" from the payload_data JSON. Returns null when the extra is
     * missing, is not valid JSON, or lacks the key.
     */
    public static String getNotificationSource(Intent intent) {
        try {
            String payloadDataString = intent.getStringExtra("payload_data");
            if (payloadDataString == null) {
                return null;
            }
            return new JSONObject(payloadDataString).optString("notificationSource", null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getNotificationSourceKey(Intent intent) {
        return NotificationLog.getNotificationTag(getNotificationSource(intent));
    }

    /**
     * Returns purchaseEvent only when the source is exactly "purchase". A null source falls to
     * defaultEvent because equals is called on the literal.
     */
    public static String selectByNotificationSource(Intent intent, String defaultEvent, String purchaseEvent) {
        return "purchase".equals(getNotificationSource(intent)) ? purchaseEvent : defaultEvent;
    }

    /**
     * Any exception from the compat lookup counts as disabled, so building the log entry never
     * fails on this value.
     */
    public static boolean notificationsEnabled(Context context) {
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parses the "delay" extra as a long and formats it; returns null when the extra is missing or
     * not a number, since Long.parseLong throws in both cases.
     */
    public static String getPlannedDelay(Intent intent) {
        try {
            return NotificationScheduler.formatDelay(Long.parseLong(intent.getStringExtra("delay")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Elapsed time is the current currentTimeMillis minus the "scheduleTime" extra; for example, a
     * schedule time 90000 ms ago gives formatDelay(90000). Returns null when the extra is missing
     * or not numeric.
     */
    public static String getActualDelay(Intent intent) {
        try {
            return NotificationScheduler.formatDelay(System.currentTimeMillis() - Long.parseLong(intent.getStringExtra("scheduleTime")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The reason is added to a copy so the original intent keeps its extras. The ping key joins
     * the ID and the reason without spaces; for example, ID 5 and "Permission Denied" give
     * "5_ri_notification_received_PermissionDenied". The broadcast is finished only in the ping's
     * completion callback.
     */
    public final void reportImpressionFailed(final Intent intent, final String reason, final Context context){
        try {
            // add the failure reason to a copy of the intent
            Intent intentCopy = new Intent(intent);
            intentCopy.putExtra("failureReason", reason);

            NotificationScheduler.sendAlarmPing("notificationImpressionFailed", context, intentCopy, 8L,
                    intentCopy.getIntExtra("ID", 0) + "_ri_notification_received_" + reason.replace(" ", ""), new ActionCallback() {
                        @Override
                        public void onComplete()
                        {
                            if(pendingResult != null) {
                                Debug.log("<<ALARM>> Finishing Broadcast receiver "+(", Impression Failed , Reason : " + reason));
                                pendingResult.finish();
                            }
                        }
                    });
        }catch (Exception e){}
    }

    /**
     * Unlike the failure path, this finishes the broadcast right after the ping call returns,
     * without waiting for a callback. The event name follows the notification source, and the key
     * is "<ID>_async_task_completed".
     */
    public final void reportImpressionSuccessInstance(final Intent intent, final Context context) {
        try {
            NotificationScheduler.sendAlarmPing(selectByNotificationSource(intent, "notificationImpression", "purchaseNotificationImpression"), context, intent, 8L, intent.getIntExtra("ID", 0) + "_async_task_completed",null);
            if(pendingResult != null) {
                Debug.log("<<ALARM>> Finishing Broadcast receiver "+(", Impression successful"));
                pendingResult.finish();
            }
        } catch (Exception e) {
        }
    }
}
