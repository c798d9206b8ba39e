package vdex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The 12-byte header at the start of an ART vdex file (format 027): 4 magic bytes "vdex",
 * 4 version bytes "027\0", then the little-endian count of section headers that follow.
 */
public final class VdexFileHeader {
    /**
     * 4 magic bytes plus 4 version bytes plus a 4-byte count makes 12.
     */
    public static final int SIZE = 12;
    public static final byte[] VDEX_MAGIC = {'v', 'd', 'e', 'x'};
    public static final byte[] VDEX_VERSION = {'0', '2', '7', '\0'};

    private final byte[] magic;
    private final byte[] version;
    private final int numberOfSections;

    public VdexFileHeader(byte[] magic, byte[] version, int numberOfSections) {
        // copyOf cuts longer arrays and zero-pads shorter ones, so toByteArray always writes
        // exactly 12 bytes.
        this.magic = Arrays.copyOf(magic, 4);
        this.version = Arrays.copyOf(version, 4);
        this.numberOfSections = numberOfSections;
    }

    /**
     * Reads exactly {@link #SIZE} bytes from the stream's current position.
     *
     * @throws IOException when the stream ends before a whole header was read
     */
    public static VdexFileHeader readHeader(InputStream inputStream) throws IOException {
        byte[] data = VdexSectionHeader.readFully(inputStream, SIZE);
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        byte[] magic = new byte[4];
        byte[] version = new byte[4];
        buffer.get(magic);
        buffer.get(version);
        // The count is read signed from bytes 8 to 11, so a value above 2^31-1 comes out negative.
        return new VdexFileHeader(magic, version, buffer.getInt());
    }

    public String getMagic() {
        // US_ASCII turns bytes outside ASCII into replacement characters.
        return new String(magic, StandardCharsets.US_ASCII);
    }

    /**
     * The version text without its terminating NUL, for example "027".
     */
    public String getVersion() {
        int end = 0;
        // The text stops at the first NUL. Four non-NUL bytes give all four characters.
        while (end < version.length && version[end] != 0) {
            end++;
        }
        return new String(version, 0, end, StandardCharsets.US_ASCII);
    }

    public int getNumberOfSections() {
        return numberOfSections;
    }

    public boolean isMagicValid() {
        return Arrays.equals(magic, VDEX_MAGIC);
    }

    public boolean isVersionValid() {
        // All four bytes are compared, the NUL included, so "027" followed by any other fourth
        // byte fails.
        return Arrays.equals(version, VDEX_VERSION);
    }

    public byte[] toByteArray() {
        return ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .put(magic).put(version).putInt(numberOfSections).array();
    }

    @Override
    public String toString() {
        return "VdexFileHeader{magic=" + getMagic() + ", version=" + getVersion()
                + ", numberOfSections=" + numberOfSections + "}";
    }
}
