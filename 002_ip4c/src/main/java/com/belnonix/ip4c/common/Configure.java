/*
 * Loads configuration once, in a static initializer that runs when the class is first used, into
 * the shared Ip4cTopic map, and serves derived settings through static getters. Sources are read
 * in order: the base file, then the user-defined file, then any files named under additional_cfg.
 * Each is looked up in the working directory first and on the classpath second. All loads go into
 * one Properties object, so a key in a later file replaces the value from an earlier one. Any
 * exception is logged and swallowed, which can leave the map partly or wholly empty and
 * connectionDs null.
 */
package com.belnonix.ip4c.common;

import com.belnonix.ip4c.Version;
import com.belnonix.ip4c.common.types.Constants;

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

/**
 * 系统配置类
 */

public class Configure{
    private static Logger log = LoggerFactory.getLogger(Configure.class);
    //系统配置 
    public static Map<String, String> Ip4cTopic = new HashMap<String, String>();
    private static String connectionDs;
    
    //1.日志文件 表 LOGGER
    public static final String CONFIG_KEY_AUTO_LOG_FILE_PATH="log_file_path";
	public static final String CONFIG_KEY_VIEW_LOG_FILE_MAX_SIZE="log_file_max_size";

	//连接数据源
    public static final String CONFIG_KEY_CONNECTION_DS = "connection_ds";
    
    //初始化配置参数到内存中
    static {
    	try{
    		Properties prop = new Properties();
    		InputStream is=null;    	
    		try {
    			File file = new File(System.getProperty("user.dir") + File.separator + Constants.IP4C_FILE_CONFIG);
    			if (!file.exists()) {
    				is = Configure.class.getClassLoader().getResourceAsStream(Constants.IP4C_FILE_CONFIG);
    			} else {
    				is = new FileInputStream(file);
    			}
    			// If the base file is in neither place, is stays null and Properties.load throws
    			// NullPointerException. The catch at the end then stops the whole initializer
    			// before anything is copied into Ip4cTopic.
    			prop.load(is);
    		} finally {
    			if(is!=null) is.close();
    		}
    		
    		//用户定义配置参数
    		try{
    			is=null;
   			 	File file = new File(System.getProperty("user.dir") + File.separator + Constants.IP4C_FILE_CONFIG_DEF);
				if (!file.exists()) {
					is = Configure.class.getClassLoader().getResourceAsStream(Constants.IP4C_FILE_CONFIG_DEF);
				} else {
					is = new FileInputStream(file);
				}
				// Loading into the same prop lets user-defined keys override base keys of the same
				// name.
				prop.load(is);
    		}finally{
    			if(is!=null) is.close();
    		}
    		
    		//参数配置
    		Iterator<Entry<Object, Object>> it = prop.entrySet().iterator();
    		while (it.hasNext()) {
    			Entry<Object, Object> entry = it.next();
    			String key = (String) entry.getKey();
    			String value = (String) entry.getValue();
    			Ip4cTopic.put(key, value);
    		}
    		
    		// The list may come from either the base or the user-defined file, because both are
    		// already merged into prop.
    		String additionalCfg=prop.getProperty("additional_cfg");
    		
    		//其他附加的配置参数
    		if(!StringUtils.isBlank(additionalCfg)){
    			 // Names are separated by semicolons and resolved against the working directory, then
    			 // the classpath. A name found in neither is skipped.
    			 String[] fileNames = additionalCfg.split(";");  
    			 for (int i = 0; i < fileNames.length; i++) { 
    				 try{
    					is=null;
    		   			File file = new File(System.getProperty("user.dir") + File.separator + fileNames[i]);
    					if (!file.exists()) {
    						is = Configure.class.getClassLoader().getResourceAsStream(fileNames[i]);
    					} else {
    						is = new FileInputStream(file);
    					}
    					if(is==null) continue;
    					// Each extra file is merged into prop, and then the whole of prop is
    					// copied again, so values from later files in the list win.
    					prop.load(is);
    	    		}finally{
    	    			if(is!=null) is.close();
    	    		}
    				//参数配置
    	    		it = prop.entrySet().iterator();
    	    		while (it.hasNext()) {
    	    			Entry<Object, Object> entry = it.next();
    	    			String key = (String) entry.getKey();
    	    			String value = (String) entry.getValue();
    	    			Ip4cTopic.put(key, value);
    	    		}
    			 }
    		}
    		log.info(String.format("version=%s", Version.getVersion()));
    		log.info(String.format("Configure=%s",Ip4cTopic.toString()));
    		// Cached once here, so later changes to Ip4cTopic do not affect getConnectionDs.
    		connectionDs=Ip4cTopic.get(CONFIG_KEY_CONNECTION_DS);
    		
    	}catch(Exception e){
    	  log.error("init error",e);
    	}
    }
    
	/**
	 * 根据配置文件读取日志文件所在的路径
	 * @return
	 */
	public static String getLogFilePath() {
			// The configured value is always appended to the working directory, so "logs" gives
			// user.dir/logs. A missing key gives the working directory itself.
			String logPath = Configure.Ip4cTopic.get(CONFIG_KEY_AUTO_LOG_FILE_PATH);
		if (logPath == null)
			return System.getProperty("user.dir");
		else
			return System.getProperty("user.dir") + File.separator + logPath;
	}
	
	/**
	 * 配置文件限制，超过MB限制的日志文件不直接显示在浏览器上
	 * @return
	 */
	public static boolean canViewLogFile(Long fileSize) {
			// The limit defaults to 2 MB when the key is absent or empty. A non-numeric value
			// throws NumberFormatException.
			int logFileMaxSizeMb = 2;
			String value = Ip4cTopic.get(CONFIG_KEY_VIEW_LOG_FILE_MAX_SIZE);
			if (value != null && value.length() > 0) {
				logFileMaxSizeMb = Integer.valueOf(value);
			}
			// Integer division truncates to whole MiB. For example, 2,500,000 bytes gives 2441 KiB
			// and then 2 MiB, and 2 < 2 is false, so the file is not viewable under the default. A
			// null fileSize fails on unboxing.
			int fileSizeMb = Long.valueOf(fileSize / 1024 / 1024).intValue();
			if (fileSizeMb < logFileMaxSizeMb)
				return true;
			else
				return false;
	}

	/**
	 * Returns null if the key is absent or initialization failed.
	 */
	public static String getConnectionDs() {
		return connectionDs;
	}
	
}
