/*
 * Decodes a name string, an int count, that many properties into items, and finally a timestamp
 * long. All four reads share one decoder, so their order is fixed.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.marshal.Property;
import com.netease.nimlib.protocol.packet.pack.PropertyReader;
import com.netease.nimlib.protocol.packet.pack.Unpacker;

import java.util.ArrayList;
import java.util.List;

@AttachmentType(type = 8, codes = {"11", "111"})
public class NamedListAttachment extends BaseAttachment {
    public String name;
    public List<Property> items;
    public long timestamp;

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    public final Unpacker parse(Unpacker decoder) {
        this.name = decoder.readString();
        // A zero or negative count skips the loop, leaving items empty but non-null before the
        // timestamp is read.
        int count = decoder.readInt();
        this.items = new ArrayList();
        for (int i = 0; i < count; i++) {
            this.items.add(PropertyReader.read(decoder));
        }
        this.timestamp = decoder.readLong();
        return null;
    }
}
