/*
 * Checks the attachment models against bytes built here in the Unpacker's layout. The Packer
 * writes into a buffer, and unpacker() hands only the written bytes to an Unpacker. The parse
 * helper feeds that Unpacker to a model's parse(), so those packs hold fields only. The
 * conditional test calls unpack() instead, so it packs the int type first and, for optional
 * models, the extended flag. The last test reads each model's AttachmentType and requires every
 * type/code pair to belong to just one model.
 */
package com.netease.nimlib.attach.model;

import com.netease.nimlib.protocol.packet.marshal.Property;
import com.netease.nimlib.protocol.packet.pack.Unpacker;

import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** The SDK's attachment models: each shape parsed from bytes packed here; every model's type and codes. */
public class AttachmentModelsTest {

    /** Packs as the Unpacker reads: little-endian int/long, boolean a byte, string an int byte length + UTF-8. */
    private static final class Packer {
        /**
         * The buffer is fixed at 1024 bytes, so a pack longer than that throws
         * BufferOverflowException. It is little-endian to match the Unpacker.
         */
        final ByteBuffer buffer = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);

        Packer i(int v) { buffer.putInt(v); return this; }
        Packer l(long v) { buffer.putLong(v); return this; }
        Packer b(boolean v) { buffer.put((byte) (v ? 1 : 0)); return this; }
        /**
         * The length is a count of bytes, not chars: "房间" is 2 chars but 6 UTF-8 bytes, so 6 is
         * written before them.
         */
        Packer s(String v) { byte[] b = v.getBytes(StandardCharsets.UTF_8); buffer.putInt(b.length).put(b); return this; }

        /** A Property: tag, value, tag, value... */
        Packer p(Object... tagValues) {
            // The count is the number of tag/value pairs; p() with no arguments writes count 0, an
            // empty Property whose getString(2) gives null.
            i(tagValues.length / 2);
            // Tags must be Integer and values String, or the casts throw ClassCastException.
            for (int k = 0; k < tagValues.length; k += 2) i((Integer) tagValues[k]).s((String) tagValues[k + 1]);
            return this;
        }

