/* Stand-in for Kakao's map engine library, which is not served here: the natives that
   MapAuthenticator calls. No app is exempt from authentication; each phase's authentication
   URL is on the server that the KAKAO_MAP_AUTH_URL setting names. Built by pom.xml with gcc. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jboolean JNICALL
Java_com_kakao_vectormap_MapAuthenticator_isByPass(JNIEnv *env, jclass cls, jstring packageHash) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_com_kakao_vectormap_MapAuthenticator_getUrlByPhase(JNIEnv *env, jclass cls, jstring phase) {
    static const char *phases[] = {"real", "alpha", "beta", "sandbox"};
    const char *base = getenv("KAKAO_MAP_AUTH_URL");
    const char *name = (*env)->GetStringUTFChars(env, phase, NULL);
    char url[512] = "";
    for (int i = 0; i < 4; i++) {
        if (base != NULL && strcmp(name, phases[i]) == 0) {
            snprintf(url, sizeof url, "%s/%s/auth", base, name);
        }
    }
    (*env)->ReleaseStringUTFChars(env, phase, name);
    if (url[0] == '\0') {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
                         "no authentication URL for this phase");
        return NULL;
    }
    return (*env)->NewStringUTF(env, url);
}
