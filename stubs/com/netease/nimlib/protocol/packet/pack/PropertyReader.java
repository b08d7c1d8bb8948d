/* Stand-in for the NetEase IM SDK's internals (com.netease.nimlib.protocol.packet.pack), which cannot be had here: reads a Property (int count, then count times an int tag and a string). */
package com.netease.nimlib.protocol.packet.pack;

import com.netease.nimlib.protocol.packet.marshal.Property;

public class PropertyReader {
    public static Property read(Unpacker decoder) {
        Property property = new Property();
        for (int count = decoder.readInt(); count > 0; count--) {
            property.put(decoder.readInt(), decoder.readString());
        }
        return property;
    }
}
