/*
 * Reads a single long directly from the decoder into value, with no property wrapper around it.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.pack.Unpacker;

@AttachmentType(type = 8, codes = {"25"})
public class LongAttachmentV2 extends BaseAttachment {
    public long value;

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    public final Unpacker parse(Unpacker decoder) {
        this.value = decoder.readLong();
        return null;
    }
}
