// Stand-in for the library's ordered map of pairs.
package x2;

import java.util.LinkedHashMap;
import java.util.Map;

import w2.c_2;

public final class s_2 {

    public static Map e(c_2... pairs) {
        Map map = new LinkedHashMap<>();
        for (c_2 pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
