/* Stand-in for libaudiocodec, the native AMR-NB codec that com.calrovio.AmrCodec loads
 * (System.loadLibrary("audiocodec")), which cannot be had here: the native methods of AmrCodec,
 * handing the encoding and decoding of AMR-NB (8 kHz mono, 20 ms frames of 160 samples, the
 * ".amr" storage format) to Debian's libopencore-amrnb. Each AmrCodec object has its own codec. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <opencore-amrnb/interf_dec.h>
#include <opencore-amrnb/interf_enc.h>

#define FRAME_SAMPLES 160
#define PCM_FRAME_BYTES (FRAME_SAMPLES * 2)

/* Bytes that follow a frame's header byte, by frame type (bits 3-6 of the header byte). */
static const int frame_bytes[16] = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

typedef struct {
    jweak owner;
    void *enc;
    void *dec;
    int max_amplitude;
    int ms;
} Codec;

static Codec *codecs;
static int codec_count;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void close_codec(Codec *c) {
    if (c->enc) Encoder_Interface_exit(c->enc);
    if (c->dec) Decoder_Interface_exit(c->dec);
    c->enc = NULL;
    c->dec = NULL;
}

/* The codec of this AmrCodec (lock held); with create, takes a slot whose object is gone, or a new one. */
static Codec *codec_of(JNIEnv *env, jobject self, int create) {
    Codec *free_slot = NULL;
    for (int i = 0; i < codec_count; i++) {
        Codec *c = &codecs[i];
        if (c->owner && (*env)->IsSameObject(env, c->owner, self)) return c;
        if (!free_slot && (!c->owner || (*env)->IsSameObject(env, c->owner, NULL))) free_slot = c;
    }
    if (!create) return NULL;
    if (!free_slot) {
        Codec *grown = realloc(codecs, (codec_count + 16) * sizeof(Codec));
        if (!grown) return NULL;
        memset(grown + codec_count, 0, 16 * sizeof(Codec));
        codecs = grown;
        free_slot = &codecs[codec_count];
        codec_count += 16;
    }
    close_codec(free_slot);
    if (free_slot->owner) (*env)->DeleteWeakGlobalRef(env, free_slot->owner);
    free_slot->owner = (*env)->NewWeakGlobalRef(env, self);
    return free_slot;
}

/* aEncFormatTag 1 opens an encoder (12.2 kbps), 2 a decoder; aChannels and aFlag are not used. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_Open(JNIEnv *env, jobject self, jint aEncFormatTag, jint aChannels, jint aFlag) {
    pthread_mutex_lock(&lock);
    Codec *c = codec_of(env, self, 1);
    int ret = -1;
    if (c) {
        close_codec(c);
        c->max_amplitude = 0;
        c->ms = 0;
        if (aEncFormatTag == 1) c->enc = Encoder_Interface_init(0);
        else if (aEncFormatTag == 2) c->dec = Decoder_Interface_init();
        ret = (c->enc || c->dec) ? 0 : -1;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

/* Frees the codec; the recorded length stays readable until the next Open. */
JNIEXPORT void JNICALL Java_com_calrovio_AmrCodec_Close(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    Codec *c = codec_of(env, self, 0);
    if (c) close_codec(c);
    pthread_mutex_unlock(&lock);
}

