package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The images the seed names (http://localhost/images/NAME): the stand-in has no artwork, so each
 * is a small PNG of one solid colour, worked out from its name (the same name, the same colour).
 * The server hands the seed's image addresses out under its own address (StubServer.serve).
 */
class Images {

	/** Where the seed's image addresses start; replies carry the server's own address instead. */
	static final String SEED_PREFIX = "http://localhost/images/";
	/** The path the images are served under. */
	static final String PATH = "/images/";
	/** Width and height of each image in pixels. */
	private static final int SIZE = 48;

	/** A SIZE x SIZE opaque PNG in the colour of the name. */
	static byte[] png(String name) throws IOException {
		int hash = name.hashCode();
		// Kept mid-bright so an image is never lost against a white or a black background.
		byte r = (byte) (64 + ((hash >>> 16) & 0x7f)), g = (byte) (64 + ((hash >>> 8) & 0x7f)), b = (byte) (64 + (hash & 0x7f));
		byte[] raw = new byte[SIZE * (1 + SIZE * 3)];
		for (int y = 0, at = 0; y < SIZE; y++) {
			raw[at++] = 0; // filter: none
			for (int x = 0; x < SIZE; x++) {
				raw[at++] = r;
				raw[at++] = g;
				raw[at++] = b;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			compressed.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();

		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream ihdr = new DataOutputStream(header);
		ihdr.writeInt(SIZE);
		ihdr.writeInt(SIZE);
		ihdr.writeByte(8); // bit depth
		ihdr.writeByte(2); // colour type: RGB
		ihdr.writeByte(0); // compression
		ihdr.writeByte(0); // filter
		ihdr.writeByte(0); // interlace

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", compressed.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeInt(data.length);
		out.write(typeBytes);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
