/*
 * An EditText that sets its font from the T2Typeface type_font attribute through FontUtils,
 * defaulting to RobotoRegular. The attribute constructors call getAttrs before init so that
 * fontType is set when init runs. The one-argument constructor skips getAttrs and leaves fontType
 * unset.
 */
package tele2.goodok.ru.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import tele2.goodok.ru.R;
import tele2.goodok.ru.utils.FontUtils;

public class T2EditText extends AppCompatEditText {

    private FontUtils.FontType fontType;

    public T2EditText(Context context) {
        super(context);
        init();
    }

    public T2EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        init();
    }

    public T2EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs);
        init();
    }

    private void getAttrs(Context context, AttributeSet attributeSet) {
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.T2Typeface, 0, 0);
        if (typedArray.hasValue(R.styleable.T2Typeface_type_font)) {
            final int typeIndex = typedArray.getInt(R.styleable.T2Typeface_type_font, 0);
            // The attribute value is used as an index into FontType.values(), so the XML values
            // must follow the enum's declaration order. An index out of range throws
            // ArrayIndexOutOfBoundsException.
            fontType = FontUtils.FontType.values()[typeIndex];
        } else {
            fontType = FontUtils.FontType.RobotoRegular;
        }
        // The TypedArray is recycled once the value has been read.
        typedArray.recycle();
    }

    private void init() {
        Typeface typeface = FontUtils.getTypeface(getContext(), fontType);
        setTypeface(typeface);
    }
}
