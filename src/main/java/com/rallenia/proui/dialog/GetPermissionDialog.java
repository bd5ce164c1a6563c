/*
 * Builds a non-cancelable AlertDialog from the dialog_permisson_request layout with a refuse
 * button and an empower button, and forwards taps on them to a GetPermissionListener. The
 * constructor inflates the layout and creates the dialog immediately, so showDialog works right
 * after construction. Each button notifies the listener, if set, and then dismisses the dialog.
 * Every dismissal runs onDismiss, which clears the listener, so setButtonListener must be called
 * again before the dialog is shown again.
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
 *   desc : 权限提示提示框
 * </pre>
 */
public class GetPermissionDialog implements DialogInterface.OnDismissListener {

    private final String TAG= GetPermissionDialog.class.getSimpleName();
    private WeakReference<Context> mContext;
    // 对话框
    private AlertDialog mDialog;
    // 揭露布局
    private LinearLayout mRootLayout;
    private TextView btnRefuse;
    private TextView btnEmpower;

    // 点击监听
    private GetPermissionListener onClickListener;

    public GetPermissionDialog(Context context){
        // The context is only dereferenced during initDialog, so it must be alive while the
        // constructor runs.
        mContext=new WeakReference<>(context);
        initDialog();
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext.get());
        mRootLayout = (LinearLayout) LayoutInflater.from(mContext.get()).inflate(
                R.layout.dialog_permisson_request, null, false);
        btnRefuse = mRootLayout.findViewById(R.id.refuse);
        btnEmpower = mRootLayout.findViewById(R.id.empower);
        // Only the two buttons or dismiss() close the dialog; back presses and outside taps are
        // ignored.
        builder.setCancelable(false);
        // The layout has no parent after inflating with a null root, so this branch runs only if
        // it is already attached.
        ViewGroup parent = (ViewGroup) mRootLayout.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        builder.setView(mRootLayout);
        mDialog = builder.create();
        // A transparent window background shows only what the inflated layout draws itself.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setOnDismissListener(this);

        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback comes first, since dismissal ends in onDismiss setting the listener
                // to null.
                if (onClickListener != null) {
                    onClickListener.onRefuseListener();
                }
                if (mDialog!=null){
                    mDialog.dismiss();
                }
            }
        });
        btnEmpower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onEmpowerListener();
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

    public void setButtonListener(GetPermissionListener listener) {
        this.onClickListener = listener;
    }
}
