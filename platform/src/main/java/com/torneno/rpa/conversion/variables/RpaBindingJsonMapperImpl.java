/*
 * Converts expression values to JSON text and back with Jackson. toJson unwraps a Value tree into
 * plain maps, lists and scalars. fromJson rebuilds typed Values from each node of the parsed tree.
 * Records map to JSON objects and lists to arrays, both recursively.
 */
package com.torneno.rpa.conversion.variables;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps expression values (records, lists, text, numbers, booleans) to JSON and back.
 */
public class RpaBindingJsonMapperImpl {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  public String toJson(Value<?> value) throws IOException {
    return MAPPER.writeValueAsString(toPlain(value));
  }

  public Value<?> fromJson(String json) throws IOException {
    return toValue(MAPPER.readTree(json));
  }

  private static Object toPlain(Value<?> value) {
    // A null Value and a Value holding null both write as JSON null.
    if (value == null || value.isNull()) {
      return null;
    }
    Object v = value.getValue();
    if (v instanceof Map) {
      Map<String, Object> fields = new LinkedHashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
        // Keys become strings, and each field value must be a Value, else the cast throws
        // ClassCastException.
        fields.put(String.valueOf(e.getKey()), toPlain((Value<?>) e.getValue()));
      }
      return fields;
    }
    if (v instanceof Value[]) {
      List<Object> items = new ArrayList<>();
      for (Value<?> item : (Value<?>[]) v) {
        items.add(toPlain(item));
      }
      return items;
    }
    // Other payloads, such as text, numbers and booleans, go to Jackson as they are.
    return v;
  }

  private static Value<?> toValue(JsonNode node) {
    if (node.isObject()) {
      Map<String, Value<?>> fields = new LinkedHashMap<>();
      for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
        Map.Entry<String, JsonNode> e = it.next();
        fields.put(e.getKey(), toValue(e.getValue()));
      }
      return new Value<>(Type.DICTIONARY, fields);
    }
    if (node.isArray()) {
      Value<?>[] items = new Value<?>[node.size()];
      for (int i = 0; i < items.length; i++) {
        items[i] = toValue(node.get(i));
      }
      return new Value<>(Type.LIST, items);
    }
    // Whole JSON numbers become INTEGER as long and fractional ones fall to DOUBLE below, e.g. 3
    // gives Integer:3 and 3.5 gives Decimal:3.5.
    if (node.isIntegralNumber()) {
      return new Value<>(Type.INTEGER, node.longValue());
    }
    if (node.isNumber()) {
      return new Value<>(Type.DOUBLE, node.doubleValue());
    }
    if (node.isBoolean()) {
      return new Value<>(Type.BOOLEAN, node.booleanValue());
    }
    if (node.isTextual()) {
      return new Value<>(Type.STRING, node.textValue());
    }
    // JSON null and any other node kind end here as a NULL-typed value, which toJson writes back
    // as null.
    return new Value<>(Type.NULL, null);
  }
}
