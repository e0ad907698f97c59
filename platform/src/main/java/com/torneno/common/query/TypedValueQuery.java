/*
 * Builds Criteria as lambdas that compare an object's property value with the plain value inside a
 * typed-value literal. Single-property filters can be joined with and.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.type.TypedValue;

import java.util.Arrays;
import java.util.Objects;

/**
 * Queries whose literals are typed values.
 */
public final class TypedValueQuery {
  private TypedValueQuery() {
  }

  public static final class TypedValueBuilder {
    private TypedValueBuilder() {
    }

    /** A property compared with a literal. */
    public static final class FilterOpLiteral {
      private FilterOpLiteral() {
      }

      public static Criteria eq(String property, TypedValue literal) {
        // Objects.equals is used, so a null property value matches only a null literal value.
        return object -> Objects.equals(object.getValue(property), literal.getValue());
      }

      public static Criteria startsWith(String property, TypedValue literal) {
        return object -> {
          Object value = object.getValue(property);
          // Text forms are compared: a null property never matches, and a null literal value
          // becomes "null". Example: value 12345 with literal 12 matches.
          return value != null && value.toString().startsWith(String.valueOf(literal.getValue()));
        };
      }
    }

    /** Criteria joined. */
    public static final class LogicalOp {
      private LogicalOp() {
      }

      public static Criteria and(Criteria... criteria) {
        // allMatch stops at the first failing criterion, and with no criteria every object
        // matches.
        return object -> Arrays.stream(criteria).allMatch(c -> c.matches(object));
      }
    }
  }
}
