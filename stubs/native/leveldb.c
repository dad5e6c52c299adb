/* Stand-in for libleveldb.so (not served): each JNI function of JniLevelDB (and its Companion),
   JniLevelDB.JniKeyIterator and JniWriteBatch hands on to a static method of
   stubs.leveldb.LevelDBBridge (stubs/java), which works on org.iq80.leveldb. Exceptions thrown
   there reach the Kotlin caller as they are. */
#include <jni.h>

static jclass bridge(JNIEnv *env)
{
    static jclass cls;
    if (!cls)
        cls = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "stubs/leveldb/LevelDBBridge"));
    return cls;
}

#define CALL(kind, name, sig, ...) \
    (*env)->CallStatic##kind##Method(env, bridge(env), (*env)->GetStaticMethodID(env, bridge(env), name, sig), __VA_ARGS__)
#define DB(name) Java_com_jalriro_data_leveldb_impl_JniLevelDB_##name
#define IT(name) Java_com_jalriro_data_leveldb_impl_JniLevelDB_00024JniKeyIterator_##name
#define WB(name) Java_com_jalriro_data_leveldb_impl_JniWriteBatch_##name

JNIEXPORT jlong JNICALL Java_com_jalriro_data_leveldb_impl_JniLevelDB_00024Companion_nativeOpen(JNIEnv *env, jobject self, jstring path)
{ return CALL(Long, "open", "(Ljava/lang/String;)J", path); }

JNIEXPORT jboolean JNICALL DB(nativeExists)(JNIEnv *env, jobject self, jlong db, jstring key)
{ return CALL(Boolean, "exists", "(JLjava/lang/String;)Z", db, key); }

JNIEXPORT jbyteArray JNICALL DB(nativeGet)(JNIEnv *env, jobject self, jlong db, jstring key)
{ return CALL(Object, "get", "(JLjava/lang/String;)[B", db, key); }

JNIEXPORT jlong JNICALL DB(nativeKeyIterator)(JNIEnv *env, jobject self, jlong db, jstring prefix)
{ return CALL(Long, "iterator", "(JLjava/lang/String;)J", db, prefix); }

JNIEXPORT void JNICALL DB(nativeSet)(JNIEnv *env, jobject self, jlong db, jstring key, jbyteArray value, jboolean sync)
{ CALL(Void, "set", "(JLjava/lang/String;[BZ)V", db, key, value, sync); }

JNIEXPORT void JNICALL DB(nativeRemove)(JNIEnv *env, jobject self, jlong db, jstring key, jboolean sync)
{ CALL(Void, "remove", "(JLjava/lang/String;Z)V", db, key, sync); }

JNIEXPORT void JNICALL DB(nativeClear)(JNIEnv *env, jobject self, jlong db, jboolean sync)
{ CALL(Void, "clear", "(JZ)V", db, sync); }

JNIEXPORT void JNICALL DB(nativeWrite)(JNIEnv *env, jobject self, jlong db, jlong batch, jboolean sync)
{ CALL(Void, "write", "(JJZ)V", db, batch, sync); }

JNIEXPORT void JNICALL DB(nativeClose)(JNIEnv *env, jobject self, jlong db)
{ CALL(Void, "close", "(J)V", db); }

JNIEXPORT jboolean JNICALL IT(nativeIsValid)(JNIEnv *env, jobject self, jlong it)
{ return CALL(Boolean, "iteratorIsValid", "(J)Z", it); }

JNIEXPORT jbyteArray JNICALL IT(nativeKey)(JNIEnv *env, jobject self, jlong it)
{ return CALL(Object, "iteratorKey", "(J)[B", it); }

JNIEXPORT void JNICALL IT(nativeNext)(JNIEnv *env, jobject self, jlong it)
{ CALL(Void, "iteratorNext", "(J)V", it); }

JNIEXPORT void JNICALL IT(nativeClose)(JNIEnv *env, jobject self, jlong it)
{ CALL(Void, "iteratorClose", "(J)V", it); }

JNIEXPORT jlong JNICALL WB(nativeCreate)(JNIEnv *env, jobject self)
{ return (*env)->CallStaticLongMethod(env, bridge(env), (*env)->GetStaticMethodID(env, bridge(env), "batchCreate", "()J")); }

JNIEXPORT void JNICALL WB(nativeSet)(JNIEnv *env, jobject self, jlong batch, jstring key, jbyteArray value)
{ CALL(Void, "batchSet", "(JLjava/lang/String;[B)V", batch, key, value); }

JNIEXPORT void JNICALL WB(nativeRemove)(JNIEnv *env, jobject self, jlong batch, jstring key)
{ CALL(Void, "batchRemove", "(JLjava/lang/String;)V", batch, key); }

JNIEXPORT void JNICALL WB(nativeClose)(JNIEnv *env, jobject self, jlong batch)
{ CALL(Void, "batchClose", "(J)V", batch); }
