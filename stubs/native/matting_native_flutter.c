/*
 * Stand-in for the matting_native_flutter JNI library (its real matting model cannot be had).
 * loadModel accepts any readable model file pair; processMatting keeps the input colours and masks
 * out the background, taken as the pixels close in colour to the average of the four corners;
 * freeModel forgets the model.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define FN(name) Java_com_example_matting_1native_1flutter_MattingNativeFlutterPlugin_##name
#define THRESHOLD 96

static int model_loaded;

static int readable(JNIEnv *env, jstring path) {
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = fopen(chars, "rb");
    (*env)->ReleaseStringUTFChars(env, path, chars);
    if (file == NULL) return 0;
    fclose(file);
    return 1;
}

static int channel(jint argb, int shift) {
    return (argb >> shift) & 0xFF;
}

JNIEXPORT jboolean JNICALL FN(loadModel)(JNIEnv *env, jobject self, jstring model, jstring param) {
    model_loaded = readable(env, model) && readable(env, param);
    return model_loaded ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jintArray JNICALL FN(processMatting)(JNIEnv *env, jobject self, jintArray pixels, jint width, jint height) {
    jsize count = (jsize) width * height;
    if (!model_loaded || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, pixels) < count) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
                         model_loaded ? "bad image size" : "model not loaded");
        return NULL;
    }
    jint *in = (*env)->GetIntArrayElements(env, pixels, NULL);
    jint corners[4] = {in[0], in[width - 1], in[count - width], in[count - 1]};
    int background[3] = {0, 0, 0};
    for (int c = 0; c < 3; c++) {
        for (int i = 0; i < 4; i++) background[c] += channel(corners[i], 16 - 8 * c);
        background[c] /= 4;
    }
    jint *out = malloc(sizeof(jint) * count);
    for (jsize i = 0; i < count; i++) {
        int distance = 0;
        for (int c = 0; c < 3; c++) distance += abs(channel(in[i], 16 - 8 * c) - background[c]);
        out[i] = distance < THRESHOLD ? (in[i] & 0x00FFFFFF) : (in[i] | (jint) 0xFF000000);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, in, JNI_ABORT);
    jintArray result = (*env)->NewIntArray(env, count);
    (*env)->SetIntArrayRegion(env, result, 0, count, out);
    free(out);
    return result;
}

JNIEXPORT void JNICALL FN(freeModel)(JNIEnv *env, jobject self) {
    model_loaded = 0;
}
