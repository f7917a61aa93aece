package com.belnonix.ip4c.common.utils;

import com.belnonix.ip4c.common.Configure;

import java.io.File;

/**
 * Resolves per-scope log directories under the configured log path.
 */
public class XmlUtils {
	/**
	 * Returns the log directory of the scope, creating it if needed.
	 */
	public static String getFilePath(String topLevelScope) {
		// Missing parent directories are created as well.
		String path = Configure.getLogFilePath() + File.separator + topLevelScope;
		{
			File directory = new File(path);
			if (!directory.exists() && !directory.isDirectory()) {
				directory.mkdirs();
			}
			directory = null;
		}
		return path;
	}
	
	
}
