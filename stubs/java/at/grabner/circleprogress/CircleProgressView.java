// Stand-in for the circle progress view library, which no registry here serves: draws value of
// max as an arc, with its text in the middle.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    public enum TextMode { TEXT }

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxValue = 100;
    private float value;
    private String text = "";
    private String unit = "";
    private boolean unitVisible;
    private boolean autoTextSize;

    /**
     * The library's own XML attributes (bar colour, widths, text size and the like) are ignored
     * here, and the real view reads them from attrs; this stub always uses fixed paints.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8);
        arcPaint.setColor(Color.parseColor("#FF9C27B0"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(32);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setUnitVisible(boolean unitVisible) {
        this.unitVisible = unitVisible;
        invalidate();
    }

    public void setAutoTextSize(boolean autoTextSize) {
        this.autoTextSize = autoTextSize;
        invalidate();
    }

    /** TEXT is the only mode here: the view always draws its text. */
    public void setTextMode(TextMode textMode) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = arcPaint.getStrokeWidth();
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90,
                360 * Math.min(value / maxValue, 1f), false, arcPaint);
        if (autoTextSize) {
            textPaint.setTextSize(getHeight() / 3f);
        }
        canvas.drawText(unitVisible ? text + unit : text, getWidth() / 2f,
                (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
