// Stands in for AppMetrica's interface com.yandex.metrica.rtm.service.DefaultValuesProvider.
package com.yandex.metrica.rtm.service;

public interface DefaultValuesProvider {
}
