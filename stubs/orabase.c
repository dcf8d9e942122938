/*
 * Stand-in for the native orabase library (liborabase18.so), which comes with a database
 * installation and can't be had here. It treats every home as a read-write home, whose base
 * home and base config are the home itself.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_oracle_scheduler_agent_orabase_getOraBaseHome(JNIEnv *env, jclass cls, jstring searchKey)
{
	return searchKey;
}

JNIEXPORT jstring JNICALL Java_oracle_scheduler_agent_orabase_getOraBaseConfig(JNIEnv *env, jclass cls, jstring oraBaseHome)
{
	return oraBaseHome;
}
