/*
 * Holds the client type and version codes and picks one set of service base addresses from the
 * constant server choice. A static initializer fills the private address fields once, when the
 * class is first used, and the getters only return those fields. No setters exist, so the
 * addresses stay fixed for the life of the process. Changing them means changing this class and
 * rebuilding.
 */
package cn.ralnoren.voicechat.core;

public class Config {
    /**
     * 客户端类型
     */
    public static final int CLIENT_TYPE = 0x0001;

    /**
     * 版本号
     */
    public static final int CLIENT_VERSION = 1;

    /**
     * 服务器地址
     */
    public static final ServerName server = ServerName.TEST;

    /**
     * Written only by the static block below; any getter sees the values for whichever ServerName
     * the switch selected.
     */
    private static String interfaceWS;
    private static String userWSUrl;
    private static String payWSUrl;
    private static String roomWSUrl;
    private static String fsUrl;
    private static String fileUploadUrl;
    private static String helpCoinUrl;
    private static String helpNoteUrl;
    private static String helpAbountUrl;

    static {
        // The case is chosen from the constant server, so with server = TEST only the TEST branch
        // ever runs.
        switch (server) {
            case TEST:
                // Base addresses end in a slash, so a relative path can be appended directly, for
                // example getUserWSUrl() + "x" gives the host plus "/x".
                interfaceWS = "http://interface.sample-host.example/";
                userWSUrl = "http://ucenter.sample-host.example/";
                payWSUrl = "http://pay.sample-host.example/";
                roomWSUrl = "http://room.sample-host.example/";
                fsUrl = "http://file.sample-host.example:8080/VCFileWS/index.php";
                fileUploadUrl = "http://file.sample-host.example:8080/upload/";
                helpCoinUrl = "http://help.sample-host.example/coin.html";
                helpNoteUrl = "http://help.sample-host.example/note.html";
                helpAbountUrl = "http://help.sample-host.example/about.html";
                break;

            case RELEASE:
                interfaceWS = "http://interface.sample-host.example/";
                userWSUrl = "http://ucenter.sample-host.example/";
                payWSUrl = "http://pay.sample-host.example/";
                roomWSUrl = "http://room.sample-host.example/";
                fsUrl = "http://file.sample-host.example:8080/VCFileWS/index.php";
                fileUploadUrl = "http://file.sample-host.example:8080/upload/";
                helpCoinUrl = "http://help.sample-host.example/coin.html";
                helpNoteUrl = "http://help.sample-host.example/note.html";
                helpAbountUrl = "http://help.sample-host.example/about.html";
                break;

            // A ServerName constant without its own case lands here. A RuntimeException thrown in
            // a static initializer surfaces as ExceptionInInitializerError, so the class fails to
            // load and later uses throw NoClassDefFoundError.
            default:
                throw new RuntimeException("请配置服务器地址");

        }
    }

    public static String getInterfaceWS() {
        return interfaceWS;
    }

    public static String getUserWSUrl() {
        return userWSUrl;
    }

    public static String getPayWSUrl() {
        return payWSUrl;
    }

    public static String getRoomWSUrl() {
        return roomWSUrl;
    }

    public static String getFsUrl() {
        return fsUrl;
    }

    public static String getFileUploadUrl() {
        return fileUploadUrl;
    }

    public static String getHelpCoinUrl() {
        return helpCoinUrl;
    }

    public static String getHelpNoteUrl() {
        return helpNoteUrl;
    }

    public static String getHelpAbountUrl() {
        return helpAbountUrl;
    }

    /**
     * 服务器选择
     */
    public enum ServerName {

        /**
         * 测试
         */
        TEST,
        /**
         * 正式
         */
        RELEASE;

    }

}
