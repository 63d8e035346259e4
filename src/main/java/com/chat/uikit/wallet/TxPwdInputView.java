/*
 * Shows six digit boxes driven by one EditText that is capped at six characters and receives the
 * keyboard input. Every text change redraws the boxes, and reaching six characters fires the
 * completion listener once until reset is called. Taps on a box or on the row, and callers of
 * scheduleKeyboardShow, focus the field and ask the input method for the keyboard, then repeat
 * that request after short delays. reset clears the text, restarts input on the field and asks for
 * the keyboard again.
 */
package com.chat.uikit.wallet;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import apkmanager.stringen.v1.H7d278fb7;

import app.ids.ResourceIds;
import app.ids.ViewIds;

/**
 * 6 位支付密码输入：格子 + EditText 接收键盘。
 */
public class TxPwdInputView extends LinearLayout {

    public interface OnCompleteListener {
        void onComplete(String password);
    }

    /**
     * One box per digit, filled in the order of the ids in initViews; the count of 6 matches the
     * LengthFilter and the completion check.
     */
    private final TextView[] digitViews = new TextView[6];
    private EditText inputField;
    private OnCompleteListener completeListener;
    /**
     * Latch that stops afterTextChanged from reporting the same full entry twice; only reset
     * clears it.
     */
    private boolean inputCompleted;

    public TxPwdInputView(Context context) {
        super(context);
        initViews(context);
    }

    public TxPwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        // Inflated with attachToRoot true, so the digit and input ids below are looked up inside
        // this view.
        LayoutInflater.from(context).inflate(ResourceIds.layoutTxPwdInput, this, true);

        final int[] digitIds = {
                ViewIds.digit1, ViewIds.digit2, ViewIds.digit3,
                ViewIds.digit4, ViewIds.digit5, ViewIds.digit6
        };
        for (int i = 0; i < 6; i++) {
            digitViews[i] = findViewById(digitIds[i]);
            // Tapping a box only brings up the keyboard; it does not move the cursor to that box.
            digitViews[i].setOnClickListener(this::onDigitAreaClick);
        }

        inputField = findViewById(ViewIds.passwordInput);
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.setShowSoftInputOnFocus(true);
        // Caps typed or pasted text at six characters, so the length never exceeds the number of
        // boxes.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDigits(s.toString());
                // Fires only at exactly six characters and only once; deleting a digit does not
                // clear inputCompleted, so retyping to six reports nothing until reset. With no
                // listener set nothing is latched, so a listener set later can still fire.
                if (!inputCompleted && s.length() == 6 && completeListener != null) {
                    inputCompleted = true;
                    completeListener.onComplete(s.toString());
                }
            }
        });

        setOnClickListener(this::onRootClick);

        // Starts with all boxes empty and the first box selected.
        showDigits("");
    }

    private void onDigitAreaClick(View v) {
        scheduleKeyboardShow();
    }

    private void onRootClick(View v) {
        scheduleKeyboardShow();
    }

    public void scheduleKeyboardShow() {
        // Posting runs the focus and keyboard request later on the UI thread instead of inside the
        // caller.
        inputField.post(this::showKeyboardAfterLayout);
    }

    private void showKeyboardAfterLayout() {
        requestInputFocus();
        showSoftKeyboard();
        // Repeats focus and show at 150 ms and 400 ms, so each scheduleKeyboardShow makes three
        // attempts in total.
        inputField.postDelayed(this::refocusAndShowKeyboard, 150);
        inputField.postDelayed(this::refocusAndShowKeyboardLate, 400);
    }

    private void refocusAndShowKeyboard() {
        requestInputFocus();
        showSoftKeyboard();
    }

    private void refocusAndShowKeyboardLate() {
        requestInputFocus();
        showSoftKeyboard();
    }

    private boolean requestInputFocus() {
        // Tries touch-mode focus first and falls back to a plain requestFocus.
        if (inputField.requestFocusFromTouch()) {
            return true;
        }
        return inputField.requestFocus();
    }

    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(H7d278fb7._se_v1("").intern());
        // If the service lookup returns null, the keyboard request is skipped.
        if (imm != null) {
            imm.showSoftInput(inputField, 0);
        }
    }

    /**
     * Fills the first text.length() boxes with the same mask string and selects the box where the
     * next digit goes. Example: for text of length 2, boxes 0 and 1 are filled and box 2 is
     * selected; at length 6 no box is selected.
     */
    private void showDigits(String text) {
        for (int i = 0; i < 6; i++) {
            digitViews[i].setText(i < text.length() ? H7d278fb7._se_v1("").intern() : "");
            digitViews[i].setSelected(i == text.length() && text.length() < 6);
        }
    }

    /**
     * Order: unlatch, hide the keyboard, clear the text (afterTextChanged then sees length 0 and
     * reports nothing), redraw, restart the input connection on the field, then schedule the
     * keyboard to show again.
     */
    public void reset() {
        inputCompleted = false;
        String service = H7d278fb7._se_v1("").intern();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(service);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
        inputField.setText("");
        showDigits("");
        imm = (InputMethodManager) getContext().getSystemService(service);
        if (imm != null) {
            imm.restartInput(inputField);
        }
        scheduleKeyboardShow();
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
    }
}
