/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), a renderer not served here: a plain one with the
 * members RoomActivity calls. Parses the danmakus a view (its displayer) shows. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

    private IDisplayer displayer;

    public BaseDanmakuParser load(IDataSource<?> source) {
        return this;
    }

    public IDisplayer getDisplayer() {
        return displayer;
    }

    public BaseDanmakuParser setDisplayer(IDisplayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public Danmakus getDanmakus() {
        return parse();
    }

    protected abstract Danmakus parse();
}
