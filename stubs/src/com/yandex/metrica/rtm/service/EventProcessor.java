// Stands in for AppMetrica's class com.yandex.metrica.rtm.service.EventProcessor.
package com.yandex.metrica.rtm.service;

import android.content.Context;
import android.os.Bundle;

import com.yandex.metrica.rtm.client.CrashesDirectoryProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * reportData only appends each bundle to a copy-on-write list, on the given executor.
 */
public class EventProcessor {
    public final CrashesDirectoryProvider directoryProvider;
    public final Context context;
    public final Executor executor;
    public final DefaultValuesProvider defaultValues;
    public final List<Bundle> bundles = new CopyOnWriteArrayList<>();

    public EventProcessor(CrashesDirectoryProvider directoryProvider, Context context, Executor executor, DefaultValuesProvider defaultValues) {
        this.directoryProvider = directoryProvider;
        this.context = context;
        this.executor = executor;
        this.defaultValues = defaultValues;
    }

    public void reportData(Bundle bundle) {
        executor.execute(() -> bundles.add(bundle));
    }
}
