package app.alvavel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerceptualHashTest {

    private static Bitmap photo(int size, boolean inverted) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(inverted ? Color.BLACK : Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(inverted ? Color.WHITE : Color.BLACK);
        canvas.drawRect(0, 0, size / 2f, size, paint);
        canvas.drawCircle(size * 0.75f, size * 0.25f, size / 8f, paint);
        return bitmap;
    }

    @Test
    public void similarPhotosHashCloseAndDifferentOnesFar() {
        byte[] original = PerceptualHash.computeHash(photo(256, false));
        byte[] resized = PerceptualHash.computeHash(photo(128, false));
        byte[] inverted = PerceptualHash.computeHash(photo(256, true));

        assertEquals(8, original.length);
        assertTrue(PerceptualHash.hammingDistance(original, resized) <= 4);
        assertTrue(PerceptualHash.hammingDistance(original, inverted) > 16);
        assertEquals(-1, PerceptualHash.hammingDistance(original, new byte[4]));
    }
}
