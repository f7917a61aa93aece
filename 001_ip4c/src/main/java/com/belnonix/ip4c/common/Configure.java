/*
 * Loads settings once, when the class initialises, into the shared static map Ip4cTopic. It reads
 * ip4c.cfg, then ip4c.def, then any files named by additional_cfg, taking each from the working
 * directory when it exists there and otherwise from the classpath. The getters then read that map,
 * except the data source name, which is copied out once at load time.
 */
package com.belnonix.ip4c.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Configure {
	private static Logger LOGGER = LoggerFactory.getLogger(Configure.class);

    /**
     * Copied from Ip4cTopic at the end of the static block; stays null if loading fails or the key
     * is absent.
     */
    private static String connectionDs;
	
	public static final String CONFIG_KEY_AUTO_LOG_FILE_PATH = "log_file_path";
	public static final String CONFIG_KEY_VIEW_LOG_FILE_MAX_SIZE = "log_file_max_size";
	public static final String CONFIG_KEY_CONNECTION_DS = "connection_ds";
	public static Map<String, String> Ip4cTopic = new HashMap<String, String>();

	static {
		try {
			Properties properties = new Properties();

			File configFile = new File(System.getProperty("user.dir")
					+ File.separator + "ip4c.cfg");
			InputStream inputCfgStream;
			// When ip4c.cfg is in neither place the stream is null and load throws. The catch at
			// the end only logs it, so class loading still succeeds with Ip4cTopic left empty.
			if(!configFile.exists()){
				inputCfgStream = Configure.class.getClassLoader()
						.getResourceAsStream("ip4c.cfg");
			} else {
				inputCfgStream = new FileInputStream(configFile);
			}

			try {
				properties.load(inputCfgStream);
			} finally {
				inputCfgStream.close();
			}

			File defCfgFile = new File(System.getProperty("user.dir")
					+ File.separator + "ip4c.def");
			InputStream inputDefCfgStream;
			if(!defCfgFile.exists()){
				inputDefCfgStream = Configure.class.getClassLoader()
						.getResourceAsStream("ip4c.def");
			} else {
				inputDefCfgStream = new FileInputStream(defCfgFile);
			}
			try {
				// Both files load into the same Properties, so a key present in both ends up with
				// its ip4c.def value.
				properties.load(inputDefCfgStream);
			} finally {
				inputDefCfgStream.close();
			}

			Entry<Object, Object> e;
			for (Iterator<Entry<Object, Object>> it = properties.entrySet()
					.iterator(); it.hasNext();) {
				e = it.next();
				String key = (String) e.getKey();
				String value = (String) e.getValue();
				Ip4cTopic.put(key, value);
			}


			String additionalCfg = properties.getProperty("additional_cfg");
			if (!StringUtils.isBlank(additionalCfg)) {
				// additional_cfg is a semicolon-separated list, e.g. "a.cfg;b.cfg", resolved
				// against user.dir, then the classpath. A name found in neither is skipped.
				String[] cfgFiles = additionalCfg.split(";");
				for (int i = 0; i < cfgFiles.length; i++) {
					configFile = new File(System.getProperty("user.dir")
							+ File.separator + cfgFiles[i]);
					if(!configFile.exists()){
						inputDefCfgStream = Configure.class.getClassLoader()
								.getResourceAsStream(cfgFiles[i]);
					} else {
						inputDefCfgStream = new FileInputStream(configFile);
					}
					if (inputDefCfgStream == null) continue;
					try {
						properties.load(inputDefCfgStream);
					} finally {
						inputDefCfgStream.close();
					}

					Entry<Object, Object> e1;
					// The whole accumulated Properties is copied again, so a key from a later
					// additional file replaces the earlier value in Ip4cTopic.
					for (Iterator<Entry<Object, Object>> it = properties.entrySet()
							.iterator(); it.hasNext();) {
						e1 = it.next();
						String key = (String) e1.getKey();
						String value = (String) e1.getValue();
						Ip4cTopic.put(key, value);
					}
				}
			}
			
			LOGGER.info(String.format("Configure=%s", Ip4cTopic.toString()));
			connectionDs = Ip4cTopic.get(CONFIG_KEY_CONNECTION_DS);
		} catch (Exception ex) {
			LOGGER.error("init error", ex);
		}
	}

	/**
	 * A configured path is taken relative to user.dir, so "logs" yields user.dir + separator +
	 * "logs"; without the key the working directory itself is returned.
	 */
	public static String getLogFilePath() {
		String path = Ip4cTopic.get(CONFIG_KEY_AUTO_LOG_FILE_PATH);
		if (path == null) {
			path = System.getProperty("user.dir");
		} else{
			path = System.getProperty("user.dir")+File.separator+path;
		}
		return path;
	}
	
	/**
	 * Compares whole megabytes, rounded down, against log_file_max_size (default 2). With the
	 * default, 2,097,151 bytes gives 1 and passes, while 2,097,152 gives 2 and fails. A
	 * non-numeric setting makes Integer.valueOf throw, and fileLength must not be null.
	 */
	public static boolean canViewLogFile(Long fileLength) {
		String maxSize = Ip4cTopic.get(CONFIG_KEY_VIEW_LOG_FILE_MAX_SIZE);
		int logFileMaxSizeMb  = 2;
		if (maxSize != null && maxSize.length() > 0){
			logFileMaxSizeMb = Integer.valueOf(maxSize);
		}
		if (Long.valueOf(fileLength/1024/1024).intValue() < logFileMaxSizeMb) {
			return true;
		}
		return false;
	}

    public static String getConnectionDs() {
        return connectionDs;
    }
}
