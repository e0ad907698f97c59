package com.torneno.examples;

import com.torneno.core.expr.portable.Value;
import com.torneno.plugins.rpa.RpaSerializer;

/**
 * Does the expression engine's part for the CDT serializer plug-in: the JSON given on the command
 * line goes through cdtDeserialize, the resulting value through cdtSerialize, and both are printed.
 */
public class RpaExample {

  public static void main(String[] args) {
    RpaSerializer serializer = new RpaSerializer();
    Value<?> cdt = serializer.cdtDeserialize(args[0]);
    System.out.println("value: " + cdt);
    System.out.println("json:  " + serializer.cdtSerialize(cdt));
  }
}
