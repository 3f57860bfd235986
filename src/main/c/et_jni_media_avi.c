/*
 * et_jni_media_avi: the native side of et.song.jni.media.ETAVI, a minimal MJPEG AVI writer.
 * open() writes the RIFF/hdrl/movi headers, write() appends one JPEG as a '00dc' chunk,
 * close() appends the idx1 index and patches the sizes and frame counts. One file at a time.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>

#define FC(s) ((uint32_t)(s)[0] | (uint32_t)(s)[1] << 8 | (uint32_t)(s)[2] << 16 | (uint32_t)(s)[3] << 24)

static FILE *f;
static uint32_t w, h, fps, n, cap, mov, maxlen, *idx;

/* Writes k 32-bit words little-endian. */
static int put(const uint32_t *v, int k)
{
	unsigned char b[4];
	for (int i = 0; i < k; i++) {
		for (int j = 0; j < 4; j++)
			b[j] = v[i] >> 8 * j;
		if (fwrite(b, 4, 1, f) != 1)
			return -1;
	}
	return 0;
}

/* The 224 bytes before the first frame: RIFF, hdrl (avih, strl: strh, strf), movi LIST header. */
static int header(void)
{
	uint32_t v[56] = {
		FC("RIFF"), 224 - 8 + mov + 8 + 16 * n, FC("AVI "),
		FC("LIST"), 192, FC("hdrl"),
		FC("avih"), 56, 1000000 / fps, 0, 0, 0x10, n, 0, 1, maxlen, w, h, 0, 0, 0, 0,
		FC("LIST"), 116, FC("strl"),
		FC("strh"), 56, FC("vids"), FC("MJPG"), 0, 0, 0, 1, fps, 0, n, maxlen, 0xFFFFFFFF, 0, 0, w | h << 16,
		FC("strf"), 40, 40, w, h, 1 | 24 << 16, FC("MJPG"), w * h * 3, 0, 0, 0, 0,
		FC("LIST"), 4 + mov, FC("movi")
	};
	return put(v, 56);
}

static int finish(void)
{
	int r = 0;
	uint32_t e[2] = { FC("idx1"), 16 * n };
	if (put(e, 2))
		r = -1;
	for (uint32_t i = 0; i < n && !r; i++) {
		uint32_t v[4] = { FC("00dc"), 0x10, idx[2 * i], idx[2 * i + 1] };
		r = put(v, 4);
	}
	if (fseek(f, 0, SEEK_SET) || header())
		r = -1;
	if (fclose(f))
		r = -1;
	f = NULL;
	free(idx);
	idx = NULL;
	return r;
}

static int avi_open(JNIEnv *env, jbyteArray path, jint fr, jint frames, jint width, jint height)
{
	/* The Java length counts chars, so the array's own length is used. */
	jsize len = (*env)->GetArrayLength(env, path);
	char p[len + 1];
	(*env)->GetByteArrayRegion(env, path, 0, len, (jbyte *)p);
	p[len] = 0;
	if (f)
		finish();
	cap = frames > 0 ? frames : 64;
	if (!(idx = malloc(cap * 8)))
		return -1;
	w = width, h = height, fps = fr, n = mov = maxlen = 0;
	if (!(f = fopen(p, "wb")) || header()) {
		if (f)
			fclose(f);
		f = NULL;
		free(idx);
		idx = NULL;
		return -1;
	}
	return 0;
}

static int avi_write(JNIEnv *env, jbyteArray buf, jint len)
{
	if (!f || len < 0 || len > (*env)->GetArrayLength(env, buf))
		return -1;
	if (n == cap) {
		uint32_t *t = realloc(idx, cap * 16);
		if (!t)
			return -1;
		idx = t, cap *= 2;
	}
	uint32_t v[2] = { FC("00dc"), len };
	jbyte *d = (*env)->GetByteArrayElements(env, buf, NULL);
	int r = put(v, 2) || fwrite(d, 1, len, f) != (size_t)len || (len & 1 && fputc(0, f) == EOF) ? -1 : 0;
	(*env)->ReleaseByteArrayElements(env, buf, d, JNI_ABORT);
	if (r)
		return -1;
	idx[2 * n] = 4 + mov;
	idx[2 * n++ + 1] = len;
	mov += 8 + len + (len & 1);
	if ((uint32_t)len > maxlen)
		maxlen = len;
	return 0;
}

/* The recording timer may still be writing when close is called: calls are serialised on the class. */
JNIEXPORT jint JNICALL Java_et_song_jni_media_ETAVI_open(JNIEnv *env, jclass c, jbyteArray path, jint nLength, jint fps, jint frames, jint width, jint height)
{
	(*env)->MonitorEnter(env, c);
	int r = avi_open(env, path, fps, frames, width, height);
	(*env)->MonitorExit(env, c);
	return r;
}

JNIEXPORT jint JNICALL Java_et_song_jni_media_ETAVI_write(JNIEnv *env, jclass c, jbyteArray buf, jint len)
{
	(*env)->MonitorEnter(env, c);
	int r = avi_write(env, buf, len);
	(*env)->MonitorExit(env, c);
	return r;
}

JNIEXPORT jint JNICALL Java_et_song_jni_media_ETAVI_close(JNIEnv *env, jclass c)
{
	(*env)->MonitorEnter(env, c);
	int r = f ? finish() : -1;
	(*env)->MonitorExit(env, c);
	return r;
}
