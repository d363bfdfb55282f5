package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in for the host platform's save service: it keeps each object in one in-memory store,
 * under its entity name and pk.
 */
public class SaveServiceHelper {
	public static void save(DynamicObject[] objects) {
		for (DynamicObject object : objects) {
			BusinessDataServiceHelper.STORE.put(object.getDataEntityType().getName() + "#" + object.getPkValue(),
					object);
		}
	}
}
