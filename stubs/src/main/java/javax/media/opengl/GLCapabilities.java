/*
 * Stand-in for JOGL 1's javax.media.opengl.GLCapabilities (not served): JOGL 2.6's capabilities
 * for the fixed-function GL2 profile that the program draws with.
 */
package javax.media.opengl;

import com.jogamp.opengl.GLProfile;

public class GLCapabilities extends com.jogamp.opengl.GLCapabilities {

	public GLCapabilities() {
		super(GLProfile.get(GLProfile.GL2));
	}
}
