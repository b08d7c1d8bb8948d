/*
 * Reads one property and copies three of its values into fields, so the property itself is not
 * kept after parse.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.marshal.Property;
import com.netease.nimlib.protocol.packet.pack.PropertyReader;
import com.netease.nimlib.protocol.packet.pack.Unpacker;

@AttachmentType(type = 7, codes = "12")
public class TextLongAttachment extends BaseAttachment {
    public String firstText;
    public String secondText;
    public long longValue;

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    public final Unpacker parse(Unpacker decoder) {
        Property tupleObj = PropertyReader.read(decoder);
        // The strings come from keys 2 and 11 and the long from key 7, all taken from the same
        // property.
        this.firstText = tupleObj.getString(2);
        this.secondText = tupleObj.getString(11);
        this.longValue = tupleObj.getLong(7);
        return null;
    }
}
