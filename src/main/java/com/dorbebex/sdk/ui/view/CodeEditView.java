/*
 * Number-only, single-line text field for a code of at most six digits, which draws six grey
 * underline segments along its bottom edge.
 */
package com.dorbebex.sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class CodeEditView extends EditText {
    Paint paint = new Paint();

    float lineWidth ;
    float  space ;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public CodeEditView(Context context) {
        this(context, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setColor(0xffbbbbbb);
        paint.setStrokeWidth(4f);
        paint.setStyle(Paint.Style.FILL);
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.setSingleLine();
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // The field is sized to the measured width of six digits in the current text paint, and
        // all spacing below is derived from that width.
        int width = (int)getPaint().measureText("123456");
        this.setWidth(width);
        // Six segments of width/8 and five gaps of 2*space = width/24, plus space at each end, sum
        // to 6/8 + 5/24 + 2/48 = 1, so the row fills the width; e.g. width 240 gives segments of
        // 30, gaps of 10 and ends of 5.
        space =  width / 48f;
        lineWidth = width / 8f;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // Centres the row when the canvas is wider than the view (the halving is integer
        // division); y is the canvas's bottom edge.
        float startX = (canvasWidth - getWidth()) / 2 + space;
        float stopX = startX + lineWidth ;
        float y = canvasHeight ;


        for (int i = 0; i < 6; i++) {
            canvas.drawLine(startX, y, stopX, y, paint);
            // Each next segment starts two spaces after the previous one ends.
            startX  = stopX + space * 2;
            stopX = startX + lineWidth;
        }

    }

}
