/*
 * Tests the lite message runtime with a small hand-written message type. Item and its Builder
 * define one message, ItemParser reads it from wire bytes tag by tag, and parse feeds raw byte
 * values through parseFrom. The tests cover decoding with unknown fields, the required-field
 * check, malformed input, merging two messages and the byte-level flag reader.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ProtoLiteTest {

    /** A message with a required id (field 1), a name (field 2) and the unknown fields it met. */
    static final class Item extends AbstractMessage<Item, Item.Builder> {
        /**
         * Its id is null, so the default instance itself reports isInitialized as false.
         */
        static final Item DEFAULT = new Item(null, null, UnknownFieldSetLite.getEmpty());

        final Integer id;
        final String name;
        final UnknownFieldSetLite unknownFields;

        Item(Integer id, String name, UnknownFieldSetLite unknownFields) {
            this.id = id;
            this.name = name;
            this.unknownFields = unknownFields;
        }

        @Override
        public boolean isInitialized() {
            // id is the only required field; name may stay null.
            return id != null;
        }

        @Override
        public Builder toBuilder() {
            return new Builder().doMergeFrom(this);
        }

        static final class Builder extends AbstractMessage.AbstractMessageBuilder<Item, Builder> {
            Integer id;
            String name;
            UnknownFieldSetLite unknownFields = UnknownFieldSetLite.newInstance();

            @Override
            public MessageLite defaultInstance() {
                return DEFAULT;
            }

            @Override
            public Builder doMergeFrom(Item other) {
                // Only fields set in other overwrite the builder; a null in other keeps the
                // builder's own value, which is why merging second over first keeps first's name.
                id = other.id != null ? other.id : id;
                name = other.name != null ? other.name : name;
                // Unknown fields from both sides are kept by concatenation rather than replaced.
                unknownFields = UnknownFieldSetLite.concat(unknownFields, other.unknownFields);
                return this;
            }

            @Override
            public Item build() {
                // The set is frozen and that same instance goes into the Item, so the built
                // message's unknown fields can't change afterwards.
                unknownFields.makeImmutable();
                return new Item(id, name, unknownFields);
            }
        }
    }

    static final class ItemParser extends AbstractMessageParser<Item> {
        @Override
        public Item parseMessage(StreamHolder input, ExtensionLookup registry) throws InvalidMessageException {
            Item.Builder builder = new Item.Builder();
            for (int tag; (tag = input.readTag()) != 0; ) {
                // makeTag(1, 0) is 0x08, field 1 as a varint; makeTag(2, 2) is 0x12, field 2
                // length-delimited.
                if (tag == WireFormat.makeTag(1, 0)) {
                    builder.id = input.readInt32();
                } else if (tag == WireFormat.makeTag(2, 2)) {
                    builder.name = input.readString();
                } else if (WireFormat.getWireType(tag) == 0) {
                    builder.unknownFields.storeEntry(tag, input.readInt64());
                } else if (!input.skipField(tag)) {
                    break;
                }
            }
            return builder.build();
        }
    }

    private static Item parse(int... bytes) throws InvalidMessageException {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Values above 127, such as 0x96, are narrowed to their low 8 bits.
            data[i] = (byte) bytes[i];
        }
        return new ItemParser().parseFrom(ByteStrings.copyFrom(data), ExtensionLookup.initialize());
    }

    @Test
    public void readsAMessageBackFromItsWireBytesKeepingUnknownFields() throws Exception {
        // id = 150, name = "hi", unknown field 5 = 7
        Item item = parse(0x08, 0x96, 0x01, 0x12, 0x02, 'h', 'i', 0x28, 0x07);
        // 0x96 0x01 is a varint: 0x16 plus 1 times 128 gives 150.
        assertEquals(Integer.valueOf(150), item.id);
        assertEquals("hi", item.name);
        StringBuilder text = new StringBuilder();
        item.unknownFields.printWithIndent(text, 0);
        // The unknown field prints as its field number and value.
        assertEquals("\n5: 7", text.toString());
    }

    @Test
    public void aMessageWithoutItsRequiredFieldFailsAndCarriesWhatWasRead() {
        try {
            // Only name is present, so the built Item is not initialized and parseFrom is expected
            // to throw with that Item attached.
            parse(0x12, 0x02, 'h', 'i');
            fail("id is required");
        } catch (InvalidMessageException e) {
            assertEquals("hi", ((Item) e.getUnfinishedMessage()).name);
        }
    }

    @Test
    public void truncatedInputAndAStrayEndGroupAreRejected() {
        // The three cases are a varint whose continuation bit has no next byte, a length of 5
        // followed by only one byte, and 0x0C, an end-group tag for field 1 with no group open.
        for (int[] bad : new int[][]{{0x08, 0x96}, {0x12, 0x05, 'h'}, {0x08, 0x01, 0x0C}}) {
            try {
                parse(bad);
                fail("malformed input must not parse");
            } catch (InvalidMessageException expected) {
            }
        }
    }

    @Test
    public void mergingLaysTheSecondMessagesFieldsOverTheFirst() throws Exception {
        Item first = parse(0x08, 0x01, 0x12, 0x01, 'a');
        Item second = parse(0x08, 0x02, 0x28, 0x07);
        // second's id 2 wins, first's name "a" stays because second has none, and second's single
        // unknown field is carried over.
        Item merged = (Item) ByteUtil.mergeMessages(first, second);
        assertEquals(Integer.valueOf(2), merged.id);
        assertEquals("a", merged.name);
        assertEquals(1, merged.unknownFields.count);
        try {
            // An anonymous MessageLite is not an Item, and the merge is expected to refuse it.
            first.toBuilder().mergeFrom2(new MessageLite() {
                public boolean isInitialized() {
                    return true;
                }

                public MessageLiteBuilder toBuilder() {
                    return null;
                }
            });
            fail("a message of another type must not merge");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void flagReaderFindsField504AfterOtherFields() throws Exception {
        // 0x0A 0x01 'x' is field 1, length-delimited. 0xC0 0x1F is the varint 64 plus 31 times
        // 128, which is 4032. Shifted right by 3, that gives field 504 with wire type 0, and its
        // value is 1.
        byte[] withFlag = {0x0A, 0x01, 'x', (byte) 0xC0, 0x1F, 0x01};
        byte[] withoutFlag = {0x0A, 0x01, 'x'};
        assertTrue(new ByteFlagReader(withFlag).isFlagEnabled());
        assertFalse(new ByteFlagReader(withoutFlag).isFlagEnabled());
    }
}
