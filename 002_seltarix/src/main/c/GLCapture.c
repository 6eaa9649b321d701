/*
 * Native part of org.seltarix.gui.opengl.GLCapture: JNI glue over gl2ps for vector export
 * (SVG, PDF, ...) and writers that save the current OpenGL viewport as a BMP, TIFF, PGM or PPM
 * image. Every function works on the OpenGL context that is current on the calling thread.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <GL/gl.h>
#include <gl2ps.h>

#define JNI(name) JNICALL Java_org_seltarix_gui_opengl_GLCapture_##name

/* the file of the page between gl2psBeginPage and gl2psEndPage */
static FILE *page = NULL;

JNIEXPORT jint JNI(gl2psBeginPage)(JNIEnv *env, jclass cls, jstring title, jstring producer,
		jintArray viewport, jint format, jint sort, jint options, jint colormode, jint colorsize,
		jfloatArray colormap, jint nr, jint ng, jint nb, jint buffsize, jstring filename)
{
	GLint vp[4];
	GLfloat *map = NULL;
	jint result = GL2PS_ERROR;
	const char *name = (*env)->GetStringUTFChars(env, filename, NULL);
	const char *t = (*env)->GetStringUTFChars(env, title, NULL);
	const char *p = (*env)->GetStringUTFChars(env, producer, NULL);
	(*env)->GetIntArrayRegion(env, viewport, 0, 4, (jint *) vp);
	if (colormap != NULL)
		map = (*env)->GetFloatArrayElements(env, colormap, NULL);
	if (page != NULL)
		fclose(page);
	page = fopen(name, "wb");
	if (page != NULL)
		result = gl2psBeginPage(t, p, vp, format, sort, options, colormode, colorsize,
				(GL2PSrgba *) map, nr, ng, nb, buffsize, page, name);
	if (map != NULL)
		(*env)->ReleaseFloatArrayElements(env, colormap, map, JNI_ABORT);
	(*env)->ReleaseStringUTFChars(env, producer, p);
	(*env)->ReleaseStringUTFChars(env, title, t);
	(*env)->ReleaseStringUTFChars(env, filename, name);
	return result;
}

JNIEXPORT jint JNI(gl2psEndPage)(JNIEnv *env, jclass cls)
{
	jint result = gl2psEndPage();
	if (page != NULL)
		fclose(page);
	page = NULL;
	return result;
}

JNIEXPORT jint JNI(gl2psSetOptions)(JNIEnv *env, jclass cls, jint options)
{
	return gl2psSetOptions(options);
}

JNIEXPORT jint JNI(gl2psBeginViewport)(JNIEnv *env, jclass cls, jintArray viewport)
{
	GLint vp[4];
	(*env)->GetIntArrayRegion(env, viewport, 0, 4, (jint *) vp);
	return gl2psBeginViewport(vp);
}

JNIEXPORT jint JNI(gl2psEndViewport)(JNIEnv *env, jclass cls)
{
	return gl2psEndViewport();
}

JNIEXPORT jint JNI(gl2psTextOpt)(JNIEnv *env, jclass cls, jstring text, jstring fontname,
		jint fontsize, jint align, jfloat angle)
{
	const char *s = (*env)->GetStringUTFChars(env, text, NULL);
	const char *f = (*env)->GetStringUTFChars(env, fontname, NULL);
	jint result = gl2psTextOpt(s, f, (GLshort) fontsize, align, angle);
	(*env)->ReleaseStringUTFChars(env, fontname, f);
	(*env)->ReleaseStringUTFChars(env, text, s);
	return result;
}

JNIEXPORT jint JNI(gl2psText)(JNIEnv *env, jclass cls, jstring text, jstring fontname, jint fontsize)
{
	return Java_org_seltarix_gui_opengl_GLCapture_gl2psTextOpt(env, cls, text, fontname, fontsize,
			GL2PS_TEXT_BL, 0.0f);
}

JNIEXPORT jint JNI(gl2psDrawPixels)(JNIEnv *env, jclass cls, jint width, jint height, jint xorig,
		jint yorig, jint format, jint type, jbyteArray pixels)
{
	jbyte *data = (*env)->GetByteArrayElements(env, pixels, NULL);
	jint result = gl2psDrawPixels(width, height, xorig, yorig, format, type, data);
	(*env)->ReleaseByteArrayElements(env, pixels, data, JNI_ABORT);
	return result;
}

JNIEXPORT jint JNI(gl2psEnable)(JNIEnv *env, jclass cls, jint mode)
{
	return gl2psEnable(mode);
}

JNIEXPORT jint JNI(gl2psDisable)(JNIEnv *env, jclass cls, jint mode)
{
	return gl2psDisable(mode);
}

JNIEXPORT jint JNI(gl2psPointSize)(JNIEnv *env, jclass cls, jfloat size)
{
	return gl2psPointSize(size);
}

JNIEXPORT jint JNI(gl2psLineWidth)(JNIEnv *env, jclass cls, jfloat width)
{
	return gl2psLineWidth(width);
}