        /**
         * Copies only up to position, so the Unpacker never sees the unused zero bytes of the
         * buffer.
         */
        Unpacker unpacker() { return new Unpacker(Arrays.copyOf(buffer.array(), buffer.position())); }
    }

    private static Packer pack() { return new Packer(); }

    /**
     * Skips unpack(), so no type header is read and the model's getType() stays 0.
     */
    private static <T extends BaseAttachment> T parse(T model, Packer packer) {
        model.parse(packer.unpacker());
        return model;
    }

    /**
     * tag2 gives, in order, the expected tag-2 text of each item; null stands for an item without
     * tag 2.
     */
    private static void assertItems(List<Property> items, String... tag2) {
        assertEquals(tag2.length, items.size());
        for (int k = 0; k < tag2.length; k++) assertEquals(tag2[k], items.get(k).getString(2));
    }

    @Test
    public void eachShapeParsesItsPackedFields() throws Exception {
        // one long (through CommonAttachment)
        assertEquals(1L << 40, parse(new DerivedLongAttachment(), pack().l(1L << 40)).value);
        // one Property (multi-byte text), texts and a long inside a Property
        assertEquals("房间", parse(new ObjectAttachmentAlt(), pack().p(2, "房间")).property.getString(2));
        // The tags are packed out of order (11, 2, 7); the assertion expects tag 2 as firstText,
        // tag 11 as secondText and tag 7's "3" as the long 3.
        TextLongAttachment text = parse(new TextLongAttachment(), pack().p(11, "b", 2, "a", 7, "3"));
        assertEquals("a|b|3", text.firstText + "|" + text.secondText + "|" + text.longValue);
        // a Property then a long
        ObjectLongAttachment objectLong = parse(new ObjectLongAttachment(), pack().p(2, "x").l(8));
        assertEquals("x", objectLong.property.getString(2));
        assertEquals(8L, objectLong.value);
        // Property lists: bare, then a timestamp, after a timestamp, after a name
        assertItems(parse(new DerivedObjectAttachment(), pack().i(2).p(2, "a").p(2, "b", 5, "c")).items, "a", "b");
        // The empty Property yields an item whose tag 2 is null, and the long 77 follows the list.
        LongListAttachment tailed = parse(new LongListAttachment(), pack().i(2).p(2, "a").p().l(77));
        assertItems(tailed.items, "a", null);
        assertEquals(77L, tailed.timestamp);
        TimestampListAttachment headed = parse(new TimestampListAttachment(), pack().l(66).i(1).p(2, "z"));
        assertEquals(66L, headed.timestamp);
        assertItems(headed.items, "z");
        NamedListAttachment named = parse(new NamedListAttachment(), pack().s("群").i(1).p(2, "m").l(55));
        assertEquals("群", named.name);
        assertItems(named.items, "m");
        assertEquals(55L, named.timestamp);
        // keyed list: key (tag 2) and value (tag 7) of each Property, then a timestamp
        KeyedListAttachment keyed = parse(new KeyedListAttachment(), pack().i(2).p(2, "k1", 7, "10").p(7, "20", 2, "k2").l(44));
        assertEquals("k1=10 k2=20", keyed.entries.get(0).key + "=" + keyed.entries.get(0).value
                + " " + keyed.entries.get(1).key + "=" + keyed.entries.get(1).value);
        assertEquals(44L, keyed.timestamp);
        // name and version
        NameVersionAttachment nameVersion = parse(new NameVersionAttachment(), pack().s("v").l(3));
        // version is read through reflection; setAccessible lifts the access check on the field.
        Field version = NameVersionAttachment.class.getDeclaredField("version");
        version.setAccessible(true);
        assertEquals("v 3", nameVersion.name + " " + version.get(nameVersion));
        // string and boolean
        StringBooleanAttachment flagged = parse(new StringBooleanAttachment(), pack().s("t").b(true));
        assertEquals("t", flagged.text);
        assertTrue(flagged.flag);
    }

    @Test
    public void conditionalPartIsReadWhenExtendedOrOfItsType() {
        ConditionalObjectAttachment model = new ConditionalObjectAttachment();
        // The header is type 8 with extended true, and the Property follows, so the test expects
        // it to be read.
        model.unpack(pack().i(8).b(true).p(2, "ext").unpacker());
        assertEquals("ext", model.property.getString(2));
        model = new ConditionalObjectAttachment();
        // Not extended, but type 810: the Property is still expected to be read, and getType()
        // gives the header's 810.
        model.unpack(pack().i(810).b(false).p(2, "810").unpacker());
        assertEquals(810, model.getType());
        assertEquals("810", model.property.getString(2));
        model = new ConditionalObjectAttachment();
        // Type 808 without the flag and with no Property bytes: property must stay null.
        model.unpack(pack().i(808).b(false).unpacker());
        assertNull(model.property);
        ConditionalObjectAttachmentV2 v2 = new ConditionalObjectAttachmentV2();
        v2.unpack(pack().i(808).b(false).p(2, "808").unpacker());
        assertEquals("808", v2.property.getString(2));
        // a model that is not optional has no extended flag in its header
        LongAttachmentV4 plain = new LongAttachmentV4();
        // There is no boolean between the int 3 and the long 12; a model that read one would take
        // a misaligned long.
        plain.unpack(pack().i(3).l(12).unpacker());
        assertEquals(12L, plain.value);
        assertFalse(plain.isExtended());
    }

    @Test
    public void everyModelSaysItsOwnTypeAndCodes() {
        Class<?>[] models = {KeyedListAttachment.class, LongAttachment.class, ObjectAttachment.class,
                ObjectAttachmentAlt.class, ObjectAttachmentV2.class, ObjectListAttachment.class, TextLongAttachment.class,
                ConditionalObjectAttachment.class, ConditionalObjectAttachmentV2.class, DerivedLongAttachment.class,
                DerivedObjectAttachment.class, DerivedObjectAttachmentV2.class, DerivedObjectAttachmentV3.class,
                LongAttachmentV2.class, LongAttachmentV3.class, LongListAttachment.class, NameVersionAttachment.class,
                NamedListAttachment.class, ObjectAttachmentV3.class, ObjectAttachmentV4.class, ObjectAttachmentV5.class,
                TimestampListAttachment.class, KeyedListAttachmentV2.class, LongAttachmentV4.class,
                LongAttachmentV5.class, ObjectAttachmentV6.class, ObjectListAttachmentV2.class,
                ObjectLongAttachment.class, ObjectLongAttachmentV2.class, StringBooleanAttachment.class,
                StringBooleanAttachmentV2.class};
        // Guards the list against a model being dropped; the count must change with the list.
        assertEquals(31, models.length);
        Map<String, Class<?>> byTypeCode = new HashMap<>();
        for (Class<?> model : models) {
            AttachmentType at = model.getAnnotation(AttachmentType.class);
            assertNotNull(model.getName(), at);
            for (String code : at.codes()) {
                // The key is type/code, for example "4/1"; put returns the class that claimed it
                // before, so any non-null means a clash. A model repeating a code of its own also
                // clashes.
                Class<?> other = byTypeCode.put(at.type() + "/" + code, model);
                assertNull(at.type() + "/" + code + " said by " + other + " and " + model, other);
            }
        }
        // a subclass says its own codes, not its parent's
        assertArrayEquals(new String[]{"3"}, ObjectAttachmentAlt.class.getAnnotation(AttachmentType.class).codes());
        assertEquals(4, KeyedListAttachment.class.getAnnotation(AttachmentType.class).type());
        assertArrayEquals(new String[]{"1", "101"}, ConditionalObjectAttachment.class.getAnnotation(AttachmentType.class).codes());
    }
}
