package org.seltarix.utils;

import java.awt.Desktop;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hands the Quit, About and Preferences items of the Mac OS X application menu to methods of
 * the program, found by reflection. The handler types are looked up at run time, so the program
 * still runs on Java 8.
 */
public class OSXAdapter {

	/**
	 * @param handler a method of target that returns true when the program may quit
	 */
	public static void setQuitHandler(Object target, Method handler) {
		setHandler("setQuitHandler", "java.awt.desktop.QuitHandler", target, handler);
	}

	public static void setAboutHandler(Object target, Method handler) {
		setHandler("setAboutHandler", "java.awt.desktop.AboutHandler", target, handler);
	}

	public static void setPreferencesHandler(Object target, Method handler) {
		setHandler("setPreferencesHandler", "java.awt.desktop.PreferencesHandler", target, handler);
	}

	private static void setHandler(String setter, String handlerType, final Object target, final Method handler) {
		try {
			// The java.awt.desktop types exist from Java 9. On Java 8 this throws
			// ClassNotFoundException, which is caught below, and no handler is set.
			Class<?> type = Class.forName(handlerType);
			// Lets a method that is not public be invoked.
			handler.setAccessible(true);
			Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// The handler is called with no arguments whatever the event, so it must
						// take none.
						Object result = handler.invoke(target);
						// A quit request carries its response as the second argument.
						if (args != null && args.length == 2) {
							Object response = args[1];
							// Anything but Boolean.TRUE, null included, cancels the quit.
							method.getParameterTypes()[1].getMethod(Boolean.TRUE.equals(result) ? "performQuit" : "cancelQuit")
								.invoke(response);
						}
						return null;
					}
				});
			Desktop.class.getMethod(setter, type).invoke(Desktop.getDesktop(), proxy);
		} catch (Exception e) {
			System.err.println("Error while setting the " + handlerType + ":");
			e.printStackTrace();
		}
	}
}
