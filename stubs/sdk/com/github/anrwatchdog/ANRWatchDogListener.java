// Stand-in for ANRWatchDogListener, an interface of the project's own build of ANR-WatchDog that
// anrwatchdog 1.4.0 lacks. Written from its calls in ExtensionManager: a(duration) when the main
// thread has been blocked past the intercept threshold, d(error) for an ANR report.
package com.github.anrwatchdog;

public interface ANRWatchDogListener {
    void a(long duration);

    void d(ANRError error);
}
