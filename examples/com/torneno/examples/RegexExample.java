/*
 * Looks up a regex function by name among the listed classes, builds its arguments from the
 * command line and prints the result. main scans FUNCTIONS in order and stops at the first match.
 * parameters maps each declared parameter type to a value, and render turns the returned value
 * into text, recursing into it.
 */
package com.torneno.examples;

import com.torneno.plugins.regexfunctions.functions.RegexAllMatches;
import com.torneno.plugins.regexfunctions.functions.RegexArraySearchIndexOfFirstMatch;
import com.torneno.plugins.regexfunctions.functions.RegexFirstMatch;
import com.torneno.plugins.regexfunctions.functions.RegexInsertMarkers;
import com.torneno.plugins.regexfunctions.functions.RegexIsMatch;
import com.torneno.plugins.regexfunctions.functions.RegexReplaceAll;
import com.torneno.plugins.regexfunctions.functions.RegexSearch;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.expression.annotations.Function;
import com.torneno.suiteapi.type.TypedValue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * Does the expression engine's part for the regex plug-in: finds the function by name, turns the
 * command-line arguments into its parameters and prints the result.
 * Usage: RegexExample FunctionName arg1 arg2 ... (a list argument is comma-separated)
 */
public class RegexExample {

  /**
   * The classes are searched in this order, so if two of them had a matching method, the earlier
   * class's method would run.
   */
  static final Class<?>[] FUNCTIONS = {RegexAllMatches.class, RegexArraySearchIndexOfFirstMatch.class,
    RegexFirstMatch.class, RegexInsertMarkers.class, RegexIsMatch.class, RegexReplaceAll.class, RegexSearch.class};

  public static void main(String[] args) throws Exception {
    for (Class<?> c : FUNCTIONS) {
      for (Method m : c.getMethods()) {
        // getMethods lists the public methods, inherited ones included, and only annotated ones
        // count. args[0] is the name, so at least one argument is required, and the name may be
        // given in any case.
        if (m.isAnnotationPresent(Function.class) && m.getName().equalsIgnoreCase(args[0])) {
          // Each call gets a fresh instance made by the no-argument constructor.
          System.out.println(render(m.invoke(c.getDeclaredConstructor().newInstance(), parameters(m, args))));
          return;
        }
      }
    }
    System.err.println("No function " + args[0]);
    System.exit(1);
  }

  /**
   * Fills values by parameter position, with the cursor next reading args from just after the
   * function name. A ServiceContext parameter gets a US-locale context and takes no argument.
   * Example: types (ServiceContext, String, String[]) with args ("X", "a.c", "x,y") give (context,
   * "a.c", ["x", "y"]).
   */
  static Object[] parameters(Method m, String[] args) {
    Class<?>[] types = m.getParameterTypes();
    Object[] values = new Object[types.length];
    int next = 1;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == ServiceContext.class) {
        values[i] = new ServiceContext("example", Locale.US);
      } else if (next < args.length) {
        String arg = args[next++];
        // Boolean.valueOf gives true only for "true" in any case and false for anything else;
        // every other type gets the raw string.
        values[i] = types[i] == String[].class ? arg.split(",") : types[i] == Boolean.class ? Boolean.valueOf(arg) : arg;
      }
    }
    return values;
  }

  /**
   * A TypedValue is unwrapped first, and a null prints as "null".
   */
  static String render(Object o) {
    if (o instanceof TypedValue) {
      return render(((TypedValue) o).getValue());
    }
    if (o instanceof Object[]) {
      StringBuilder sb = new StringBuilder("[");
      for (Object item : (Object[]) o) {
        // A length above 1 means an item already follows the bracket, so the separator goes before
        // every item but the first. Primitive arrays are not Object[] and fall through to
        // String.valueOf.
        sb.append(sb.length() > 1 ? ", " : "").append(render(item));
      }
      return sb.append("]").toString();
    }
    if (o instanceof Map) {
      StringBuilder sb = new StringBuilder("{");
      for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
        sb.append(sb.length() > 1 ? ", " : "").append(e.getKey()).append('=').append(render(e.getValue()));
      }
      return sb.append("}").toString();
    }
    return String.valueOf(o);
  }
}
