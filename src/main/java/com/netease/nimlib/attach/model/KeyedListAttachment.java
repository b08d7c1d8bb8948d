/*
 * Decodes an int count, that many properties converted into KeyedEntry values, then a trailing
 * timestamp long. The reads share one decoder, so this order must match the stream exactly.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.entity.KeyedEntry;
import com.netease.nimlib.protocol.packet.marshal.Property;
import com.netease.nimlib.protocol.packet.pack.PropertyReader;
import com.netease.nimlib.protocol.packet.pack.Unpacker;

import java.util.ArrayList;
import java.util.List;

@AttachmentType(type = 4, codes = "12")
public class KeyedListAttachment extends BaseAttachment {
    public List<KeyedEntry> entries;
    public long timestamp;

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    public final Unpacker parse(Unpacker decoder) {
        int count = decoder.readInt();
        this.entries = new ArrayList();
        for (int i = 0; i < count; i++) {
            Property tupleObj = PropertyReader.read(decoder);
            String key = tupleObj.getString(2);
            // Each entry takes the string at key 2 and the long at key 7, with 0 as the middle
            // argument; a count of zero or less leaves the list empty.
            long value = tupleObj.getLong(7);
            this.entries.add(new KeyedEntry(key, 0L, value));
        }
        this.timestamp = decoder.readLong();
        return null;
    }
}
