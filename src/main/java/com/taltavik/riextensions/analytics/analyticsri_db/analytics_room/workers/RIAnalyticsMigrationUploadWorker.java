package com.taltavik.riextensions.analytics.analyticsri_db.analytics_room.workers;

import android.content.Context;

/**
 * Uploads analytics kept by an older version's database. This platform keeps none (AnalyticsManager
 * writes to the log), so there is never an upload to cancel.
 */
public class RIAnalyticsMigrationUploadWorker {
    public static boolean scheduled;

    public static void cancelWorker(Context context) {
        scheduled = false;
    }
}
