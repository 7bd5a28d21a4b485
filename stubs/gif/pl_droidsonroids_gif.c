/*
 * Stand-in for libpl_droidsonroids_gif, the native GIF decoder of pl.droidsonroids.gif
 * (android-gif-drawable), whose AAR ships only Android builds that the host JVM cannot load.
 * It decodes nothing: opening a resource fails with an IOException, so GifImageView falls back
 * to ImageView and shows the drawable as a still picture. Only the method reached when a
 * resource is opened on API 28 and above is here.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_createTempNativeFileDescriptor(JNIEnv *env, jclass c) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "no GIF decoder on this host");
    return -1;
}
