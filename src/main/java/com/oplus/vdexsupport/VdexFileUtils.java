/*
 * Static helpers that strip the dex section out of a vdex file, and that build or split zip-format
 * dm archives holding primary.vdex and primary.prof entries. writeVdexWithoutDex drives the main
 * path. It creates the output file, reads and validates the file header and the four section
 * headers, and shifts later section offsets down by the dex size. It then maps the output at the
 * reduced length, writes the headers, copies the checksum section, skips the dex bytes and copies
 * the rest. createDmFile and extractProfFromDm handle the archives, and the remaining methods
 * probe a vdex descriptor or its headers. No state is shared between calls.
 */
package com.oplus.vdexsupport;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import vdex.FileUtils2;
import vdex.SupportedNames;
import vdex.VdexFileHeader;
import vdex.VdexLogger;
import vdex.VdexSectionHeader;

/**
 * Each method that takes a file descriptor wraps it in its own FileInputStream and closes that
 * stream on return. Methods that take a stream or buffer from the caller leave it open, apart from
 * copyStreamToZip, which closes its input.
 */
public class VdexFileUtils {

    /**
     * Access mode strings for RandomAccessFile: read-only, read-write, and read-write with every
     * content and metadata update written synchronously (rws) or content only (rwd).
     * writeVdexWithoutDex opens its output with READ_WRITE_MODE.
     */
    public static final String READ_MODE = "r";
    public static final String READ_WRITE_MODE = "rw";
    public static final String READ_WRITE_SYNC_MODE = "rws";
    public static final String READ_WRITE_DSYNC_MODE = "rwd";

    public static final String PATH_SEPARATOR = "/";
    /**
     * Upper bound for the scratch buffers from allocateBuffer, so copies and CRC passes run in
     * chunks of at most 4096 bytes.
     */
    public static final int BUFFER_SIZE = 4 * 1024;        // 4k
    /**
     * Entry names used for the vdex and the profile inside a dm archive; extractProfFromDm finds
     * the profile entry by exact name match.
     */
    public static final String PRIMARY_VDEX_NAME = "primary.vdex";
    public static final String PRIMARY_PROF_NAME = "primary.prof";

    /**
     * Returns a buffer sized to the expected data but capped at BUFFER_SIZE: capacity 10000 gives
     * 4096 bytes and capacity 100 gives 100. A capacity of zero yields an empty array, so a
     * caller's read loop then reads nothing, and a negative capacity makes the allocation throw.
     */
    public static byte[] allocateBuffer(int capacity) {
        if (capacity > BUFFER_SIZE) {
            return new byte[BUFFER_SIZE];
        } else {
            return new byte[capacity];
        }
    }

    /**
     * Tests the two low bits. 8 & 0x03 is 0, so 8 is aligned, while 10 & 0x03 is 2, so 10 is not.
     * Negative values follow two's complement, so -4 counts as aligned.
     */
    public static boolean isAligned4(long bound) {
        int ALIGNMENT_MASK = 0x03;
        if ((bound & ALIGNMENT_MASK) != 0) {
            return false;
        }
        return true;
    }

    /**
     * Create output file
     *
     * @param outputPath Path of output file
     * @return the output file if successfully
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Path createOutputFile(@NonNull String outputPath) {
        // Prepares an empty file at outputPath. Missing parent directories are created, and any
        // existing file is deleted first so createFile cannot fail on it. Any IOException along
        // the way is logged and turned into a null return, which callers check before writing.
        Path outputFile = Paths.get(outputPath);

        /* 检查生成目录，如果不存在，则创建 */
        if (!Files.isDirectory(outputFile.getParent())) {
            VdexLogger.info(VdexFileUtils.class,
                    "checkAndCreateOutputFile",
                    String.format("Directory[%s] is not existed, we will create it!", outputFile.getParent()));

            try {
                Files.createDirectories(outputFile.getParent());
            } catch (IOException e) {
                VdexLogger.exception(VdexFileUtils.class,
                        "checkAndCreateOutputFile",
                        String.format("Create Directory[%s] error!", outputFile.getParent()),
                        e);
                return null;
            }
        }

        // 检查outputFile对应文件是否存在，如果存在，就删除
        try {
            Files.deleteIfExists(outputFile);
        } catch (IOException e) {
            VdexLogger.exception(VdexFileUtils.class,
                    "checkAndCreateOutputFile",
                    String.format("Delete File[%s] error!", outputFile),
                    e);
            return null;
        }

