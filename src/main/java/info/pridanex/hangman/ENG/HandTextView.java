/*
 * A text view whose three constructors each run init, which applies the school.otf typeface from
 * Tools.getFont, the same font HandCheckBox uses.
 */
package info.pridanex.hangman.ENG;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HandTextView extends TextView {

    public HandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HandTextView(Context context) {
        super(context);
        init(context);
    }
    private void init(Context context) {
        // The layout editor preview reports edit mode, so it skips the font lookup and keeps the
        // default typeface.
        if (!isInEditMode()) {
            Typeface tf = Tools.getFont(context, "school.otf");
            setTypeface(tf);
        }
    }
}
