/*
 * Decodes an int count followed by that many properties, kept whole in items, with no trailing
 * timestamp. DerivedObjectAttachment inherits this final parse unchanged.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.marshal.Property;
import com.netease.nimlib.protocol.packet.pack.PropertyReader;
import com.netease.nimlib.protocol.packet.pack.Unpacker;

import java.util.ArrayList;
import java.util.List;

@AttachmentType(type = 7, codes = "6")
public class ObjectListAttachment extends BaseAttachment {
    public List<Property> items;

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    public final Unpacker parse(Unpacker decoder) {
        // A count of zero or below skips the loop, so items ends up empty rather than null.
        int count = decoder.readInt();
        this.items = new ArrayList();
        for (int i = 0; i < count; i++) {
            this.items.add(PropertyReader.read(decoder));
        }
        return null;
    }
}
