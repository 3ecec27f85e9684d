// Stand-in for ZzHorizontalProgressBar (me.zhouzhuo:zzhorizontalprogressbar), a third-party
// horizontal progress bar that no registry serves: a plain View drawing a track and its filled part.
package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ZzHorizontalProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    /**
     * Ignores styled attributes; the library reads its colours and max from them.
     */
    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Progress out of 100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(0xFF4E41FF);
        canvas.drawRoundRect(0, 0, getWidth() * progress / 100f, getHeight(), radius, radius, paint);
    }
}
