/*
 * Stand-in media of the content servers: demo MP3s (silence, built frame by frame) and melody,
 * artist and banner images (one solid colour each, JPEG), made at run time without any network.
 */
package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

final class Media {

    private static byte[] silentMp3;

    private Media() { }

    /**
     * About 10 s of MPEG-1 Layer III silence: 32 kbit/s, 44.1 kHz, mono, no CRC. Each frame is the
     * 4-byte header followed by all-zero side info and main data (104 bytes per frame).
     */
    static synchronized byte[] silentMp3() {
        if (silentMp3 == null) {
            int frameLength = 144 * 32000 / 44100;
            int frames = 10 * 44100 / 1152;
            byte[] data = new byte[frameLength * frames];
            for (int i = 0; i < frames; i++) {
                int offset = i * frameLength;
                data[offset] = (byte) 0xFF;     // sync
                data[offset + 1] = (byte) 0xFB; // sync, MPEG-1, Layer III, no CRC
                data[offset + 2] = (byte) 0x10; // 32 kbit/s, 44.1 kHz, no padding
                data[offset + 3] = (byte) 0xC4; // mono, original
            }
            silentMp3 = data;
        }
        return silentMp3;
    }

    /** A width x height JPEG of one colour picked from the key, so different items look different. */
    static byte[] jpeg(long key, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key * 0.618034f) % 1f, 0.55f, 0.80f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
