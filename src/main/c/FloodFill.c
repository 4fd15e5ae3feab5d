/*
 * Native side of com.telnotec.coloring.utils.FloodFillUtils: fills the 4-connected region of the
 * colour at (x, y) with fillColor, in the bitmap it is given.
 *
 * The pixels are read and written through the Bitmap's own Java methods (getPixels, setPixels),
 * so no graphics library is needed. The bitmap must be mutable, as setPixels requires.
 */
#include <jni.h>
#include <stdlib.h>

static void fill(jint *pixels, jint width, jint height, jint x, jint y, jint fillColor)
{
    jint target = pixels[y * width + x];
    if (target == fillColor) {
        return;
    }
    /* Each pixel is pushed at most once: it takes the fill colour when it is pushed. */
    jint *stack = malloc(sizeof(jint) * width * height);
    if (stack == NULL) {
        return;
    }
    int top = 0;
    stack[top++] = y * width + x;
    pixels[y * width + x] = fillColor;
    while (top > 0) {
        jint p = stack[--top];
        jint px = p % width;
        jint neighbours[4] = { px > 0 ? p - 1 : -1, px < width - 1 ? p + 1 : -1,
                               p >= width ? p - width : -1, p + width < width * height ? p + width : -1 };
        for (int i = 0; i < 4; i++) {
            jint n = neighbours[i];
            if (n >= 0 && pixels[n] == target) {
                pixels[n] = fillColor;
                stack[top++] = n;
            }
        }
    }
    free(stack);
}

JNIEXPORT void JNICALL Java_com_telnotec_coloring_utils_FloodFillUtils_floodFill(JNIEnv *env,
        jobject thiz, jobject bitmap, jint width, jint height, jint x, jint y, jint fillColor)
{
    if (x < 0 || y < 0 || x >= width || y >= height) {
        return;
    }
    jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
    jintArray array = (*env)->NewIntArray(env, width * height);
    if (array == NULL) {
        return;
    }
    jmethodID getPixels = (*env)->GetMethodID(env, bitmapClass, "getPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, getPixels, array, 0, width, 0, 0, width, height);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }

    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    fill(pixels, width, height, x, y, fillColor);
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);

    jmethodID setPixels = (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, setPixels, array, 0, width, 0, 0, width, height);
}
