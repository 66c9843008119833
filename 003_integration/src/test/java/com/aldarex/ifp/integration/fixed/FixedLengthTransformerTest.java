/*
 * Pins down the fixed-length mapping with small records. ObjectToFixedTransformer writes annotated
 * fields into 1-based, inclusive column ranges. FixedToObjectTransformer fills an instance of the
 * class named by the TARGET_TYPE header from text or bytes. Cases cover padding and truncation,
 * embedded objects, component lists with and without a record length or separator, charsets, gaps,
 * pass-through payloads and a reflection-only adapter factory.
 */
package com.aldarex.ifp.integration.fixed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.aldarex.ifp.integration.support.Transformers;
import com.aldarex.ifp.integration.support.adapters.ReflectionTransformerAdapterFactory;
import com.aldarex.ifp.integration.support.adapters.TransformerAdapters;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.Message;

public class FixedLengthTransformerTest {

    /**
     * Five columns wide, a in 1-3 and b in 4-5; used both embedded and as a list element.
     */
    public static class Part {
        @FixedPosition(start = 1, end = 3)
        private String a;
        @FixedPosition(start = 4, end = 5)
        private String b;

        public Part() {
        }

        public Part(String a, String b) {
            this.a = a;
            this.b = b;
        }

        public String getA() { return a; }
        public void setA(String a) { this.a = a; }
        public String getB() { return b; }
        public void setB(String b) { this.b = b; }
    }

    /**
     * 28 columns: id 1-4, zero-padded amount 5-10, an embedded Part in a 6-column slice one wider
     * than Part, and a 12-column list of Parts in 6-column records padded with '.'.
     */
    public static class Rec {
        @FixedPosition(start = 1, end = 4)
        private String id;
        @FixedPosition(start = 5, end = 10, padType = FixedPosition.PAD_TYPE.LEFT, padChar = '0')
        private String amount;
        @FixedEmbedded
        @FixedPosition(start = 11, end = 16)
        private Part part;
        @FixedPosition(start = 17, end = 28)
        @FixedComponent(length = 6, padChar = '.')
        private List<Part> parts;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getAmount() { return amount; }
        public void setAmount(String amount) { this.amount = amount; }
        public Part getPart() { return part; }
        public void setPart(Part part) { this.part = part; }
        public List<Part> getParts() { return parts; }
        public void setParts(List<Part> parts) { this.parts = parts; }
    }

    @FixedLength(charset = "ISO-8859-1")
    public static class Latin {
        @FixedPosition(start = 1, end = 3)
        private String name;
        @FixedPosition(start = 4)
        private String rest;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getRest() { return rest; }
        public void setRest(String rest) { this.rest = rest; }
    }

    public static class Pads {
        @FixedPosition(start = 1, end = 4, padType = FixedPosition.PAD_TYPE.LEFT, padChar = '0')
        private String left = "7";
        @FixedPosition(start = 5, end = 9, padType = FixedPosition.PAD_TYPE.CENTER, padChar = '*')
        private String center = "ab";
        @FixedPosition(start = 10, end = 12)
        private String right = "x";
        @FixedPosition(start = 13, end = 15)
        private String cut = "ABCDE";
        @FixedPosition(start = 16, end = 17)
        private String none;

        public String getLeft() { return left; }
        public String getCenter() { return center; }
        public String getRight() { return right; }
        public String getCut() { return cut; }
        public String getNone() { return none; }
    }

    /**
     * Column 4 belongs to no field, and the write rejects that.
     */
    public static class Gap {
        @FixedPosition(start = 1, end = 3)
        private String a = "a";
        @FixedPosition(start = 5, end = 6)
        private String b = "b";

        public String getA() { return a; }
        public String getB() { return b; }
    }

    public static class Separated {
        @FixedPosition(start = 1, end = 14)
        @FixedComponent(separator = "|")
        private List<Part> parts;

        public List<Part> getParts() { return parts; }
        public void setParts(List<Part> parts) { this.parts = parts; }
    }

    public static class Unsized {
        @FixedPosition(start = 1, end = 10)
        private List<Part> parts;

        public List<Part> getParts() { return parts; }
        public void setParts(List<Part> parts) { this.parts = parts; }
    }

    public static class Codes {
        @FixedPosition(start = 1, end = 4)
        private List<String> codes;

        public List<String> getCodes() { return codes; }
    }

    /**
     * Has no annotations at all; only the reflection factory test reads it.
     */
    public static class Bare {
        private String code = "c1";
    }

    private static String toFixed(Object payload) {
        return new ObjectToFixedTransformer().toString(MessageBuilder.withPayload(payload).build());
    }

    /**
     * FixedToObjectTransformer needs the TARGET_TYPE header to know what to build, while toFixed
     * sends no headers.
     */
    private static Object toObject(Object payload, Class<?> type) {
        return new FixedToObjectTransformer().toObject(
                MessageBuilder.withPayload(payload).setHeader(RequiredHeaders.TARGET_TYPE, type).build());
    }

    private static Rec sample() {
        Rec rec = new Rec();
        rec.setId("R1");
        rec.setAmount("42");
        rec.setPart(new Part("ab", "c"));
        rec.setParts(Arrays.asList(new Part("x", "y"), new Part("zzz", "ww")));
        return rec;
    }

    @Test
    public void objectToFixedWritesPositionsEmbeddedAndComponents() {
        // Trace: "R1  " (1-4), "000042" (5-10), "ab c " plus one space for the 6-column slice
        // (11-16), then "x  y ." and "zzzww." as 5-column Parts each padded to 6 with '.' (17-28).
        assertEquals("R1  000042ab c  x  y .zzzww.", toFixed(sample()));
    }

