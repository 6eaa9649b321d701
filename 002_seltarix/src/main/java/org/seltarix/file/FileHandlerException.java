package org.seltarix.file;

/**
 * Checked exception for load or save failures; it carries no message.
 */
public class FileHandlerException extends Exception {
	
	public FileHandlerException() {
		
	}
}
