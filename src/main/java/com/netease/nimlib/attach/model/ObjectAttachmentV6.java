/*
 * Reads a single property from the decoder and stores the entire object in property; no keys are
 * picked out, and parse then returns null.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.marshal.Property;
import com.netease.nimlib.protocol.packet.pack.PropertyReader;
import com.netease.nimlib.protocol.packet.pack.Unpacker;

@AttachmentType(type = 3, codes = {"110"})
public class ObjectAttachmentV6 extends BaseAttachment {
    public Property property;

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    public final Unpacker parse(Unpacker decoder) {
        this.property = PropertyReader.read(decoder);
        return null;
    }
}
