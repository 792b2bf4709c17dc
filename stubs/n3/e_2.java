// Stand-in for the library's sequence subtype that n3.a_2 wraps.
package n3;

import kotlin.sequences.Sequence;

public interface e_2 extends Sequence {
}
