// Stands in for AppMetrica's class com.yandex.metrica.rtm.client.DataSender.
package com.yandex.metrica.rtm.client;

public class DataSender {
    public final IServiceReporter reporter;

    public DataSender(IServiceReporter reporter) {
        this.reporter = reporter;
    }
}
