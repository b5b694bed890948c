/*
 * Stand-in for the native core libmicrocore-lib.so (it can't be had here). It exports the JNI
 * functions of com.belrerel.microcore.Interface that the app calls and hands each call to the
 * Java class stubs.microcore.MicroCore (stubs/java), which does the work; results that the app
 * reads from an output object are put into its private "data" field.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *        -o libmicrocore-lib.so microcore.c
 */
#include <jni.h>
#include <stdarg.h>

#define CORE "stubs/microcore/MicroCore"

/* The static method of MicroCore, or NULL; *cls is set to the class. */
static jmethodID method(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, CORE);
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

static jint callInt(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass cls;
    jmethodID m = method(env, &cls, name, sig);
    if (m == NULL) return -9999;
    va_list args;
    va_start(args, sig);
    jint r = (*env)->CallStaticIntMethodV(env, cls, m, args);
    va_end(args);
    return r;
}

/* Calls a static String method; puts its result into output.data. 0, or -1 when it is null. */
static jint callString(JNIEnv *env, jobject output, const char *name, const char *sig, ...) {
    jclass cls;
    jmethodID m = method(env, &cls, name, sig);
    if (m == NULL) return -9999;
    va_list args;
    va_start(args, sig);
    jobject r = (*env)->CallStaticObjectMethodV(env, cls, m, args);
    va_end(args);
    if ((*env)->ExceptionCheck(env) || r == NULL) return -1;
    jclass outCls = (*env)->GetObjectClass(env, output);
    jfieldID data = (*env)->GetFieldID(env, outCls, "data", "Ljava/lang/String;");
    (*env)->SetObjectField(env, output, data, r);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_belrerel_microcore_Interface_mcInit(JNIEnv *env, jclass c) {
    return callInt(env, "init", "()I");
}

JNIEXPORT jint JNICALL Java_com_belrerel_microcore_Interface_mcUnInit(JNIEnv *env, jclass c) {
    return callInt(env, "unInit", "()I");
}

JNIEXPORT jint JNICALL Java_com_belrerel_microcore_Interface_mcCreate(JNIEnv *env, jclass c) {
    return callInt(env, "create", "()I");
}

JNIEXPORT jint JNICALL Java_com_belrerel_microcore_Interface_mcDestroy(JNIEnv *env, jclass c, jint handle) {
    return callInt(env, "destroy", "(I)I", handle);
}

JNIEXPORT jint JNICALL Java_com_belrerel_microcore_Interface_mcStart(JNIEnv *env, jclass c, jint handle, jstring json) {
    return callInt(env, "start", "(ILjava/lang/String;)I", handle, json);
}

JNIEXPORT jint JNICALL Java_com_belrerel_microcore_Interface_mcStop(JNIEnv *env, jclass c, jint handle) {
    return callInt(env, "stop", "(I)I", handle);
}

JNIEXPORT jint JNICALL Java_com_belrerel_microcore_Interface_mcGenerateKeystore(JNIEnv *env, jclass c,
        jstring password, jstring cipher, jstring id, jint style, jobject output) {
    return callString(env, output, "generateKeystore",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;", password, cipher, id, style);
}

JNIEXPORT jint JNICALL Java_com_belrerel_microcore_Interface_mcRestoreKeystore(JNIEnv *env, jclass c,
        jint type, jstring secret, jstring password, jstring cipher, jobject output) {
    return callString(env, output, "restoreKeystore",
            "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", type, secret, password, cipher);
}

JNIEXPORT jint JNICALL Java_com_belrerel_microcore_Interface_mcCommandExecute(JNIEnv *env, jclass c,
        jint handle, jint cmd, jstring json, jobject output) {
    return callString(env, output, "commandExecute", "(IILjava/lang/String;)Ljava/lang/String;", handle, cmd, json);
}
