/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which cannot be had here: an in-process hub. Each
 * NIMClient is one signed-in device; init() (at the application's start) makes the app's own client, which
 * getService() serves. A one-to-one message reaches the clients signed in as its session id, a chat room message
 * the other clients in that room: each gets its own copy, its attachment packed with toJson and unpacked by the
 * registered MsgAttachmentParser, on the main thread. A test acts as another user with a client of its own:
 * NIMClient other = new NIMClient(); other.service(AuthService.class).login(new LoginInfo("10002", "token"));
 * then other.service(MsgService.class / MsgServiceObserve.class / ChatRoomService.class / ...) as the app does.
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class NIMClient {
    private static final List<NIMClient> CLIENTS = new CopyOnWriteArrayList<>();
    private static NIMClient app;
    private static Handler main;
    private static MsgAttachmentParser parser;

    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<Observer<List<IMMessage>>> messageObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<ChatRoomMessage>>> roomObservers = new CopyOnWriteArrayList<>();
    private final Set<String> rooms = new HashSet<>();
    private String account;

    /** A new hub, as a new process has: no clients but the app's own, no parser. */
    public static void init(Context context) {
        main = new Handler(context.getMainLooper());
        CLIENTS.clear();
        parser = null;
        app = new NIMClient();
    }

    public static <T> T getService(Class<T> clazz) {
        return app.service(clazz);
    }

    static void post(Runnable runnable) {
        main.post(runnable);
    }

    /** Hub: another client (a test's second user), not signed in yet. */
    public NIMClient() {
        CLIENTS.add(this);
        services.put(AuthService.class, new AuthService() {
            @Override
            public InvocationFuture<LoginInfo> login(LoginInfo info) {
                account = info.getAccount();
                return new InvocationFuture<>(info, 200);
            }

            @Override
            public void logout() {
                account = null;
                rooms.clear();
            }
        });
        services.put(MsgService.class, new MsgService() {
            @Override
            public void sendMessage(IMMessage message, boolean resend) {
                if (account == null) {
                    return;
                }
                long time = System.currentTimeMillis();
                for (NIMClient client : CLIENTS) {
                    if (client != NIMClient.this && message.getSessionId().equals(client.account)) {
                        deliver(client.messageObservers, message.received(account, time, parser));
                    }
                }
            }

            @Override
            public void registerCustomAttachmentParser(MsgAttachmentParser attachmentParser) {
                parser = attachmentParser;
            }
        });
        services.put(MsgServiceObserve.class, (MsgServiceObserve) (observer, register) -> observe(messageObservers, observer, register));
        services.put(ChatRoomService.class, new ChatRoomService() {
            @Override
            public InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
                if (account == null) {
                    return new InvocationFuture<>(null, 1000);
                }
                rooms.add(data.getRoomId());
                return new InvocationFuture<>(new EnterChatRoomResultData(), 200);
            }

            @Override
            public void exitChatRoom(String roomId) {
                rooms.remove(roomId);
            }

            @Override
            public void sendMessage(ChatRoomMessage message, boolean resend) {
                if (!rooms.contains(message.getSessionId())) {
                    return;
                }
                long time = System.currentTimeMillis();
                for (NIMClient client : CLIENTS) {
                    if (client != NIMClient.this && client.rooms.contains(message.getSessionId())) {
                        deliver(client.roomObservers, (ChatRoomMessage) message.received(account, time, parser));
                    }
                }
            }
        });
        services.put(ChatRoomServiceObserver.class, (ChatRoomServiceObserver) (observer, register) -> observe(roomObservers, observer, register));
    }

    /** Hub: this client's service of the given type, as getService() gives the app's. */
    public <T> T service(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    private static <T> void observe(List<Observer<List<T>>> observers, Observer<List<T>> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    private static <T> void deliver(List<Observer<List<T>>> observers, T message) {
        post(() -> {
            for (Observer<List<T>> observer : observers) {
                observer.onEvent(Collections.singletonList(message));
            }
        });
    }
}
