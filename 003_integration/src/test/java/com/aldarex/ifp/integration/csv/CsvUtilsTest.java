/*
 * Checks that CsvUtils.transformResult concatenates the values of all row maps into one list, rows
 * in order and each row in its map's iteration order.
 */
package com.aldarex.ifp.integration.csv;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CsvUtilsTest {

    @Test
    public void transformResultFlattensTheRowValuesInOrder() {
        Map<String, Object> first = new LinkedHashMap<>();
        first.put("name", "a");
        first.put("qty", 1);
        Map<String, Object> second = new LinkedHashMap<>();
        second.put("name", "b");
        List<Map<String, Object>> rows = Arrays.asList(first, second);
        assertEquals(Arrays.<Object>asList("a", 1, "b"), CsvUtils.transformResult(rows));
        // No rows give an empty list rather than null.
        assertEquals(Collections.emptyList(), CsvUtils.transformResult(Collections.<Map<String, Object>>emptyList()));
    }
}
