// Stand-in for the library's shared empty list.
package x2;

import java.util.Collections;
import java.util.List;

public final class o {

    public static final List c = Collections.emptyList();
}