        // 生成文件
        try {
            Files.createFile(outputFile);
        } catch (IOException e) {
            VdexLogger.exception(VdexFileUtils.class,
                    "checkAndCreateOutputFile",
                    String.format("Create New File[%s] error!", outputFile),
                    e);
            return null;
        }

        return outputFile;
    }

    /**
     * Check vdex file header
     *
     * @param vdexFileHeader vdex file header
     * @return true if the header is right
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean checkVdexFileHeader(@NonNull VdexFileHeader vdexFileHeader) {
        /* VdexFileHeader Check */
        if (!vdexFileHeader.isMagicValid()) {
            // Magic is checked first; a wrong magic is logged next to the expected VDEX_MAGIC and
            // stops all further checks.
            VdexLogger.error(VdexFileUtils.class,
                    "checkVdexFileHeader",
                    String.format("Check VdexFileHeader magic[%s] is error, it should be magic[%s]",
                            vdexFileHeader.getMagic(), new String(VdexFileHeader.VDEX_MAGIC)));
            return false;
        }

        // The version is only examined once the magic has passed, and the first failing check
        // decides the false result.
        if (!vdexFileHeader.isVersionValid()) {
            VdexLogger.error(VdexFileUtils.class,
                    "checkVdexFileHeader",
                    String.format("Check VdexFileHeader version[%s] error, it should be version[%s]",
                            vdexFileHeader.getVersion(), new String(VdexFileHeader.VDEX_VERSION)));
            return false;
        }

        // The section count must be exactly 4, matching the four headers that
        // checkVdexSectionHeaders and adjustSectionHeaders work with.
        if (vdexFileHeader.getNumberOfSections() != 4) {
            VdexLogger.error(VdexFileUtils.class,
                    "checkVdexFileHeader",
                    String.format("Check VdexFileHeader sectionsNumber[%d] error, it should be %s",
                            vdexFileHeader.getNumberOfSections(), 4));
            return false;
        }

        return true;
    }

    /**
     * Check vdex section headers
     *
     * @param vdexSectionHeaders Vdex section headers
     * @param vdexSize           file size
     * @return true if headers are right
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean checkVdexSectionHeaders(@NonNull VdexSectionHeader[] vdexSectionHeaders, long vdexSize) {
        // Requires exactly four headers. Each must be non-null, carry the kind that
        // VdexSectionKind.fromIndex gives for its position, and end within vdexSize. In a
        // 1000-byte file, a section at offset 900 with size 200 ends at 1100 and fails.
        if (vdexSectionHeaders.length != 4) {
            VdexLogger.error(VdexFileUtils.class,
                    "checkVdexSectionHeader",
                    String.format("Check VdexSectionHeader error, section count is %d, it should be %d",
                            vdexSectionHeaders.length, 4));
            return false;
        }

        // Running total of all section sizes, tested after the loop against the file size together
        // with a fixed 24-byte addition.
        long allSectionHeaderSize = 0;
        for (int index = 0; index < 4; index++) {
            if (vdexSectionHeaders[index] == null) {
                VdexLogger.error(VdexFileUtils.class,
                        "checkVdexSectionHeader",
                        String.format("Check VdexSectionHeader error, SectionHeader[%d] is null", index));
                return false;
            }

            VdexSectionHeader.VdexSectionKind sectionKind = vdexSectionHeaders[index].getSectionKind();
            long sectionOffset = vdexSectionHeaders[index].getSectionOffset();
            long sectionSize = vdexSectionHeaders[index].getSectionSize();
            // Both a null kind and a kind out of order fail, so the headers must come in the fixed
            // kind order.
            if (sectionKind == null || sectionKind != VdexSectionHeader.VdexSectionKind.fromIndex(index)) {
                VdexLogger.error(VdexFileUtils.class,
                        "checkVdexSectionHeader",
                        String.format("Check VdexSectionHeader error, SectionHeader[%d]'s sectionKind is %s, it should be %s",
                                index, sectionKind, VdexSectionHeader.VdexSectionKind.fromIndex(index)));
                return false;
            }

            if (sectionOffset + sectionSize > vdexSize) {
                VdexLogger.error(VdexFileUtils.class,
                        "checkVdexSectionHeader",
                        String.format("Check VdexSectionHeader error, SectionHeader[%d]{sectionOffset=%d, sectionSize=%d} should be within file size[%d]",
                                index, sectionOffset, sectionSize, vdexSize));
                return false;
            }

            allSectionHeaderSize += sectionSize;
        }

        // checkout headers total size less than vdex input file
        long allHeaderSize = 24L + allSectionHeaderSize;
        // Sections that each fit on their own can still fail here. Sizes summing to 990 in a
        // 1000-byte file give 1014 with the 24 added, which exceeds 1000.
        if (allHeaderSize > vdexSize) {
            VdexLogger.error(VdexFileUtils.class,
                    "checkVdexSectionHeader",
                    String.format("Check VdexSectionHeaders error, all section data size[%d] exceed file size[%d]",
                            allSectionHeaderSize, vdexSize));
            return false;
        }

        return true;
    }

    /**
     * Copies the checksum section bytes from the stream into outBuffer at its current position.
     * That position must already equal checksumOffset, meaning the file header and section headers
     * written before it fill exactly the bytes up to the checksum section. The input stream is
     * expected to sit at the same offset.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean copyChecksumSection(@NonNull InputStream inputStream,
                                              @NonNull MappedByteBuffer outBuffer,
                                              long checksumOffset, long checksumSize) throws IOException {
        int inputAvailable = inputStream.available();
        int outCurPosition = outBuffer.position();

        if (outCurPosition != checksumOffset) {
            VdexLogger.error(VdexFileUtils.class,
                    "copyChecksumSection",
                    String.format("Output position[%d] should equal Checksum offset[%d]",
                            outCurPosition, checksumOffset));
            return false;
        }

        // available() serves as the count of bytes left; if fewer than checksumSize are reported,
        // the method fails before allocating the array.
        if (inputAvailable < checksumSize) {
            VdexLogger.error(VdexFileUtils.class,
                    "copyChecksumSection",
                    String.format("Copy ChecksumSection exception, Input Vdex File available size[%d] < checksumSize[%d]",
                            inputAvailable, checksumSize));
            return false;
        }

        // The whole section is read with a single read call, so a short read fails rather than
        // being retried. The size is narrowed to int to size the array.
        byte[] data = new byte[(int) checksumSize];
        long readSize = inputStream.read(data);
        if (readSize < checksumSize) {
            VdexLogger.error(VdexFileUtils.class,
                    "copyChecksumSection",
                    String.format("Copy ChecksumSection exception, read size[%d] < checksumSize[%d]",
                            inputAvailable, checksumSize));
            return false;
        }

        outBuffer.put(data);
        return true;
    }

    /**
     * Use nio api map file instance, usually you can assume that the bytes you read or write to the MappedByteBuffer
     * will eventually make their way to the disk file. It may take an unspecified(未说明) amount of time.
     * It may take a short amount of time, but after that, there's no guarantee that the JVM/OS has performed the
     * actual write. However, you may force(通知JVM/OS将) that changes are written to the disk file, by calling the
     * force() method. You should call force() myself after writing all the data, before you close your FileChannel.
     * Otherwise, the changes may never be written to disk.
     *
     * @param inputStream Input Vdex inputStream
     * @param outBuffer   Output mapped buffer
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean copyFileData(@NonNull InputStream inputStream, @NonNull MappedByteBuffer outBuffer) throws IOException {
        // Copies in chunks of at most BUFFER_SIZE bytes until the stream reports nothing available
        // or outBuffer is full. Success needs both to end together, so the mapped region must be
        // exactly the size of the rest of the input.
        byte[] buffer = allocateBuffer(outBuffer.remaining());

        int offset = 0;
        do {
            offset = inputStream.read(buffer);
            if (offset > 0) {
                outBuffer.put(buffer, 0, offset);
            }
        } while (inputStream.available() > 0 && outBuffer.hasRemaining());

        // Leftover input means the mapped region was too small, and leftover space means the input
        // ran short. For example, 500 input bytes into 600 free mapped bytes leaves 100 remaining
        // and returns false.
        if (inputStream.available() > 0 || outBuffer.remaining() > 0) {
            VdexLogger.error(VdexFileUtils.class,
                    "copyFileData",
                    String.format("Maybe some error happened, input available[%d], output remaining[%d]",
                            inputStream.available(), outBuffer.remaining()));
            return false;
        }
        return true;
    }

    /**
     * Writes the input into the zip entry that the caller already opened with putNextEntry,
     * reading while available() reports bytes. The finally block closes the input and the current
     * entry even when a read or write throws. The result is true whenever no exception escapes.
     */
    public static boolean copyStreamToZip(@NonNull InputStream input, @NonNull ZipOutputStream zipOut) throws IOException {
        try {
            byte[] buffer = allocateBuffer(input.available());

            while (input.available() > 0) {
                int offset = input.read(buffer);
                if (offset > 0) {
                    zipOut.write(buffer, 0, offset);
                }
            }
        } finally {
            input.close();
            zipOut.closeEntry();
        }

        return true;
    }

    /**
     * Create Dm file to input the output.
     *
     * @param vdexFile Input vdex file path.
     * @param profFile Input profile file path
     * @return true if successfully
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean createDmFile(String vdexFile, String profFile, @NonNull String outputDmFile) {
        /* read input vdex file info */
        Path inputVdexFilePath = null;
        // Size and CRC-32 of each input are gathered before the archive is opened because entries
        // are written STORED, and ZipOutputStream needs both on a stored entry before
        // putNextEntry. A path that FileUtils2.isEmpty reports as empty, or a zero-length file,
        // leaves that input out instead of failing.
        long inputVdexFileSize = 0L;
        long vdexCRC = 0L;
        boolean readVdex = false;
        try {
            if (!FileUtils2.isEmpty(vdexFile)) {
                inputVdexFilePath = Paths.get(vdexFile);
                inputVdexFileSize = Files.size(inputVdexFilePath);

                if (inputVdexFilePath != null && inputVdexFileSize > 0) {
                    readVdex = true;
                    vdexCRC = computeCrc32(inputVdexFilePath);
                }
            }
        } catch (IOException e) {
            VdexLogger.exception(VdexFileUtils.class,
                    "createDmFile",
                    String.format("Prepare inputVdex[%s] error, inputVdexFilePath=%s, inputVdexFileSize=%d, Please check it!",
                            vdexFile, inputVdexFilePath, inputVdexFileSize),
                    e);
            return false;
        }

        /* read input profile  info */
        Path inputProfilePath = null;
        long inputProfileFileSize = 0L;
        long profileCRC = 0L;
        boolean readProfile = false;
        try {
            if (!FileUtils2.isEmpty(profFile)) {
                inputProfilePath = Paths.get(profFile);
                inputProfileFileSize = Files.size(inputProfilePath);

                if (inputProfilePath != null && inputProfileFileSize > 0) {
                    readProfile = true;
                    profileCRC = computeCrc32(inputProfilePath);
                }
            }
        } catch (IOException e) {
            VdexLogger.exception(VdexFileUtils.class,
                    "createDmFile",
                    String.format("Prepare inputProfile[%s] error, inputProfileFilePath=%s, inputProfileFileSize=%d, Please check it!",
                            profFile, inputProfilePath, inputProfileFileSize),
                    e);
            return false;
        }

        /* Vdex file and profile files all empty, tips */
        if (!readVdex && !readProfile) {
            VdexLogger.error(VdexFileUtils.class,
                    "createDmFile",
                    String.format("inputVdex[%s] and inputProfile[%s] couldn't all be empty!", vdexFile, profFile));
            return false;
        }

        /* create output dm file */
        Path dmOutputFilePath = createOutputFile(outputDmFile);
        // The output file is only created after both inputs are prepared and at least one of them
        // is present. createOutputFile deletes any file already at outputDmFile.
        if (dmOutputFilePath == null) {
            return false;
        }

        /* zip create and write data into zip output stream */
        try (ZipOutputStream dmZipStream = new ZipOutputStream(Files.newOutputStream(dmOutputFilePath))) {
            /* Set no compress, clean zip flag */
            dmZipStream.setMethod(ZipOutputStream.STORED);

            // Entries are added vdex first, then profile, each with the size and CRC gathered
            // earlier, and Files.copy streams the file bytes into the open entry. If a file no
            // longer matches its recorded size or CRC, closeEntry throws a ZipException, which is
            // logged and returns false.
            if (readVdex) {
                ZipEntry vdexZipEntry = new ZipEntry(PRIMARY_VDEX_NAME);
                vdexZipEntry.setSize(inputVdexFileSize);
                vdexZipEntry.setCrc(vdexCRC);
                dmZipStream.putNextEntry(vdexZipEntry);
                Files.copy(inputVdexFilePath, dmZipStream);
                dmZipStream.closeEntry();
            }

            if (readProfile) {
                ZipEntry profileZipEntry = new ZipEntry(PRIMARY_PROF_NAME);
                profileZipEntry.setSize(inputProfileFileSize);
                profileZipEntry.setCrc(profileCRC);
                dmZipStream.putNextEntry(profileZipEntry);
                Files.copy(inputProfilePath, dmZipStream);
                dmZipStream.closeEntry();
            }
        } catch (IOException e) {
            VdexLogger.exception(VdexFileUtils.class,
                    "createDmFile",
                    String.format("Exception happened when create dm file[%s]", outputDmFile),
                    e);
            return false;
        }

        return true;
    }

    /**
     * Copies the primary.prof entry of inputDmFile to outputProfFile, and writes outputDmFile as a
     * copy of the archive holding every other entry. A missing input file or a missing profile
     * entry returns false before either output is touched. Any exception after that is logged and
     * also returns false.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean extractProfFromDm(@NonNull String inputDmFile, @NonNull String outputProfFile,
                                            @NonNull String outputDmFile) {
        VdexLogger.debug(VdexFileUtils.class,
                "getAndDelDmProf",
                String.format("inputDmFile=%s, outputProfFile=%s, outputDmFile=%s", inputDmFile, outputProfFile, outputDmFile));
        Path dmFilePath = Paths.get(inputDmFile);
        Path profOutputFilePath = Paths.get(outputProfFile);
        Path outputDmFilePath = Paths.get(outputDmFile);

        if (!Files.exists(dmFilePath)) {
            VdexLogger.error(VdexFileUtils.class,
                    "getAndDelDmProf",
                    String.format("The inputDmFile[%s] is not existed, please check it!", inputDmFile));
            return false;
        }

        // If dm file don't have profile entry, it will not deal this profile file!
        try (ZipFile dmZipFile = new ZipFile(dmFilePath.toFile())) {
            ZipEntry profileZipEntry = dmZipFile.getEntry(PRIMARY_PROF_NAME);
            if (profileZipEntry != null) {
                // extract profile
                Files.deleteIfExists(outputDmFilePath);
                // The output archive was deleted just before it is reopened here for writing. The
                // profile is then copied out first, replacing any existing outputProfFile.
                try (InputStream profileInputStream = dmZipFile.getInputStream(profileZipEntry);
                     ZipOutputStream zipOutputStream = new ZipOutputStream(Files.newOutputStream(outputDmFilePath))) {
                    Files.copy(profileInputStream, profOutputFilePath, StandardCopyOption.REPLACE_EXISTING);

                    // Every remaining entry is copied in the source archive's enumeration order,
                    // and only the profile entry is dropped.
                    Enumeration<? extends ZipEntry> dmEntries = dmZipFile.entries();
                    while (dmEntries.hasMoreElements()) {
                        ZipEntry entry = dmEntries.nextElement();
                        if (PRIMARY_PROF_NAME.equals(entry.getName())) {
                            continue;
                        }
                        // A reused entry keeps the source's compressed size. Clearing it to -1
                        // lets ZipOutputStream record the size it actually produces for deflated
                        // entries instead of throwing on a mismatch, while stored entries keep
                        // their source size and CRC.
                        entry.setCompressedSize(-1);
                        zipOutputStream.putNextEntry(entry);
                        // copyStreamToZip closes this entry's input stream and the zip entry
                        // before the next iteration opens another.
                        copyStreamToZip(dmZipFile.getInputStream(entry), zipOutputStream);
                    }
                }
            } else {
                VdexLogger.error(VdexFileUtils.class,
                        "getAndDelDmProf",
                        String.format("Dm file[%s] don't have ZipEntry[%s], will not deal this dm file.", inputDmFile, PRIMARY_PROF_NAME));
                return false;
            }
        } catch (Exception e) {
            VdexLogger.exception(VdexFileUtils.class,
                    "getAndDelDmProf",
                    String.format("Exception happened when deal dm file[%s]", inputDmFile),
                    e);
            return false;
        }

        return true;
    }

    /**
     * Reads the file in chunks of at most BUFFER_SIZE bytes, updating the CRC until read returns 0
     * or -1. For an empty file the buffer has length 0, the first read returns 0, and the result
     * is the CRC of no data, 0. The size is narrowed to int only to size the buffer.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static long computeCrc32(@NonNull Path filePath) throws IOException {
        CRC32 crc32 = new CRC32();
        byte[] buffer = allocateBuffer((int) Files.size(filePath));

        try (InputStream crcStream = new BufferedInputStream(Files.newInputStream(filePath))) {
            int offset = 0;
            do {
                offset = crcStream.read(buffer);
                if (offset > 0) {
                    crc32.update(buffer, 0, offset);
                }
            } while (offset > 0);
        }

        return crc32.getValue();
    }

    /**
     * Reads the file header from the descriptor's current position and returns its version string.
     * Fewer than 12 available bytes, or an IOException, is logged and returns null, so callers
     * must handle null.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String getVdexVersion(@NonNull FileDescriptor inputVdexFD) {
        try (InputStream inputStream = new FileInputStream(inputVdexFD)) {
            if (inputStream.available() < 12) {
                VdexLogger.error(VdexFileUtils.class,
                        "getVdexVersion",
                        "Input Vdex File available size < 12");
                return null;
            }

            return VdexFileHeader.readHeader(inputStream).getVersion();
        } catch (IOException e) {
            VdexLogger.exception(VdexFileUtils.class,
                    "getVdexVersion",
                    "Read input vdex file error",
                    e);
            return null;
        }
    }

    /**
     * True only for a header whose kind is DEX_FILE_SECTION and whose size is non-zero. Any other
     * kind returns false even when its size is non-zero.
     */
    public static boolean isDexSectionNonEmpty(@NonNull VdexSectionHeader vdexSectionHeader) {
        if (vdexSectionHeader.getSectionKind() != VdexSectionHeader.VdexSectionKind.DEX_FILE_SECTION) {
            return false;
        }

        if (vdexSectionHeader.getSectionSize() == 0) {
            // 0 length header
            return false;
        }

        return true;
    }

    /**
     * Reads the section headers that follow the file header and reports whether the dex section is
     * non-empty. At least 60 bytes must be available, and the first 12 (the file header) are
     * skipped rather than parsed. A short skip, short input or IOException gives false, the same
     * answer as a vdex without a dex section.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean hasDexSection(@NonNull FileDescriptor inputVdexFD) {
        try (InputStream inputStream = new FileInputStream(inputVdexFD)) {
            // minimum size for inputVdexFD is the file header plus section headers
            if (inputStream.available() < 60) {
                VdexLogger.error(VdexFileUtils.class,
                        "hasDexSection",
                        "Input Vdex File available size < 60");
                return false;
            }

            long skipSize = inputStream.skip(12L);
            if (skipSize != 12L) {
                VdexLogger.error(VdexFileUtils.class,
                        "hasDexSection",
                        String.format("Should skip size[%d],but real skip size[%d]",
                                12, skipSize));
                return false;
            }

            return headersHaveDexSection(VdexSectionHeader.readSectionHeaders(inputStream));
        } catch (IOException e) {
            VdexLogger.exception(VdexFileUtils.class,
                    "hasDexSection",
                    "Read input vdex file error",
                    e);
            return false;
        }
    }

    /**
     * Looks up the DEX_FILE_SECTION slot by its index, so the array must be in kind order, as
     * checkVdexSectionHeaders enforces.
     */
    public static boolean headersHaveDexSection(@NonNull VdexSectionHeader[] vdexSectionHeaders) {
        return isDexSectionNonEmpty(vdexSectionHeaders[VdexSectionHeader.VdexSectionKind.DEX_FILE_SECTION.getIndex()]);
    }

    /**
     * Each version is checked on its own against SUPPORTED_VERSIONS using exact string equality.
     * Any two listed versions form a supported pair, including the same version twice.
     */
    public static boolean isSupportedPair(@NonNull String inputVdexVersion, @NonNull String outputVdexVersion) {
        List<String> supportedVerList = Arrays.asList(SupportedNames.SUPPORTED_VERSIONS);
        return supportedVerList.contains(inputVdexVersion) && supportedVerList.contains(outputVdexVersion);
    }

    /**
     * Only the magic is checked, so a file with a valid magic but an unlisted version still
     * returns true. Fewer than 12 available bytes, or a read failure, returns false.
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    public static boolean isVdexFile(@NonNull FileDescriptor inputVdexFD) {
        try (InputStream inputStream = new FileInputStream(inputVdexFD)) {
            if (inputStream.available() < 12) {
                VdexLogger.error(VdexFileUtils.class,
                        "isVdexFile",
                        "Input File available size < 12");
                return false;
            }
            VdexFileHeader vdexFileHeader = VdexFileHeader.readHeader(inputStream);
            return vdexFileHeader.isMagicValid();
        } catch (IOException e) {
            VdexLogger.exception(VdexFileUtils.class,
                    "isVdexFile",
                    "Read input vdex file error",
                    e);
            return false;
        }
    }

    /**
     * skip may move fewer bytes than asked, so the loop repeats until dexSecSize bytes are skipped
     * or the stream reports nothing available. Needing 400 bytes with skips of 256 then 144 ends
     * at zero and succeeds. If the input runs out first, the remaining count is logged and false
     * is returned.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean skipDexSection(@NonNull BufferedInputStream vdexInputStream, long dexSecSize) throws IOException {
        long needSkipSize = dexSecSize;
        long realSkipSize = 0L;

        while (needSkipSize > 0) {
            if (vdexInputStream.available() <= 0) {
                break;
            }

            realSkipSize = vdexInputStream.skip(needSkipSize);
            needSkipSize -= realSkipSize;
        }

        if (needSkipSize > 0) {
            VdexLogger.error(VdexFileUtils.class,
                    "skipDexSection",
                    String.format("Can't skip dexSectionSize[%d], remain skip size[%d], available[%d]",
                            dexSecSize, needSkipSize, vdexInputStream.available()));
            return false;
        }

        return true;
    }

    /**
     * Builds four cloned headers for a vdex whose dex bytes are removed. The dex header gets
     * offset and size 0, the verifier-deps and type-lookup headers move down by the dex size, and
     * other kinds keep their values. With a dex size of 0x100, an offset of 0x180 becomes 0x80;
     * with a dex size of 0x102 it becomes 0x7E, which is not 4-aligned, so null is returned.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static VdexSectionHeader[] adjustSectionHeaders(@NonNull VdexSectionHeader[] vdexSectionHeaders) {
        VdexSectionHeader[] modifiedSectionHeaders = new VdexSectionHeader[4];
        long dexSectionSize = vdexSectionHeaders[VdexSectionHeader.VdexSectionKind.DEX_FILE_SECTION.getIndex()].getSectionSize();

        for (int i = 0; i < 4; i++) {
            try {
                // Edits are made on the clone. A CloneNotSupportedException is logged and returns
                // null, as does an alignment failure, so callers must check for null.
                modifiedSectionHeaders[i] = vdexSectionHeaders[i].clone();
                switch (VdexSectionHeader.VdexSectionKind.fromIndex(i)) {
                    case DEX_FILE_SECTION:
                        // reset dex section offset and size to 0 to avoid dexopt got dex file in vdex.
                        modifiedSectionHeaders[i].setSectionOffset(0L);
                        modifiedSectionHeaders[i].setSectionSize(0L);
                        break;
                    case VERIFIER_DEPS_SECTION:
                    case TYPE_LOOKUP_TABLE_SECTION: {
                        // the whole section offset minus dex section size
                        long sectionOffset = modifiedSectionHeaders[i].getSectionOffset() - dexSectionSize;
                        modifiedSectionHeaders[i].setSectionOffset((int) sectionOffset);

                        // check End Align4
                        if (!isAligned4(sectionOffset)) {
                            VdexLogger.error(VdexFileUtils.class,
                                    "modifyVdexSectionHeaders",
                                    String.format("CheckAlign4 outputVdexSectionHeaders[%d] sectionOffset[%X] failed!", i, sectionOffset));
                            return null;
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (CloneNotSupportedException e) {
                VdexLogger.exception(VdexFileUtils.class,
                        "modifyVdexSectionHeaders",
                        "Clone vdexSectionHeaders error, please check it！",
                        e);
                return null;
            }
        }

        return modifiedSectionHeaders;
    }

    /**
     * Writes outputVdexPath as a copy of the vdex read from inputVdexFD, with the dex section
     * removed and its headers adjusted. Each failure is logged and returns false.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean writeVdexWithoutDex(@NonNull FileDescriptor inputVdexFD, @NonNull String outputVdexPath) {
        VdexLogger.debug(VdexFileUtils.class,
                "modifyVdexFile",
                String.format("inputVdexFD=%s, outputVdexPath=%s", inputVdexFD, outputVdexPath));

        Path outputFilePath = createOutputFile(outputVdexPath);
        if (outputFilePath == null) {
            return false;
        }

        try (FileInputStream mappedVdexInFile = new FileInputStream(inputVdexFD);
             BufferedInputStream vdexInputStream = new BufferedInputStream(mappedVdexInFile)) {
            // The channel of the same FileInputStream gives the input file size used for
            // validation and for the output mapping. All reads go through the BufferedInputStream,
            // so the header, checksum, skip and copy steps consume the input in file order.
            FileChannel inputFileChannel = mappedVdexInFile.getChannel();

            try (RandomAccessFile mappedVdexOutFile = new RandomAccessFile(outputFilePath.toFile(), READ_WRITE_MODE)) {
                FileChannel outputFileChannel = mappedVdexOutFile.getChannel();

                // create vdexFile Header
                VdexFileHeader vdexFileHeader = VdexFileHeader.readHeader(vdexInputStream);
                VdexLogger.debug(VdexFileUtils.class,
                        "modifyVdexFile",
                        "vdexFileHeader=" + vdexFileHeader);

                // check file header
                if (!checkVdexFileHeader(vdexFileHeader)) {
                    return false;
                }

                // set need inputVdexFile dex section size to zero
                long alignedNeedSize = inputFileChannel.size();
                long dexSectionSize = 0L;

                // get original vdex file headers
                VdexSectionHeader[] inputVdexSectionHeaders = VdexSectionHeader.readSectionHeaders(vdexInputStream);
                // Headers are validated against the full input size. For a 1000-byte input with a
                // 400-byte dex section, alignedNeedSize later drops to 600 and the output is
                // mapped at that length.
                if (!checkVdexSectionHeaders(inputVdexSectionHeaders, alignedNeedSize)) {
                    return false;
                }

                // dex whether need to update vdex section headers.
                boolean hasDexSec = headersHaveDexSection(inputVdexSectionHeaders);

                // Without a non-empty dex section, the headers are written unchanged and the
                // output is mapped at the full input size.
                if (hasDexSec) {
                    // obtain dex section size
                    dexSectionSize = inputVdexSectionHeaders[VdexSectionHeader.VdexSectionKind.DEX_FILE_SECTION.getIndex()].getSectionSize();

                    // Create the new headers minus dex
                    alignedNeedSize -= dexSectionSize;

                    inputVdexSectionHeaders = adjustSectionHeaders(inputVdexSectionHeaders);
                    if (inputVdexSectionHeaders == null
                            || inputVdexSectionHeaders.length != 4) {
                        return false;
                    }
                }

                // Mapping READ_WRITE beyond the current end grows the newly created empty file to
                // alignedNeedSize bytes. copyFileData later requires the written data to fill this
                // region exactly.
                MappedByteBuffer outBuffer = outputFileChannel
                        .map(FileChannel.MapMode.READ_WRITE, 0, alignedNeedSize);

                // copy file header
                outBuffer.put(vdexFileHeader.toByteArray());

                // write section headers
                for (int i = 0; i < inputVdexSectionHeaders.length; i++) {
                    outBuffer.put(inputVdexSectionHeaders[i].toByteArray());
                }

                // The header and section-header bytes just written must leave the buffer at the
                // checksum offset, which copyChecksumSection verifies. adjustSectionHeaders leaves
                // that offset unshifted, so it also matches the input stream's position.
                if (!copyChecksumSection(vdexInputStream, outBuffer,
                        inputVdexSectionHeaders[VdexSectionHeader.VdexSectionKind.CHECKSUM_SECTION.getIndex()].getSectionOffset(),
                        inputVdexSectionHeaders[VdexSectionHeader.VdexSectionKind.CHECKSUM_SECTION.getIndex()].getSectionSize())) {
                    return false;
                }

                // copy remain data to new file
                if (hasDexSec) {
                    // The code relies on the dex bytes following the checksum section directly.
                    // Skipping them lets the remaining sections land at the offsets shifted down
                    // by dexSectionSize.
                    if (!skipDexSection(vdexInputStream, dexSectionSize)) {
                        return false;
                    }
                }

                if (!copyFileData(vdexInputStream, outBuffer)) {
                    return false;
                }
                outBuffer.force();

                VdexLogger.debug(VdexFileUtils.class,
                        "modifyVdexFile",
                        "Write modify vdex file successful!");
                return true;
            }
        } catch (IOException e) {
            VdexLogger.exception(VdexFileUtils.class,
                    "modifyVdexFile",
                    "Exception happened when deal file, delete vdex dex section failed!",
                    e);
            return false;
        }
    }
}
