// Stand-in for the library's one-element list.
package x2;

import java.util.Collections;
import java.util.List;

public final class a_2 {

    public static List h(Object element) {
        return Collections.singletonList(element);
    }
}
