/* Stand-in for the native game library libcocos2dcpp.so (engine and game), which is not part of
 * this project: it only prints what the Java side hands it. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_utils_classes_Utils_nativeCloseApp(JNIEnv *env, jclass cls) {
	printf("cocos2dcpp: nativeCloseApp\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_easyndk_classes_AndroidNDKHelper_SendNativeMessage(
		JNIEnv *env, jclass cls, jstring json) {
	const char *text = (*env)->GetStringUTFChars(env, json, NULL);
	printf("cocos2dcpp: message %s\n", text);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, json, text);
}
