package com.torneno.plugins.rpa;

import com.torneno.core.expr.portable.Value;
import com.torneno.rpa.conversion.variables.RpaBindingJsonMapperImpl;
import com.torneno.suiteapi.expression.annotations.Function;
import com.torneno.suiteapi.expression.annotations.HiddenCategory;
import com.torneno.suiteapi.expression.annotations.Parameter;

@HiddenCategory
public class RpaSerializer {
  /**
   * Serialize a CDT to a JSON-encoded string.
   * 
   * @param cdt value representing a CDT
   * @return string representation of cdt
   */
  @Function
  public String cdtSerialize(@Parameter Value<?> cdt) {
    // A null reference and a null-valued Value both return null.
    if (cdt == null || cdt.isNull()) {
      return null;
    }

    try {
      return new RpaBindingJsonMapperImpl().toJson(cdt);
    } catch (Exception e) {
      // Any mapping failure returns null, the same as null input, so callers cannot tell a failed
      // conversion from an absent value.
      return null;
    }
  }

  /**
   * Deserialize a JSON-encoded string into an Appian CDT.
   * 
   * @param serializedCdt string representing a serialized CDT
   * @return a value representing a CDT based on a parsed JSON string
   */
  @Function
  public Value<?> cdtDeserialize(@Parameter String serializedCdt) {
    // An empty string is treated like null and never reaches the parser.
    if (serializedCdt == null || serializedCdt.isEmpty()) {
      return null;
    }

    try {
      return new RpaBindingJsonMapperImpl().fromJson(serializedCdt);
    } catch (Exception e) {
      return null;
    }
  }
}
