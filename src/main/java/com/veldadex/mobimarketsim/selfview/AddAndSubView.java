/*
 * Quantity stepper built in code: a horizontal container holding, from left to right, a minus
 * button, a non-focusable number EditText and a plus button. The displayed text is the main state;
 * ClickHandler parses it, steps it up or down within minNum and maxNum, writes it back and swaps
 * button drawables and click listeners. Every text change goes through InputWatcher, which copies
 * values of 1 or more into num and notifies OnNumChangeListener. The sizing setters store pixel
 * values and re-run applySizes, which raises each size to its stored minimum; setMaxNum, setMinNum
 * and setGoodsStorage reset the displayed value.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

public class AddAndSubView extends LinearLayout {
    /**
     * Starts at 0, so until setMaxNum is called a plus click on 1 shows no new value and only
     * switches to the disabled-looking drawables.
     */
    int maxNum = 0;
    int minNum = 1;
    int num; // Current number
    private ClickHandler clickHandler = new ClickHandler();
    private OnAddClickListener addClickListener;
    LinearLayout container; // Container wraps minus layout, number layout, add layout
    Button minusButton, plusButton;
    EditText numberInput;
    LinearLayout plusLayout, minusLayout, inputLayout;
    OnNumChangeListener numChangeListener;
    int goodsStorage; // The storage of goods
    Context context;

    /**
     * -1 marks "not set"; applySizes only applies sizes greater than 0 and fills in the minimum
     * width when it is below 0.
     */
    private void resetSizes(){
        editTextWidth = -1;
        editTextLayoutHeight = -1;
        editTextMinimumWidth = -1;
        editTextMinimumHeight = -1;
        editTextMinHeight = -1;
        editTextHeight = -1;
    }

    /**
     * The "+" and "-" tags are what ClickHandler uses to tell the buttons apart. The input is not
     * focusable, so the value changes through the buttons and the setters.
     */
    private void createViews(){
        container = new LinearLayout(context);
        minusLayout = new LinearLayout(context);
        inputLayout = new LinearLayout(context);
        plusLayout = new LinearLayout(context);
        plusButton = new Button(context);
        minusButton = new Button(context);
        numberInput = new EditText(context);
        plusButton.setText("+");
        minusButton.setText("-");
        plusButton.setTag("+");
        minusButton.setTag("-");
        numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        numberInput.setText(String.valueOf(num));
        numberInput.setPadding(0, 2, 0, 0);
        numberInput.setBackground(null);
        numberInput.setFocusable(false);
        numberInput.setTextAppearance(context, R.style.gray_dark_24);
    }

    private void arrangeViews(){
        // Indices 0, 1, 2 fix the order minus, number, plus from left to right.
        container.addView(minusLayout, 0); // Add minus num
        container.addView(inputLayout, 1); // Add num number
        container.addView(plusLayout, 2);  // Add plus num

        minusLayout.addView(minusButton);
        inputLayout.addView(numberInput);
        plusLayout.addView(plusButton);

        addView(container);
    }

    private void applySizes(){
        if (editTextMinimumWidth < 0){
            // An unset minimum width defaults to 50dp in pixels, for example 100 px at density
            // 2.0.
            editTextMinimumWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,context.getResources().getDisplayMetrics()));
        }
        numberInput.setMinimumWidth(editTextMinimumWidth);
        if(editTextHeight>0){
            if (editTextMinHeight >= 0) {
                // The explicit height is raised to the minimum height; for example a height of 30
                // with a minimum of 40 becomes 40.
                if (editTextMinHeight > editTextHeight) {
                    editTextHeight = editTextMinHeight;
                }
            }
            numberInput.setHeight(editTextHeight);
        }
        if (editTextLayoutHeight > 0){
            if (editTextMinimumHeight > 0){
                if (editTextMinimumHeight > editTextLayoutHeight) editTextLayoutHeight = editTextMinimumHeight;
            }
            // The cast holds because setupLayoutParams gave numberInput LinearLayout.LayoutParams.
            LayoutParams params = (LayoutParams) numberInput.getLayoutParams();
            params.height = editTextLayoutHeight;
            numberInput.setLayoutParams(params);
        }
        if (editTextWidth > 0){
            if (editTextMinimumWidth > 0){
                // The width is raised to the minimum width; with the 50dp default at density 2.0,
                // a width of 60 becomes 100.
                if (editTextMinimumWidth > editTextWidth) editTextWidth = editTextMinimumWidth;
            }
            LayoutParams params = (LayoutParams) numberInput.getLayoutParams();
            params.width = editTextWidth;
            numberInput.setLayoutParams(params);
        }
    }

    private void setupLayoutParams(){
        LayoutParams plusButtonParams = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plusButtonParams.width = DisplayUtils.dip2px(context, 20.0f);
        plusButtonParams.height = DisplayUtils.dip2px(context, 20.0f);
        plusButton.setLayoutParams(plusButtonParams);

        LayoutParams minusButtonParams = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        minusButtonParams.width = DisplayUtils.dip2px(context, 20.0f);
        minusButtonParams.height = DisplayUtils.dip2px(context, 20.0f);
        minusButton.setLayoutParams(minusButtonParams);

        LayoutParams numberInputParams = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numberInputParams.width = DisplayUtils.dip2px(context, 20.0f);
        numberInputParams.height = DisplayUtils.dip2px(context, 20.0f);
        numberInputParams.leftMargin = DisplayUtils.dip2px(context, 6f);
        numberInputParams.rightMargin = DisplayUtils.dip2px(context, 6f);
        numberInput.setLayoutParams(numberInputParams);
        numberInput.setGravity(Gravity.CENTER);

        LayoutParams layoutParamsMinus = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsMinus.width = DisplayUtils.dip2px(context, 20.0f);
        layoutParamsMinus.height = DisplayUtils.dip2px(context, 20.0f);
        minusLayout.setLayoutParams(layoutParamsMinus);

        LayoutParams layoutParamsAdd = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsAdd.width = DisplayUtils.dip2px(context, 20.0f);
        layoutParamsAdd.height = DisplayUtils.dip2px(context, 20.0f);
        plusLayout.setLayoutParams(layoutParamsAdd);

        LayoutParams inputLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        inputLayoutParams.gravity = Gravity.CENTER;
        inputLayout.setLayoutParams(inputLayoutParams);
        inputLayout.setFocusable(true);
        inputLayout.setFocusableInTouchMode(true);

        LayoutParams containerLayoutParams = new LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParams.width = DisplayUtils.dip2px(context, 20.0f);
        containerLayoutParams.height = DisplayUtils.dip2px(context, 20.0f);
        containerLayoutParams.gravity = Gravity.CENTER;
        // Replaces the 20dp width set above, so only the 20dp height stays fixed for the
        // container.
        containerLayoutParams.width = LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(containerLayoutParams);
        container.setOrientation(LinearLayout.HORIZONTAL);
    }

    public int getMaxNum () {
        return maxNum;
    }

    public int getMinNum () {
        return minNum;
    }

    /**
     * Parses the displayed text; empty or non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getNum () {
        if (numberInput.getText().toString() != null)
            return Integer.parseInt(numberInput.getText().toString());
        else return 0;
    }

    /**
     * Pixel values, as passed to TextView.setHeight and LayoutParams; each setter stores its value
     * and re-runs applySizes.
     */
    int editTextHeight;
    public void setEditTextHeight(int height){
        editTextHeight = height;
        applySizes();
    }

    int editTextLayoutHeight;
    public void setEditTextLayoutHeight(int height){
        editTextLayoutHeight = height;
        applySizes();
    }

    int editTextWidth;
    public void setEditTextLayoutWidth(int width){
        editTextWidth = width;
        applySizes();
    }

    int editTextMinHeight;
    /**
     * Values of 0 or below are ignored, leaving -1 ("not set") in place for applySizes.
     */
    public void setEditTextMinHeight (int Height) {
        if (Height > 0) {
            editTextMinHeight = Height;
            numberInput.setMinHeight(Height);
        }
    }

    int editTextMinimumHeight;
    public void setEditTextMinimumHeight (int Height) {
        if (Height > 0) {
            editTextMinimumHeight = Height;
            numberInput.setMinimumHeight(Height);
        }
    }

    int editTextMinimumWidth;
    public void setEditTextMinimumWidth (int Width) {
        if (Width > 0) {
            editTextMinimumWidth = Width;
            numberInput.setMinimumWidth(Width);
        }
    }

    /**
     * Compares storage with the shown number. Storage 5 with "0" shown sets "1" with an active
     * plus and an inactive minus look. Storage 3 with "5" shown clamps the text to "3" with an
     * inactive plus. Only drawables change here; click listeners stay as they were.
     */
    public void setGoodsStorage(int storage) {
        goodsStorage = storage;
        if (numberInput == null) {
            return;
        }
        // Runs only after init, so numberInput holds text that parseInt can read; empty text would
        // throw here.
        if (storage > Integer.parseInt(numberInput.getText().toString())) {
            if(numberInput.getText().toString().equals("0")){
                numberInput.setText("1");
                setButtonBackgrounds(R.drawable.norme_add_btn,R.drawable.norme_unreduce_btn);
            } else if (numberInput.getText().toString().equals("1")) {
                setButtonBackgrounds(R.drawable.norme_add_btn,R.drawable.norme_unreduce_btn);
            } else{
                setButtonBackgrounds(R.drawable.norme_add_btn,R.drawable.norme_reduce_btn);
            }
        } else {
            numberInput.setText(""+storage);
            if(storage == 0) {
                setButtonBackgrounds(R.drawable.norme_unadd_btn,R.drawable.norme_unreduce_btn);
            } else {
                setButtonBackgrounds(R.drawable.norme_unadd_btn,R.drawable.norme_reduce_btn);
            }
        }
    }

    public void setMaxNum (int maxNum) {
        this.maxNum = maxNum;
        // With maxNum 0 or 1 the text shows maxNum itself; otherwise it resets to minNum. In both
        // branches plus stays clickable and minus does not.
        if (maxNum <= 1) {
            setButtonBackgrounds(R.drawable.norme_unadd_btn,R.drawable.norme_unreduce_btn);
            setClickEnabled(true, false);
            numberInput.setText(""+maxNum);
        } else {
            setButtonBackgrounds(R.drawable.norme_add_btn,R.drawable.norme_unreduce_btn);
            setClickEnabled(true, false);
            numberInput.setText(""+minNum);
        }
    }

    public void setMinNum (int minNum) {
        this.minNum = minNum;
        // Uses the current maxNum, so calling this before setMaxNum treats maxNum as 0 and shows
        // "0".
        if (maxNum <= 1) {
            setButtonBackgrounds(R.drawable.norme_unadd_btn,R.drawable.norme_unreduce_btn);
            setClickEnabled(true, false);
            numberInput.setText(""+maxNum);
        } else {
            setButtonBackgrounds(R.drawable.norme_add_btn,R.drawable.norme_unreduce_btn);
            setClickEnabled(true, false);
            numberInput.setText(""+minNum);
        }
    }

    public void setNum (int num) {
        this.num = num;
        // setText triggers InputWatcher, which sets num again and notifies the listener for values
        // of 1 or more.
        this.numberInput.setText(String.valueOf(num));
    }

    public void setOnAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setOnNumChangeListener(OnNumChangeListener listener) {
        this.numChangeListener = listener;
    }

    /**
     * createViews must run before setupLayoutParams and arrangeViews, which use its views; the
     * watcher is added last so the initial setText in createViews does not notify anyone.
     */
    private void init() {
        resetSizes();
        createViews();
        setupLayoutParams();
        arrangeViews();
        setClickEnabled(true, true);
        numberInput.addTextChangedListener(new InputWatcher());
    }

    public AddAndSubView (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.num = 1;
        init();
    }

    public AddAndSubView(Context context) {
        super(context);
        this.context = context;
        this.num = 1;
        init();
    }

    public AddAndSubView(Context context, int value) {
        super(context);
        this.context = context;
        // value becomes the first number shown by createViews.
        this.num = value;
        init();
    }

    /**
     * Passing false removes the listener, so that button ignores clicks until it is enabled again.
     */
    private void setClickEnabled(Boolean isAdd, Boolean isMinus) {
        if (isAdd) {
            plusButton.setOnClickListener(clickHandler);
        } else {
            plusButton.setOnClickListener(null);
        }
        if (isMinus) {
            minusButton.setOnClickListener(clickHandler);
        } else {
            minusButton.setOnClickListener(null);
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds by adding 0.5 before truncating; 20dp at density 1.5 gives 30.5, which becomes
        // 30.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setButtonBackgrounds(int res_add, int res_sub) {
        // A resource id of 0 leaves that button's current background in place.
        if(res_add != 0){
            plusButton.setBackgroundResource(res_add);
        }

        if(res_sub != 0){
            minusButton.setBackgroundResource(res_sub);
        }

        // Text is cleared so only the drawable shows the plus or minus sign.
        plusButton.setText("");
        minusButton.setText("");
    }

    public void setButtonDrawables(Drawable draw_add, Drawable draw_sub) {
        plusButton.setBackgroundDrawable(draw_add);
        minusButton.setBackgroundDrawable(draw_sub);
        plusButton.setText("");
        minusButton.setText("");
    }

    public void setButtonColors(int color_add, int color_sub) {
        plusButton.setBackgroundColor(color_add);
        minusButton.setBackgroundColor(color_sub);
    }

    public interface OnAddClickListener{
        void onAddClick(int num);
    }

    public interface OnNumChangeListener{
        void onNumChanged(View view, int num);
    }

    class InputWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String value = editable.toString();
            // The local num declared inside this branch shadows the field, so the field is written
            // through AddAndSubView.this.
            if (value != null && (!value.equals(""))) {
                int num = Integer.parseInt(value);
                // Values below 1 are ignored: num is not updated and no listener is called.
                if(num < 1) {
                    return ;
                }
                // Moves the cursor to the end of the new text.
                numberInput.setSelection(numberInput.getText().toString().length());
                AddAndSubView.this.num = num;
                if(numChangeListener != null){
                    numChangeListener.onNumChanged(AddAndSubView.this, num);
                }
            } else {
                // No local is in scope here, so this sets the field: empty text counts as 1.
                num = 1;
                if(numChangeListener != null){
                    numChangeListener.onNumChanged(AddAndSubView.this, 1);
                }
            }
        }
    }

    class ClickHandler implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads the shown value into num before stepping; the setText calls below then also
            // update num through InputWatcher.
            num = Integer.parseInt(numberInput.getText().toString());
            if (v.getTag().equals("+")) {
                // For example, with maxNum 5 and "4" shown, num becomes 5, is shown, and plus
                // takes the inactive look because it reached maxNum.
                if (maxNum >= (++num)) {
                    numberInput.setText("" + num);
                    setClickEnabled(true, true);
                    if (maxNum == num) {
                        setButtonBackgrounds(R.drawable.norme_unadd_btn, R.drawable.norme_reduce_btn);
                    } else {
                        setButtonBackgrounds(R.drawable.norme_add_btn, R.drawable.norme_reduce_btn);
                    }
                } else if (Integer.parseInt(numberInput.getText().toString()) > 1) {
                    numberInput.setText("" + maxNum);
                    setClickEnabled(true, true);
                    setButtonBackgrounds(R.drawable.norme_unadd_btn, R.drawable.norme_reduce_btn);
                } else {
                    setButtonBackgrounds(R.drawable.norme_unadd_btn, R.drawable.norme_unreduce_btn);
                }
                if (addClickListener != null) {
                    // Receives num after the increment, even when the step above was refused.
                    addClickListener.onAddClick(num);
                }
            }  else if (v.getTag().equals("-")) {
                // If the decremented value is still above maxNum nothing is shown or changed.
                if (maxNum >= (--num)) {
                    // For example, with minNum 1 and "2" shown, num becomes 1, which is not above
                    // minNum, so "1" is shown and the minus button stops listening.
                    if (num > minNum) {
                        numberInput.setText("" + num);
                        setClickEnabled(true, true);
                        setButtonBackgrounds(R.drawable.norme_add_btn, R.drawable.norme_reduce_btn);
                    } else {
                        numberInput.setText("" + minNum);
                        setClickEnabled(true, false);
                        setButtonBackgrounds(R.drawable.norme_add_btn, R.drawable.norme_unreduce_btn);
                    }
                }
            }
        }
    }
}
