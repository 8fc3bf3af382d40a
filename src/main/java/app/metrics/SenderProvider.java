/*
 * Holds one DataSender given at construction and returns that same instance on each call.
 */
package app.metrics;

import com.yandex.metrica.rtm.client.DataSender;

public class SenderProvider {
    private final DataSender sender;

    public SenderProvider(DataSender sender) {
        this.sender = sender;
    }

    public DataSender sender() {
        return sender;
    }
}
