/*
 * Decodes an optional attachment whose body is one property, read only when isExtended() is true
 * or getType() returns 810. isOptional reports true to the base class.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.marshal.Property;
import com.netease.nimlib.protocol.packet.pack.PropertyReader;
import com.netease.nimlib.protocol.packet.pack.Unpacker;

@AttachmentType(type = 8, codes = {"1", "101"})
public class ConditionalObjectAttachment extends BaseAttachment {
    public Property property;

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    protected final boolean isOptional() {
        return true;
    }

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    public final Unpacker parse(Unpacker decoder) {
        // If neither check passes, nothing is consumed from decoder and property stays null; both
        // branches return null.
        if (isExtended() || getType() == 810) {
            this.property = PropertyReader.read(decoder);
            return null;
        }
        return null;
    }
}
