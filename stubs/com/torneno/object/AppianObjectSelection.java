/*
 * Part of the stand-in for the platform's design-object query service: the objects a query
 * selected.
 */
package com.torneno.object;

import com.torneno.core.data.Dictionary;
import com.torneno.expr.server.fn.object.ObjectPropertyName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AppianObjectSelection {
  private final List<Dictionary> objects;

  AppianObjectSelection(List<Dictionary> objects) {
    this.objects = objects;
  }

  /** All selected objects, sorted by the property. */
  public AppianObjectSelectionResult getAll(ObjectPropertyName sortBy) {
    List<Dictionary> sorted = new ArrayList<Dictionary>(objects);
    sorted.sort(Comparator.comparing(d -> String.valueOf(d.getValue(sortBy.getParameterName()))));
    return new AppianObjectSelectionResult(sorted.toArray(new Dictionary[0]));
  }
}
