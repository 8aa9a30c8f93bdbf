/*
 * Stand-in for the native library JwgtEngineJNI, which can't be had here: JwgtEngine reads its book
 * through it. The book is taken to be a ZIP archive of stored or deflated entries (inflated with
 * zlib). nativeOpen gives a handle for a file that is such an archive, or 0; nativeRead gives the
 * named entry's bytes, or null for a missing entry or a handle that is 0 or closed; nativeClose
 * frees a handle and does nothing for 0. Handles are never reused. Each read opens the file itself,
 * as reads come from several threads. The access password is not checked.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <zlib.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
/* Handle h names the file paths[h - 1], which is NULL once the handle is closed. */
static char **paths;
static jlong count;

static unsigned long get16(const unsigned char *p) {
    return p[0] | (unsigned long) p[1] << 8;
}

static unsigned long get32(const unsigned char *p) {
    return get16(p) | get16(p + 2) << 16;
}

/* Reads the archive's central directory into a new buffer, or gives NULL for a file that is no ZIP. */
static unsigned char *central_directory(FILE *f, unsigned long *size) {
    static const long max_tail = 22 + 65535;
    unsigned char *tail, *cd = NULL;
    long end, n, i;
    if (fseek(f, 0, SEEK_END) != 0 || (end = ftell(f)) < 22) return NULL;
    n = end < max_tail ? end : max_tail;
    tail = malloc(n);
    if (tail && fseek(f, end - n, SEEK_SET) == 0 && fread(tail, 1, n, f) == (size_t) n) {
        for (i = n - 22; i >= 0; i--) {
            if (get32(tail + i) == 0x06054b50) {
                *size = get32(tail + i + 12);
                cd = malloc(*size + 1);
                if (cd && (fseek(f, get32(tail + i + 16), SEEK_SET) != 0 || fread(cd, 1, *size, f) != *size)) {
                    free(cd);
                    cd = NULL;
                }
                break;
            }
        }
    }
    free(tail);
    return cd;
}

/* Gives the bytes of the entry called name, or NULL. */
static unsigned char *read_entry(const char *path, const char *name, unsigned long *length) {
    FILE *f = fopen(path, "rb");
    unsigned char *cd, *p, *end, *data = NULL;
    unsigned long size, name_length = strlen(name);
    if (f == NULL) return NULL;
    cd = central_directory(f, &size);
    for (p = cd, end = cd + size; cd != NULL && p + 46 <= end && get32(p) == 0x02014b50;
         p += 46 + get16(p + 28) + get16(p + 30) + get16(p + 32)) {
        unsigned long method = get16(p + 10), packed = get32(p + 20), unpacked = get32(p + 24);
        unsigned char local[30], *in;
        int ok = 0;
        if (get16(p + 28) != name_length || p + 46 + name_length > end || memcmp(p + 46, name, name_length) != 0) continue;
        if (fseek(f, get32(p + 42), SEEK_SET) != 0 || fread(local, 1, 30, f) != 30
            || fseek(f, get16(local + 26) + get16(local + 28), SEEK_CUR) != 0) break;
        in = malloc(packed + 1);
        data = malloc(unpacked + 1);
        if (in != NULL && data != NULL && fread(in, 1, packed, f) == packed) {
            if (method == 0) {
                memcpy(data, in, packed);
                ok = packed == unpacked;
            } else if (method == 8) {
                z_stream z;
                memset(&z, 0, sizeof z);
                if (inflateInit2(&z, -MAX_WBITS) == Z_OK) {
                    z.next_in = in;
                    z.avail_in = packed;
                    z.next_out = data;
                    z.avail_out = unpacked;
                    ok = inflate(&z, Z_FINISH) == Z_STREAM_END && z.total_out == unpacked;
                    inflateEnd(&z);
                }
            }
        }
        free(in);
        if (ok) {
            *length = unpacked;
        } else {
            free(data);
            data = NULL;
        }
        break;
    }
    free(cd);
    fclose(f);
    return data;
}

JNIEXPORT jlong JNICALL Java_com_garsavel_engine_JwgtEngine_nativeOpen(JNIEnv *env, jobject self, jstring file, jstring password) {
    const char *path = (*env)->GetStringUTFChars(env, file, NULL);
    FILE *f = fopen(path, "rb");
    unsigned char *cd = NULL;
    unsigned long size;
    jlong handle = 0;
    if (f != NULL) {
        cd = central_directory(f, &size);
        fclose(f);
    }
    if (cd != NULL) {
        char **grown;
        pthread_mutex_lock(&lock);
        grown = realloc(paths, (count + 1) * sizeof *paths);
        if (grown != NULL) {
            paths = grown;
            paths[count] = strdup(path);
            handle = ++count;
        }
        pthread_mutex_unlock(&lock);
        free(cd);
    }
    (*env)->ReleaseStringUTFChars(env, file, path);
    return handle;
}

JNIEXPORT void JNICALL Java_com_garsavel_engine_JwgtEngine_nativeClose(JNIEnv *env, jobject self, jlong handle) {
    pthread_mutex_lock(&lock);
    if (handle > 0 && handle <= count) {
        free(paths[handle - 1]);
        paths[handle - 1] = NULL;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jbyteArray JNICALL Java_com_garsavel_engine_JwgtEngine_nativeRead(JNIEnv *env, jobject self, jlong handle, jstring fileInJwg) {
    char *path = NULL;
    const char *name;
    unsigned char *data;
    unsigned long length;
    jbyteArray result = NULL;
    pthread_mutex_lock(&lock);
    if (handle > 0 && handle <= count && paths[handle - 1] != NULL) path = strdup(paths[handle - 1]);
    pthread_mutex_unlock(&lock);
    if (path == NULL || fileInJwg == NULL) {
        free(path);
        return NULL;
    }
    name = (*env)->GetStringUTFChars(env, fileInJwg, NULL);
    data = read_entry(path, name, &length);
    (*env)->ReleaseStringUTFChars(env, fileInJwg, name);
    free(path);
    if (data != NULL) {
        result = (*env)->NewByteArray(env, length);
        (*env)->SetByteArrayRegion(env, result, 0, length, (const jbyte *) data);
        free(data);
    }
    return result;
}
