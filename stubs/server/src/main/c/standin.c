/*
 * Stand-in for the application server's native side of the servlet engine: the JNI functions of
 * com.sybase.jaguar.servlet.JaguarConnection and JaguarServer. Each one calls the static method
 * of the same name and signature of standin.Web, which keeps the request of the calling thread.
 */
#include <jni.h>

static jclass web;

static jmethodID method(JNIEnv *env, const char *name, const char *sig)
{
    if (web == NULL) web = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "standin/Web"));
    return (*env)->GetStaticMethodID(env, web, name, sig);
}

#define CONN(type, name) JNIEXPORT type JNICALL Java_com_sybase_jaguar_servlet_JaguarConnection_##name
#define SERV(type, name) JNIEXPORT type JNICALL Java_com_sybase_jaguar_servlet_JaguarServer_##name
#define CALL(kind, name, sig, ...) static jmethodID m; if (m == NULL) m = method(env, name, sig); \
    return (*env)->CallStatic##kind##Method(env, web, m, ##__VA_ARGS__)
#define CALLV(name, sig, ...) static jmethodID m; if (m == NULL) m = method(env, name, sig); \
    (*env)->CallStaticVoidMethod(env, web, m, ##__VA_ARGS__)
#define S "Ljava/lang/String;"
typedef JNIEnv E;
typedef jobject O;

CONN(void, setStatusCode__I)(E *env, O o, jint c) { CALLV("setStatusCode", "(I)V", c); }
CONN(void, setStatusCode__ILjava_lang_String_2)(E *env, O o, jint c, jstring s) { CALLV("setStatusCode", "(I" S ")V", c, s); }
CONN(void, setServletName)(E *env, O o, jstring s) { CALLV("setServletName", "(" S ")V", s); }
CONN(void, setContextPath)(E *env, O o, jstring s) { CALLV("setContextPath", "(" S ")V", s); }
CONN(void, setServletPath)(E *env, O o, jstring s) { CALLV("setServletPath", "(" S ")V", s); }
CONN(void, setPathInfo)(E *env, O o, jstring s) { CALLV("setPathInfo", "(" S ")V", s); }
CONN(void, setWebApplication)(E *env, O o, jstring s) { CALLV("setWebApplication", "(" S ")V", s); }
CONN(void, setFilePath)(E *env, O o, jstring s) { CALLV("setFilePath", "(" S ")V", s); }
CONN(void, setMimeType)(E *env, O o, jstring s) { CALLV("setMimeType", "(" S ")V", s); }
CONN(void, setUnavailSeconds)(E *env, O o, jint i) { CALLV("setUnavailSeconds", "(I)V", i); }
CONN(jstring, getMethod)(E *env, O o) { CALL(Object, "getMethod", "()" S); }
CONN(jstring, getQueryString)(E *env, O o) { CALL(Object, "getQueryString", "()" S); }
CONN(jstring, getPathInfo)(E *env, O o) { CALL(Object, "getPathInfo", "()" S); }
CONN(jstring, getServletPath)(E *env, O o) { CALL(Object, "getServletPath", "()" S); }
CONN(jstring, getContextPath)(E *env, O o) { CALL(Object, "getContextPath", "()" S); }
CONN(jstring, getServletName)(E *env, O o) { CALL(Object, "getServletName", "()" S); }
CONN(jstring, getRequestURI)(E *env, O o) { CALL(Object, "getRequestURI", "()" S); }
CONN(jstring, getPathTranslated)(E *env, O o) { CALL(Object, "getPathTranslated", "()" S); }
CONN(jstring, getContentType)(E *env, O o) { CALL(Object, "getContentType", "()" S); }
CONN(jstring, getScheme)(E *env, O o) { CALL(Object, "getScheme", "()" S); }
CONN(jstring, getRealPath)(E *env, O o, jstring s) { CALL(Object, "getRealPath", "(" S ")" S, s); }
CONN(jstring, getServerVariable)(E *env, O o, jstring s) { CALL(Object, "getServerVariable", "(" S ")" S, s); }
CONN(jstring, getHeader)(E *env, O o, jstring s) { CALL(Object, "getHeader", "(" S ")" S, s); }
CONN(jstring, getHeaderNames)(E *env, O o) { CALL(Object, "getHeaderNames", "()" S); }
CONN(void, sendRedirect)(E *env, O o, jstring s) { CALLV("sendRedirect", "(" S ")V", s); }
CONN(void, sendError)(E *env, O o, jint c, jstring s) { CALLV("sendError", "(I" S ")V", c, s); }
CONN(jint, getData)(E *env, O o, jbyteArray b, jint off, jint len) { CALL(Int, "getData", "([BII)I", b, off, len); }
CONN(void, writeHeaders)(E *env, O o, jbyteArray b1, jint o1, jint l1, jbyteArray b2, jint o2, jint l2) { CALLV("writeHeaders", "([BII[BII)V", b1, o1, l1, b2, o2, l2); }
CONN(void, writeClient)(E *env, O o, jbyteArray b, jint off, jint len) { CALLV("writeClient", "([BII)V", b, off, len); }
CONN(void, finish)(E *env, O o) { CALLV("finish", "()V"); }
CONN(void, logRequest)(E *env, O o, jint len, jint status) { CALLV("logRequest", "(II)V", len, status); }
CONN(jstring, getRequestedSessionId)(E *env, O o) { CALL(Object, "getRequestedSessionId", "()" S); }
CONN(jboolean, isRequestedSessionIdFromCookie)(E *env, O o) { CALL(Boolean, "isRequestedSessionIdFromCookie", "()Z"); }
CONN(jboolean, isRequestedSessionIdFromUrl)(E *env, O o) { CALL(Boolean, "isRequestedSessionIdFromUrl", "()Z"); }
CONN(jobjectArray, getCookies)(E *env, O o) { CALL(Object, "getCookies", "()[" S); }
CONN(jobjectArray, getHeaders)(E *env, O o, jstring s) { CALL(Object, "getHeaders", "(" S ")[" S, s); }
CONN(jstring, getRequestedSecuritySessionId)(E *env, O o) { CALL(Object, "getRequestedSecuritySessionId", "()" S); }
CONN(jboolean, isRequestedSecuritySessionIdFromCookie)(E *env, O o) { CALL(Boolean, "isRequestedSecuritySessionIdFromCookie", "()Z"); }
CONN(jboolean, isRequestedSecuritySessionIdFromUrl)(E *env, O o) { CALL(Boolean, "isRequestedSecuritySessionIdFromUrl", "()Z"); }
CONN(jboolean, authenticate)(E *env, O o, jbyteArray u, jint ul, jbyteArray p, jint pl) { CALL(Boolean, "authenticate", "([BI[BI)Z", u, ul, p, pl); }
CONN(jboolean, isAuthenticatedRequest)(E *env, O o) { CALL(Boolean, "isAuthenticatedRequest", "()Z"); }
CONN(jbyteArray, getUserName)(E *env, O o) { CALL(Object, "getUserName", "()[B"); }
CONN(jbyteArray, getPassword)(E *env, O o) { CALL(Object, "getPassword", "()[B"); }
CONN(jbyteArray, getPeerX509Der)(E *env, O o) { CALL(Object, "getPeerX509Der", "()[B"); }
CONN(jint, getMethodId)(E *env, O o) { CALL(Int, "getMethodId", "()I"); }
CONN(jboolean, roleCheck)(E *env, O o, jint id, jobjectArray roles) { CALL(Boolean, "roleCheck", "(I[" S ")Z", id, roles); }
CONN(void, addHttpHeaders)(E *env, O o, jstring s) { CALLV("addHttpHeaders", "(" S ")V", s); }

SERV(jstring, getMimeType)(E *env, jclass c, jstring s) { CALL(Object, "getMimeType", "(" S ")" S, s); }
SERV(jstring, getServerInfo)(E *env, jclass c) { CALL(Object, "getServerInfo", "()" S); }
SERV(jstring, getDocumentRoot)(E *env, jclass c) { CALL(Object, "getDocumentRoot", "()" S); }
SERV(void, logError)(E *env, jclass c, jstring s, jboolean internal) { CALLV("logError", "(" S "Z)V", s, internal); }
SERV(jstring, getTime)(E *env, jclass c, jint option) { CALL(Object, "getTime", "(I)" S, option); }
SERV(jint, parseTime)(E *env, jclass c, jstring s) { CALL(Int, "parseTime", "(" S ")I", s); }
SERV(jint, spawnStartServlet)(E *env, jclass c, jstring s) { CALL(Int, "spawnStartServlet", "(" S ")I", s); }
SERV(jlong, hash)(E *env, jclass c, jlong v, jbyteArray b, jlong x) { CALL(Long, "hash", "(J[BJ)J", v, b, x); }
SERV(jobjectArray, getJagHttpListeners)(E *env, jclass c) { CALL(Object, "getJagHttpListeners", "()[" S); }
