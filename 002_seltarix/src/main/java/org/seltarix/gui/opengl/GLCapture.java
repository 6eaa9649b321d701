/*
 * Loads a native JNI library and exposes, through static native methods, the gl2ps vector export
 * calls and raster viewport dumps, along with the gl2ps integer constants those calls take. init
 * must succeed before any native method is called, because until the library is loaded each such
 * call throws UnsatisfiedLinkError. The loaded flag and the library search path are static, so
 * every caller in the JVM shares them.
 */
package org.seltarix.gui.opengl;

import org.seltarix.Preferences;
import org.seltarix.gui.Console;

public class GLCapture
{
    /**
     * Set only after a load succeeds, so a failed or unsupported-platform attempt leaves it false
     * and the next init call tries again.
     */
    private static boolean initialized = false;
    /**
     * Starts as the whole java.library.path list; on non-Windows platforms init may overwrite it
     * with the single entry it chose.
     */
    private static String path = System.getProperty("java.library.path");
    private static String path_separator = System.getProperty("path.separator");
    private static String file_separator = System.getProperty("file.separator");

    // loads the native library once; returns false if it could not be loaded
    public static boolean init() {
        if ( !initialized ) {
            // On the Unix, Linux and Mac branches the path is split on the path separator and the
            // first entry matching a lib/native or lib/Native segment is kept, e.g.
            // /opt/app/lib/native-x86 out of /usr/lib:/opt/app/lib/native-x86, and the .so is
            // loaded from it by absolute path. Windows uses loadLibrary, which maps the name to
            // the platform file itself. Link or security errors are printed, sent to the console
            // as errors, and make init return false.
            try { if( Preferences.getInstance().isUnix() ){ String[] files = path.split( path_separator ); for ( String file : files ) {  if( file.matches( ".*lib" + file_separator + "[nN]ative.*" ) ){ path = file; break; } } System.load( path + file_separator + "org_seltarix_gui_opengl_GLCapture.so" ); }else if( Preferences.getInstance().isLinux() ){ String file; String[] files = path.split( path_separator ); for( int i = 0; i < files.length; i++ ){ file = files[i]; if( file.matches( ".*lib" + file_separator + "[nN]ative.*" ) ){ path = file; break;} } System.load( path + file_separator + "org_seltarix_gui_opengl_GLCapture.so" ); } else if ( Preferences.getInstance().isMac() ) { String[] files = path.split( path_separator ); for ( String file : files ) {  if( file.matches( ".*lib" + file_separator + "[nN]ative.*" ) ){ path = file; break; } } System.load( path + file_separator + "org_seltarix_gui_opengl_GLCapture.so" ); } else if( Preferences.getInstance().isWin() ) { System.loadLibrary( "org_seltarix_gui_opengl_GLCapture" ); } else { return false; } initialized = true; return true; } catch (UnsatisfiedLinkError ule){ ule.printStackTrace(); Console.getInstance().print( Console.MESSAGE_TYPE.ERROR, ule.getMessage() ); return false; } catch(SecurityException se){ se.printStackTrace(); Console.getInstance().print( Console.MESSAGE_TYPE.ERROR, se.getMessage() ); return false; }
        }
        // Reached only when an earlier call already loaded the library.
        return true;
    }

