// Stand-in for AndroidX core (androidx.core, an AAR no build here brings): NotificationCompat, only
// what riextensions/pushmessage calls, passed on to the framework's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class NotificationCompat {
    public static final int PRIORITY_MAX = 2;

    public abstract static class Style {
        public abstract Notification.Style toFramework();
    }

    public static class BigPictureStyle extends Style {
        public final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        public BigPictureStyle bigPicture(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }

        public BigPictureStyle bigLargeIcon(Bitmap icon) {
            style.bigLargeIcon(icon);
            return this;
        }

        @Override
        public Notification.Style toFramework() {
            return style;
        }
    }

    public static class BigTextStyle extends Style {
        public final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public BigTextStyle bigText(CharSequence text) {
            style.bigText(text);
            return this;
        }

        @Override
        public Notification.Style toFramework() {
            return style;
        }
    }

    public static class Builder {
        public final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setStyle(Style style) {
            builder.setStyle(style == null ? null : style.toFramework());
            return this;
        }

        public Builder setCustomContentView(RemoteViews views) {
            builder.setCustomContentView(views);
            return this;
        }

        public Builder setCustomBigContentView(RemoteViews views) {
            builder.setCustomBigContentView(views);
            return this;
        }

        public Builder setCustomHeadsUpContentView(RemoteViews views) {
            builder.setCustomHeadsUpContentView(views);
            return this;
        }

        public Builder setContent(RemoteViews views) {
            builder.setCustomContentView(views);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setColor(int color) {
            builder.setColor(color);
            return this;
        }

        public Builder setColorized(boolean colorized) {
            builder.setColorized(colorized);
            return this;
        }

        public Builder setPriority(int priority) {
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
