/*
 * Names integer status codes as constants: zero is success and every error code is negative. The
 * fields are static but not final, so they aren't compile-time constants and can't be used as
 * switch case labels.
 */
package com.belrerel.microcore;

public class McState {
    public static int MC_ERR_OK =                    0;         //无错误
    public static int MC_ERR_OTHER =                 -9999;     //其他错误
    public static int MC_ERR_MEMORY_ERROR =          -9903;     //内存错误
    public static int MC_ERR_UNKNOWN =               -9902;     //未知错误
    public static int MC_ERR_UNSPECIFIED =           -9901;     //未指定错误
    public static int MC_ERR_INVALID_PARAM =         -1000;     //错误的参数
    public static int MC_ERR_INVALID_HANDLE =        -1001;     //错误的句柄
    public static int MC_ERR_UNKNOWN_CMD =           -1002;     //未知的命令或者socket命令没有使用json-rpc格式
    public static int MC_ERR_NEVER_INIT =            -2001;     //从未执行过初始化操作，需要使用mcInit
    public static int MC_ERR_NOSERVER =              -2002;     //没有服务，需要使用mcStart
    public static int MC_ERR_REPEAT_OPERATION =      -2003;     //重复的操作，例如重复的初始化，重复的注册命令等
}
