/*
 * Deprecated singleton whose two logging methods take event details, the second also a duration,
 * but whose bodies are empty and do nothing with them.
 */
package app.wakelock;

import android.content.Context;

import java.util.List;

@Deprecated
public class EventLogger {

    private static EventLogger instance = new EventLogger();

    public static EventLogger getInstance() {
        return instance;
    }

    public void logEvent(Context context, String category, int event, String listName, String itemId, String valueName, int value, List<String> impressionIds) {
    }

    public void logEventWithDuration(Context context, String category, int event, String listName, String itemId, String valueName, int value, List<String> payloads, long durationMs) {
    }

}
