package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform's resource manager: no translations are loaded here, so each
 * text is its default.
 */
public class ResManager {
	public static String loadKDString(String text, String key, String project, Object... args) {
		return text;
	}
}
