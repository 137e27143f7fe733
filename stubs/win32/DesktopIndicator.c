/*
 * Stand-in for DesktopIndicator.dll, the Windows shell library behind
 * NativeLib.Win32.DesktopIndicator: tray icons and their menu, balloons, mail through MAPI, shell
 * documents, window flashing and transparency, autostart, default programs and the registry.
 * Windows is not here: each call is reported as one line on Java's System.out, and what the Java
 * side reads back (autostart, the default program, registry values, saved passwords) is kept in
 * memory.
 */
#include <stdlib.h>
#include <string.h>
#include "report.h"

#define TEXT(s) ((s) ? (s) : "")

static char **images; /* the name of each loaded image, by handle; 0 is no handle */
static jint imageCount = 1;
static char *autoStartPath;
static char *defaultApp;

struct RegistryValue
{
    jboolean localMachine;
    char *key;
    char *name;
    jbyte *data;
    jsize length;
    struct RegistryValue *next;
};
static struct RegistryValue *registry;
static struct RegistryValue *passwords; /* the protected store: one value a key, with an empty name */

/* The string's text in a new buffer, or NULL for a null string. */
static char *text(JNIEnv *env, jstring s)
{
    if (s == NULL)
        return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* Writes "[a, b, ...]" of the objects' toString into buf, "none" for a null array. */
static const char *list(JNIEnv *env, jobjectArray items, char *buf, size_t size)
{
    if (items == NULL)
        return "none";
    jmethodID toString = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"), "toString", "()Ljava/lang/String;");
    size_t used = snprintf(buf, size, "[");
    jsize count = (*env)->GetArrayLength(env, items);
    for (jsize i = 0; i < count && used < size; i++)
    {
        jobject item = (*env)->GetObjectArrayElement(env, items, i);
        char *s = item ? text(env, (jstring) (*env)->CallObjectMethod(env, item, toString)) : NULL;
        used += snprintf(buf + used, size - used, "%s%s", i ? ", " : "", s ? s : "null");
        free(s);
    }
    if (used < size)
        snprintf(buf + used, size - used, "]");
    return buf;
}

static const char *imageName(jint id)
{
    return id > 0 && id < imageCount && images[id] ? images[id] : "no image";
}

/* The result of a no-argument String method of the object, in a new buffer. */
static char *call(JNIEnv *env, jobject object, const char *method)
{
    jmethodID id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, object), method, "()Ljava/lang/String;");
    return text(env, (jstring) (*env)->CallObjectMethod(env, object, id));
}

