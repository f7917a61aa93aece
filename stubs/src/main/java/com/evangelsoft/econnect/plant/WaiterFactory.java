/*
 * Stand-in for the host: serves the waiter of an interface by the plug-in's naming, p.homeintf.XHome
 * and p.intf.X to p.waiter.XWaiter (a concrete class serves itself), behind a proxy that runs each
 * call in the transaction its @TxMode asks for (1 when it has none). getSession() gives the session
 * of the current call, or the server's own session outside any.
 */
package com.evangelsoft.econnect.plant;

import com.evangelsoft.econnect.session.Session;
import com.evangelsoft.workbench.types.Global;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class WaiterFactory {
	public static final Session SERVER_SESSION = new Session("SERVER", Global.GLOBAL_ID);

	private static final ThreadLocal<Deque<Session>> SESSIONS = new ThreadLocal<Deque<Session>>() {
		@Override
		protected Deque<Session> initialValue() {
			return new ArrayDeque<Session>();
		}
	};

	public static Object getWaiter(Class<?> type) {
		try {
			Class<?> waiterClass = type.isInterface() ? Class.forName(waiterClassName(type), true, type.getClassLoader())
					: type;
			final Object waiter = waiterClass.newInstance();
			Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
			if (type.isInterface()) {
				interfaces.add(type);
			}
			for (Class<?> c = waiterClass; c != null; c = c.getSuperclass()) {
				for (Class<?> i : c.getInterfaces()) {
					interfaces.add(i);
				}
			}
			return Proxy.newProxyInstance(waiterClass.getClassLoader(), interfaces.toArray(new Class<?>[0]),
					new InvocationHandler() {
						public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
							if (method.getDeclaringClass() == Object.class) {
								return method.invoke(waiter, args);
							}
							TxMode mode = method.getAnnotation(TxMode.class);
							return TxUnit.run(mode == null ? 1 : mode.value(), new Callable<Object>() {
								public Object call() throws Exception {
									return method.invoke(waiter, args);
								}
							});
						}
					});
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(String.format("no waiter for %s", type.getName()), e);
		}
	}

	static String waiterClassName(Class<?> type) {
		String name = type.getName();
		int dot = name.lastIndexOf('.');
		String pkg = name.substring(0, dot);
		String simple = name.substring(dot + 1);
		if (pkg.endsWith(".homeintf") && simple.endsWith("Home")) {
			return pkg.substring(0, pkg.length() - ".homeintf".length()) + ".waiter."
					+ simple.substring(0, simple.length() - "Home".length()) + "Waiter";
		}
		if (pkg.endsWith(".intf")) {
			return pkg.substring(0, pkg.length() - ".intf".length()) + ".waiter." + simple + "Waiter";
		}
		return name + "Waiter";
	}

	public static Session getSession() {
		Session session = SESSIONS.get().peek();
		return session == null ? SERVER_SESSION : session;
	}

	/** Runs a call as the given session; RMIProxy and the task runner use it. */
	public static Object runAs(Session session, Callable<Object> call) throws Exception {
		SESSIONS.get().push(session);
		try {
			return call.call();
		} finally {
			SESSIONS.get().pop();
		}
	}
}
