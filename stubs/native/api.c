/*
 * Stand-in for the app's native library (libnative-lib.so): the real one is not part of this
 * tree. Each accessor returns the Base64 form of a setting taken from the environment, so that
 * the app reaches this machine's stand-in server (stubs/server). It holds no original value.
 *   VEGO_API_HOST  REST base URL, e.g. https://127.0.0.1:8443/api/
 *   VEGO_SOCKET    socket.io URL, e.g. http://127.0.0.1:8444
 *   VEGO_AD_ID     interstitial ad unit id (the ad stand-in never loads one)
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jstring encoded(JNIEnv *env, const char *name) {
    static const char table[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    const char *value = getenv(name);
    if (value == NULL) value = "";
    size_t n = strlen(value);
    char *out = malloc(4 * ((n + 2) / 3) + 1);
    size_t o = 0;
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = (unsigned char) value[i] << 16;
        if (i + 1 < n) v |= (unsigned char) value[i + 1] << 8;
        if (i + 2 < n) v |= (unsigned char) value[i + 2];
        out[o++] = table[(v >> 18) & 63];
        out[o++] = table[(v >> 12) & 63];
        out[o++] = i + 1 < n ? table[(v >> 6) & 63] : '=';
        out[o++] = i + 2 < n ? table[v & 63] : '=';
    }
    out[o] = 0;
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_live_vego_me_utils_volley_Api_apiH(JNIEnv *env, jclass cls) {
    return encoded(env, "VEGO_API_HOST");
}

JNIEXPORT jstring JNICALL Java_live_vego_me_utils_volley_Api_sUri(JNIEnv *env, jclass cls) {
    return encoded(env, "VEGO_SOCKET");
}

JNIEXPORT jstring JNICALL Java_live_vego_me_utils_volley_Api_inId(JNIEnv *env, jclass cls) {
    return encoded(env, "VEGO_AD_ID");
}
