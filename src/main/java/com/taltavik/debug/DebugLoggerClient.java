/*
 * Variant of DebugLogger that writes log text to writer instead of standard output. It stores
 * lines the same way, except that auto-follow keeps the last 20 lines in view rather than 19.
 * Nothing here assigns socket, reader or writer, so writer must be non-null before log runs.
 */
package com.taltavik.debug;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;

public class DebugLoggerClient extends DebugLogger {
    public Socket socket;
    public BufferedReader reader;
    public PrintWriter writer;

    @Override
    public void log(String message) {
        if( !active) return;
        if (stackTraceEnabled) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            int s = 2;
            String result = null;
            do {
                s++;
                result = elements[s].toString().substring(elements[s].toString().lastIndexOf('(', elements[s].toString().lastIndexOf(')')));
            } while (result.contains("Debug.java"));

            writer.printf(".%-50s  %s\n", result, message);
        } else writer.println(message);

        if (visible) {
            if (messages.size() >= 500) {
                if (scrollLocked) return;
                messages.removeAt(0);
            }

            messages.add(messageCount + " " + message);

            messageCount++;

            if (!scrollLocked) {
                // Follows the newest lines: 35 messages give offset 15, and 20 or fewer give 0.
                scrollOffset = messages.size() - 20;
                if (scrollOffset < 0) scrollOffset = 0;
                scrollPosition = scrollOffset;
            }
        }
    }

    /**
     * This class has its own re-entry flag, separate from DebugLogger.releasing, so the superclass
     * guard still runs while this one is set.
     */
    public boolean releasingDebugLoggerClient;

    @Override
    public void resetBusy() {
        if (releasingDebugLoggerClient) return;
        releasingDebugLoggerClient = true;

        // The connection references are cleared first; DebugLogger.resetBusy then clears the
        // message list.
        socket = null;
        writer = null;
        reader = null;
        super.resetBusy();
        releasingDebugLoggerClient = false;
    }
}
