/*
 * Callback that receives one location fix, or null when positioning fails.
 */
package cn.ralnoren.voicechat.core.manager.location;

import android.support.annotation.Nullable;

public interface OnGetLocationListener {
    /**
     * 定位完成后的回调接口
     * @param locationInfo 获取定位失败返回null，成功返回定位信息
     */
    void onGetLocation(@Nullable LocationInfo locationInfo);
}
