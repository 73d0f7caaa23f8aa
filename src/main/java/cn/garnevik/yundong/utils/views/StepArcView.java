/*
 * Draws a 270-degree track with a progress arc and the step count, sized to the view's smaller
 * side; setCurrentCount stores the values and asks for a redraw.
 */
package cn.garnevik.yundong.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 步数圆弧: 按 当前/目标 画弧 (最多满弧), 中间显示步数
 */
public class StepArcView extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int current;
    private float sweep;

    public StepArcView(Context context) {
        this(context, null);
    }

    public StepArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF1E88E5);
    }

    /**
     * @param total   目标步数
     * @param current 当前步数
     */
    public void setCurrentCount(int total, int current) {
        this.current = current;
        // The ratio is clamped to 0..1: goal 2000 with 500 steps gives 67.5 degrees, 3000 steps a
        // full 270, and a goal of 0 or below gives none.
        sweep = total > 0 ? 270f * Math.max(0, Math.min(1f, (float) current / total)) : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), size = Math.min(w, h), stroke = size / 14;
        arcPaint.setStrokeWidth(stroke);
        // A square of the smaller side, centred and inset by one stroke width, so the thick
        // rounded stroke stays inside the view.
        rect.set((w - size) / 2 + stroke, (h - size) / 2 + stroke, (w + size) / 2 - stroke, (h + size) / 2 - stroke);
        //底弧
        arcPaint.setColor(0xFFE0E0E0);
        // Starting at 135 degrees, clockwise from three o'clock, the 270-degree sweep leaves the
        // gap at the bottom.
        canvas.drawArc(rect, 135, 270, false, arcPaint);
        //进度弧
        arcPaint.setColor(0xFF1E88E5);
        if (sweep > 0) {
            canvas.drawArc(rect, 135, sweep, false, arcPaint);
        }
        textPaint.setTextSize(size / 5);
        // The baseline is shifted by half of ascent plus descent so the digits are centred
        // vertically.
        canvas.drawText(String.valueOf(current), w / 2, h / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