/* Encodes one 20 ms frame (320 bytes of 16-bit little-endian PCM) of data into aOutputBuf; returns the
 * bytes written. aInNumBytes is not read: the caller (MsgAudioRecord) passes 0 with a whole frame. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_Encode(JNIEnv *env, jobject self, jbyteArray data, jint aInNumBytes, jbyteArray aOutputBuf) {
    jbyte pcm[PCM_FRAME_BYTES];
    short speech[FRAME_SAMPLES];
    unsigned char out[32];
    if ((*env)->GetArrayLength(env, data) < PCM_FRAME_BYTES) return -1;
    (*env)->GetByteArrayRegion(env, data, 0, PCM_FRAME_BYTES, pcm);
    int max = 0;
    for (int i = 0; i < FRAME_SAMPLES; i++) {
        speech[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        int amplitude = speech[i] < 0 ? -speech[i] : speech[i];
        if (amplitude > max) max = amplitude;
    }
    pthread_mutex_lock(&lock);
    Codec *c = codec_of(env, self, 0);
    int n = -1;
    if (c && c->enc) {
        n = Encoder_Interface_Encode(c->enc, MR122, speech, out, 0);
        c->max_amplitude = max;
        c->ms += 20;
    }
    pthread_mutex_unlock(&lock);
    if (n < 0 || n > (*env)->GetArrayLength(env, aOutputBuf)) return -1;
    (*env)->SetByteArrayRegion(env, aOutputBuf, 0, n, (jbyte *) out);
    return n;
}

/* PCM bytes of one 20 ms frame. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_GetFrameSize(JNIEnv *env, jobject self) {
    return PCM_FRAME_BYTES;
}

/* Largest absolute sample of the last encoded frame. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_GetMaxAmplitude(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    Codec *c = codec_of(env, self, 0);
    int max = c ? c->max_amplitude : 0;
    pthread_mutex_unlock(&lock);
    return max;
}

/* Milliseconds encoded since Open. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_GetMsAfterRecorded(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    Codec *c = codec_of(env, self, 0);
    int ms = c ? c->ms : 0;
    pthread_mutex_unlock(&lock);
    return ms;
}

/* Decodes one frame (header byte and its bytes) into 320 bytes of 16-bit little-endian PCM in aOutputBuf. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_Decode(JNIEnv *env, jobject self, jbyteArray aInputBuf, jint aInputLen, jbyteArray aOutputBuf) {
    unsigned char in[32];
    short speech[FRAME_SAMPLES];
    jbyte pcm[PCM_FRAME_BYTES];
    if (aInputLen < 1 || aInputLen > 32 || aInputLen > (*env)->GetArrayLength(env, aInputBuf)
            || (*env)->GetArrayLength(env, aOutputBuf) < PCM_FRAME_BYTES) return -1;
    memset(in, 0, sizeof(in));
    (*env)->GetByteArrayRegion(env, aInputBuf, 0, aInputLen, (jbyte *) in);
    if (aInputLen < 1 + frame_bytes[(in[0] >> 3) & 0x0f]) return -1;
    pthread_mutex_lock(&lock);
    Codec *c = codec_of(env, self, 0);
    int ok = c && c->dec;
    if (ok) Decoder_Interface_Decode(c->dec, in, speech, 0);
    pthread_mutex_unlock(&lock);
    if (!ok) return -1;
    for (int i = 0; i < FRAME_SAMPLES; i++) {
        pcm[2 * i] = (jbyte) (speech[i] & 0xff);
        pcm[2 * i + 1] = (jbyte) ((speech[i] >> 8) & 0xff);
    }
    (*env)->SetByteArrayRegion(env, aOutputBuf, 0, PCM_FRAME_BYTES, pcm);
    return PCM_FRAME_BYTES;
}

/* Bytes that follow a frame's header byte. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_GetFrameLength(JNIEnv *env, jobject self, jbyte aFrameLength) {
    return frame_bytes[(aFrameLength >> 3) & 0x0f];
}

JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_GetFrameType(JNIEnv *env, jobject self, jbyte aFrameTypeAndQuality) {
    return (aFrameTypeAndQuality >> 3) & 0x0f;
}

/* Length in milliseconds of an .amr file (its whole frames), -1 if it cannot be read as one. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_GetFileTime(JNIEnv *env, jobject self, jstring aFilePath) {
    const char *path = (*env)->GetStringUTFChars(env, aFilePath, NULL);
    FILE *f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, aFilePath, path);
    if (!f) return -1;
    char header[6];
    unsigned char frame[32];
    int frames = -1;
    if (fread(header, 1, 6, f) == 6 && memcmp(header, "#!AMR\n", 6) == 0) {
        int type;
        frames = 0;
        while ((type = fgetc(f)) != EOF) {
            int n = frame_bytes[(type >> 3) & 0x0f];
            if ((int) fread(frame, 1, n, f) < n) break;
            frames++;
        }
    }
    fclose(f);
    return frames < 0 ? -1 : frames * 20;
}
