/*
 * Decodes an optional attachment holding one property, read only when getType() returns 808 or
 * isExtended() is true. isOptional reports true to the base class.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.marshal.Property;
import com.netease.nimlib.protocol.packet.pack.PropertyReader;
import com.netease.nimlib.protocol.packet.pack.Unpacker;

@AttachmentType(type = 8, codes = {"13"})
public class ConditionalObjectAttachmentV2 extends BaseAttachment {
    public Property property;

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    protected final boolean isOptional() {
        return true;
    }

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    public final Unpacker parse(Unpacker decoder) {
        // When both checks fail, decoder is not read at all and property remains null.
        if (getType() == 808 || isExtended()) {
            this.property = PropertyReader.read(decoder);
            return null;
        }
        return null;
    }
}
