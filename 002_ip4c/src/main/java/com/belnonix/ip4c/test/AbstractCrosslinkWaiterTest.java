/*
 * Base for JUnit tests that open a client session through Agency with a user and password, build
 * RMI stubs on that session, and hand the session back after each test. getRemoteRmi and the
 * @After method both read crosslinkSession, so setup must assign it before either runs.
 */
package com.belnonix.ip4c.test;

import com.evangelsoft.econnect.client.Agency;
import com.evangelsoft.econnect.client.ClientSession;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.rmi.RMIProxy;

import java.util.HashMap;

import org.junit.After;

/**
 * 
 * 测试基类
 *
 */
public abstract class AbstractCrosslinkWaiterTest {
	protected static final String AGT_TEST = "TEST";
	protected ClientSession crosslinkSession = null;
	protected String crosslinkUser = null;
	protected String crosslinkPassword = null;
	protected String crosslinkAgt = null;
	
	public abstract void setup() throws Exception;
	
	protected ClientSession getCrosslinkSession(String user, String password, String agt) throws Exception{
		HashMap<String, Object> application = new HashMap<String, Object>();
		application.put("user", user);
		application.put("password", password);
		// The receipt holder is passed to Agency.getSession, but what it receives is never read.
		VariantHolder<HashMap<String, Object>> receipt = new VariantHolder();
		return Agency.getSession(agt, application, receipt);
	}
	
	protected ClientSession getCrosslinkSession(String  user, String password) throws Exception{
		return getCrosslinkSession(user, password, AGT_TEST);
	}
	
	protected ClientSession getCrosslinkSession() throws Exception{
		return getCrosslinkSession(crosslinkUser, crosslinkPassword, crosslinkAgt);
	}
	
	/**
	 * The stub is bound to whatever crosslinkSession holds at call time; the cast to T is
	 * unchecked, so a wrong target type fails only where the result is used.
	 */
	protected <T> T getRemoteRmi(Class<?> remoteClass){
		return (T) new RMIProxy(crosslinkSession).newStub(remoteClass);
	}
	
	/**
	 * Skipped when no session was opened; otherwise the session goes back under crosslinkAgt, so
	 * that field must name the agent the session came from.
	 */
	@After
	public void returnCrosslinkSession() throws Exception{
		if(crosslinkSession != null){
			Agency.returnSession(crosslinkAgt, crosslinkSession);
		}
	}
}