JNIEXPORT jint JNI(gl2psBlendFunc)(JNIEnv *env, jclass cls, jint sfactor, jint dfactor)
{
	return gl2psBlendFunc(sfactor, dfactor);
}

JNIEXPORT jint JNI(gl2psSpecial)(JNIEnv *env, jclass cls, jint format, jstring str)
{
	const char *s = (*env)->GetStringUTFChars(env, str, NULL);
	jint result = gl2psSpecial(format, s);
	(*env)->ReleaseStringUTFChars(env, str, s);
	return result;
}

/**** viewport image writers ****/

enum { BMP, TIFF, PGM, PPM };

static void put16(FILE *f, unsigned v)
{
	fputc(v & 0xff, f);
	fputc((v >> 8) & 0xff, f);
}

static void put32(FILE *f, unsigned long v)
{
	put16(f, v & 0xffff);
	put16(f, (v >> 16) & 0xffff);
}

/* one TIFF directory entry, little-endian */
static void tag(FILE *f, unsigned id, unsigned type, unsigned long count, unsigned long value)
{
	put16(f, id);
	put16(f, type);
	put32(f, count);
	if (type == 3 && count == 1) {
		put16(f, value);
		put16(f, 0);
	} else
		put32(f, value);
}

/*
 * Reads the RGB pixels of the viewport rectangle and writes them as an image of the given kind.
 * OpenGL rows run bottom-up: BMP stores them so, the other formats top-down.
 */
static void writeViewport(JNIEnv *env, jstring filename, jint x, jint y, jint w, jint h, int kind)
{
	const char *name = (*env)->GetStringUTFChars(env, filename, NULL);
	unsigned long row = 3UL * w, pad = kind == BMP ? (4 - row % 4) % 4 : 0;
	unsigned char *pixels = malloc(row * h + 1);
	FILE *f = pixels == NULL ? NULL : fopen(name, "wb");
	int i, j;
	if (f == NULL) {
		free(pixels);
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), name);
		(*env)->ReleaseStringUTFChars(env, filename, name);
		return;
	}
	glPixelStorei(GL_PACK_ALIGNMENT, 1);
	glReadPixels(x, y, w, h, GL_RGB, GL_UNSIGNED_BYTE, pixels);
	if (kind == BMP) {
		fputs("BM", f);
		put32(f, 54 + (row + pad) * h);
		put32(f, 0);
		put32(f, 54);
		put32(f, 40);
		put32(f, w);
		put32(f, h);
		put16(f, 1);
		put16(f, 24);
		put32(f, 0);
		put32(f, (row + pad) * h);
		put32(f, 2835);
		put32(f, 2835);
		put32(f, 0);
		put32(f, 0);
	} else if (kind == TIFF) {
		/* header, then the directory, the bits per sample and the pixels */
		fputs("II", f);
		put16(f, 42);
		put32(f, 8);
		put16(f, 9);
		tag(f, 256, 4, 1, w);
		tag(f, 257, 4, 1, h);
		tag(f, 258, 3, 3, 8 + 2 + 9 * 12 + 4);
		tag(f, 259, 3, 1, 1);
		tag(f, 262, 3, 1, 2);
		tag(f, 273, 4, 1, 8 + 2 + 9 * 12 + 4 + 6);
		tag(f, 277, 3, 1, 3);
		tag(f, 278, 4, 1, h);
		tag(f, 279, 4, 1, row * h);
		put32(f, 0);
		put16(f, 8);
		put16(f, 8);
		put16(f, 8);
	} else
		fprintf(f, "P%c\n%d %d\n255\n", kind == PGM ? '5' : '6', w, h);
	for (i = 0; i < h; i++) {
		unsigned char *p = pixels + row * (kind == BMP ? i : h - 1 - i);
		for (j = 0; j < w; j++, p += 3) {
			if (kind == BMP) {
				fputc(p[2], f);
				fputc(p[1], f);
				fputc(p[0], f);
			} else if (kind == PGM)
				fputc((p[0] * 299 + p[1] * 587 + p[2] * 114) / 1000, f);
			else
				fwrite(p, 1, 3, f);
		}
		for (j = 0; j < (int) pad; j++)
			fputc(0, f);
	}
	fclose(f);
	free(pixels);
	(*env)->ReleaseStringUTFChars(env, filename, name);
}

JNIEXPORT void JNI(glioViewportToBMP)(JNIEnv *env, jclass cls, jstring filename, jint x, jint y, jint w, jint h)
{
	writeViewport(env, filename, x, y, w, h, BMP);
}

JNIEXPORT void JNI(glioViewportToTIFF)(JNIEnv *env, jclass cls, jstring filename, jint x, jint y, jint w, jint h)
{
	writeViewport(env, filename, x, y, w, h, TIFF);
}

JNIEXPORT void JNI(glioViewportToPGM)(JNIEnv *env, jclass cls, jstring filename, jint x, jint y, jint w, jint h)
{
	writeViewport(env, filename, x, y, w, h, PGM);
}

JNIEXPORT void JNI(glioViewportToPPM)(JNIEnv *env, jclass cls, jstring filename, jint x, jint y, jint w, jint h)
{
	writeViewport(env, filename, x, y, w, h, PPM);
}
