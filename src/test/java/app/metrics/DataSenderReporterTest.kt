/*
 * Uses reflection to check that DataSenderReporter builds a DataSender whose reporter is a
 * ServiceReporterAdapter holding the very ServiceSource passed in.
 */
package app.metrics

import com.yandex.metrica.rtm.client.DataSender
import org.junit.Assert.assertSame
import org.junit.Test

class DataSenderReporterTest {
    private fun get(o: Any, f: String) = o.javaClass.getDeclaredField(f).apply { isAccessible = true }.get(o)

    @Test fun buildsSenderThroughAdapter() {
        val s = object : ServiceSource {}
        val sender = get(DataSenderReporter(s), "sender") as DataSender
        assertSame(s, get(sender.reporter as ServiceReporterAdapter, "source"))
    }
}
