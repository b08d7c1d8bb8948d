/*
 * Description of a room tool: its type code, icon and display name, all fixed at construction with
 * no setters.
 */
package cn.ralnoren.voicechat.ui.room;

/**
 * 房间工具(邀请、发言、撒花、弹幕)
 */
public class RoomToolInfo {

    /** 1:邀请 2:发言/下麦 3:撒花 4:弹幕 */
    private int type;
    private int icon;
    private String name;

    public RoomToolInfo(int type, int icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
