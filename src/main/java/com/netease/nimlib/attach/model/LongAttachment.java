/*
 * Reads one property and keeps only its long at key 7 in value; every other part of that property
 * is discarded after parse.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.pack.PropertyReader;
import com.netease.nimlib.protocol.packet.pack.Unpacker;

@AttachmentType(type = 7, codes = "11")
public class LongAttachment extends BaseAttachment {
    public long value;

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    public final Unpacker parse(Unpacker decoder) {
        this.value = PropertyReader.read(decoder).getLong(7);
        return null;
    }
}
