/*
 * Cuts a time range out of an MP3 or WAV file by copying bytes, without decoding. open picks a
 * reader by file extension. readMp3 loads the whole file and records the offset and length of
 * every MPEG audio frame; readWav walks the RIFF chunks to find the format and the sample data.
 * Each reader returns a CuttableAudio whose getDurationMs and cut turn milliseconds into frame or
 * byte positions in the source. cut reopens the source file, so the file must still exist when cut
 * runs.
 */
package com.search.music.ui.editor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cuts a part out of an audio file into a new file of the same format, without re-encoding:
 * MP3 by whole MPEG audio frames, WAV by whole sample frames (with a new header).
 */
public class RingtoneUtils {

    /**
     * Bitrates in kbps, one row per layer (Layer I, II, III), indexed by the header's 4-bit
     * bitrate index.
     */
    private static final int[][] BITRATES_MPEG1 = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}};
    private static final int[][] BITRATES_MPEG2 = {
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    /**
     * Indexed by the header's 2-bit version field; row 1 is the reserved value, which
     * parseFrameHeader rejects before any lookup.
     */
    private static final int[][] SAMPLE_RATES = {
            {11025, 12000, 8000}, // MPEG 2.5
            {0, 0, 0},
            {22050, 24000, 16000}, // MPEG 2
            {44100, 48000, 32000}}; // MPEG 1

    /**
     * Only MP3 files and PCM (integer, float or extensible) WAV files can be cut.
     */
    public static boolean isEditableAudio(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".mp3")) {
            return true;
        }
        if (lower.endsWith(".wav")) {
            try {
                // A WAV file counts only when readWav finds a supported format and a data chunk,
                // so its header is already read here.
                return readWav(new File(path)) != null;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * An audio file read for cutting: its length and where each part of it lies.
     */
    public static abstract class CuttableAudio {
        public final File file;

        CuttableAudio(File file) {
            this.file = file;
        }

        public abstract long getDurationMs();

        /**
         * Writes the part from startMs to endMs (rounded to whole frames) into target.
         */
        public abstract void cut(long startMs, long endMs, File target) throws IOException;

        public String getExtension() {
            String name = file.getName();
            // The result includes the dot, e.g. ".mp3"; open builds these objects only for names
            // ending in .mp3 or .wav.
            return name.substring(name.lastIndexOf('.'));
        }
    }

    /**
     * Reads the file for cutting; null when it is not an MP3 or WAV file that can be cut.
     */
    public static CuttableAudio open(String path) throws IOException {
        File file = new File(path);
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".mp3")) {
            // The extension check ignores case, so "SONG.MP3" is read as MP3.
            return readMp3(file);
        } else if (lower.endsWith(".wav")) {
            return readWav(file);
        }
        return null;
    }

    //--------------------------------------------
    // MP3
    //--------------------------------------------

    static class Mp3Audio extends CuttableAudio {
        /**
         * One {byte offset, byte length} pair per audio frame, in file order.
         */
        final List<long[]> frames; // offset, length
        /**
         * Length of one frame: samples per frame divided by sample rate, e.g. 1152 samples at
         * 44100 Hz are about 26.12 ms.
         */
        final double frameMs;

        Mp3Audio(File file, List<long[]> frames, double frameMs) {
            super(file);
            this.frames = frames;
            this.frameMs = frameMs;
        }

        @Override
        public long getDurationMs() {
            // Every frame is taken to last frameMs: 1000 frames of 26.12 ms give 26122.
            return Math.round(frames.size() * frameMs);
        }

        @Override
        public void cut(long startMs, long endMs, File target) throws IOException {
            // Rounds the start down and the end up to whole frames, so no audio in the range is
            // lost. With 26.12 ms frames, 10000 to 15000 ms gives first 382 and last 575
            // (exclusive): 193 frames, about 5042 ms. Both indices are clamped to the frame count.
            int first = (int) Math.max(0, Math.min(frames.size(), Math.floor(startMs / frameMs)));
            int last = (int) Math.max(first, Math.min(frames.size(), Math.ceil(endMs / frameMs)));
            if (last <= first) {
                throw new IOException("empty selection");
            }
            try (RandomAccessFile in = new RandomAccessFile(file, "r");
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int i = first; i < last; i++) {
                    long[] frame = frames.get(i);
                    // Frames are copied one at a time from their recorded offsets, so bytes the
                    // scan skipped, such as tags, stay out of the result.
                    in.seek(frame[0]);
                    int length = (int) frame[1];
                    // The buffer only grows, and only for a frame larger than 8192 bytes.
                    if (buffer.length < length) {
                        buffer = new byte[length];
                    }
                    in.readFully(buffer, 0, length);
                    out.write(buffer, 0, length);
                }
            }
        }
    }

    /**
     * Walks the MPEG audio frames after any ID3v2 tag, up to an ID3v1 tag or the end. A frame
     * counts only when the next one follows where its header says. A leading Xing/Info/VBRI
     * frame holds no audio and is left out.
     */
    static Mp3Audio readMp3(File file) throws IOException {
        byte[] data = readAll(file);
        int position = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The ID3v2 size is stored in four bytes of seven bits each: bytes 0, 0, 2, 1 give (2
            // << 7) | 1 = 257, so the audio starts at 10 + 257 = 267. Bit 0x10 of the flags byte
            // marks a 10-byte footer after the tag.
            int size = ((data[6] & 0x7f) << 21) | ((data[7] & 0x7f) << 14) | ((data[8] & 0x7f) << 7) | (data[9] & 0x7f);
            position = 10 + size + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        int end = data.length;
        // An ID3v1 tag fills the last 128 bytes and starts with TAG; it is kept out of the scan.
        if (end >= 128 && data[end - 128] == 'T' && data[end - 127] == 'A' && data[end - 126] == 'G') {
            end -= 128;
        }
        List<long[]> frames = new ArrayList<>();
        double frameMs = 0;
        // position moves on either by one byte to resync or by a whole frame length, which
        // parseFrameHeader keeps at 4 or more, so the loop always ends.
        while (position + 4 <= end) {
            int[] header = parseFrameHeader(data, position);
            // Rejects a header whose frame would run past end, and one whose following bytes are
            // not another header when there is room for one; the last frame before end needs no
            // successor.
            if (header == null || position + header[0] > end
                    || (position + header[0] + 4 <= end && parseFrameHeader(data, position + header[0]) == null)) {
                position++;
                continue;
            }
            // Only the very first valid frame is checked for an info tag; it is stepped over, but
            // setting frameMs also stops this check from matching again.
            if (frames.isEmpty() && frameMs == 0 && isInfoFrame(data, position, header[0])) {
                frameMs = header[1] * 1000.0 / header[2];
                position += header[0];
                continue;
            }
            // Later frames overwrite frameMs, so the last frame's value applies to all frames.
            frameMs = header[1] * 1000.0 / header[2];
            frames.add(new long[]{position, header[0]});
            position += header[0];
        }
        if (frames.isEmpty()) {
            return null;
        }
        return new Mp3Audio(file, frames, frameMs);
    }

    /**
     * {frame length, samples per frame, sample rate} of the header at position, null when there
     * is no valid header there.
     */
    static int[] parseFrameHeader(byte[] data, int position) {
        if (position + 4 > data.length) {
            return null;
        }
        int b1 = data[position + 1] & 0xff;
        int b2 = data[position + 2] & 0xff;
        // The sync word is 11 set bits: the whole first byte and the top three bits of the second.
        if ((data[position] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0) {
            return null;
        }
        int version = (b1 >> 3) & 3;
        int layer = (b1 >> 1) & 3;
        int bitrateIndex = (b2 >> 4) & 0xf;
        int sampleRateIndex = (b2 >> 2) & 3;
        int padding = (b2 >> 1) & 1;
        // Version 1 and layer 0 are reserved, bitrate index 0 is free format with no computable
        // length, 15 is invalid, and sample-rate index 3 is reserved.
        if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3) {
            return null;
        }
        int layerIndex = 3 - layer; // 0 = Layer I, 1 = Layer II, 2 = Layer III
        // Version 3 selects the MPEG 1 table; MPEG 2 and 2.5 share the other.
        int bitrate = (version == 3 ? BITRATES_MPEG1 : BITRATES_MPEG2)[layerIndex][bitrateIndex] * 1000;
        int sampleRate = SAMPLE_RATES[version][sampleRateIndex];
        int samples;
        int length;
        if (layerIndex == 0) {
            samples = 384;
            length = (12 * bitrate / sampleRate + padding) * 4;
        } else {
            samples = (layerIndex == 2 && version != 3) ? 576 : 1152;
            // Bytes per frame: 1152 samples, 128000 bit/s and 44100 Hz give 144 * 128000 / 44100 =
            // 417 by integer division, or 418 with the padding byte.
            length = samples / 8 * bitrate / sampleRate + padding;
        }
        // A length under 4 could not hold its own header and would stall the scan in readMp3.
        if (length < 4) {
            return null;
        }
        return new int[]{length, samples, sampleRate};
    }

    private static boolean isInfoFrame(byte[] data, int position, int length) {
        // Searches the first 64 bytes of the frame, after its 4-byte header, for one of the three
        // tags at any offset.
        for (int i = position + 4; i + 4 <= position + Math.min(length, 64); i++) {
            String tag = new String(data, i, 4);
            if (tag.equals("Xing") || tag.equals("Info") || tag.equals("VBRI")) {
                return true;
            }
        }
        return false;
    }

    //--------------------------------------------
    // WAV
    //--------------------------------------------

    static class WavAudio extends CuttableAudio {
        /**
         * Written unchanged into every cut file, pad byte included.
         */
        final byte[] fmtChunk; // "fmt " chunk with its id and size
        /**
         * Offset of the first sample byte in the source, right after the data chunk's 8-byte
         * header.
         */
        final long dataOffset;
        final long dataSize;
        final int byteRate;
        final int blockAlign;

        WavAudio(File file, byte[] fmtChunk, long dataOffset, long dataSize, int byteRate, int blockAlign) {
            super(file);
            this.fmtChunk = fmtChunk;
            this.dataOffset = dataOffset;
            this.dataSize = dataSize;
            this.byteRate = byteRate;
            this.blockAlign = blockAlign;
        }

        @Override
        public long getDurationMs() {
            // For example, 1764000 data bytes at 176400 bytes per second give 10000 ms.
            return dataSize * 1000 / byteRate;
        }

        private long toByte(long ms) {
            // Rounds down to a whole block so no sample frame is split: byteRate 176400 and
            // blockAlign 4 turn 2500 ms into 441000. The result is clamped to the last whole block
            // of the data.
            long bytes = ms * byteRate / 1000;
            bytes -= bytes % blockAlign;
            return Math.max(0, Math.min(dataSize - dataSize % blockAlign, bytes));
        }

        /**
         * Writes the RIFF header, the source's fmt chunk and a data chunk of the chosen samples.
         */
        @Override
        public void cut(long startMs, long endMs, File target) throws IOException {
            long from = toByte(startMs);
            long to = toByte(endMs);
            if (to <= from) {
                throw new IOException("empty selection");
            }
            long size = to - from;
            try (RandomAccessFile in = new RandomAccessFile(file, "r");
                 OutputStream out = new FileOutputStream(target)) {
                out.write(new byte[]{'R', 'I', 'F', 'F'});
                // The RIFF size counts everything after this field: "WAVE", the fmt chunk, the
                // data chunk's id and size, the samples, and a pad byte when their length is odd.
                writeInt(out, 4 + fmtChunk.length + 8 + size + (size % 2));
                out.write(new byte[]{'W', 'A', 'V', 'E'});
                out.write(fmtChunk);
                out.write(new byte[]{'d', 'a', 't', 'a'});
                writeInt(out, size);
                in.seek(dataOffset + from);
                byte[] buffer = new byte[8192];
                long left = size;
                while (left > 0) {
                    // read may return fewer bytes than asked for, so the loop counts down what is
                    // left.
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (read < 0) {
                        throw new IOException("unexpected end of file");
                    }
                    out.write(buffer, 0, read);
                    left -= read;
                }
                // RIFF chunks are word-aligned, so an odd data length is followed by one zero
                // byte.
                if (size % 2 == 1) {
                    out.write(0);
                }
            }
        }
    }

    /**
     * Reads the chunks of a RIFF/WAVE file; null unless it holds PCM, float or extensible audio
     * with a fmt chunk before its data chunk.
     */
    static WavAudio readWav(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] id = new byte[4];
            if (in.length() < 12) {
                return null;
            }
            in.readFully(id);
            if (!new String(id).equals("RIFF")) {
                return null;
            }
            // The stored RIFF size is skipped; the chunk walk relies on the file length instead.
            readInt(in);
            in.readFully(id);
            if (!new String(id).equals("WAVE")) {
                return null;
            }
            byte[] fmtChunk = null;
            int byteRate = 0;
            int blockAlign = 0;
            // Each pass reads an 8-byte chunk header (id, little-endian size); the size is taken
            // unsigned, so values above 2^31 stay positive.
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                long size = readInt(in) & 0xffffffffL;
                String chunk = new String(id);
                // A fmt chunk under 16 bytes lacks the fields read below and is skipped like an
                // unknown chunk.
                if (chunk.equals("fmt ") && size >= 16) {
                    byte[] body = new byte[(int) size];
                    in.readFully(body);
                    int format = (body[0] & 0xff) | ((body[1] & 0xff) << 8);
                    // Format tag 1 is integer PCM, 3 is IEEE float and 0xFFFE is extensible; any
                    // other format, such as compressed audio, cannot be cut by bytes.
                    if (format != 1 && format != 3 && format != 0xfffe) {
                        return null;
                    }
                    // Byte rate sits at body offset 8 and block align at 12, both little-endian.
                    byteRate = (body[8] & 0xff) | ((body[9] & 0xff) << 8) | ((body[10] & 0xff) << 16) | ((body[11] & 0xff) << 24);
                    blockAlign = (body[12] & 0xff) | ((body[13] & 0xff) << 8);
                    // The copy is rebuilt from its id, size and body, plus a zero pad byte when
                    // size is odd, so WavAudio.cut can write it directly.
                    fmtChunk = new byte[(int) (8 + size + size % 2)];
                    System.arraycopy(id, 0, fmtChunk, 0, 4);
                    fmtChunk[4] = (byte) size;
                    fmtChunk[5] = (byte) (size >> 8);
                    fmtChunk[6] = (byte) (size >> 16);
                    fmtChunk[7] = (byte) (size >> 24);
                    System.arraycopy(body, 0, fmtChunk, 8, (int) size);
                    if (size % 2 == 1) {
                        in.skipBytes(1);
                    }
                } else if (chunk.equals("data")) {
                    // A data chunk before any fmt chunk, or a fmt chunk with zero rates, makes the
                    // file unusable; zero would also divide by zero in getDurationMs and toByte.
                    if (fmtChunk == null || byteRate <= 0 || blockAlign <= 0) {
                        return null;
                    }
                    long offset = in.getFilePointer();
                    // A size field larger than what remains of the file is cut down to the bytes
                    // actually present.
                    long dataSize = Math.min(size, in.length() - offset);
                    return new WavAudio(file, fmtChunk, offset, dataSize, byteRate, blockAlign);
                } else {
                    // Any other chunk is skipped together with its pad byte.
                    in.seek(in.getFilePointer() + size + (size % 2));
                }
            }
            return null;
        }
    }

    private static int readInt(RandomAccessFile in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        // Little-endian, like all RIFF integers.
        return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
    }

    /**
     * Writes the low 32 bits of value, little-endian.
     */
    private static void writeInt(OutputStream out, long value) throws IOException {
        out.write((int) (value & 0xff));
        out.write((int) ((value >> 8) & 0xff));
        out.write((int) ((value >> 16) & 0xff));
        out.write((int) ((value >> 24) & 0xff));
    }

    private static byte[] readAll(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // The whole file is read into one array, sized by an int cast of its length.
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return data;
        }
    }
}