    @Test
    public void fixedToObjectReadsTargetTypeFromHeader() {
        Rec rec = (Rec) toObject("R1  000042ab c  x  y .zzzww.", Rec.class);
        assertEquals("R1", rec.getId());
        // Padding is not stripped on read: the zeros written on the left stay in the value.
        assertEquals("000042", rec.getAmount());
        assertEquals("ab", rec.getPart().getA());
        assertEquals("c", rec.getPart().getB());
        assertEquals(2, rec.getParts().size());
        assertEquals("x", rec.getParts().get(0).getA());
        assertEquals("y", rec.getParts().get(0).getB());
        assertEquals("zzz", rec.getParts().get(1).getA());
        // The '.' in the sixth column of each record lies outside Part's five columns, so it never
        // reaches b.
        assertEquals("ww", rec.getParts().get(1).getB());
    }

    @Test
    public void bytePayloadIsDecodedWithTheFixedLengthCharset() {
        byte[] bytes = "Zoé and more".getBytes(StandardCharsets.ISO_8859_1);
        Latin latin = (Latin) toObject(bytes, Latin.class);
        assertEquals("Zoé", latin.getName());
        // An open-ended position reads to the end; the value is trimmed.
        assertEquals("and more", latin.getRest());
        // Without @FixedLength the bytes are read as UTF-8.
        Part part = (Part) toObject("é12".getBytes(StandardCharsets.UTF_8), Part.class);
        // Decoded as UTF-8, the two bytes of é form one character, so "é12" fills exactly columns
        // 1-3; columns count characters after decoding, not bytes.
        assertEquals("é12", part.getA());
        // Bytes given straight to the transformers reach the embedded and component members too.
        Rec rec = new Rec();
        FixedLengthTransformers.FIXED_TO_OBJECT.getTransformers().transform(rec, "R1  000042ab c  x  y .zzzww.".getBytes(StandardCharsets.UTF_8));
        assertEquals("c", rec.getPart().getB());
        assertEquals("ww", rec.getParts().get(1).getB());
    }

    @Test
    public void valuesArePaddedByTypeAndCutToTheirWidth() {
        // Trace: "7" left-padded with '0' to 4 gives "0007"; "ab" centred in 5 gives "*ab**", with
        // the odd pad going right; "x" becomes "x  "; "ABCDE" is cut to its first 3, "ABC"; the
        // null field fills 16-17 with two spaces.
        assertEquals("0007*ab**x  ABC  ", toFixed(new Pads()));
    }

    @Test
    public void gapsBetweenPositionsAreRejected() {
        try {
            toFixed(new Gap());
            fail("a gap at position 4 must be rejected");
        } catch (IllegalArgumentException e) {
            // The expected start is the previous field's end plus one: 3 + 1 = 4.
            assertEquals("illegal start index 5 , expected 4", e.getMessage());
        }
    }

    @Test
    public void separatorJoinsAndSplitsRecords() {
        Separated separated = new Separated();
        separated.setParts(Arrays.asList(new Part("a", "b"), new Part("cc", "d")));
        String text = toFixed(separated);
        // Two 5-column Parts joined by "|" take 11 columns, and the field is then padded with
        // spaces to its width of 14.
        assertEquals("a  b |cc d    ", text);

        Separated back = (Separated) toObject(text, Separated.class);
        assertEquals(2, back.getParts().size());
        // Reading splits on "|"; the trailing spaces fall in and beyond the last record's b
        // columns and are trimmed away.
        assertEquals("cc", back.getParts().get(1).getA());
        assertEquals("d", back.getParts().get(1).getB());
    }

    @Test(timeout = 10000)
    public void recordLengthDefaultsToTheElementTypeWidth() {
        Unsized unsized = new Unsized();
        unsized.setParts(new ArrayList<>(Arrays.asList(new Part("a", "b"), new Part("c", "d"))));
        String text = toFixed(unsized);
        // Each Part takes exactly 5 columns with nothing between them: "a  b " then "c  d ".
        assertEquals("a  b c  d ", text);

        Unsized back = (Unsized) toObject(text, Unsized.class);
        // Read back, the 10 columns are cut every 5 into two Parts.
        assertEquals(2, back.getParts().size());
        assertEquals("c", back.getParts().get(1).getA());
        assertEquals("d", back.getParts().get(1).getB());

        // An element type without positioned fields has no length: the slice is one element.
        assertEquals(1, ((Codes) toObject("abcd", Codes.class)).getCodes().size());
    }

    @Test
    public void reflectionFactoryWithoutFiltersReadsTheObjectsOwnMembers() {
        // String maps to NOTHING_TRANSFORMER_ADAPTER, and the reflection factory, given no
        // filters, still reads Bare's private unannotated field, so "c1" comes out unchanged in a
        // one-element list.
        Transformers transformers = new Transformers(TransformerAdapters.createExactTypesFactory(
                TransformerAdapters.NOTHING_TRANSFORMER_ADAPTER, String.class), new ReflectionTransformerAdapterFactory());
        assertEquals(Arrays.asList("c1"), transformers.transform(new Bare()));
    }

    @Test
    public void formattedTextAndVoidTargetPassThrough() {
        // A String payload is taken as already formatted and returned unchanged.
        assertEquals("as is", toFixed("as is"));
        Message<String> message = MessageBuilder.withPayload("raw").setHeader(RequiredHeaders.TARGET_TYPE, void.class).build();
        // A void target type returns the payload object itself, not a parsed copy.
        assertSame(message.getPayload(), new FixedToObjectTransformer().toObject(message));
    }

    @Test(expected = IllegalArgumentException.class)
    public void missingTargetTypeHeaderIsRejected() {
        // A missing TARGET_TYPE header gives an IllegalArgumentException.
        new FixedToObjectTransformer().toObject(MessageBuilder.withPayload("R1").build());
    }
}
