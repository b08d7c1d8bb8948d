/* Stand-in for the NetEase IM SDK's internals (com.netease.nimlib.protocol.packet.marshal), which cannot be had here: a packed object, its values kept as strings by int tag. */
package com.netease.nimlib.protocol.packet.marshal;

import java.util.HashMap;
import java.util.Map;

public class Property {
    private final Map<Integer, String> values = new HashMap<>();

    public void put(int tag, String value) {
        values.put(tag, value);
    }

    public String getString(int tag) {
        return values.get(tag);
    }

    public long getLong(int tag) {
        return Long.parseLong(values.get(tag));
    }
}
