/* libvoice_engine: the native half of com.dradenix.mjvoice.CPackgedVoiceEngine. */
#include <jni.h>

/* The text in the speech engine's encoding, GBK; srcLength is not needed for that. */
JNIEXPORT jbyteArray JNICALL
Java_com_dradenix_mjvoice_CPackgedVoiceEngine_getEncodeString(JNIEnv *env, jobject self, jstring string, jint srcLength)
{
	jclass stringClass = (*env)->GetObjectClass(env, string);
	jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
	return (jbyteArray) (*env)->CallObjectMethod(env, string, getBytes, (*env)->NewStringUTF(env, "GBK"));
}
