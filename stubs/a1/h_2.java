// Stand-in for the library helper that fails a state check.
package a1;

public final class h_2 {

    public static void m(String message) {
        throw new IllegalStateException(message);
    }
}
