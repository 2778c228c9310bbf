/*
 * Stand-in for ShadowShield's native library (libshadowShield), which the first commit lacks and no registry serves.
 * It hides, reveals and signs nothing: each member that returns a String hands back its last String argument
 * unchanged, except fhhaf (the digest of APISignV2's sign header), which hands back its input's UTF-8 bytes as
 * lower-case hex digits, as a header takes ASCII only; sdadsac returns null, sdadsaa and sdadsab do nothing. The build compiles it for this machine
 * (build/prepare.py) and puts it on java.library.path, where ShadowShield's System.loadLibrary finds it (README).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define PASS1(name) JNIEXPORT jstring JNICALL Java_com_zalrolix_shadowshield_ShadowShield_##name( \
        JNIEnv *env, jobject self, jstring src) { return src; }
#define PASS2(name) JNIEXPORT jstring JNICALL Java_com_zalrolix_shadowshield_ShadowShield_##name( \
        JNIEnv *env, jobject self, jstring sign, jstring src) { return src; }

JNIEXPORT jobject JNICALL Java_com_zalrolix_shadowshield_ShadowShield_sdadsac(JNIEnv *env, jobject self, jobject context,
        jstring src) { return NULL; }
JNIEXPORT void JNICALL Java_com_zalrolix_shadowshield_ShadowShield_sdadsaa(JNIEnv *env, jobject self, jobject context,
        jstring src, jstring out) { }
JNIEXPORT void JNICALL Java_com_zalrolix_shadowshield_ShadowShield_sdadsab(JNIEnv *env, jobject self, jstring src,
        jstring out) { }

/* the input's UTF-8 bytes (String.getBytes("UTF-8")) as lower-case hex digits: no digest, and a header value */
JNIEXPORT jstring JNICALL Java_com_zalrolix_shadowshield_ShadowShield_fhhaf(JNIEnv *env, jobject self, jstring src) {
    jclass string = (*env)->GetObjectClass(env, src);
    jmethodID getBytes = (*env)->GetMethodID(env, string, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray utf8 = (jbyteArray) (*env)->CallObjectMethod(env, src, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jsize length = (*env)->GetArrayLength(env, utf8);
    jbyte *bytes = (*env)->GetByteArrayElements(env, utf8, NULL);
    char *hex = malloc(2 * (size_t) length + 1);
    for (jsize i = 0; i < length; i++) sprintf(hex + 2 * i, "%02x", (unsigned char) bytes[i]);
    hex[2 * length] = 0;
    (*env)->ReleaseByteArrayElements(env, utf8, bytes, JNI_ABORT);
    jstring digest = (*env)->NewStringUTF(env, hex);
    free(hex);
    return digest;
}

PASS1(sign)
PASS1(encypt)
PASS1(decypt)
PASS2(sdadsd)
PASS2(sdads)
PASS2(fsdfsd)
PASS1(fsefs)
PASS1(sdgdg)
PASS1(gseg)
PASS1(dsgsdg)
PASS1(asfsdg)
PASS1(sdggs)
PASS1(sfdsg)
PASS1(gsegsd)
PASS1(gsegseg)
PASS1(fvsdf)
PASS1(fsfef)
PASS1(fklhsf)
PASS1(fioshf)
PASS1(kljsf)
PASS1(fkhsf)
PASS1(fhhafwsSW)
PASS1(fhhafeSA)
PASS1(jfiijafe)
PASS1(hjkhas)
PASS1(hkjhs)
PASS1(hjfksjf)
PASS1(hjfsf)
PASS1(klhfs)
PASS1(shfkh)
