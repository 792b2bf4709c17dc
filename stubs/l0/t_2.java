// Stand-in for the work library's failure result.
package l0;

public final class t_2 {
}
