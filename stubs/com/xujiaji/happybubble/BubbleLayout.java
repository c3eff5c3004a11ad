// Stand-in for happybubble's BubbleLayout: a FrameLayout that draws its children on a rounded
// bubble with a small arrow (the "look") on one side. The app sets its colours; BubbleDialog sets
// the arrow's side and place. It is Java so that callers can use both setBubbleColor(c) and
// bubbleColor = c, as with the library.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    /** The side the arrow sits on. */
    enum Look { LEFT, TOP, RIGHT, BOTTOM }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();
    private final float radius, lookWidth, shadowRadius;
    private final int lookLength;
    private int bubbleColor = Color.WHITE;
    private int shadowColor = Color.argb(0x40, 0, 0, 0);
    private Look look = Look.BOTTOM;
    private int lookPosition = -1;

    public BubbleLayout(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        radius = 8 * dp;
        lookWidth = 14 * dp;
        lookLength = Math.round(8 * dp);
        shadowRadius = 3 * dp;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null); // the shadow layer needs software drawing
        updatePadding();
    }

    public int getBubbleColor() { return bubbleColor; }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    public int getShadowColor() { return shadowColor; }

    /** A fully transparent colour (such as 0) draws no shadow. */
    public void setShadowColor(int color) {
        shadowColor = color;
        updatePadding();
    }

    void setLook(Look look) {
        this.look = look;
        updatePadding();
    }

    /** Where the arrow's centre is, in pixels from this view's left (TOP/BOTTOM) or top (LEFT/RIGHT) edge. */
    void setLookPosition(int position) {
        lookPosition = position;
        invalidate();
    }

    private int shadowSpace() {
        return Color.alpha(shadowColor) == 0 ? 0 : Math.round(shadowRadius);
    }

    private void updatePadding() {
        int pad = Math.round(radius / 2) + shadowSpace();
        setPadding(pad + (look == Look.LEFT ? lookLength : 0), pad + (look == Look.TOP ? lookLength : 0),
                pad + (look == Look.RIGHT ? lookLength : 0), pad + (look == Look.BOTTOM ? lookLength : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int s = shadowSpace();
        body.set(s + (look == Look.LEFT ? lookLength : 0), s + (look == Look.TOP ? lookLength : 0),
                getWidth() - s - (look == Look.RIGHT ? lookLength : 0),
                getHeight() - s - (look == Look.BOTTOM ? lookLength : 0));
        boolean horizontal = look == Look.TOP || look == Look.BOTTOM;
        float start = (horizontal ? body.left : body.top) + radius + lookWidth / 2;
        float end = (horizontal ? body.right : body.bottom) - radius - lookWidth / 2;
        float at = lookPosition < 0 ? (start + end) / 2 : Math.max(start, Math.min(end, lookPosition));
        float half = lookWidth / 2;

        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        switch (look) {
            case TOP: triangle(at - half, body.top, at + half, body.top, at, body.top - lookLength); break;
            case BOTTOM: triangle(at - half, body.bottom, at + half, body.bottom, at, body.bottom + lookLength); break;
            case LEFT: triangle(body.left, at - half, body.left, at + half, body.left - lookLength, at); break;
            case RIGHT: triangle(body.right, at - half, body.right, at + half, body.right + lookLength, at); break;
        }
        paint.setColor(bubbleColor);
        if (s > 0) paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        else paint.clearShadowLayer();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    private void triangle(float x1, float y1, float x2, float y2, float tipX, float tipY) {
        path.moveTo(x1, y1);
        path.lineTo(tipX, tipY);
        path.lineTo(x2, y2);
        path.close();
    }
}
