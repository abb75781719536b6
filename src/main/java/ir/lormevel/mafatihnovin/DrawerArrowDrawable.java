package ir.lormevel.mafatihnovin;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The drawer sign: three bars at parameter 0 that turn into an arrow at 1 as the drawer slides.
 * Unflipped the arrow points to the right; flipped it is mirrored, so it points back once the
 * drawer is fully open.
 */
public class DrawerArrowDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float size;
	private float parameter;
	private boolean flip;

	public DrawerArrowDrawable(Resources resources) {
		size = 24 * resources.getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size / 10);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float half = size / 2, bar = half * 0.7f;
		canvas.save();
		canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
		if (flip)
			canvas.scale(-1, 1);
		canvas.drawLine(-half, 0, half, 0, paint);
		// The top and bottom bars each turn into one side of the arrow's head.
		for (int side = -1; side <= 1; side += 2) {
			canvas.drawLine(-half + half * parameter, side * (bar + (half - bar) * parameter), half, side * bar * (1 - parameter), paint);
		}
		canvas.restore();
	}

	public void setStrokeColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
		invalidateSelf();
	}

	public void setParameter(float parameter) {
		this.parameter = parameter;
		invalidateSelf();
	}

	@Override
	public int getIntrinsicWidth() {
		return (int) size;
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