JNIEXPORT jint JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeLoadImage(JNIEnv *env, jclass cls, jstring name)
{
    char **grown = name ? realloc(images, (imageCount + 1) * sizeof *images) : NULL;
    if (grown == NULL)
        return -1;
    images = grown;
    jint id = imageCount++;
    images[id] = text(env, name);
    report(env, "LoadImage %s: handle %d", images[id], id);
    return id;
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeFreeImage(JNIEnv *env, jclass cls, jint id)
{
    if (id <= 0 || id >= imageCount || images[id] == NULL)
        return;
    report(env, "FreeImage %s: handle %d", images[id], id);
    free(images[id]);
    images[id] = NULL;
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeEnable(JNIEnv *env, jobject self, jint type, jint image, jobjectArray menuItems, jstring tip)
{
    char menu[4096];
    char *tipText = text(env, tip);
    if (menuItems == NULL)
        report(env, "Tray icon %d: %s \"%s\"", type, imageName(image), TEXT(tipText));
    else
        report(env, "Tray icon %d: %s \"%s\", menu %s", type, imageName(image), TEXT(tipText), list(env, menuItems, menu, sizeof menu));
    free(tipText);
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeDisable(JNIEnv *env, jobject self, jint type)
{
    report(env, "Tray icon %d removed", type);
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeNotifyMessage(JNIEnv *env, jobject self, jstring tip, jint timeout, jint flags)
{
    char *tipText = text(env, tip);
    report(env, "Balloon \"%s\", timeout %d, flags %d", TEXT(tipText), timeout, flags);
    free(tipText);
}

JNIEXPORT jboolean JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeSendMail(JNIEnv *env, jobject self, jobjectArray to, jobjectArray cc, jobjectArray bcc, jstring title, jstring body, jobjectArray attachments, jstring origin, jboolean copyToSent)
{
    char toList[2048], ccList[2048], bccList[2048], attachmentList[2048];
    char *titleText = text(env, title), *bodyText = text(env, body);
    report(env, "MAPI mail to %s, cc %s, bcc %s, subject \"%s\", body \"%s\", attachments %s",
        list(env, to, toList, sizeof toList), list(env, cc, ccList, sizeof ccList), list(env, bcc, bccList, sizeof bccList),
        TEXT(titleText), TEXT(bodyText), list(env, attachments, attachmentList, sizeof attachmentList));
    free(titleText);
    free(bodyText);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeShowDocument(JNIEnv *env, jobject self, jstring link)
{
    char *linkText = text(env, link);
    report(env, "ShellExecute open \"%s\"", TEXT(linkText));
    free(linkText);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeWindowAlpha(JNIEnv *env, jobject self, jobject window, jint opacity)
{
    char *name = call(env, window, "getName");
    report(env, "Window %s alpha %d", TEXT(name), opacity);
    free(name);
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeFlashWindow(JNIEnv *env, jobject self, jobject frame)
{
    char *title = call(env, frame, "getTitle");
    report(env, "FlashWindow \"%s\"", TEXT(title));
    free(title);
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeUpdateStatus(JNIEnv *env, jobject self, jint type, jint selectType)
{
    report(env, "Tray menu %d: status %d", type, selectType);
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeSetAutoStart(JNIEnv *env, jobject self, jstring path)
{
    free(autoStartPath);
    autoStartPath = text(env, path);
    report(env, "AutoStart \"%s\"", TEXT(autoStartPath));
}

JNIEXPORT jboolean JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeIsAutoStart(JNIEnv *env, jobject self)
{
    return autoStartPath != NULL;
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeLaunchAssociationUI(JNIEnv *env, jobject self, jstring link)
{
    char *linkText = text(env, link);
    report(env, "Default Programs UI for \"%s\"", TEXT(linkText));
    free(linkText);
}

JNIEXPORT jboolean JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeIsCurrentAppDefaultAssociation(JNIEnv *env, jobject self, jstring progID, jstring appName, jboolean checkRegistered)
{
    char *app = text(env, appName);
    jboolean isDefault = app != NULL && defaultApp != NULL && strcmp(app, defaultApp) == 0;
    free(app);
    return isDefault;
}

JNIEXPORT void JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeSetAppAsDefaultAll(JNIEnv *env, jobject self, jstring appName)
{
    free(defaultApp);
    defaultApp = text(env, appName);
    report(env, "Default program for all its types: %s", TEXT(defaultApp));
}

static struct RegistryValue *findValue(struct RegistryValue *list, jboolean localMachine, const char *key, const char *name)
{
    for (struct RegistryValue *value = list; value != NULL; value = value->next)
        if (value->localMachine == localMachine && strcmp(value->key, key) == 0 && strcmp(value->name, name) == 0)
            return value;
    return NULL;
}

/* A copy of the value's data, or null for no value. */
static jbyteArray bytes(JNIEnv *env, struct RegistryValue *value)
{
    if (value == NULL)
        return NULL;
    jbyteArray data = (*env)->NewByteArray(env, value->length);
    (*env)->SetByteArrayRegion(env, data, 0, value->length, value->data);
    return data;
}

/* Sets the value in the list to a copy of data, adding the value when it is not there yet. */
static struct RegistryValue *store(JNIEnv *env, struct RegistryValue **list, jboolean localMachine, const char *key, const char *name, jbyteArray data)
{
    struct RegistryValue *value = findValue(*list, localMachine, key, name);
    if (value == NULL)
    {
        value = calloc(1, sizeof *value);
        value->localMachine = localMachine;
        value->key = strdup(key);
        value->name = strdup(name);
        value->next = *list;
        *list = value;
    }
    free(value->data);
    value->length = data ? (*env)->GetArrayLength(env, data) : 0;
    value->data = malloc(value->length + 1);
    if (data)
        (*env)->GetByteArrayRegion(env, data, 0, value->length, value->data);
    return value;
}

JNIEXPORT jbyteArray JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeGetRegistryValue(JNIEnv *env, jobject self, jboolean localMachine, jstring key, jstring valueName)
{
    char *keyText = text(env, key), *nameText = text(env, valueName);
    struct RegistryValue *value = findValue(registry, localMachine, TEXT(keyText), TEXT(nameText));
    free(keyText);
    free(nameText);
    return bytes(env, value);
}

JNIEXPORT jboolean JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeSetRegistryValue(JNIEnv *env, jobject self, jboolean localMachine, jstring key, jstring valueName, jbyteArray data, jint type)
{
    char *keyText = text(env, key), *nameText = text(env, valueName);
    struct RegistryValue *value = store(env, &registry, localMachine, TEXT(keyText), TEXT(nameText), data);
    report(env, "Registry %s\\%s [%s] set, type %d", localMachine ? "HKEY_LOCAL_MACHINE" : "HKEY_CURRENT_USER", value->key, value->name, type);
    free(keyText);
    free(nameText);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeSavePwd(JNIEnv *env, jobject self, jstring key, jbyteArray data)
{
    char *keyText = text(env, key);
    store(env, &passwords, JNI_FALSE, TEXT(keyText), "", data);
    report(env, "Protected store: %s saved", TEXT(keyText));
    free(keyText);
    return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL Java_NativeLib_Win32_DesktopIndicator_nativeGetPwd(JNIEnv *env, jobject self, jstring key)
{
    char *keyText = text(env, key);
    struct RegistryValue *value = findValue(passwords, JNI_FALSE, TEXT(keyText), "");
    free(keyText);
    return bytes(env, value);
}
