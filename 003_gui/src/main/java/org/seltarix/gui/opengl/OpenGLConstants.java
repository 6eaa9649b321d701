/*
 * Queries the OpenGL driver for its identification strings, maximum texture size and aliased
 * point-size range, stores them in public static fields for the rest of the renderer, and prints
 * them. getOpenGLConstants must run while the given GL context is current, because each glGet call
 * reads from that context. If printOpenGLConstants is called before it, the strings print as null
 * and the numbers as zero.
 */
package org.seltarix.gui.opengl;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Stores constants from the OpenGL driver.
 *
 */
public class OpenGLConstants {
	public static String 	GL_VERSION;
	public static String 	GL_RENDERER;
	public static String 	GL_VENDOR;
	public static String 	GL_GLSL_VERSION;
	public static String 	GL_EXTENSIONS;
	public static int 		MAX_TEXTURE_SIZE;
	public static float 	MIN_POINT_SIZE, MAX_POINT_SIZE;
	public static int 		VERTEX_BUFFER_SIZE = 16000;
	public static GLCapabilities capabilities = null;
	
	public static void getOpenGLConstants(GL2 gl) {
		System.out.println("OpenGL init generating capabilities.");
		// The capabilities object is created only on the first call; the settings below are
		// reapplied to the same instance on every call, asking for a double-buffered,
		// hardware-accelerated surface with 16 multisamples.
		if (capabilities == null)
			capabilities = new GLCapabilities(GLProfile.getDefault());
		
		capabilities.setDoubleBuffered(true);
		capabilities.setHardwareAccelerated(true);
		capabilities.setSampleBuffers(true);
		capabilities.setNumSamples(16);
		
		GL_VERSION = gl.glGetString(GL2.GL_VERSION);
		GL_RENDERER = gl.glGetString(GL2.GL_RENDERER);
		GL_VENDOR = gl.glGetString(GL2.GL_VENDOR);
		GL_GLSL_VERSION = gl.glGetString(GL2.GL_SHADING_LANGUAGE_VERSION);
		GL_EXTENSIONS = gl.glGetString(GL2.GL_EXTENSIONS);
		
		IntBuffer texSize = Buffers.newDirectIntBuffer(1);
		gl.glGetIntegerv( GL2.GL_MAX_TEXTURE_SIZE, texSize );
		MAX_TEXTURE_SIZE = texSize.get(0);  

		// GL_ALIASED_POINT_SIZE_RANGE writes two floats, the smallest and the largest point size,
		// into slots 0 and 1 of this buffer.
		FloatBuffer pointSizes = Buffers.newDirectFloatBuffer(2);
		gl.glGetFloatv(GL2.GL_ALIASED_POINT_SIZE_RANGE, pointSizes);
		MIN_POINT_SIZE = pointSizes.get(0);
		MAX_POINT_SIZE = pointSizes.get(1);
		
		printOpenGLConstants();
	}
	
	public static void printOpenGLConstants() {
		System.out.println("OpenGL Version : " + "\t" + GL_VERSION);
		System.out.println("OpenGL Renderer: " + "\t" + GL_RENDERER);
		System.out.println("Opengl Vendor: " + "\t\t" + GL_VENDOR);
		System.out.println("GLSL Version:" + "\t\t" + GL_GLSL_VERSION);
		System.out.println("Max texture size: " + "\t" + MAX_TEXTURE_SIZE);
		System.out.println("Size range for points: " + "\t" + MIN_POINT_SIZE + " - " + MAX_POINT_SIZE);
	}
}
