/*
 * Stand-in for the game's native engine (libsh.so), which is not rebuilt here. It holds only what
 * the Java side calls: pongUrl hands the URL on through android.util.Log (tag "sh"), where the
 * host's log shows it. It never writes to stdout.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_local_mediav_MyNativeActivity_pongUrl(JNIEnv *env, jobject self, jstring url)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "sh"), url);
}
