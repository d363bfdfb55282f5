package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's data object: one row of a named entity, its fields held by
 * name.
 */
public class DynamicObject {
	private final EntityType entityType;
	private final Object pkValue;
	private final Map<String, Object> fields = new HashMap<>();

	public DynamicObject(String entityName, Object pkValue) {
		this.entityType = new EntityType(entityName);
		this.pkValue = pkValue;
	}

	public Object getPkValue() {
		return pkValue;
	}

	public EntityType getDataEntityType() {
		return entityType;
	}

	public String getString(String name) {
		Object value = fields.get(name);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String name) {
		return Boolean.TRUE.equals(fields.get(name));
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) fields.get(name);
	}

	public void set(String name, Object value) {
		fields.put(name, value);
	}

	/** The entity a data object belongs to. */
	public static class EntityType {
		private final String name;

		EntityType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
