/*
 * Stand-in for the Taobao utility library's parameter list (android.taobao.util.Parameter):
 * ordered key/value pairs.
 */
package android.taobao.util;

import java.util.ArrayList;
import java.util.List;

public class Parameter {

    private final List<String[]> pairs = new ArrayList<String[]>();

    /** Each item is {key, value}, in order; the list is the parameter's own. */
    public List<String[]> getKeyValueArray() {
        return pairs;
    }
}
