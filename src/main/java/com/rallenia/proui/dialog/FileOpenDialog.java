/*
 * Builds a non-cancelable AlertDialog from the dialog_file_open layout with an open button and a
 * share button, and passes taps on them to a FileOpenListener. The constructor inflates the layout
 * and creates the dialog right away, so showDialog can be called as soon as the object exists.
 * Each button calls the listener, if one is set, and then dismisses the dialog. The class is its
 * own dismiss listener and clears the listener on every dismissal, so a caller that shows the
 * dialog again must call setButtonListener again.
 */
package com.rallenia.proui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallenia.proui.R;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *   desc : 文件分享打开 提示框
 * </pre>
 */
public class FileOpenDialog implements DialogInterface.OnDismissListener {

    private final String TAG= FileOpenDialog.class.getSimpleName();
    private WeakReference<Context> mContext;
    // 对话框
    private AlertDialog mDialog;
    // 揭露布局
    private LinearLayout mRootLayout;
    private TextView btnOpen;
    private TextView btnShare;

    // 点击监听
    private FileOpenListener onClickListener;

    public FileOpenDialog(Context context){
        // The context is read only inside initDialog, so it must still be reachable when the
        // constructor runs.
        mContext=new WeakReference<>(context);
        initDialog();
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext.get());
        mRootLayout = (LinearLayout) LayoutInflater.from(mContext.get()).inflate(
                R.layout.dialog_file_open, null, false);
        btnOpen = mRootLayout.findViewById(R.id.open);
        btnShare = mRootLayout.findViewById(R.id.share);
        // Back presses and outside taps do not close the dialog; only the two buttons or dismiss()
        // do.
        builder.setCancelable(false);
        // The layout was inflated with no root, so it normally has no parent here; this branch
        // runs only if it is already attached somewhere.
        ViewGroup parent = (ViewGroup) mRootLayout.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        builder.setView(mRootLayout);
        mDialog = builder.create();
        // A transparent window background leaves only the layout's own drawing visible, without
        // the default dialog frame.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setOnDismissListener(this);

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before dismissing, because dismissal leads to onDismiss,
                // which clears it.
                if (onClickListener != null) {
                    onClickListener.onOpenListener();
                }
                if (mDialog!=null){
                    mDialog.dismiss();
                }
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onShareListener();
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

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        onClickListener = null;
    }

    public void setButtonListener(FileOpenListener listener) {
        this.onClickListener = listener;
    }
}
