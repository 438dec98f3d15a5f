// Stand-in for the face SDK's native volume detector, in pure Java: tells whether 16-bit PCM audio is loud enough.
package com.music.voice;

public class YoutuVolumnDetectSDKJNI {
    /** RMS (of 32768) a 20 ms window must reach to count as a voice read aloud, about -35 dBFS. */
    private static final double VOICE_RMS = 600.0;
    /** Frames per window: 20 ms at 16 kHz. */
    private static final int WINDOW_FRAMES = 320;

    private double loudestRms;

    /** Forgets what earlier calls measured. */
    public void Reset() {
        loudestRms = 0;
    }

    /**
     * pcm holds little-endian 16-bit samples, channels interleaved; only the first length bytes
     * are read. Returns -1 for bad arguments, 0 when the loudest window so far is too quiet, 1 when
     * it is loud enough.
     */
    public int Process(byte[] pcm, int length, int channels) {
        if (pcm == null || length <= 0 || length > pcm.length || channels <= 0) {
            return -1;
        }
        int frameBytes = 2 * channels;
        int frames = length / frameBytes;
        if (frames == 0) {
            return -1;
        }
        for (int start = 0; start < frames; start += WINDOW_FRAMES) {
            int end = Math.min(frames, start + WINDOW_FRAMES);
            double sum = 0;
            for (int f = start; f < end; f++) {
                int mixed = 0;
                for (int c = 0; c < channels; c++) {
                    int i = f * frameBytes + c * 2;
                    mixed += (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                }
                double s = (double) mixed / channels;
                sum += s * s;
            }
            double rms = Math.sqrt(sum / (end - start));
            if (rms > loudestRms) {
                loudestRms = rms;
            }
        }
        return loudestRms >= VOICE_RMS ? 1 : 0;
    }
}
