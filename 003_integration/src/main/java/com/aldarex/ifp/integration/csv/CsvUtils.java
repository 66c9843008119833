/*
 * Flattens CSV rows into one list of values, row by row, each row's values in its map's iteration
 * order; an empty payload gives an empty list.
 */
package com.aldarex.ifp.integration.csv;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CsvUtils {
    public static List<Object> transformResult(List<Map<String, Object>> payload) {
        List<Object> result = new LinkedList<>();
        for (Map<String, Object> row : payload) {
            result.addAll(row.values());
        }
        return result;
    }
}
