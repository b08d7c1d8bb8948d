/*
 * Stand-in for the NetEase IM SDK's internals (com.netease.nimlib.attach.model), which cannot be had here: an
 * attachment model. Its packed form is a header (the int type; then, for an optional model, the boolean
 * "extended" flag its conditional parts read) followed by the fields its parse() reads.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.pack.Unpacker;

public abstract class BaseAttachment {
    private int type;
    private boolean extended;

    public abstract Unpacker parse(Unpacker decoder);

    protected boolean isOptional() {
        return false;
    }

    public int getType() {
        return type;
    }

    public boolean isExtended() {
        return extended;
    }

    /** Reads the header, then the fields. */
    public final void unpack(Unpacker decoder) {
        type = decoder.readInt();
        if (isOptional()) {
            extended = decoder.readBoolean();
        }
        parse(decoder);
    }
}
