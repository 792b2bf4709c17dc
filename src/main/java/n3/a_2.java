/*
 * Wraps a sequence in an AtomicReference so only the first iterator() call reaches it.
 * getAndSet(null) clears the reference in one atomic step, so any later or concurrent call finds
 * null and goes to h_2.m instead.
 */
package n3;

import a1.h_2;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.sequences.Sequence;

// Hands out the wrapped sequence's iterator a single time.
public final class a_2 implements Sequence {

    public final AtomicReference a;

    public a_2(e_2 sequence) {
        this.a = new AtomicReference<>(sequence);
    }

    @Override
    public final Iterator iterator() {
        Sequence seq = (Sequence) a.getAndSet(null);
        if (seq != null) {
            return seq.iterator();
        }
        h_2.m("This sequence can be consumed only once.");
        return null;
    }
}
