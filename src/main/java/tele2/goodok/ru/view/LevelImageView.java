/*
 * Draws a microphone bitmap and covers its lower part with a solid cyan tint to show a level from
 * 0 to 1, rising from the bottom. setLevel clamps the level and uses getBitmap to cut the bottom
 * strip of the background. From that strip it builds a one-colour shader and an alpha mask, and it
 * records the strip's top row. onDraw paints the full background, then paints the mask at that row
 * through the shader. Until setLevel is first called, mask is null, so only the background is
 * drawn.
 */
package tele2.goodok.ru.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import tele2.goodok.ru.R;

public class LevelImageView extends View {

    private Bitmap background;
    private Bitmap mask;
    private Paint backgroundPaint = new Paint();
    private Paint paintShader = new Paint();
    private int top;
    /**
     * -1 marks that no level has been set yet. Real levels are clamped to the range 0 to 1.
     */
    private float level = -1;

    public LevelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = BitmapFactory.decodeResource(getResources(), R.drawable.mic);
    }

    public void setLevel(float lev) {
        // The first call always redraws.
        if (level == -1) {
            invalidate();
        }
        if (lev > 1) {
            lev = 1;
        }
        if (lev < 0) {
            lev = 0;
        }
        float inv = 1 - lev;

        // A mutable ARGB_8888 copy is made because eraseColor needs a mutable bitmap. Filling it
        // entirely with one colour makes the shader paint solid cyan.
        Bitmap shader = getBitmap(lev, inv).copy(Bitmap.Config.ARGB_8888, true);
        shader.eraseColor(ContextCompat.getColor(getContext(), R.color.bright_cyan));
        BitmapShader s = new BitmapShader(shader, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paintShader.setShader(s);

        top = (int) (background.getHeight() * inv);
        // extractAlpha keeps only the strip's alpha, so only the microphone's shape is painted in
        // the shader colour.
        mask = getBitmap(lev, inv).extractAlpha();

        // Redraws only when the level moves by more than 0.01. The fields above are updated anyway
        // and take effect at the next draw.
        if (Math.abs(level - lev) > 0.01) {
            level = lev;
            invalidate();
        }
    }

    public Bitmap getBitmap(float lev, float inv) {
        // Example with a height of 100: a level of 0.3 gives top 70 and height 30, so rows 70 to
        // 99 are taken. A level of 0 gives height 0, which is raised to 1; then 100 + 1 exceeds
        // 100, so top becomes 99.
        int top = (int) (background.getHeight() * inv);
        int height = (int) (background.getHeight() * lev);
        if (height == 0) height = 1;
        if (top + height > background.getHeight()) top = background.getHeight() - height;

        return Bitmap.createBitmap(background, 0, top, background.getWidth(), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(background, 0, 0, backgroundPaint);

        if (mask != null) {
            // Drawn at the same top row as the strip it was cut from, so it lines up with the
            // background.
            canvas.drawBitmap(mask, 0, top, paintShader);
        }

    }
}
