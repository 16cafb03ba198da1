/*
 * A deprecated TextView that loads a font file from assets, chosen by the integer Tele2TextView
 * typeface attribute. Indices 0 to 7 map to the asset names below. A missing attribute (-1) keeps
 * the default typeface, and any other value throws. Loading is skipped in the layout editor
 * preview.
 */
package tele2.goodok.ru.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import tele2.goodok.ru.R;

@Deprecated
public class Tele2TextView extends AppCompatTextView {
    /**
     * Kept so init can reach the assets after the constructor has returned.
     */
    Context mContext;
    private static final String ROBOTO_BLACK = "Roboto-Black.ttf";  //0
    private static final String ROBOTO_BOLD = "Roboto-Bold.ttf"; //1
    private static final String ROBOTO_LIGHT = "Roboto-Light.ttf";  //2
    private static final String ROBOTO_MEDIUM = "Roboto-Medium.ttf"; //3
    private static final String ROBOTO_REGULAR = "Roboto-Regular.ttf"; //4
    private static final String TELE2RUSSIADISPLAY_BOLD = "Tele2RussiaDisplay-Bold.ttf";//5
    private static final String TELE2RUSSIADISPLAY_REGULAR = "Tele2RussiaDisplay-Regular.ttf"; //6
    private static final String ROBOTOT_THIN = "Roboto-Thin.ttf"; //7

    public Tele2TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // In edit mode the view keeps its default typeface and the attribute is not read.
        if (!isInEditMode()) {
            initView(context, attrs);
        }
    }

    private void init(String typeface) {
        Typeface mainFont = Typeface.createFromAsset(mContext.getAssets(), typeface);
        // The font is applied only when a non-null Typeface comes back.
        if (mainFont != null) {
            setTypeface(mainFont);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Tele2TextView, 0, 0);
        int typefaceId;
        try {
            // -1 is returned when the attribute is absent. Reading inside try ensures recycle runs
            // even if reading fails.
            typefaceId = ta.getInteger(R.styleable.Tele2TextView_typeface, -1);
        } finally {
            ta.recycle();
        }
        if (typefaceId != -1) {
            String typeface = "";
            // Each case matches the index noted beside the constant names above, e.g. 5 selects
            // the bold display font.
            switch (typefaceId) {
                case 0:
                    typeface = ROBOTO_BLACK;
                    break;
                case 1:
                    typeface = ROBOTO_BOLD;
                    break;
                case 2:
                    typeface = ROBOTO_LIGHT;
                    break;
                case 3:
                    typeface = ROBOTO_MEDIUM;
                    break;
                case 4:
                    typeface = ROBOTO_REGULAR;
                    break;
                case 5:
                    typeface = TELE2RUSSIADISPLAY_BOLD;
                    break;
                case 6:
                    typeface = TELE2RUSSIADISPLAY_REGULAR;
                    break;
                case 7:
                    typeface = ROBOTOT_THIN;
                    break;
                default:
                    // Any index outside 0 to 7, other than -1, throws while the view is being
                    // constructed.
                    throw new IllegalStateException("Wrong typeface");
            }
            init(typeface);
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }
}
