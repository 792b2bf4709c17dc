package n3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.Sequence;

public abstract class c_2 extends d_2 {

    // Collects all elements into a list; empty and single-element results use shared helpers.
    public static List a0(Sequence sequence) {
        // The iterator is obtained once, so a sequence that can be consumed only once is read a
        // single time here.
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            // Empty input returns the shared EmptyList.
            return EmptyList.INSTANCE;
        }
        Object first = it.next();
        if (!it.hasNext()) {
            return CollectionsKt.listOf(first);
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
