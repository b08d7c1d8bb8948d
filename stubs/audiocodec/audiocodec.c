/* Stand-in for libaudiocodec, the native AMR-NB codec that com.calrovio.AmrCodec loads
 * (System.loadLibrary("audiocodec")), which cannot be had here: the native methods the app calls,
 * handing the encoding and decoding of AMR-NB (8 kHz mono, 20 ms frames of 160 samples, the
 * ".amr" storage format) to Debian's libopencore-amrnb. The app uses one encoder (the recorder's
 * AmrCodec) and one decoder (the player's) at a time. */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <opencore-amrnb/interf_dec.h>
#include <opencore-amrnb/interf_enc.h>

#define FRAME_SAMPLES 160
#define PCM_FRAME_BYTES (FRAME_SAMPLES * 2)

/* Bytes that follow a frame's header byte, by frame type (bits 3-6 of the header byte). */
static const int frame_bytes[16] = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jweak encoder_owner;
static void *enc;
static void *dec;
static int max_amplitude;
static int ms;

/* aEncFormatTag 1 opens the encoder (12.2 kbps) for this AmrCodec, 2 the decoder; aChannels and aFlag are not used. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_Open(JNIEnv *env, jobject self, jint aEncFormatTag, jint aChannels, jint aFlag) {
    pthread_mutex_lock(&lock);
    void *opened = NULL;
    if (aEncFormatTag == 1) {
        if (enc) Encoder_Interface_exit(enc);
        if (encoder_owner) (*env)->DeleteWeakGlobalRef(env, encoder_owner);
        encoder_owner = (*env)->NewWeakGlobalRef(env, self);
        opened = enc = Encoder_Interface_init(0);
        max_amplitude = 0;
        ms = 0;
    } else if (aEncFormatTag == 2) {
        if (dec) Decoder_Interface_exit(dec);
        opened = dec = Decoder_Interface_init();
    }
    pthread_mutex_unlock(&lock);
    return opened ? 0 : -1;
}

/* Frees the encoder or decoder of this AmrCodec; the recorded length stays readable until the next Open. */
JNIEXPORT void JNICALL Java_com_calrovio_AmrCodec_Close(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    if (encoder_owner && (*env)->IsSameObject(env, encoder_owner, self)) {
        if (enc) Encoder_Interface_exit(enc);
        enc = NULL;
    } else {
        if (dec) Decoder_Interface_exit(dec);
        dec = NULL;
    }
    pthread_mutex_unlock(&lock);
}

/* Encodes one 20 ms frame (320 bytes of 16-bit little-endian PCM) of data into aOutputBuf; returns the
 * bytes written. aInNumBytes is not read: the caller (MsgAudioRecord) passes 0 with a whole frame. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_Encode(JNIEnv *env, jobject self, jbyteArray data, jint aInNumBytes, jbyteArray aOutputBuf) {
    jbyte pcm[PCM_FRAME_BYTES];
    short speech[FRAME_SAMPLES];
    unsigned char out[32];
    (*env)->GetByteArrayRegion(env, data, 0, PCM_FRAME_BYTES, pcm);
    int max = 0;
    for (int i = 0; i < FRAME_SAMPLES; i++) {
        speech[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        int amplitude = speech[i] < 0 ? -speech[i] : speech[i];
        if (amplitude > max) max = amplitude;
    }
    pthread_mutex_lock(&lock);
    int n = -1;
    if (enc) {
        n = Encoder_Interface_Encode(enc, MR122, speech, out, 0);
        max_amplitude = max;
        ms += 20;
    }
    pthread_mutex_unlock(&lock);
    if (n < 0) return -1;
    (*env)->SetByteArrayRegion(env, aOutputBuf, 0, n, (jbyte *) out);
    return n;
}

/* Largest absolute sample of the last encoded frame. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_GetMaxAmplitude(JNIEnv *env, jobject self) {
    return max_amplitude;
}

/* Milliseconds encoded since Open. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_GetMsAfterRecorded(JNIEnv *env, jobject self) {
    return ms;
}

/* Decodes one frame (header byte and its bytes) into 320 bytes of 16-bit little-endian PCM in aOutputBuf. */
JNIEXPORT jint JNICALL Java_com_calrovio_AmrCodec_Decode(JNIEnv *env, jobject self, jbyteArray aInputBuf, jint aInputLen, jbyteArray aOutputBuf) {
    unsigned char in[32];
    short speech[FRAME_SAMPLES];
    jbyte pcm[PCM_FRAME_BYTES];
    if (aInputLen < 1 || aInputLen > 32) return -1;
    memset(in, 0, sizeof(in));
    (*env)->GetByteArrayRegion(env, aInputBuf, 0, aInputLen, (jbyte *) in);
    pthread_mutex_lock(&lock);
    int ok = dec != NULL;
    if (ok) Decoder_Interface_Decode(dec, in, speech, 0);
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
