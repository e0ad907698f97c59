/*
 * Checks that RpaSerializer turns JSON text into nested Value objects and back into the very same
 * text. It also checks that absent, empty or malformed input, or a value with no content, gives
 * null rather than an exception.
 */
package com.torneno.plugins.rpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Map;

import org.junit.Test;

public class RpaSerializerTest {

  private final RpaSerializer serializer = new RpaSerializer();

  @Test
  @SuppressWarnings("unchecked")
  public void roundTripsNestedRecord() {
    // The round trip compares whole strings, so key order, the whole number 41 and the decimal 2.5
    // must all come back unchanged.
    String json = "{\"name\":\"Ann\",\"age\":41,\"score\":2.5,\"ok\":true,\"tags\":[\"a\",1],\"addr\":{\"zip\":null}}";
    Value<?> cdt = serializer.cdtDeserialize(json);
    assertEquals(Type.DICTIONARY, cdt.getType());
    assertEquals(Type.INTEGER, ((Map<String, Value<?>>) cdt.getValue()).get("age").getType());
    assertEquals(json, serializer.cdtSerialize(cdt));
  }

  @Test
  public void nullEmptyAndBadInputGiveNull() {
    assertNull(serializer.cdtDeserialize(null));
    assertNull(serializer.cdtDeserialize(""));
    assertNull(serializer.cdtDeserialize("{bad"));
    assertNull(serializer.cdtSerialize(null));
    assertNull(serializer.cdtSerialize(new Value<>(Type.DICTIONARY, null)));
  }
}
