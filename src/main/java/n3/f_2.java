/*
 * Adapts an o3.c_2 into a Java Iterable, and each iterator() call builds a new o3.b_2 over it.
 */
package n3;

import java.util.Iterator;

public final class f_2 implements Iterable {

    public final o3.c_2 c;

    public f_2(o3.c_2 sequence) {
        this.c = sequence;
    }

    @Override
    public final Iterator iterator() {
        return new o3.b_2(c);
    }
}
