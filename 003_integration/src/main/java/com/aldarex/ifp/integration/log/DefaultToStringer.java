/*
 * Turns a logged payload into text. Null stays null, byte arrays are decoded with the platform
 * default charset and strings pass through unchanged. Any other type goes to the overridable
 * otherTypeToString.
 */
package com.aldarex.ifp.integration.log;

public class DefaultToStringer implements ToStringer {

    @Override
    public String toString(Object content) {
        if (content == null) {
            return null;
        } else if (content instanceof byte[]) {
            return new String((byte[]) content);
        } else if (content instanceof String) {
            return (String) content;
        }
        return otherTypeToString(content);
    }

    /**
     * Subclasses override this to format non-text payloads. The default uses String.valueOf.
     */
    protected String otherTypeToString(Object content) {
        return String.valueOf(content);
    }
}
