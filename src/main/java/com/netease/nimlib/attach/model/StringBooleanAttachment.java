/*
 * Decodes a UTF-8 string via decodeString and then a boolean into flag, reading both in that order
 * from the same decoder.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.pack.Unpacker;

@AttachmentType(type = 3, codes = {"103"})
public class StringBooleanAttachment extends BaseAttachment {
    public String text;
    public boolean flag;

    @Override // com.netease.nimlib.attach.model.BaseAttachment
    public final Unpacker parse(Unpacker decoder) {
        this.text = decoder.decodeString("utf-8");
        this.flag = decoder.readBoolean();
        return null;
    }
}
