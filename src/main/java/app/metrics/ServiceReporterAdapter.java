/*
 * Wraps a ServiceSource so it can serve as the IServiceReporter that DataSender is built with.
 */
package app.metrics;

import com.yandex.metrica.rtm.client.IServiceReporter;

public class ServiceReporterAdapter implements IServiceReporter {
    private final ServiceSource source;

    public ServiceReporterAdapter(ServiceSource serviceSource) {
        this.source = serviceSource;
    }
}
