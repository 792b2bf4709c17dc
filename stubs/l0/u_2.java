// Stand-in for the work library's success result.
package l0;

public final class u_2 {
}
