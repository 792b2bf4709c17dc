// Stand-in for the library's list of an array's elements.
package x2;

import java.util.Arrays;
import java.util.List;

public final class h_2 {

    public static List k(Object[] elements) {
        return Arrays.asList(elements);
    }
}
