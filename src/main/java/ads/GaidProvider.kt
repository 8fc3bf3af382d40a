/*
 * Returns advertising ID info; the call blocks and must run off the main thread.
 */
package ads

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object GaidProvider {
    fun fetch(context: Context): AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
}
