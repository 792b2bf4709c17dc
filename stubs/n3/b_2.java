// Stand-in for the library's sequence interface.
package n3;

import java.util.Iterator;

public interface b_2 {
    Iterator iterator();
}
