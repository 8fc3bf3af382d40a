// Stands in for AppMetrica's interface com.yandex.metrica.rtm.client.IServiceReporter.
package com.yandex.metrica.rtm.client;

public interface IServiceReporter {
}
