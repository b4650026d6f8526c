/*
 * Sink for info and error log output, each call taking any number of strings.
 */
package app.events;

public interface LogSink {
    void logInfo(String... message);

    void logError(String... message);
}
