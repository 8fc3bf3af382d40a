// Stands in for AppMetrica's logger class com.yandex.metrica.logger.o_2.
package com.yandex.metrica.logger;

import android.util.Log;

public final class o_2 {
    public static void a(String tag, Throwable error) {
        Log.e(tag, error.getMessage(), error);
    }
}
