// Stands in for AppMetrica's interface com.yandex.metrica.rtm.client.CrashesDirectoryProvider.
package com.yandex.metrica.rtm.client;

public interface CrashesDirectoryProvider {
}
