/*
 * Draws a rounded rectangle in a given color with white text on it, sized once in the constructor
 * from the text's measurements; alpha and color filters are not applied.
 */
package cn.ralvonex.bbs.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class TextBadgeDrawable extends Drawable {

    private Paint paint = new Paint();
    private String text;
    private int backgroundColor;
    private float textSize;
    private float largeTextSize;
    private int textColor;
    private float textY, textX, height, width, textWidth, textHeight;

    public TextBadgeDrawable(String text, int color) {
        paint.setAntiAlias(true);
        textSize = 14;
        largeTextSize = 16;
        backgroundColor = color;
        this.textColor = Color.WHITE;
        this.text = text;
        paint.setTextSize(largeTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height comes from the 16 px font, but the text is drawn at 14 px, which leaves room
        // above and below it.
        height = fm.bottom - fm.top;
        paint.setTextSize(textSize);
        fm = paint.getFontMetrics();
        textWidth = paint.measureText(this.text) + 1;
        // There is 10 px of padding on each side: text measuring 30 px gives a textWidth of 31 and
        // a width of 51, and the bounds are one pixel wider.
        width = textWidth + 20;
        textHeight = fm.bottom - fm.top;
        this.textX = 10;
        // This baseline centres the 14 px line box inside the taller badge, moved up by the font's
        // bottom.
        this.textY = height - (height - textHeight) / 2 - fm.bottom;
        this.setBounds(0, 0, (int) width + 1, (int) height + 1);
    }

    @Override
    public final void draw(Canvas canvas) {
        paint.setColor(backgroundColor);
        RectF r = new RectF(0, 0, width, height);
        canvas.drawRoundRect(r, 8, 8, paint);
        paint.setColor(textColor);
        canvas.drawText(text, textX, textY, paint);
        canvas.save();
        canvas.restore();
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public final void setAlpha(int alpha) {

    }

    @Override
    public final void setColorFilter(ColorFilter cf) {

    }

}
