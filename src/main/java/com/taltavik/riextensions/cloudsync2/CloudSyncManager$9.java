package com.taltavik.riextensions.cloudsync2;

/**
 * Parses rawUserData as "tableId" or "tableId,environment", e.g. "12,dev" gives 12 and "dev".
 * Without a comma the environment is "prod". A non-numeric id or null input is only printed, and
 * no sync runs.
 */
class CloudSyncManager$9 implements Runnable {
    public String rawUserData;

    @Override
    public void run() {
        CloudSyncUtils.logDebug("retrieveRealUserData: " + rawUserData, CloudSyncManager.class);

        int cloudTesterTableId;
        String environment;

        try {
            if (rawUserData.contains(",")) {
                String[] parts = rawUserData.split(",");
                cloudTesterTableId = Integer.parseInt(parts[0]);
                environment = parts[1];
            } else {
                cloudTesterTableId = Integer.parseInt(rawUserData);
                environment = "prod";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        SendPrefsToCloudInfo info = new SendPrefsToCloudInfo();
        info.realUserDataTableId = cloudTesterTableId;
        info.environment = environment;
        CloudSyncManager.runSync(info);
    }
}
