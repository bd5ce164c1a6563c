/*
 * Setters for a verification code input: digit count, spacing, underline colors, selected
 * background and line height, plus a listener told of each text change and of completed input.
 */
package com.rallenia.common.widget;

public interface VerificationAction {

    void setFigures(int figures);

    void setVerCodeMargin(int margin);

    void setBottomSelectedColor(int color);

    void setBottomNormalColor(int color);

    void setSelectedBackgroundColor(int color);

    void setBottomLineHeight(int lineHeight);

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener onVerificationCodeChangedListener);

    public interface OnVerificationCodeChangedListener {

        public void onVerCodeChanged(CharSequence s, int start, int before, int count);

        public void onInputCompleted(CharSequence s);
    }
}
