// Stand-in for the work library's periodic work request.
package l0;

import u0.o;

public final class e0 {

    public final o spec;

    public e0(o spec) {
        this.spec = spec;
    }
}
