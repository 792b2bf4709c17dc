// Stand-in for the library type that is the source of n2.a_2's callbacks; nothing reads its members.
package h1;

public interface m_2 {
}
