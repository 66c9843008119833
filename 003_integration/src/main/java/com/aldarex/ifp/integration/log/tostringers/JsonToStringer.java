/*
 * Turns objects given to the otherTypeToString hook into indented JSON using one mapper built at
 * construction, and falls back to String.valueOf when Jackson cannot serialize them.
 */
package com.aldarex.ifp.integration.log.tostringers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.aldarex.ifp.integration.log.DefaultToStringer;

public class JsonToStringer extends DefaultToStringer {

    private final ObjectMapper mapper = new ObjectMapper();

    public JsonToStringer() {
        mapper.enable(SerializationFeature.INDENT_OUTPUT);
    }

    @Override
    public String otherTypeToString(Object content) {
        try {
            return mapper.writeValueAsString(content);
        } catch (JsonProcessingException e) {
            // Jackson failures, such as a bean with no serializable properties, still yield
            // readable text here instead of an exception.
            return String.valueOf(content);
        }
    }
}
