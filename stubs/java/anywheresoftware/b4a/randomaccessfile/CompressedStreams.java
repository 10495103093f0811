// Stand-in for the B4X RandomAccessFile library's CompressedStreams: zlib / gzip compression of byte arrays.
package anywheresoftware.b4a.randomaccessfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Compresses or expands whole byte arrays in memory as gzip or zlib, chosen case-insensitively by
 * name; other names throw IllegalArgumentException.
 */
public class CompressedStreams {
    private static boolean gzip(String type) {
        if (type.equalsIgnoreCase("gzip"))
            return true;
        if (type.equalsIgnoreCase("zlib"))
            return false;
        throw new IllegalArgumentException("Compression type must be zlib or gzip: " + type);
    }

    public byte[] CompressBytes(byte[] data, String type) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (OutputStream z = gzip(type) ? new GZIPOutputStream(out) : new DeflaterOutputStream(out)) {
            z.write(data);
        }
        return out.toByteArray();
    }

    public byte[] DecompressBytes(byte[] data, String type) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        try (InputStream z = gzip(type) ? new GZIPInputStream(in) : new InflaterInputStream(in)) {
            return z.readAllBytes();
        }
    }
}
