/* Stand-in for the Agora voice SDK (io.agora.rtc), which cannot be had here: the event handler of the
 * device-free RtcEngine stand-in, which calls it from its engine thread. */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** The volume one user in the channel is heard with (uid 0: the local user). */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    /** The statistics of a left call. */
    public static class RtcStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onError(int err) {
    }
}
