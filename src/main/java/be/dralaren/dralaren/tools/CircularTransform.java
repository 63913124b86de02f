package be.dralaren.dralaren.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a centred circle, inset by margin pixels.
 */
public class CircularTransform implements Transformation
{
    private final int mMargin;

    public CircularTransform(int margin)
    {
        mMargin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source)
    {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius - mMargin, paint);

        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (squared != source)
        {
            squared.recycle();
        }
        source.recycle();
        return result;
    }

    @Override
    public String key()
    {
        return "circle(" + mMargin + ")";
    }
}
