/*
 * Unit tests that feed comma- or semicolon-separated strings through o3.c_2 and check the lists
 * produced by c_2.a0 and by iterating f_2.
 */
package n3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.EmptyList;

import org.junit.Test;

public final class SequencesTest {

    @Test
    public void onceSequenceHandsOutItsIteratorASingleTime() {
        a_2 once = new a_2(new o3.c_2("a,b,c", ","));

        // Turning the sequence into a list uses up its one iterator, so asking for another must
        // throw.
        assertEquals(List.of("a", "b", "c"), c_2.a0(once));
        assertThrows(IllegalStateException.class, once::iterator);
    }

    @Test
    public void toListUsesSharedListsForNoneAndOneElement() {
        assertSame(EmptyList.INSTANCE, c_2.a0(Collections::emptyIterator));
        assertEquals(List.of("only"), c_2.a0(new o3.c_2("only", ",")));
    }

    @Test
    public void iterableGivesAFreshIteratorOnEachCall() {
        f_2 parts = new f_2(new o3.c_2("x;;y", ";"));
        List first = new ArrayList();
        parts.forEach(first::add);
        List second = new ArrayList();
        parts.forEach(second::add);

        // The empty text between the two semicolons is kept as its own element.
        assertEquals(List.of("x", "", "y"), first);
        assertEquals(first, second);
    }
}
