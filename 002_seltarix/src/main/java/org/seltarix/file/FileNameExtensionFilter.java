package org.seltarix.file;

/**
 * Accepts folders and files with one of the given extensions, shown under a description.
 */
public class FileNameExtensionFilter extends GeneralFileFilter {

	private final String description;

	/**
	 * Extensions are given without the dot and matched ignoring case, as in GeneralFileFilter.
	 */
	public FileNameExtensionFilter(String description, String... extensions) {
		super(extensions);
		this.description = description;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
