/*
 * Forwards crash reports to an ExceptionProcessor that the public constructor builds from the
 * context and a StorageAdapter over the given Storage. Failures inside the processor are logged
 * under a tag rather than passed on to the caller.
 */
package app.metrics;

import android.content.Context;

import com.yandex.metrica.logger.o_2;
import com.yandex.metrica.rtm.client.ExceptionProcessor;

public class CrashReporterImpl implements CrashReporter {
    private final ExceptionProcessor processor;

    /**
     * Takes a ready processor; the public constructor delegates here after wrapping its arguments.
     */
    CrashReporterImpl(ExceptionProcessor processor) {
        this.processor = processor;
    }

    public CrashReporterImpl(Storage storage, Context context) {
        this(new ExceptionProcessor(context, new StorageAdapter(storage)));
    }

    @Override
    public void reportCrash(String message, Throwable error) {
        // Any Throwable from the processor, Errors included, is caught and handed to the logger.
        try {
            this.processor.onException(message, error);
        } catch (Throwable e) {
            o_2.a("[RtmCrashWrapper]", e);
        }
    }
}
