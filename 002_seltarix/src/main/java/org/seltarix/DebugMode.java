package org.seltarix;

import java.io.PrintStream;

/**
 * Developer switches for debug output, off by default.
 */
public class DebugMode {

	/**
	 * Static and not final, so any class may switch them while running.
	 */
	public static boolean ON = false;
	public static boolean ALIM = false;
	public static boolean DOTASEK = false;

	/**
	 * Where debug output goes.
	 */
	public static PrintStream out = System.out;

	private static DebugMode instance;

	private DebugMode() {
	}

	public static DebugMode getInstance() {
		if (instance == null)
			instance = new DebugMode();
		return instance;
	}
}
