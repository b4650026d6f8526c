// Stand-in for AndroidX core (androidx.core, an AAR no build here brings). Only what
// riextensions/pushmessage calls, passed on to the Android framework classes it wraps.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
