// Stand-in for the native "voicechange" library that com.example.temp.voicechange.VoiceChange
// loads: a small JNI library over Debian's libsoundtouch. A handle is an index into a table of
// SoundTouch engines; processData takes raw 16-bit little-endian PCM and returns it processed.
#include <jni.h>
#include <SoundTouch.h>
#include <vector>

using soundtouch::SoundTouch;

static const int MAX_ENGINES = 64;
static SoundTouch *engines[MAX_ENGINES];
static int channels[MAX_ENGINES];

static SoundTouch *engine(jint handle)
{
    return handle > 0 && handle < MAX_ENGINES ? engines[handle] : NULL;
}

extern "C" {

JNIEXPORT jint JNICALL Java_com_example_temp_voicechange_VoiceChange_init(JNIEnv *, jobject)
{
    for (int i = 1; i < MAX_ENGINES; i++) {
        if (engines[i] == NULL) {
            engines[i] = new SoundTouch();
            channels[i] = 1;
            engines[i]->setChannels(1);
            return i;
        }
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_example_temp_voicechange_VoiceChange_setSampleRate(JNIEnv *, jobject, jint handle, jint rate)
{
    if (engine(handle)) engine(handle)->setSampleRate(rate);
}

JNIEXPORT void JNICALL Java_com_example_temp_voicechange_VoiceChange_setChannels(JNIEnv *, jobject, jint handle, jint count)
{
    if (engine(handle)) {
        engine(handle)->setChannels(count);
        channels[handle] = count;
    }
}

JNIEXPORT void JNICALL Java_com_example_temp_voicechange_VoiceChange_setTempoChange(JNIEnv *, jobject, jint handle, jint tempo)
{
    if (engine(handle)) engine(handle)->setTempoChange(tempo);
}

JNIEXPORT void JNICALL Java_com_example_temp_voicechange_VoiceChange_setPitchSemiTones(JNIEnv *, jobject, jint handle, jint pitch)
{
    if (engine(handle)) engine(handle)->setPitchSemiTones(pitch);
}

// changeMode is not used: every setting already sits on the engine.
JNIEXPORT jbyteArray JNICALL Java_com_example_temp_voicechange_VoiceChange_processData(JNIEnv *env, jobject, jint handle, jbyteArray data, jint size, jint)
{
    SoundTouch *st = engine(handle);
    if (st == NULL) return NULL;
    int ch = channels[handle];
    std::vector<jbyte> in(size);
    env->GetByteArrayRegion(data, 0, size, in.data());
    int frames = size / 2 / ch;
    std::vector<float> samples(frames * ch);
    for (int i = 0; i < frames * ch; i++) {
        short s = (short) ((in[2 * i] & 0xff) | (in[2 * i + 1] << 8));
        samples[i] = s / 32768.0f;
    }
    st->clear();
    st->putSamples(samples.data(), frames);
    st->flush();
    std::vector<jbyte> out;
    float buffer[4096];
    int got;
    while ((got = st->receiveSamples(buffer, 4096 / ch)) > 0) {
        for (int i = 0; i < got * ch; i++) {
            float v = buffer[i] * 32768.0f;
            short s = v > 32767 ? 32767 : v < -32768 ? -32768 : (short) v;
            out.push_back((jbyte) (s & 0xff));
            out.push_back((jbyte) ((s >> 8) & 0xff));
        }
    }
    jbyteArray result = env->NewByteArray(out.size());
    env->SetByteArrayRegion(result, 0, out.size(), out.data());
    return result;
}

}
