/*
 * Shows a non-cancelable AlertDialog from the dialog_pricy layout with an exit button, an agree
 * button and a text view holding the R.string.pricy_content string. Before it is displayed, that
 * string is parsed as HTML by setTextLink, which replaces every link with spans that recolor it,
 * drop its underline and open its URL in an ACTION_VIEW activity when tapped. The agree button
 * calls SPUtils.setGDPR(true) and then notifies the PrivacyListener; the exit button only notifies
 * it. Both buttons then dismiss the dialog, and every dismissal clears the listener, so it must be
 * set again before the dialog is shown again.
 */
package com.rallenia.proui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallenia.common.util.LogUtils;
import com.rallenia.common.util.SPUtils;
import com.rallenia.proui.R;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *   desc : 隐私协议权限提示提示框
 * </pre>
 */
public class PrivacyDialog implements DialogInterface.OnDismissListener{
    private final String TAG= PrivacyDialog.class.getSimpleName();
    /**
     * The context is read during construction and again whenever a link in the content is tapped,
     * so it has to be reachable in both cases.
     */
    private WeakReference<Context> mContext;
    // 对话框
    private AlertDialog mDialog;
    // 揭露布局
    private LinearLayout mRootLayout;
    private TextView btnExit;
    private TextView btnAgree;
    private TextView mPrivacyContent;

    // 点击监听
    private PrivacyListener onClickListener;

    public PrivacyDialog(Context context){
        mContext=new WeakReference<>(context);
        initDialog();
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext.get());
        mRootLayout = (LinearLayout) LayoutInflater.from(mContext.get()).inflate(
                R.layout.dialog_pricy, null, false);
        btnExit = mRootLayout.findViewById(R.id.exit_app);
        btnAgree = mRootLayout.findViewById(R.id.agree);
        mPrivacyContent=mRootLayout.findViewById(R.id.content);
        // The string resource is handled as HTML, so its anchor tags become tappable links rather
        // than literal markup.
        mPrivacyContent.setText(setTextLink(mContext.get().getString(R.string.pricy_content)));
        mPrivacyContent.setClickable(true);
        // Without LinkMovementMethod, the clickable spans added by setTextLink would not receive
        // taps.
        mPrivacyContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Back presses and outside taps are ignored, so the user has to choose exit or agree,
        // unless dismiss() is called.
        builder.setCancelable(false);
        // Inflated with a null root, the layout normally has no parent; this branch runs only if
        // it is already attached.
        ViewGroup parent = (ViewGroup) mRootLayout.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        builder.setView(mRootLayout);
        mDialog = builder.create();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setOnDismissListener(this);

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onExitListener();
                }
                if (mDialog!=null){
                    mDialog.dismiss();
                }
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setGDPR(true) runs before the callback, so it happens whether or not a listener
                // is set.
                SPUtils.setGDPR(true);
                if (onClickListener != null) {
                    onClickListener.onAgreeListener();
                }
                if (mDialog!=null){
                    mDialog.dismiss();
                }
            }
        });
    }
    public void showDialog(){
        mDialog.show();
    }

    public boolean isShowing() {
        if (mDialog == null) {
            return false;
        }
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog == null) {
            return;
        }
        mDialog.dismiss();
    }
    /**
     * Parses the text as HTML and swaps each URLSpan for custom spans. For example, "Read <a
     * href="...">terms</a>." parses to "Read terms." with a URLSpan over characters 5 to 10; that
     * range then gets a blue ForegroundColorSpan, a ClickableSpan that opens the href, and an
     * UnderlineSpan subclass that sets the color #206CFF and turns the underline off.
     */
    private SpannableStringBuilder setTextLink(String answerstring) {
        // Empty input skips parsing and is wrapped as it is.
        if (!TextUtils.isEmpty(answerstring)) {
            Spanned htmlString = Html.fromHtml(answerstring);
            // The span editing below needs a mutable SpannableStringBuilder; any other Spanned
            // result falls back to the raw, unparsed string.
            if (htmlString instanceof SpannableStringBuilder) {
                int end;
                int start;
                SpannableStringBuilder builder = (SpannableStringBuilder) htmlString;
                int characterCount = builder.length();
                Object[] objs = builder.getSpans(0, characterCount, URLSpan.class);
                // Text with no links is returned as parsed, with its HTML formatting kept.
                if (objs == null || objs.length == 0) {
                    return builder;
                }
                int length = objs.length;

                for (int i = 0; i < length; ++i) {
                    Object obj = objs[i];
                    // The range is captured before the URLSpan is removed, because the span has no
                    // start or end once it is removed.
                    start = builder.getSpanStart(obj);
                    end = builder.getSpanEnd(obj);
                    if (obj instanceof URLSpan) {
                        URLSpan span = (URLSpan) obj;
                        ForegroundColorSpan fs = new ForegroundColorSpan(Color.rgb(33, 150, 243));
                        builder.setSpan(fs, builder.getSpanStart(span), builder.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        String url = span.getURL();
                        LogUtils.d(TAG,"url:"+url);
                        // The URLSpan is removed so that only the ClickableSpan below handles taps
                        // on this range.
                        builder.removeSpan(obj);
                        //clickable link
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW, Uri.parse(url));
                                // If startActivity fails, for example when no activity can handle
                                // the URL, the exception is logged and the app does not crash.
                                try {
                                    mContext.get().startActivity(intent);
                                } catch (Exception e) {
                                    Log.e(TAG,"forum_container Exception "+ e.toString());
                                }
                            }
                        };
                        builder.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        //remove link line
                        UnderlineSpan underlineSpan = new UnderlineSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // super is not called: this span recolors the link text and turns
                                // off the underline that the clickable span draws.
                                ds.setColor(Color.parseColor("#206CFF"));
                                ds.setUnderlineText(false);
                            }
                        };
                        builder.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                }

                return builder;
            } else {
                // Falls back to plain text, so HTML tags would show as written.
                return new SpannableStringBuilder(answerstring);
            }
        } else {
            return new SpannableStringBuilder(answerstring);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clearing the listener on dismiss means a later show needs setButtonListener again for
        // the buttons to report anything.
        onClickListener = null;
    }

    public void setButtonListener(PrivacyListener listener) {
        this.onClickListener = listener;
    }
}
