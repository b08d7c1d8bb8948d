/*
 * Decodes an int count, that many properties stored whole in items, then a timestamp long. Because
 * each read advances the same decoder, the three steps must keep this order.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.marshal.Property;
import com.netease.nimlib.protocol.packet.pack.PropertyReader;
import com.netease.nimlib.protocol.packet.pack.Unpacker;

import java.util.ArrayList;
import java.util.List;

@AttachmentType(type = 3, codes = {"8"})
public class KeyedListAttachmentV2 extends BaseAttachment {
    public List<Property> items;
    public long timestamp;

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    public final Unpacker parse(Unpacker decoder) {
        // A zero or negative count skips the loop, so items is empty but never null after parse.
        int count = decoder.readInt();
        this.items = new ArrayList();
        for (int i = 0; i < count; i++) {
            this.items.add(PropertyReader.read(decoder));
        }
        this.timestamp = decoder.readLong();
        return null;
    }
}
