/*
 * One reading: an experiment label paired with its measured value.
 */
package org.seltarix.feature.microarray;

import java.io.Serializable;

public class MicroarrayValue implements Serializable {
	public String experiment;
	public Double value;
}
