/*
 * Stand-in for the platform's design-object query service (the object store is not rebuilt): it
 * knows the connected systems that ConnectedSystemService holds, one dictionary per version, and
 * evaluates the given Criteria over them.
 */
package com.torneno.object;

import com.torneno.common.query.Criteria;
import com.torneno.connectedsystems.ConnectedSystem;
import com.torneno.connectedsystems.ConnectedSystemService;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.object.selector.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppianObjectService {
  private final ConnectedSystemService connectedSystemService;

  public AppianObjectService(ConnectedSystemService connectedSystemService) {
    this.connectedSystemService = connectedSystemService;
  }

  public AppianObjectSelection select(Criteria criteria, Select select) {
    List<Dictionary> matches = new ArrayList<Dictionary>();
    if (select.getType() == Type.CONNECTED_SYSTEM) {
      for (List<ConnectedSystem> versions : connectedSystemService.getVersions().values()) {
        for (ConnectedSystem cs : versions) {
          Map<String, Object> values = new HashMap<String, Object>();
          values.put("uuid", cs.getUuid());
          values.put("name", cs.getName());
          values.put("integrationType", cs.getIntegrationType());
          values.put("isCurrentVersion", cs == versions.get(versions.size() - 1));
          values.put("isSystemRule", cs.isSystemRule());
          Dictionary object = new Dictionary(values);
          if (criteria.matches(object)) {
            matches.add(object);
          }
        }
      }
    }
    return new AppianObjectSelection(matches);
  }
}
