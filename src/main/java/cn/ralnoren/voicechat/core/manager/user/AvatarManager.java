/*
 * Registers as a manager with the application but keeps no state and does no work when created.
 */
package cn.ralnoren.voicechat.core.manager.user;

import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.MyApplication;

public class AvatarManager extends BaseManager {
    @Override
    public void onManagerCreate(MyApplication application) {

    }
}
