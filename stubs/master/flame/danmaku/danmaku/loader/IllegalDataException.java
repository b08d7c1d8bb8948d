/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), a renderer not served here: a plain one with the
 * members RoomActivity calls. Danmaku data that cannot be read. */
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
}
