/*
 * Stand-in for the host: a stub for a waiter interface that calls the waiter as the session, with
 * arguments copied by serialization, and holders and the result copied back, as a remote call
 * would.
 */
package com.evangelsoft.econnect.rmi;

import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.WaiterFactory;
import com.evangelsoft.econnect.session.RemoteException;
import com.evangelsoft.econnect.session.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

public class RMIProxy {
	private final Session session;

	public RMIProxy(Session session) {
		this.session = session;
	}

	public Object newStub(final Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, final Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) {
					return method.invoke(this, args);
				}
				final Object[] sent = (Object[]) copy(args);
				final Object waiter = WaiterFactory.getWaiter(type);
				Object result;
				try {
					result = WaiterFactory.runAs(session, new Callable<Object>() {
						public Object call() throws Exception {
							return method.invoke(waiter, sent);
						}
					});
				} catch (InvocationTargetException e) {
					throw (Throwable) copy(e.getCause());
				}
				for (int i = 0; args != null && i < args.length; i++) {
					if (args[i] instanceof VariantHolder) {
						((VariantHolder<Object>) args[i]).value = copy(((VariantHolder<?>) sent[i]).value);
					}
				}
				return copy(result);
			}
		});
	}

	static Object copy(Object value) throws RemoteException {
		if (value == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
				@Override
				protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					ClassLoader loader = Thread.currentThread().getContextClassLoader();
					return Class.forName(desc.getName(), false, loader != null ? loader : RMIProxy.class.getClassLoader());
				}
			}.readObject();
		} catch (IOException e) {
			throw new RemoteException(String.format("cannot send %s: %s", value.getClass().getName(), e), e);
		} catch (ClassNotFoundException e) {
			throw new RemoteException(e.toString(), e);
		}
	}
}
