/*
 * Builds a wake lock tag from the process id in the upper 32 bits and the lock's identity hash
 * below them, written in decimal, with str appended when it is not empty.
 */
package app.wakelock;

import android.os.PowerManager;
import android.text.TextUtils;

@Deprecated
public class WakeLockTags {
  public static String createTag(PowerManager.WakeLock wakeLock, String str) {
    // For example, pid 5 and hash 1 give 5 × 2^32 + 1, the string "21474836481".
    String id = String.valueOf((((long) android.os.Process.myPid()) << 32) | ((long) System.identityHashCode(wakeLock)));
    String suffix = TextUtils.isEmpty(str) ? "" : str;
    return suffix.length() != 0 ? id.concat(suffix) : id;
  }
}
