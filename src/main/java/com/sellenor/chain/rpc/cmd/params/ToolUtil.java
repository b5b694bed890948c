/*
 * Any non-null object that is not a String, even an empty list, counts as non-empty.
 */
package com.sellenor.chain.rpc.cmd.params;

public class ToolUtil {
    /**
     * True for null and for an empty or blank string.
     */
    public static boolean isEmpty(Object object) {
        return object == null || (object instanceof String && ((String) object).trim().isEmpty());
    }
}