    // GL2PS format constants for the supported file formats
    public static final int GL2PS_PS = 0;
    public static final int GL2PS_EPS = 1;
    public static final int GL2PS_TEX = 2;
    public static final int GL2PS_PDF = 3;
    public static final int GL2PS_SVG = 4;
    public static final int GL2PS_PGF = 5;
    // GL2PS primitive sort constants for the available 2D sorting algorithms
    public static final int GL2PS_NO_SORT = 1;
    public static final int GL2PS_SIMPLE_SORT = 2;
    public static final int GL2PS_BSP_SORT = 3;
    // GL2PS error return values, all >= 0
    public static final int GL2PS_SUCCESS = 0;
    /**
     * Status codes the natives return; GL2PS_SUCCESS is zero, so any nonzero result is something
     * other than plain success.
     */
    public static final int GL2PS_INFO = 1;
    public static final int GL2PS_WARNING = 2;
    public static final int GL2PS_ERROR = 3;
    public static final int GL2PS_NO_FEEDBACK = 4;
    public static final int GL2PS_OVERFLOW = 5;
    public static final int GL2PS_UNINITIALIZED = 6;
    // GL2PS option flags
    public static final int GL2PS_NONE = 0x0;
    /**
     * Each option is a single bit, and options are combined with bitwise OR, e.g.
     * GL2PS_DRAW_BACKGROUND | GL2PS_COMPRESS gives 0x401; GL2PS_NONE sets no bit.
     */
    public static final int GL2PS_DRAW_BACKGROUND = 0x1;
    public static final int GL2PS_SIMPLE_LINE_OFFSET = 0x2;
    public static final int GL2PS_SILENT = 0x4;
    public static final int GL2PS_BEST_ROOT = 0x8;
    public static final int GL2PS_OCCLUSION_CULL = 0x10;
    public static final int GL2PS_NO_TEXT = 0x20;
    public static final int GL2PS_LANDSCAPE = 0x40;
    public static final int GL2PS_NO_PS3_SHADING = 0x80;
    public static final int GL2PS_NO_PIXMAP = 0x100;
    public static final int GL2PS_USE_CURRENT_VIEWPORT = 0x200;
    public static final int GL2PS_COMPRESS = 0x400;
    public static final int GL2PS_NO_BLENDING = 0x800;
    public static final int GL2PS_TIGHT_BOUNDING_BOX = 0x1000;
    // GL2PS modes
    public static final int GL2PS_POLYGON_OFFSET_FILL = 1;
    /**
     * Values passed to gl2psEnable and gl2psDisable.
     */
    public static final int GL2PS_POLYGON_BOUNDARY = 2;
    public static final int GL2PS_LINE_STIPPLE = 3;
    public static final int GL2PS_BLEND = 4;
    // Gl2ps indicators for the text position
    public static final int GL2PS_TEXT_C = 1;   //  Center
    /**
     * Alignment values for the align argument of gl2psTextOpt.
     */
    public static final int GL2PS_TEXT_CL = 2;  //  Center left
    public static final int GL2PS_TEXT_CR = 3;  //  Center right
    public static final int GL2PS_TEXT_B = 4;   //  Bottom
    public static final int GL2PS_TEXT_BL = 5;  //  Bottom left
    public static final int GL2PS_TEXT_BR = 6;  //  Bottom right
    public static final int GL2PS_TEXT_T = 7;   //  Top
    public static final int GL2PS_TEXT_TL = 8;  //  Top left
    public static final int GL2PS_TEXT_TR = 9;  //  Top right



    /**** GL2PS native funtions ****/
    
    public static native int gl2psBeginPage(	String title,
											String producer,
											int[] viewport,
											int format,
											int sort,
											int options,
											int colormode,
											int colorsize,
											float colormap[],
											int nr,
											int ng,
											int nb,
											int buffsize,
											String filename );

    /**
     * Finishes the page opened by gl2psBeginPage and returns a status code; GL2PS_OVERFLOW means
     * the buffsize given there was too small for the recorded primitives.
     */
    public static native int gl2psEndPage();

    /**
     * Takes the same OR-combined option flags as the options argument of gl2psBeginPage.
     */
    public static native int gl2psSetOptions( int options );

    /**
     * Paired with gl2psEndViewport; the array describes the viewport in the same form as in
     * gl2psBeginPage.
     */
    public static native int gl2psBeginViewport( int[] viewport );

    public static native int gl2psEndViewport();

    public static native int gl2psText( String text, String fontname, int fontsize );

    /**
     * Like gl2psText, plus one of the GL2PS_TEXT_ alignment values and a rotation angle.
     */
    public static native int gl2psTextOpt( String text, String fontname, int fontsize, int align, float angle );

    public static native int gl2psDrawPixels( int width, int height, int xorig, int yorig, int format, int type, byte[] pixels );

    public static native int gl2psEnable( int mode );

    public static native int gl2psDisable( int mode );

    public static native int gl2psPointSize( float size );

    public static native int gl2psLineWidth( float width );

    public static native int gl2psBlendFunc( int sfactor, int dfactor );

    public static native int gl2psSpecial( int format, String str );

    /**** OGLListener native funtions ****/
    public static native void glioViewportToBMP(String filename,  int x,  int y,  int width,  int height);

    /**
     * Each glio method writes the rectangle at x, y of width by height pixels to filename, in the
     * format its name gives.
     */
    public static native void glioViewportToTIFF(String filename,  int x,  int y,  int width,  int height);

    public static native void glioViewportToPGM(String filename,  int x,  int y,  int width,  int height);

    public static native void glioViewportToPPM(String filename,  int x,  int y,  int width,  int height);

}
