/*
 * Stand-in for the native library pl_droidsonroids_gif of pl.droidsonroids.gif:android-gif-drawable,
 * whose AAR ships it only as Android binaries, which the JVM of the Robolectric host cannot load.
 * It has no GIF decoder: each way of opening a GIF reports "open failed" (GifIOException), as the
 * real library does for a file it cannot decode, so GifImageView falls back to the platform
 * ImageView and shows the image as a still picture.
 */
#include <jni.h>

#define D_GIF_ERR_OPEN_FAILED 101

static void open_failed(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
    jobject e = (*env)->NewObject(env, cls, init, D_GIF_ERR_OPEN_FAILED,
                                  (*env)->NewStringUTF(env, "no GIF decoder on this host"));
    (*env)->Throw(env, (jthrowable) e);
}

#define OPEN(ret, name, ...) \
    JNIEXPORT ret JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_##name(JNIEnv *env, jclass c, ##__VA_ARGS__) { \
        open_failed(env); return 0; }

OPEN(jint, createTempNativeFileDescriptor)
OPEN(jint, extractNativeFileDescriptor, jobject fd, jboolean closeOriginal)
OPEN(jlong, openNativeFileDescriptor, jint fd, jlong offset)
OPEN(jlong, openByteArray, jbyteArray bytes)
OPEN(jlong, openDirectByteBuffer, jobject buffer)
OPEN(jlong, openStream, jobject stream)
OPEN(jlong, openFile, jstring path)
