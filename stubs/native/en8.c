/* Stand-in for liben8.so, the native JS engine (not served): each JNI function of
   com.jalriro.en8.Runtime, and DiskCleanup.getSyncStatus, hands on to a static method of
   stubs.en8.En8Bridge (stubs/java), which runs the scripts on Rhino. */
#include <jni.h>

static jclass bridge(JNIEnv *env)
{
    static jclass cls;
    if (!cls)
        cls = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "stubs/en8/En8Bridge"));
    return cls;
}

#define METHOD(name, sig) (*env)->GetStaticMethodID(env, bridge(env), name, sig)

JNIEXPORT jlong JNICALL Java_com_jalriro_en8_Runtime_en8Create(JNIEnv *env, jclass c, jobject engine, jlong db)
{
    return (*env)->CallStaticLongMethod(env, bridge(env), METHOD("create", "(Ljava/lang/Object;J)J"), engine, db);
}

JNIEXPORT void JNICALL Java_com_jalriro_en8_Runtime_en8Dispose(JNIEnv *env, jclass c, jlong rt)
{
    (*env)->CallStaticVoidMethod(env, bridge(env), METHOD("dispose", "(J)V"), rt);
}

JNIEXPORT void JNICALL Java_com_jalriro_en8_Runtime_en8LowMemory(JNIEnv *env, jclass c, jlong rt)
{
    (*env)->CallStaticVoidMethod(env, bridge(env), METHOD("lowMemory", "(J)V"), rt);
}

JNIEXPORT jstring JNICALL Java_com_jalriro_en8_Runtime_en8RunScript(JNIEnv *env, jclass c, jlong rt, jstring path, jstring source)
{
    return (*env)->CallStaticObjectMethod(env, bridge(env),
        METHOD("runScript", "(JLjava/lang/String;Ljava/lang/String;)Ljava/lang/String;"), rt, path, source);
}

JNIEXPORT void JNICALL Java_com_jalriro_en8_Runtime_en8DisposeThunk(JNIEnv *env, jclass c, jlong rt, jlong thunk)
{
    (*env)->CallStaticVoidMethod(env, bridge(env), METHOD("disposeThunk", "(JJ)V"), rt, thunk);
}

JNIEXPORT void JNICALL Java_com_jalriro_en8_Runtime_en8InvokeThunk(JNIEnv *env, jclass c, jlong rt, jlong thunk, jobjectArray args)
{
    (*env)->CallStaticVoidMethod(env, bridge(env), METHOD("invokeThunk", "(JJ[Ljava/lang/Object;)V"), rt, thunk, args);
}

JNIEXPORT jstring JNICALL Java_com_jalriro_util_DiskCleanup_getSyncStatus(JNIEnv *env, jobject self, jstring path)
{
    return (*env)->CallStaticObjectMethod(env, bridge(env), METHOD("syncStatus", "(Ljava/lang/String;)Ljava/lang/String;"), path);
}
