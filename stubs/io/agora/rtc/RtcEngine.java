/* Stand-in for the Agora voice SDK (io.agora.rtc), which cannot be had here: a device-free voice engine.
 * The engines of this process meet in channels by name: joining, leaving and the volume indication reach
 * the event handlers of the engines in the same channel, called from one engine thread as the SDK does.
 * There is no audio device: what a user's microphone picks up is set with setMicrophoneInput(uid, volume);
 * a muted engine is heard with volume 0. Channel keys are taken as they are (no key service here). */
package io.agora.rtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RtcEngine {

    /** onError code: joining while already in a channel. */
    public static final int ERR_JOIN_CHANNEL_REJECTED = 17;
    /** onUserOffline reason: the user left. */
    public static final int USER_OFFLINE_QUIT = 0;

    private static final ScheduledExecutorService ENGINE_THREAD = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RtcEngine");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Map<Integer, Integer> MICROPHONE_INPUTS = new HashMap<>();

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinTime;
    private boolean muted;
    private boolean speakerphone;
    private ScheduledFuture<?> volumeIndication;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    /** What the microphone of user uid picks up, 0 (silence) to 255. */
    public static void setMicrophoneInput(int uid, int volume) {
        synchronized (CHANNELS) {
            MICROPHONE_INPUTS.put(uid, volume);
        }
    }

    /** Takes every engine out of its channel without callbacks and silences all microphones (a test's fresh start). */
    public static void reset() {
        synchronized (CHANNELS) {
            for (List<RtcEngine> members : CHANNELS.values()) {
                for (RtcEngine member : members) {
                    member.channel = null;
                }
            }
            CHANNELS.clear();
            MICROPHONE_INPUTS.clear();
        }
    }

    public int joinChannel(String channelKey, String channelName, int uid) {
        long callTime = System.currentTimeMillis();
        ENGINE_THREAD.execute(() -> {
            synchronized (CHANNELS) {
                if (channel != null) {
                    handler.onError(ERR_JOIN_CHANNEL_REJECTED);
                    return;
                }
                List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, name -> new ArrayList<>());
                channel = channelName;
                this.uid = uid;
                joinTime = System.currentTimeMillis();
                handler.onJoinChannelSuccess(channelName, uid, (int) (joinTime - callTime));
                for (RtcEngine member : members) {
                    handler.onUserJoined(member.uid, (int) (joinTime - callTime));
                    member.handler.onUserJoined(uid, (int) (joinTime - member.joinTime));
                }
                members.add(this);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        ENGINE_THREAD.execute(() -> {
            synchronized (CHANNELS) {
                if (channel == null) {
                    return;
                }
                List<RtcEngine> members = CHANNELS.get(channel);
                members.remove(this);
                if (members.isEmpty()) {
                    CHANNELS.remove(channel);
                }
                channel = null;
                for (RtcEngine member : members) {
                    member.handler.onUserOffline(uid, USER_OFFLINE_QUIT);
                }
                handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        synchronized (CHANNELS) {
            this.muted = muted;
        }
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    /** Every interval ms while in a channel: onAudioVolumeIndication with the users heard (interval <= 0: off). */
    public int enableAudioVolumeIndication(int interval) {
        synchronized (CHANNELS) {
            if (volumeIndication != null) {
                volumeIndication.cancel(false);
                volumeIndication = null;
            }
            if (interval > 0) {
                volumeIndication = ENGINE_THREAD.scheduleAtFixedRate(this::indicateVolume, interval, interval, TimeUnit.MILLISECONDS);
            }
        }
        return 0;
    }

    private void indicateVolume() {
        synchronized (CHANNELS) {
            if (channel == null) {
                return;
            }
            List<IRtcEngineEventHandler.AudioVolumeInfo> speakers = new ArrayList<>();
            int totalVolume = 0;
            for (RtcEngine member : CHANNELS.get(channel)) {
                int volume = member.muted ? 0 : MICROPHONE_INPUTS.getOrDefault(member.uid, 0);
                if (volume > 0) {
                    IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
                    info.uid = member == this ? 0 : member.uid;
                    info.volume = volume;
                    speakers.add(info);
                    totalVolume += volume;
                }
            }
            handler.onAudioVolumeIndication(speakers.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]), Math.min(totalVolume, 255));
        }
    }
}
