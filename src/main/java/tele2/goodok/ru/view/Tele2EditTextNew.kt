/*
 * Builds a labelled input widget from an inflated layout: a hint label over an EditText, optional
 * right and success icons, and an error line inside a bordered root layout. The attribute
 * constructor copies styled values into fields, and then initView inflates the layout, binds the
 * children and applies those fields, so the fields must be set before initView runs. Focus changes
 * on the inner EditText set the hint size, the field's visibility and the border. setError and
 * setSuccessState raise flags that stop focus changes from replacing their borders.
 */
package tele2.goodok.ru.view

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import tele2.goodok.ru.R
import tele2.goodok.ru.utils.FontUtils

class Tele2EditTextNew : FrameLayout {

    /**
     * May be null if the service is unavailable, so each use goes through a safe call.
     */
    private val inputManager by lazy { ContextCompat.getSystemService(context, InputMethodManager::class.java)}

    private lateinit var rootLayout: LinearLayout
    private lateinit var hintField: TextView
    private lateinit var editTextField: EditText
    private lateinit var inputLayout: LinearLayout
    private lateinit var rightIcon: ImageView
    private lateinit var successIcon: ImageView
    private lateinit var errorIcon: View
    private lateinit var errorTextField: TextView

    private var changeFocusListener: OnFocusChangeListener? = null
    /**
     * While either flag is true, the focus listener leaves the border alone, so an error or
     * success border stays through focus changes.
     */
    private var isErrorStateActive = false
    private var isSuccessStateActive = false

    /**
     * Given in dp and converted to pixels in initView; -1 skips setting a minimum height.
     */
    private var minHeight = 60
    private var textSize = 12f
    private var hintSizeNormal = 15f
    private var hintSizeFocused = 12f

    private var hint: String? = null
    private var text: String? = null
    private var inputType = 0

    /**
     * 0 means no length filter is added.
     */
    private var maxLength = 0

    /**
     * 0 means no icon was given, and the right icon keeps its layout visibility.
     */
    private var rightIconRef = 0

