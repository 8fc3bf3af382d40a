// Stands in for AppMetrica's class com.yandex.metrica.rtm.client.ExceptionProcessor.
package com.yandex.metrica.rtm.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends each onException message and error to two public lists, nothing more.
 */
public class ExceptionProcessor {
    public final Context context;
    public final CrashesDirectoryProvider directoryProvider;
    public final List<String> messages = new ArrayList<>();
    public final List<Throwable> errors = new ArrayList<>();

    public ExceptionProcessor(Context context, CrashesDirectoryProvider directoryProvider) {
        this.context = context;
        this.directoryProvider = directoryProvider;
    }

    public void onException(String message, Throwable error) {
        messages.add(message);
        errors.add(error);
    }
}
