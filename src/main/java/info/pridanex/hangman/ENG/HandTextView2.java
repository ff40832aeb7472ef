package info.pridanex.hangman.ENG;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class HandTextView2 extends TextView {

    private float defaultSize=12;

    public HandTextView2(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor need to be here.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public HandTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HandTextView2(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (!isInEditMode()) {
            Typeface tf = Tools.getFont(context, "around.otf");
            setTypeface(tf);
        }
        // The size from XML or style becomes the base that onSizeChanged returns to before
        // shrinking.
        defaultSize = getTextSize();
    }
    public void setDefaultSize(float defaultSize)
    {
        this.defaultSize = defaultSize;
    }
    @Override
    protected void onSizeChanged(int width,
                                 int height, int oldWidth, int oldHeight) {

        // The size is restored before fitting, so the text can grow back when the view gets wider.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,defaultSize);
        fitCharsInView();
        super.onSizeChanged(width, height, oldWidth,
                oldHeight);
    }

    /**
     * setText only shrinks. A shorter text keeps any smaller size until the next size change.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        fitCharsInView();
    }

    /**
     * What it says. If text from user setText() does not fit in view after
     * setting the new size, it just reduces the text size until chars fit in
     * it.
     *
     */
    public void fitCharsInView() {
        final int padding = getPaddingLeft() + getPaddingRight();
        int widthLimit = getWidth() - padding;
        float tvTextWidth = getTextWidth();
        int count=0;
        // Before layout the width is 0, so nothing shrinks. Each step takes off one pixel, and
        // count caps the loop at 10000 steps.
        while (tvTextWidth > widthLimit && count<10000 && widthLimit > 0) {
            count++;
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getTextSize() - 1);
            tvTextWidth = getTextWidth();
        }
    }


    /**
     * @return Returns the Textwidth as number of px
     */
    private float getTextWidth() {
        return getPaint().measureText(getText().toString());
    }
}
