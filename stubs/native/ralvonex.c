/*
 * Stand-in for the native library libralvonex that cn.ralvonex.jni.EncryptJni loads.
 * It is not the app's real library: it only gives the three functions that EncryptJni declares.
 *
 * The keys come from the environment of the run, never from this file:
 *   RALVONEX_LOGIN_KEY  returned by getLoginkey (key of the password token and the stored login)
 *   RALVONEX_USER_KEY   returned by getUserkey (key of the stored accounts), and the key that
 *                       encryptData XORs the local caches with
 * A variable that is unset or empty makes the call throw IllegalStateException naming it.
 *
 * encryptData is its own inverse (XOR with the key repeated), because the caches write and read
 * through the same call. Plain C on bytes, so the output is the same on every machine.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The value of the variable, or NULL after throwing IllegalStateException. */
static const char *key_of(JNIEnv *env, const char *name)
{
    const char *value = getenv(name);
    if (value == NULL || value[0] == '\0') {
        char message[96];
        jclass cls = (*env)->FindClass(env, "java/lang/IllegalStateException");
        snprintf(message, sizeof message, "%s is not set", name);
        if (cls != NULL) {
            (*env)->ThrowNew(env, cls, message);
        }
        return NULL;
    }
    return value;
}

JNIEXPORT jstring JNICALL Java_cn_ralvonex_jni_EncryptJni_getLoginkey(JNIEnv *env, jclass cls)
{
    const char *key = key_of(env, "RALVONEX_LOGIN_KEY");
    return key == NULL ? NULL : (*env)->NewStringUTF(env, key);
}

JNIEXPORT jstring JNICALL Java_cn_ralvonex_jni_EncryptJni_getUserkey(JNIEnv *env, jclass cls)
{
    const char *key = key_of(env, "RALVONEX_USER_KEY");
    return key == NULL ? NULL : (*env)->NewStringUTF(env, key);
}

JNIEXPORT jbyteArray JNICALL Java_cn_ralvonex_jni_EncryptJni_encryptData(JNIEnv *env, jclass cls,
        jbyteArray input)
{
    const char *key = key_of(env, "RALVONEX_USER_KEY");
    jsize length;
    jbyte *data;
    jbyteArray output;
    size_t key_length;
    jsize i;

    if (key == NULL) {
        return NULL;
    }
    length = (*env)->GetArrayLength(env, input);
    data = (*env)->GetByteArrayElements(env, input, NULL);
    if (data == NULL) {
        return NULL;
    }
    key_length = strlen(key);
    output = (*env)->NewByteArray(env, length);
    if (output != NULL) {
        for (i = 0; i < length; i++) {
            data[i] = (jbyte) ((unsigned char) data[i] ^ (unsigned char) key[(size_t) i % key_length]);
        }
        (*env)->SetByteArrayRegion(env, output, 0, length, data);
    }
    /* JNI_ABORT: the input array is left as it was. */
    (*env)->ReleaseByteArrayElements(env, input, data, JNI_ABORT);
    return output;
}
