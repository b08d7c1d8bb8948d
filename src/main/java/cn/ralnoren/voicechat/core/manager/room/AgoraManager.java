/*
 * Wraps one Agora RtcEngine for joining and leaving a voice channel, muting, speakerphone and
 * volume reports. The engine calls its event handler on its own threads; each event is posted to
 * the main thread through MyApplication.HANDLER and then fanned out to a snapshot of the
 * registered handlers. A join may also register a one-shot handler that receives only the next
 * join success or error. onManagerCreate must run before any method that uses the engine.
 */
package cn.ralnoren.voicechat.core.manager.room;

import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.manager.user.UserManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音频道管理器(Agora):加入/离开频道、静音、免提、音量提示,引擎事件在主线程分发给各监听
 */
public class AgoraManager extends BaseManager {

    /** 音量提示间隔(毫秒) */
    private static final int VOLUME_INDICATION_INTERVAL = 1000;

    @MyApplication.Manager
    private UserManager userManager;

    /**
     * Created in onManagerCreate; every public method except addEventHandler, removeEventHandler
     * and isMuted calls it, so those calls throw NullPointerException before creation.
     */
    private RtcEngine rtcEngine;
    /** 引擎事件监听 */
    private List<IRtcEngineEventHandler> eventHandlers = new ArrayList<>();
    /** 本次加入频道的监听,只接收加入结果 */
    private IRtcEngineEventHandler joinEventHandler;
    /** 是否静音 */
    private boolean isMuted;

    @Override
    public void onManagerCreate(MyApplication application) {
        // Each callback captures its arguments as finals and reposts them, so registered handlers
        // always run on the main thread.
        rtcEngine = RtcEngine.create(new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
                MyApplication.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Join success and error pass true: the pending join handler is called
                        // after the shared handlers and is then dropped, so a later error does not
                        // reach it again.
                        for (IRtcEngineEventHandler handler : takeHandlers(true)) {
                            handler.onJoinChannelSuccess(channel, uid, elapsed);
                        }
                    }
                });
            }

            @Override
            public void onError(final int err) {
                MyApplication.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IRtcEngineEventHandler handler : takeHandlers(true)) {
                            handler.onError(err);
                        }
                    }
                });
            }

            @Override
            public void onLeaveChannel(final RtcStats stats) {
                MyApplication.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Other events pass false, so the join handler never sees them and stays
                        // pending until the next join success or error.
                        for (IRtcEngineEventHandler handler : takeHandlers(false)) {
                            handler.onLeaveChannel(stats);
                        }
                    }
                });
            }

            @Override
            public void onUserJoined(final int uid, final int elapsed) {
                MyApplication.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IRtcEngineEventHandler handler : takeHandlers(false)) {
                            handler.onUserJoined(uid, elapsed);
                        }
                    }
                });
            }

            @Override
            public void onUserOffline(final int uid, final int reason) {
                MyApplication.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IRtcEngineEventHandler handler : takeHandlers(false)) {
                            handler.onUserOffline(uid, reason);
                        }
                    }
                });
            }

            @Override
            public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, final int totalVolume) {
                MyApplication.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IRtcEngineEventHandler handler : takeHandlers(false)) {
                            handler.onAudioVolumeIndication(speakers, totalVolume);
                        }
                    }
                });
            }
        });
    }

    /**
     * 取得当前的监听(副本),joinResult为true时包括加入频道的监听并将其移除
     */
    private List<IRtcEngineEventHandler> takeHandlers(boolean joinResult) {
        // The copy lets a handler add or remove handlers while the loop runs without a
        // ConcurrentModificationException. For example, with two registered handlers and a pending
        // join handler, true returns three handlers, the join handler last, and clears the field;
        // a second call with true returns two.
        List<IRtcEngineEventHandler> handlers = new ArrayList<>(eventHandlers);
        if (joinResult && joinEventHandler != null) {
            handlers.add(joinEventHandler);
            joinEventHandler = null;
        }
        return handlers;
    }

    public void addEventHandler(IRtcEngineEventHandler handler) {
        // No locking is done here while dispatch copies the list on the main thread, so changes
        // made from the main thread cannot interleave with a copy.
        eventHandlers.add(handler);
    }

    public void removeEventHandler(IRtcEngineEventHandler handler) {
        eventHandlers.remove(handler);
    }

    /**
     * 以当前用户ID加入语音频道
     *
     * @param channelName 频道名(房间ID)
     * @param channelKey 频道Key
     * @param handler 接收加入结果(onJoinChannelSuccess/onError)
     */
    public void joinChannel(String channelName, String channelKey, IRtcEngineEventHandler handler) {
        // A second join before the first result replaces the pending handler, so the earlier one
        // is never called.
        joinEventHandler = handler;
        // The engine takes the key first, then the channel name, then the current user id as the
        // uid.
        rtcEngine.joinChannel(channelKey, channelName, userManager.getUser().getUserId());
    }

    public void leaveChannel() {
        rtcEngine.leaveChannel();
    }

    public void enableAudioVolumeIndication() {
        rtcEngine.enableAudioVolumeIndication(VOLUME_INDICATION_INTERVAL);
    }

    public void muteLocalAudioStream(boolean muted) {
        // isMuted reports this cached flag, not the engine state, so muting done directly on the
        // engine is not reflected.
        isMuted = muted;
        rtcEngine.muteLocalAudioStream(muted);
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void setEnableSpeakerphone(boolean enabled) {
        rtcEngine.setEnableSpeakerphone(enabled);
    }

    /**
     * Asks the engine on every call, unlike isMuted.
     */
    public boolean isSpeakerOn() {
        return rtcEngine.isSpeakerphoneEnabled();
    }
}
