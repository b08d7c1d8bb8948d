/*
 * Data holder for a room action: the user it applies to, a type code, an icon value and a label.
 */
package cn.ralnoren.voicechat.ui.room;

/**
 * 房间操作(0~5为配饰,其余为对其他成员的操作)
 */
public class RoomOptionInfo {

    private int userId;
    private int type;
    private int icon;
    private String name;

    /**
     * The no-argument constructor leaves userId, type and icon at 0 and name null; afterwards only
     * userId and type can be changed.
     */
    public RoomOptionInfo() {
    }

    public RoomOptionInfo(int userId, int type, int icon, String name) {
        this.userId = userId;
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
