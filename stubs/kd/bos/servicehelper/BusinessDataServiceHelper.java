package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's data loading service: it reads the in-memory store that
 * SaveServiceHelper writes.
 */
public class BusinessDataServiceHelper {
	/** Saved objects by entity name and pk. */
	public static final Map<String, DynamicObject> STORE = new HashMap<>();

	public static DynamicObject loadSingle(Object pk, String entityName) {
		return STORE.get(entityName + "#" + pk);
	}
}
