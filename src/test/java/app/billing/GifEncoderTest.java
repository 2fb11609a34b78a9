/*
 * Draws two frames of four solid quadrants, encodes them into memory with GifEncoder and has the
 * JDK decode them again. The test checks the frame count and size, and at each quadrant's centre
 * it checks that every colour channel is within 8 of what was drawn. The tolerance allows for the
 * GIF palette not holding a colour exactly.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Encodes frames the way AnimListActivity.GifEncoderDialog.encodeAnimation does (start, addFrame
 * and setFrameDelay per frame, finish) and reads the GIF back with the JDK's GIF reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifEncoderTest {
    private static final int W = 40, H = 30;
    // Four quadrant colours per frame: top-left, top-right, bottom-left, bottom-right.
    private static final int[][] COLOURS = {
            {0xFFE02020, 0xFF2040E0, 0xFF20C040, 0xFFFFFFFF},
            {0xFF000000, 0xFFF0D020, 0xFF8040A0, 0xFF40C0C0},
    };

    private static Bitmap frame(int[] c) {
        Bitmap bm = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint p = new Paint();
        for (int q = 0; q < 4; q++) {
            p.setColor(c[q]);
            // q % 2 picks the column and q / 2 the row: q = 3 gives the 20 by 15 rectangle at (20,
            // 15).
            int x = (q % 2) * W / 2, y = (q / 2) * H / 2;
            canvas.drawRect(x, y, x + W / 2, y + H / 2, p);
        }
        return bm;
    }

    @Test
    public void gifDecodesToTheFramesGiven() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GifEncoder e = new GifEncoder();
        e.start(new BufferedOutputStream(bytes));
        for (int[] c : COLOURS) {
            Bitmap bm = frame(c);
            e.addFrame(bm);
            e.setFrameDelay(100);
            // Recycled right after addFrame, so the encoder must have taken the pixels it needs by
            // then.
            bm.recycle();
        }
        assertTrue(e.finish());

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // getNumImages(true) reads the whole stream to count the frames.
        assertEquals(COLOURS.length, reader.getNumImages(true));
        for (int f = 0; f < COLOURS.length; f++) {
            BufferedImage img = reader.read(f);
            assertEquals(W, img.getWidth());
            assertEquals(H, img.getHeight());
            for (int q = 0; q < 4; q++) {
                // Samples each quadrant's centre, away from its edges: q = 3 gives (20 + 10, 15 +
                // 7) = (30, 22), since 30 / 4 is 7 in integer division.
                int x = (q % 2) * W / 2 + W / 4, y = (q / 2) * H / 2 + H / 4;
                int want = COLOURS[f][q], got = img.getRGB(x, y);
                // Shifts 0, 8 and 16 compare the blue, green and red bytes one at a time.
                for (int shift = 0; shift <= 16; shift += 8) {
                    int d = Math.abs(((want >> shift) & 0xff) - ((got >> shift) & 0xff));
                    assertTrue(String.format("frame %d (%d,%d): want %06x got %06x", f, x, y,
                            want & 0xffffff, got & 0xffffff), d <= 8);
                }
            }
        }
    }
}
