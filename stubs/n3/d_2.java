// Stand-in for the library's superclass of n3.c_2; it has no members.
package n3;

public abstract class d_2 {
}
