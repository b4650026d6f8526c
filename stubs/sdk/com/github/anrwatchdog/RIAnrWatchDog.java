// Stand-in for RIAnrWatchDog, the project's own watchdog in its build of ANR-WatchDog, which
// anrwatchdog 1.4.0 lacks. ExtensionManager only constructs it, so it starts itself: the library's
// watchdog with the default 5 s timeout, logging an ANR with the recent EventLogger events.
package com.github.anrwatchdog;

import android.util.Log;

public class RIAnrWatchDog extends ANRWatchDog {
    public RIAnrWatchDog() {
        super();
        setIgnoreDebugger(true);
        setANRListener(new ANRListener() {
            @Override
            public void onAppNotResponding(ANRError error) {
                Log.e("RIAnrWatchDog", "ANR; recent events:\n" + EventLogger.dump(), error);
            }
        });
        start();
    }
}
