// Stand-in for the library's sequence subtype that n3.a_2 wraps.
package n3;

public interface e_2 extends b_2 {
}
