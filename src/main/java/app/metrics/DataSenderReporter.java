/*
 * Holds the DataSender taken from a SenderProvider. The public constructor wraps the service in a
 * ServiceReporterAdapter, then a DataSender, then the provider.
 */
package app.metrics;

import com.yandex.metrica.rtm.client.DataSender;

public class DataSenderReporter implements DataReporter {
    private final DataSender sender;

    DataSenderReporter(SenderProvider senderProvider) {
        this.sender = senderProvider.sender();
    }

    public DataSenderReporter(ServiceSource service) {
        this(new SenderProvider(new DataSender(new ServiceReporterAdapter(service))));
    }
}
