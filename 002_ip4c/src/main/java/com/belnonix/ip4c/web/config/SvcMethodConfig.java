/*
 * Loads service method definitions from the JSON array file ip4c-web-method.def in the web root
 * and keeps them in a static map keyed by method name. Lookups go through the instance from
 * getIstance. Load errors are logged, not thrown, and leave the map empty or holding only the
 * entries put before the failure.
 */
package com.belnonix.ip4c.web.config;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务方法配置
 *
 */
public class SvcMethodConfig
{
	private static Logger logger = LoggerFactory.getLogger(SvcMethodConfig.class);
	/**
	 * volatile makes the double-checked creation in getIstance publish a fully built instance.
	 */
	private static volatile SvcMethodConfig instance;

	/**
	 * The constructor is public and each call re-runs init, which replaces the static map shared
	 * by all instances.
	 */
	public SvcMethodConfig()
	{
		init();
	}

    public static SvcMethodConfig getIstance() {
        if (instance == null) {
            synchronized (SvcMethodConfig.class) {
                if (instance == null) {
                	instance = new SvcMethodConfig();
                }
            }
        }
        return instance;
    }

	/**
	 * Static, so every instance reads the map from the latest init.
	 */
	private static Map<String, SvcMethodEntity> methods = null;

	private void init()
	{
		try
		{
			// Created before any I/O, so a failed load leaves an empty map rather than null, and
			// exists then returns false.
			methods = new HashMap<String, SvcMethodEntity>();
			// The web root is resolved the same way as in SessionConfig; a missing resource raises
			// NullPointerException, which the outer catch logs.
			String classPath = SvcMethodConfig.class.getClassLoader().getResource("").getPath().replace("%20", " ");
			String webPath = classPath.substring(0, classPath.lastIndexOf("/WEB-INF/classes") + 1);

			logger.info("classPath=" + classPath);
			logger.info("webPath=" + webPath);

			if (webPath.length() == 0)
			{// websphere的路径获取不同
				logger.info("not tomcat server,websphere");
				classPath = SvcMethodConfig.class.getClassLoader().getResource("log4j.properties").getPath()
						.replace("%20", " ");
				webPath = classPath.substring(0, classPath.lastIndexOf("/WEB-INF/classes") + 1);

				logger.info("classPath=" + classPath);
				logger.info("webPath=" + webPath);
			}

			try
			{
				InputStream is = new FileInputStream(webPath + "ip4c-web-method.def");
				InputStreamReader inputStreamReader = new InputStreamReader(is);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				StringBuilder stringBuilder = new StringBuilder();
				String line = null;
				// Lines are joined with no separator, so the JSON must not depend on line breaks.
				while ((line = bufferedReader.readLine()) != null)
				{
					stringBuilder.append(line);
				}
				bufferedReader.close();
				inputStreamReader.close();
				is.close();

				List<SvcMethodEntity> entities = JSON.parseArray(stringBuilder.toString(), SvcMethodEntity.class);

				// When two entries share a method name, the later one replaces the earlier.
				for (int i = 0; i < entities.size(); i++)
				{
					methods.put(entities.get(i).getMethod(), entities.get(i));
				}
			}
			catch (FileNotFoundException e)
			{
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append("classPath=");
				sBuilder.append(classPath + "\n");
				logger.error("FileNotFoundException:" + sBuilder.toString());
			}
			catch (IOException e)
			{
				logger.error("IOException:", e);
			}
			catch (Exception e)
			{
				logger.error("Exception:", e);
			}

			logger.info(String.format("Configure=%s", methods.toString()));
		}
		catch (Exception e)
		{
			logger.error("init error", e);
		}
	}

	/**
	 * 判断请求的服务方法是否存在
	 */
	public boolean exists(String method)
	{
		// A null or unknown name gives a null lookup and so false.
		SvcMethodEntity entity = methods.get(method);
		if (entity != null)
		{
			return true;

		}
		return false;

	}

	/**
	 * 获取服务方法类
	 */
	public SvcMethodEntity getMethodClass(String method)
	{
		return methods.get(method);
	}

	/**
	 * Returns a new list, so changing it does not touch the map; order follows HashMap iteration
	 * and is not the file order.
	 */
	public List<SvcMethodEntity> getMethods()
	{
		List<SvcMethodEntity> svcMethodEntityList = new ArrayList<SvcMethodEntity>();
		Iterator<String> iterator = methods.keySet().iterator();
		while (iterator.hasNext())
		{
			String key = iterator.next();
			svcMethodEntityList.add(methods.get(key));
		}
		return svcMethodEntityList;
	}

}
