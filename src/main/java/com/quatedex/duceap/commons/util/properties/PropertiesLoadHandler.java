package com.quatedex.duceap.commons.util.properties;

import java.util.Map;

/**
 * Contract for turning a path list into a key/value map; flags govern missing files and merging.
 */
public interface PropertiesLoadHandler {

	/**
	 * 返回加载结果
	 * @param paths
	 * @param cacheKey
	 * @param ignoreNoExists
	 * @param overwrite
	 * @param event
	 * @return
	 */
	Map<String, String> load(String paths, String cacheKey, boolean ignoreNoExists, boolean overwrite, PropertiesUpdateEvent event);
}
