/*
 * Wraps DefaultValues so they can be passed where the rtm service expects a DefaultValuesProvider.
 */
package app.metrics;

import com.yandex.metrica.rtm.service.DefaultValuesProvider;

class DefaultValuesAdapter implements DefaultValuesProvider {
    private final DefaultValues source;

    DefaultValuesAdapter(DefaultValues defaultValues) {
        this.source = defaultValues;
    }
}
