/*
 * Reads a string into name and then a long into version; the two reads must stay in this order to
 * line up with the decoder's stream.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.pack.Unpacker;

@AttachmentType(type = 8, codes = {"7"})
public class NameVersionAttachment extends BaseAttachment {
    public String name;
    private long version;

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    public final Unpacker parse(Unpacker decoder) {
        this.name = decoder.readString();
        this.version = decoder.readLong();
        return null;
    }
}
