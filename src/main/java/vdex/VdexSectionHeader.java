package vdex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One 12-byte section header of a vdex file (format 027): little-endian kind, offset and size,
 * each an unsigned 32-bit value. The four headers follow the file header in kind order.
 */
public final class VdexSectionHeader implements Cloneable {
    /**
     * Kind, offset and size, at 4 bytes each.
     */
    public static final int SIZE = 12;
    /**
     * Format 027 has exactly four sections, one for each VdexSectionKind.
     */
    public static final int SECTION_COUNT = 4;

    /**
     * Section kinds in the order ART writes them; the index is the kind value in the file.
     */
    public enum VdexSectionKind {
        /**
         * The values must match the kind numbers in the file; reordering the constants does not
         * change them.
         */
        CHECKSUM_SECTION(0),
        DEX_FILE_SECTION(1),
        VERIFIER_DEPS_SECTION(2),
        TYPE_LOOKUP_TABLE_SECTION(3);

        private final int index;

        VdexSectionKind(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * The kind for a section index, or null when the index names no known section.
         */
        public static VdexSectionKind fromIndex(long index) {
            for (VdexSectionKind kind : values()) {
                if (kind.index == index) {
                    return kind;
                }
            }
            return null;
        }
    }

    private VdexSectionKind sectionKind;
    private long sectionOffset;
    private long sectionSize;

    public VdexSectionHeader(VdexSectionKind sectionKind, long sectionOffset, long sectionSize) {
        this.sectionKind = sectionKind;
        this.sectionOffset = sectionOffset;
        this.sectionSize = sectionSize;
    }

    /**
     * Reads the {@link #SECTION_COUNT} section headers from the stream's current position, which
     * must be just after the file header.
     *
     * @throws IOException when the stream ends before all headers were read
     */
    public static VdexSectionHeader[] readSectionHeaders(InputStream inputStream) throws IOException {
        VdexSectionHeader[] headers = new VdexSectionHeader[SECTION_COUNT];
        for (int i = 0; i < SECTION_COUNT; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(readFully(inputStream, SIZE)).order(ByteOrder.LITTLE_ENDIAN);
            // Masking keeps the value unsigned: FF FF FF FF reads as 4294967295, not -1.
            long kind = buffer.getInt() & 0xFFFFFFFFL;
            long offset = buffer.getInt() & 0xFFFFFFFFL;
            long size = buffer.getInt() & 0xFFFFFFFFL;
            // An unknown kind is kept as null rather than rejected.
            headers[i] = new VdexSectionHeader(VdexSectionKind.fromIndex(kind), offset, size);
        }
        return headers;
    }

    static byte[] readFully(InputStream inputStream, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full. With length > 0, read blocks or returns -1; it never returns 0.
            int n = inputStream.read(data, read, length - read);
            if (n < 0) {
                throw new IOException("Unexpected end of vdex data: read " + read + " of " + length + " bytes");
            }
            read += n;
        }
        return data;
    }

    public VdexSectionKind getSectionKind() {
        return sectionKind;
    }

    public long getSectionOffset() {
        return sectionOffset;
    }

    public void setSectionOffset(long sectionOffset) {
        this.sectionOffset = sectionOffset;
    }

    public long getSectionSize() {
        return sectionSize;
    }

    public void setSectionSize(long sectionSize) {
        this.sectionSize = sectionSize;
    }

    public byte[] toByteArray() {
        // A null kind is written as -1 (FF FF FF FF), which reads back as 4294967295 and therefore
        // as null again.
        int kind = sectionKind == null ? -1 : sectionKind.getIndex();
        return ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(kind).putInt((int) sectionOffset).putInt((int) sectionSize).array();
    }

    @Override
    public VdexSectionHeader clone() throws CloneNotSupportedException {
        // A shallow copy is enough because the fields are an enum and two longs.
        return (VdexSectionHeader) super.clone();
    }

    @Override
    public String toString() {
        return "VdexSectionHeader{kind=" + sectionKind + ", offset=" + sectionOffset + ", size=" + sectionSize + "}";
    }
}