    private var hintFontType: FontUtils.FontType? = null
    private var textFontType: FontUtils.FontType? = null

    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Tele2EditTextNew)
        hint = typedArray.getString(R.styleable.Tele2EditTextNew_hint)
        text = typedArray.getString(R.styleable.Tele2EditTextNew_text)
        // The TYPE_NULL default equals 0, which initView treats as unset, so the layout's own
        // input type stays.
        inputType =
            typedArray.getInt(R.styleable.Tele2EditTextNew_inputType, InputType.TYPE_NULL)
        minHeight =
            typedArray.getInt(R.styleable.Tele2EditTextNew_minHeight, 60)
        maxLength = typedArray.getInt(R.styleable.Tele2EditTextNew_maxLength, 0)
        textSize = typedArray.getInt(R.styleable.Tele2EditTextNew_textSize, 12).toFloat()
        hintSizeNormal =
            typedArray.getInt(R.styleable.Tele2EditTextNew_hintTextSizeNormal, 15).toFloat()
        hintSizeFocused =
            typedArray.getInt(R.styleable.Tele2EditTextNew_hintTextSizeFocused, 12).toFloat()

        rightIconRef = typedArray.getResourceId(R.styleable.Tele2EditTextNew_rightIcon, 0)

        val hintFontType =
            typedArray.getInt(R.styleable.Tele2EditTextNew_hintFontType, -1)
        val textFontType =
            typedArray.getInt(R.styleable.Tele2EditTextNew_textFontType, -1)
        // The attribute's integer is used as an index into FontType.values(), so it must lie
        // within the enum's range; -1 means the attribute is absent.
        if (hintFontType != -1) {
            this.hintFontType = FontUtils.FontType.values()[hintFontType]
        }

        if (textFontType != -1) {
            this.textFontType = FontUtils.FontType.values()[textFontType]
        }

        typedArray.recycle()
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.custom_view_tele2_edit_text_new, this)
        rootLayout = findViewById(R.id.root_layout)
        hintField = findViewById(R.id.hint_field)
        editTextField = findViewById(R.id.edit_text_field)
        inputLayout = findViewById(R.id.input_layout)
        errorTextField = findViewById(R.id.error_text_field)
        errorIcon = findViewById(R.id.error_icon)
        rightIcon = findViewById(R.id.right_icon)
        successIcon = findViewById(R.id.success_icon)

        if (minHeight != -1) {
            val minHeightPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                minHeight.toFloat(),
                this.resources.displayMetrics
            ).toInt()
            rootLayout.minimumHeight = minHeightPx
        }

        hintField.visible = hint != null
        hintField.text = hint
        hintFontType?.let {
            hintField.typeface = FontUtils.getTypeface(context, hintFontType!!)
        }


        // TextView.setTextSize(float) takes sp, so the default 12 becomes 12sp.
        editTextField.textSize = textSize
        // Preset text starts in the filled look: the field is shown and the hint shrinks to its
        // focused size, the same look a click produces.
        if (text != null) {
            editTextField.visible = true
            editTextField.setText(text)
            hintField.textSize = hintSizeFocused
        } else {
            hintField.textSize = hintSizeNormal
        }

        textFontType?.let {
            editTextField.typeface = FontUtils.getTypeface(context, textFontType!!)
        }

        if (maxLength != 0) {
            editTextField.maxLength(maxLength)
        }

        if (inputType != 0) {
            editTextField.inputType = inputType
        }

        if (rightIconRef != 0) {
            rightIcon.visible = true
            rightIcon.setImageResource(rightIconRef)
        }


        // A field made non-focusable by setEditTextEditable(false) turns this click into a no-op.
        // Otherwise the hint shrinks, the field appears, takes focus and asks for the soft
        // keyboard.
        inputLayout.setOnClickListener {
            if (!editTextField.isFocusable) return@setOnClickListener
            hintField.textSize = hintSizeFocused
            editTextField.visible = true
            editTextField.requestFocus()
            inputManager?.showSoftInput(editTextField, InputMethodManager.SHOW_IMPLICIT)
        }

        // Listeners receive this composite view, not the inner EditText.
        editTextField.setOnFocusChangeListener { view, isFocus ->
            changeFocusListener?.onFocusChanged(this, isFocus)
            // Puts the caret after the last character, so typing appends.
            if (isFocus) editTextField.text?.let {
                editTextField.setSelection(
                    it.length
                )
            }
            // Blank text counts as empty: leaving a field that holds only spaces hides it (GONE)
            // and restores the large hint.
            if (!isFocus && editTextField.text.isNullOrBlank()) {
                hintField.textSize = hintSizeNormal
                editTextField.visible = false
            }
            if (!isErrorStateActive && !isSuccessStateActive) {
                if (isFocus) rootLayout.setBackgroundResource(R.drawable.border_dark)
                else rootLayout.setBackgroundResource(R.drawable.border_cool_gray_2_dp)
            }
        }
    }

    /**
     * An overload that takes this class's own listener type, stored and called from the inner
     * field's focus listener.
     */
    fun setOnFocusChangeListener(changeFocusListener: OnFocusChangeListener) {
        this.changeFocusListener = changeFocusListener
    }

    fun addTextChangedListener(textWatcher: TextWatcher) {
        editTextField.addTextChangedListener(textWatcher)
    }

    fun setText(text: CharSequence?) {
        // Uses the same blank test as the blur handler. For example, "  " gives the normal hint
        // size and a hidden field, while "a" gives the focused size and a visible field.
        hintField.textSize = if (text.isNullOrBlank()) hintSizeNormal else hintSizeFocused
        editTextField.setText(text)
        editTextField.visible = !text.isNullOrBlank()
    }

    fun getText(): String {
        return editTextField.text.toString()
    }

    fun setRightIconClickListener(onClickListener: OnClickListener) {
        rightIcon.setOnClickListener(onClickListener)
    }

    fun setError(error: String?) {
        isSuccessStateActive = false
        successIcon.visible = false
        // A null error clears the error state, and the border then falls back to the focused or
        // unfocused border.
        isErrorStateActive = error != null
        errorIcon.visible = error != null
        errorTextField.visible = error != null
        errorTextField.text = error
        val backgroundId = when {
            error != null -> R.drawable.border_error
            editTextField.hasFocus() -> R.drawable.border_dark
            else -> R.drawable.border_cool_gray_2_dp
        }
        rootLayout.setBackgroundResource(backgroundId)
    }

    fun setSuccessState(enable: Boolean) {
        // Only the flag is cleared here; the error icon and text keep their current visibility.
        isErrorStateActive = false
        isSuccessStateActive = enable
        successIcon.visible = enable
        val backgroundId = when {
            isSuccessStateActive -> R.drawable.border_greeny
            editTextField.hasFocus() -> R.drawable.border_dark
            else -> R.drawable.border_cool_gray_2_dp
        }
        rootLayout.setBackgroundResource(backgroundId)
    }

    override fun clearFocus() {
        // Clears only the inner EditText, which is the view that holds focus in this widget.
        editTextField.clearFocus()
    }

    fun setRightIconVisibility(visibility: Boolean) {
        rightIcon.visible = visibility
    }

    /**
     * EditText.setFilters replaces the whole array, so a length filter added from the maxLength
     * attribute is dropped unless the given array includes one.
     */
    fun setFilters(filters: Array<InputFilter>) =
        editTextField.setFilters(filters)

    /**
     * Sets the border directly without touching the state flags, so the next focus change or state
     * call may replace it.
     */
    fun setBackground(id: Int) {
        rootLayout.setBackgroundResource(id)
    }

    fun setRightIcon(id: Int) {
        rightIcon.setImageResource(id)
    }

    /**
     * Clearing both focusable flags also blocks the inputLayout click handler, which checks
     * isFocusable.
     */
    fun setEditTextEditable(isEditable: Boolean) {
        editTextField.isFocusableInTouchMode = isEditable
        editTextField.isFocusable = isEditable
        editTextField.isEnabled = isEditable
    }

    interface OnFocusChangeListener {
        fun onFocusChanged(view: Tele2EditTextNew, isFocused: Boolean)
    }
}

private var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(visible) {
        // Hidden views use GONE, so they take no layout space.
        visibility = if (visible) View.VISIBLE else View.GONE
    }

// Appends a length limit to the filters already set on the field
private fun EditText.maxLength(length: Int) {
    // For example, with two existing filters the result holds three, with the length filter last.
    filters = if (filters.isNullOrEmpty()) {
        arrayOf<InputFilter>(InputFilter.LengthFilter(length))
    } else {
        filters.toMutableList().apply { add(InputFilter.LengthFilter(length)) }.toTypedArray()
    }
}
