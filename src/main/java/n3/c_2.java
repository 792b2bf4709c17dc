package n3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import x2.o;

public abstract class c_2 extends d_2 {

    // Collects all elements into a list; empty and single-element results use shared helpers.
    public static List a0(b_2 sequence) {
        // The iterator is obtained once, so a sequence that can be consumed only once is read a
        // single time here.
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            // Empty input returns the shared o.c.
            return o.c;
        }
        Object first = it.next();
        if (!it.hasNext()) {
            return x2.a_2.h(first);
        }
        // The first element was already taken from the iterator, so it is added before the loop.
        ArrayList list = new ArrayList<>();
        list.add(first);
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }
}
