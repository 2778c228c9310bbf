// Stand-in for gomobile's Go runtime class go.Seq (not served by any registry here), which the handwriting
// renderer's generated bindings (package handwriting) call. The Go native library itself (libgojni) is not
// here, so the bindings' native methods stay unlinked; this stand-in keeps the Java side's count of the
// references it hands to Go, as those calls need, and lets the Java classes load.
package go;

import java.util.HashMap;
import java.util.Map;

public class Seq {
    /** A Java object standing for a Go object, known to Go by its reference number. */
    public interface Proxy {
        int incRefnum();
    }

    private static final Map<Integer, Proxy> trackedObjects = new HashMap<>();
    private static final Map<Integer, Integer> goRefCounts = new HashMap<>();

    private Seq() {
    }

    /** Empty: calling it makes this class load before the bindings' own setup. */
    public static void touch() {
    }

    /** Registers the wrapper that now stands for the Go object refnum. */
    public static synchronized void trackGoRef(int refnum, Proxy proxy) {
        trackedObjects.put(refnum, proxy);
    }

    /** Counts one more reference to the Go object refnum, held on behalf of proxy. */
    public static synchronized void incGoRef(int refnum, Proxy proxy) {
        trackedObjects.put(refnum, proxy);
        Integer count = goRefCounts.get(refnum);
        goRefCounts.put(refnum, count == null ? 1 : count + 1);
    }
}
