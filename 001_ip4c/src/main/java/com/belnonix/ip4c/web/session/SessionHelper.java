/*
 * Gets client sessions from the agent file named in SessionConfig, passing the configured user and
 * password as properties. A caller that takes a session from getCrosslinkSession hands it back
 * through returnCrosslinkSession with the same agent file name.
 */
package com.belnonix.ip4c.web.session;

import com.belnonix.ip4c.web.config.SessionConfig;
import com.evangelsoft.econnect.client.Agency;
import com.evangelsoft.econnect.client.ClientSession;
import com.evangelsoft.econnect.dataformat.VariantHolder;

import java.util.HashMap;
import java.util.Map;

public class SessionHelper 
{
	/**
	 * 获取会话
	 * @return
	 * @throws Exception
	 */
	public static ClientSession getCrosslinkSession() throws Exception
	{
		Map properties = new HashMap();
		properties.put("user", SessionConfig.crosslinkUser);
		properties.put("password", SessionConfig.crosslinkPassword);
		// Holder the getSession call may fill; nothing here reads it afterwards.
		VariantHolder descriptionHolder = new VariantHolder();
		return Agency.getSession(SessionConfig.crosslinkAgentFileName, properties, descriptionHolder);
	}
	
	/**
	 * 释放会话
	 * @param session
	 * @throws Exception
	 */
	public static void returnCrosslinkSession(ClientSession session) throws Exception
	{
		Agency.returnSession(SessionConfig.crosslinkAgentFileName, session);
	}
}
