/*
 * Wraps Storage so it can act as the CrashesDirectoryProvider that the processors take.
 */
package app.metrics;

import com.yandex.metrica.rtm.client.CrashesDirectoryProvider;

public class StorageAdapter implements CrashesDirectoryProvider {
    private final Storage source;

    public StorageAdapter(Storage storage) {
        this.source = storage;
    }
}
