/*
 * Application entry point that owns the registry of manager singletons and wires them together
 * when the process starts. onCreate stores the static instance, prepares paths, and initialises
 * the NIM SDK with a custom attachment parser. It then creates each class in MANAGER_CLASSES,
 * injects that manager's @Manager fields and calls its onManagerCreate in list order, and finally
 * calls onAllManagerCreated on every manager. Activities, fragments and managers reach their peers
 * either through getManager or through field injection in injectManagers, which walks the class
 * hierarchy by reflection.
 */
package cn.ralnoren.voicechat.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.ralnoren.voicechat.core.datebase.DBManager;
import cn.ralnoren.voicechat.core.manager.blog.BlogManager;
import cn.ralnoren.voicechat.core.manager.business.BannerManager;
import cn.ralnoren.voicechat.core.manager.business.GiftManager;
import cn.ralnoren.voicechat.core.manager.location.LocationManager;
import cn.ralnoren.voicechat.core.manager.message.CustomAttachParser;
import cn.ralnoren.voicechat.core.manager.message.MessageManager;
import cn.ralnoren.voicechat.core.manager.pay.alipay.AlipayManager;
import cn.ralnoren.voicechat.core.manager.pay.wechat.WXPayManager;
import cn.ralnoren.voicechat.core.manager.platform.ThirdManager;
import cn.ralnoren.voicechat.core.manager.room.AgoraManager;
import cn.ralnoren.voicechat.core.manager.room.ChatRoomManager;
import cn.ralnoren.voicechat.core.manager.room.RoomManager;
import cn.ralnoren.voicechat.core.manager.user.AccountManager;
import cn.ralnoren.voicechat.core.manager.user.AvatarManager;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.core.manager.user.LabelManager;
import cn.ralnoren.voicechat.core.manager.user.UserInfoDisplayer;
import cn.ralnoren.voicechat.core.manager.user.UserManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyApplication extends Application {

    /**
     * Handler bound to the main looper, for posting work onto the UI thread from any thread.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 标记需要注入的管理器字段
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Manager {
    }

    /**
     * Creation and onManagerCreate order follow this array, because the LinkedHashMap keeps
     * insertion order, so a manager that reads a peer's state in onManagerCreate must be listed
     * after that peer. Each class needs an accessible no-argument constructor for newInstance.
     */
    private static final Class<?>[] MANAGER_CLASSES = {
            DBManager.class,
            UserManager.class,
            BusinessCardManager.class,
            AccountManager.class,
            LabelManager.class,
            AvatarManager.class,
            UserInfoDisplayer.class,
            LocationManager.class,
            BannerManager.class,
            GiftManager.class,
            BlogManager.class,
            MessageManager.class,
            ThirdManager.class,
            RoomManager.class,
            AgoraManager.class,
            ChatRoomManager.class,
            WXPayManager.class,
            AlipayManager.class
    };

    private static MyApplication instance;

    public boolean isMainOn = false;

    private final Map<Class<?>, BaseManager> managers = new LinkedHashMap<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that manager constructors and callbacks below, and AppPreference, can
        // already reach the application through getInstance.
        instance = this;
        PathConfig.onAppStart();
        NIMClient.init(this);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        try {
            for (Class<?> clazz : MANAGER_CLASSES) {
                // Any constructor failure stops app start with a RuntimeException instead of
                // leaving a partial registry.
                managers.put(clazz, (BaseManager) clazz.newInstance());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (BaseManager manager : managers.values()) {
            // Injection happens before onManagerCreate, and every instance already exists by now,
            // so a manager's fields point even to peers later in the list, though those peers may
            // not have finished their own setup yet.
            injectManagers(manager);
            manager.onManagerCreate(this);
        }
        // Second pass, run only after every manager has finished onManagerCreate, for setup that
        // depends on peers being initialised.
        for (BaseManager manager : managers.values()) {
            manager.onAllManagerCreated();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseManager> T getManager(Class<T> clazz) {
        // Lookup is by exact class, so it returns null for a class not in MANAGER_CLASSES and for
        // a superclass or interface key.
        return (T) managers.get(clazz);
    }

    /**
     * 为带有@Manager注解的字段注入管理器
     */
    public void injectManagers(Object target) {
        // Climbs from the target's class through its superclasses so inherited @Manager fields are
        // set too, and stops at the first class whose name starts with "android.", which keeps
        // framework bases out of the scan.
        for (Class<?> clazz = target.getClass(); clazz != null && !clazz.getName().startsWith("android."); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(Manager.class)) {
                    try {
                        field.setAccessible(true);
                        // The field's declared type is the lookup key; a field typed as an
                        // unregistered class is silently set to null.
                        field.set(target, managers.get(field.getType()));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
