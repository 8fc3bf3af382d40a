/*
 * Forwards event bundles to an EventProcessor, which the public constructor builds from a
 * StorageAdapter, the context, the executor and a DefaultValuesAdapter. Failures while reporting
 * are logged under a tag rather than thrown.
 */
package app.metrics;

import android.content.Context;
import android.os.Bundle;

import com.yandex.metrica.logger.o_2;
import com.yandex.metrica.rtm.service.EventProcessor;

import java.util.concurrent.Executor;

public class EventReporterImpl implements EventReporter {
    private final EventProcessor processor;

    EventReporterImpl(EventProcessor eventProcessor) {
        this.processor = eventProcessor;
    }

    public EventReporterImpl(Storage storage, Context context, Executor executor, DefaultValues defaultValues) {
        this(new EventProcessor(new StorageAdapter(storage), context, executor, new DefaultValuesAdapter(defaultValues)));
    }

    @Override
    public void reportData(Bundle bundle) {
        // Catching Throwable means that even Errors raised while processing a bundle stay inside
        // this method.
        try {
            this.processor.reportData(bundle);
        } catch (Throwable e) {
            o_2.a("[RtmServiceWrapper]", e);
        }
    }
}
