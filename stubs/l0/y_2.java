// Stand-in for the work library's periodic request builder.
package l0;

import f.i_2;

import u0.o;

public final class y_2 extends i_2 {

    // Kind 1 is periodic work, the only kind this app builds.
    public y_2(Class workerClass, int kind) {
        super(new o(workerClass));
    }

    @Override
    public final Object b() {
        return new e0((o) b);
    }
}
