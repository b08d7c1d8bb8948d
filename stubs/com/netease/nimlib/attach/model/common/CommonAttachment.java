/* Stand-in for the NetEase IM SDK's internals (com.netease.nimlib.attach.model.common), which cannot be had here: an attachment model of one long. */
package com.netease.nimlib.attach.model.common;

import com.netease.nimlib.attach.model.BaseAttachment;
import com.netease.nimlib.protocol.packet.pack.Unpacker;

public class CommonAttachment extends BaseAttachment {
    public long value;

    @Override
    public Unpacker parse(Unpacker decoder) {
        this.value = decoder.readLong();
        return null;
    }
}
