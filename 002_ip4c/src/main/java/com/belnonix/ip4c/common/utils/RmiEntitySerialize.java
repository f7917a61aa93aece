/*
 * Contract for converting an entity to and from a string-keyed map.
 */
package com.belnonix.ip4c.common.utils;

import java.util.Map;

public interface RmiEntitySerialize {
	 public void mapToEntity(Map<String, Object> paraMap);
     public Map<String, Object> entityToMap();
}
