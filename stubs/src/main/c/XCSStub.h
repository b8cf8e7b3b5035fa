/*
 * Stand-in JNI glue shared by the stand-ins of the native libraries XCSService and XCSAndroid.
 * Each entry point hands its call to a static method of the Java class STUB_CLASS in stubs/ and
 * returns its answer; a Java exception thrown there stays pending and reaches the native's caller.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define OBJ "Ljava/lang/Object;"
#define STR "Ljava/lang/String;"
#define CLS "Ljava/lang/Class;"
#define TEXT(pText) (*pEnv)->NewStringUTF(pEnv, pText)

static jmethodID stubMethod(JNIEnv *pEnv, jclass *pClass, const char *pName, const char *pSignature)
{
	*pClass = (*pEnv)->FindClass(pEnv, STUB_CLASS);
	return *pClass == NULL ? NULL : (*pEnv)->GetStaticMethodID(pEnv, *pClass, pName, pSignature);
}

static jobject callObject(JNIEnv *pEnv, const char *pName, const char *pSignature, ...)
{
	jclass aClass;
	jmethodID aMethod = stubMethod(pEnv, &aClass, pName, pSignature);
	jobject aResult = NULL;
	va_list aArguments;

	if (aMethod != NULL)
	{
		va_start(aArguments, pSignature);
		aResult = (*pEnv)->CallStaticObjectMethodV(pEnv, aClass, aMethod, aArguments);
		va_end(aArguments);
	}
	return aResult;
}

static jint callInt(JNIEnv *pEnv, const char *pName, const char *pSignature, ...)
{
	jclass aClass;
	jmethodID aMethod = stubMethod(pEnv, &aClass, pName, pSignature);
	jint aResult = 0;
	va_list aArguments;

	if (aMethod != NULL)
	{
		va_start(aArguments, pSignature);
		aResult = (*pEnv)->CallStaticIntMethodV(pEnv, aClass, aMethod, aArguments);
		va_end(aArguments);
	}
	return aResult;
}

static void callVoid(JNIEnv *pEnv, const char *pName, const char *pSignature, ...)
{
	jclass aClass;
	jmethodID aMethod = stubMethod(pEnv, &aClass, pName, pSignature);
	va_list aArguments;

	if (aMethod != NULL)
	{
		va_start(aArguments, pSignature);
		(*pEnv)->CallStaticVoidMethodV(pEnv, aClass, aMethod, aArguments);
		va_end(aArguments);
	}
}
