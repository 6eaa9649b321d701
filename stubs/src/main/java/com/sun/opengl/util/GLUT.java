/*
 * Stand-in for JOGL 1's com.sun.opengl.util.GLUT (not served): JOGL 2.6's GLUT, which has the
 * same bitmap and stroke font calls and constants.
 */
package com.sun.opengl.util;

public class GLUT extends com.jogamp.opengl.util.gl2.GLUT {
}
