// Stand-in for the work library's tracer; it traces through android.os.Trace.
package l0;

import android.os.Trace;

public final class k_2 {

    public final void beginSection(String label) {
        Trace.beginSection(label);
    }

    public final void endSection() {
        Trace.endSection();
    }
}
