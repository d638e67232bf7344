/*
 * Builds, shows and closes the app's modal dialogs and one bottom sheet, each from its own layout
 * resource. Every AlertDialog method creates a fresh dialog, shows it, and only then fills its
 * window with a layout and wires up click listeners. Each listener either closes the dialog itself
 * or hands the click to a NoDoubleClickListener supplied by the caller. Dialogs that callers must
 * close or read later are kept in static fields. The matching dismiss and getter methods act on
 * the dialog from the most recent show call, so that call must come first.
 */
package com.dz.financing.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.listener.NoDoubleClickListener;
import com.squareup.picasso.Picasso;

public class DialogHelper {

    /**
     * Each field holds the dialog most recently created by its show method; a later show call
     * overwrites the reference, so an earlier dialog of the same kind can no longer be reached
     * through these fields.
     */
    private static AlertDialog mDialogFuYouPay;
    private static AlertDialog mDialogInputPwd;
    private static AlertDialog mDialogActivateRedPacket;
    private static AlertDialog mDialogNotReceiveMsg;
    private static AlertDialog mDialogTwoDevice;
    private static AlertDialog mDialogTitleConfirm;
    private static AlertDialog dialogLoading;
    private static BottomSheetDialog bottomSheetDialog;

    public static void showBankAuthDialog(Context context) {
        // Kept local, so only its own confirm button can close this dialog; no dismiss method
        // reaches it.
        AlertDialog dialogBankAuth = new AlertDialog.Builder(context).create();
        // This only stops outside touches from closing it; cancelable is left unchanged, so the
        // back key can still close it.
        dialogBankAuth.setCanceledOnTouchOutside(false);
        dialogBankAuth.show();
        // The layout is set after show() because AlertDialog installs its own content when first
        // shown, which would replace anything set earlier.
        Window window = dialogBankAuth.getWindow();
        window.setContentView(R.layout.dialog_bank_auth);
        TextView tvConfirm = (TextView) window.findViewById(R.id.tv_dialog_bank_auth_confirm);
        tvConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialogBankAuth.dismiss();
            }
        });
    }

    public static void showInviteRuleDialog(Context context, String url) {
        final AlertDialog mDialogInviteRule = new AlertDialog.Builder(context, R.style.InviteRuleDialogStyle).create();
        mDialogInviteRule.setCanceledOnTouchOutside(true);
        mDialogInviteRule.show();
        Window window = mDialogInviteRule.getWindow();
        window.setContentView(R.layout.dialog_invite_rule);
        ImageView ivRule = (ImageView) window.findViewById(R.id.iv_dialog_invite_rule_rule);
        ImageView ivClose = (ImageView) window.findViewById(R.id.iv_dialog_invite_rule_close);
        // Picasso loads the image asynchronously into ivRule; if the load fails, the
        // ic_invite_rule_loading image is shown instead.
        Picasso.with(context).load(url).error(R.mipmap.ic_invite_rule_loading).into(ivRule);
        ivClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mDialogInviteRule.dismiss();
            }
        });
    }

    public static void showLoadingDialog(Context context) {
        // Every call creates a new dialog and overwrites dialogLoading, so dismissLoadingDialog
        // closes only the latest one.
        dialogLoading = new AlertDialog.Builder(context,R.style.LoadingDialogStyle).create();
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.show();
        Window window =dialogLoading.getWindow();
        window.setContentView(R.layout.dialog_loading);
    }

    public static void dismissLoadingDialog() {
        // The null and isShowing checks make this a no-op when it is called before any show or
        // called twice.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    public static void showTwoDeviceDialog(Context context, NoDoubleClickListener noDoubleClickListener) {
        mDialogTwoDevice = new AlertDialog.Builder(context).create();
        mDialogTwoDevice.setCanceledOnTouchOutside(false);
        mDialogTwoDevice.show();
        Window window = mDialogTwoDevice.getWindow();
        window.setContentView(R.layout.dialog_two_device);
        TextView tvConfirm = (TextView) window.findViewById(R.id.tv_dialog_two_device_confirm);
        // The confirm click goes only to the caller's listener; nothing here closes the dialog, so
        // the caller uses dismissTwoDeviceDialog.
        tvConfirm.setOnClickListener(noDoubleClickListener);
    }

    public static void dismissTwoDeviceDialog() {
        // Requires showTwoDeviceDialog to have run first; with mDialogTwoDevice still null this
        // throws NullPointerException.
        mDialogTwoDevice.dismiss();
    }

    public static void showTitleConfirmDialog(Context context, String title) {
        mDialogTitleConfirm = new AlertDialog.Builder(context).create();
        mDialogTitleConfirm.setCanceledOnTouchOutside(true);
        mDialogTitleConfirm.show();
        Window window = mDialogTitleConfirm.getWindow();
        window.setContentView(R.layout.dialog_title_confirm);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_title_confirm_title);
        tvTitle.setText(title);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_dialog_title_confirm_confirm);
        btnConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mDialogTitleConfirm.dismiss();
            }
        });
    }

    public static void showLogoutDialog(Context context, NoDoubleClickListener confirmClickListener) {
        // Stored in a field so that both the cancel listener below and dismissLogoutDialog reach
        // the same sheet.
        bottomSheetDialog = new BottomSheetDialog(context);
        // Unlike the AlertDialogs here, the bottom sheet takes its content before show(), and its
        // views are found directly on the dialog.
        bottomSheetDialog.setContentView(R.layout.dialog_logout);
        bottomSheetDialog.show();
        TextView tvConfirm = (TextView) bottomSheetDialog.findViewById(R.id.tv_dialog_logout_confirm);
        TextView tvCancel = (TextView) bottomSheetDialog.findViewById(R.id.tv_dialog_logout_cancel);
        // Confirm does not close the sheet itself; closing is left to the caller's listener, for
        // example through dismissLogoutDialog.
        tvConfirm.setOnClickListener(confirmClickListener);
        tvCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    public static void dismissLogoutDialog() {
        // Requires showLogoutDialog to have run first, otherwise bottomSheetDialog is null and
        // this throws NullPointerException.
        bottomSheetDialog.dismiss();
    }

    public static void showNotReceiceDialog(Context context) {
        mDialogNotReceiveMsg = new AlertDialog.Builder(context).create();
        mDialogNotReceiveMsg.setCanceledOnTouchOutside(true);
        mDialogNotReceiveMsg.show();
        Window window = mDialogNotReceiveMsg.getWindow();
        window.setContentView(R.layout.dialog_not_receive_msg);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_not_receive_msg_confirm);
        tvTitle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mDialogNotReceiveMsg.dismiss();
            }
        });
    }

    public static void showFuYouPayDialog(Context context, String title,
                                          NoDoubleClickListener confirmListener,
                                          NoDoubleClickListener cancelListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fu_you_pay, null);
        mDialogFuYouPay = new AlertDialog.Builder(context).create();
        mDialogFuYouPay.setCanceledOnTouchOutside(false);
        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        mDialogFuYouPay.setView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_fu_you_pay, null));
        mDialogFuYouPay.show();
        mDialogFuYouPay.getWindow().setContentView(view);
        Window window = mDialogFuYouPay.getWindow();
        // This final setContentView inflates the layout again and replaces the content set just
        // above, so the lookups below and getAuthCode find views in this copy.
        window.setContentView(R.layout.dialog_fu_you_pay);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_fu_you_pay_title);
        EditText text = (EditText) window.findViewById(R.id.et_fu_you_pay_auth_code);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_dialog_fu_you_pay_cancel);
        TextView tvConfirm = (TextView) window.findViewById(R.id.tv_dialog_fu_you_pay_confirm);
        tvTitle.setText(title);
        // Both buttons only forward to the caller's listeners; the dialog stays open until
        // dismissFuYouDialog is called.
        tvCancel.setOnClickListener(cancelListener);
        tvConfirm.setOnClickListener(confirmListener);
    }

    public static void dismissFuYouDialog() {
        if (mDialogFuYouPay != null) {
            mDialogFuYouPay.dismiss();
        }
    }

    public static String getAuthCode() {
        // The field is looked up in the current window on each call, so it returns whatever is
        // typed at that moment; mDialogFuYouPay must already be set by showFuYouPayDialog.
        EditText editText = (EditText) mDialogFuYouPay.getWindow().findViewById(R.id.et_fu_you_pay_auth_code);
        return editText.getText().toString();
    }

    public static EditText getEditText() {
        // Returns the same auth code field that getAuthCode reads, from the dialog last shown by
        // showFuYouPayDialog.
        return (EditText) mDialogFuYouPay.getWindow().findViewById(R.id.et_fu_you_pay_auth_code);
    }

    public static void showInputPwdDialog(Context context, NoDoubleClickListener confirmListener,
                                          NoDoubleClickListener cancelListener,
                                          NoDoubleClickListener forgetListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_pwd, null);
        mDialogInputPwd = new AlertDialog.Builder(context).create();
        mDialogInputPwd.setCanceledOnTouchOutside(false);
        // As in the payment dialog, context must be an Activity, and the last setContentView below
        // decides which views the lookups find.
        mDialogInputPwd.setView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_input_pwd, null));
        mDialogInputPwd.show();
        mDialogInputPwd.getWindow().setContentView(view);
        Window window = mDialogInputPwd.getWindow();
        window.setContentView(R.layout.dialog_input_pwd);
        EditText editText = (EditText) window.findViewById(R.id.et_dialog_input_pwd_pwd);
        // Combining the text class with the password variation makes the field mask typed
        // characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        TextView tvForget = (TextView) window.findViewById(R.id.tv_dialog_input_pwd_forget);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_dialog_input_pwd_cancel);
        TextView tvConfirm = (TextView) window.findViewById(R.id.tv_dialog_input_pwd_confirm);
        // All three clicks go to caller listeners, and the dialog stays open until
        // dismissInputPwdDialog is called.
        tvConfirm.setOnClickListener(confirmListener);
        tvCancel.setOnClickListener(cancelListener);
        tvForget.setOnClickListener(forgetListener);
    }

    public static void dismissInputPwdDialog() {
        if (mDialogInputPwd != null) {
            mDialogInputPwd.dismiss();
        }
    }

    public static String getInputPwd() {
        // Reads the password at call time from the dialog last shown, so showInputPwdDialog must
        // come first.
        EditText editText = (EditText) mDialogInputPwd.getWindow().findViewById(R.id.et_dialog_input_pwd_pwd);
        return editText.getText().toString();
    }

    public static void showActivateRedPacket(Context context, String top, String bottom) {
        mDialogActivateRedPacket = new AlertDialog.Builder(context, R.style.RedPacketDialogStyle).create();
        // The listener is registered before show() so it fires for this showing.
        mDialogActivateRedPacket.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //y方向平移并且alpha值由0变化到1
                AnimatorSet animatorSet = new AnimatorSet();
                // Both animators run at once on the decor view: it starts 300 px above its final
                // place and fully transparent, then slides down to 0 while alpha rises from 0 to
                // 1.
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(mDialogActivateRedPacket.getWindow().getDecorView(), "translationY", -300f, 0f),
                        ObjectAnimator.ofFloat(mDialogActivateRedPacket.getWindow().getDecorView(), "alpha", 0f, 1f)
                );
                // A duration of 3000 ms means the slide and fade take three seconds.
                animatorSet.setDuration(3000).start();
            }
        });
        mDialogActivateRedPacket.setCanceledOnTouchOutside(false);
        mDialogActivateRedPacket.show();
        Window window = mDialogActivateRedPacket.getWindow();
        window.setContentView(R.layout.dialog_activate_red_packet);
        FrameLayout layout = (FrameLayout) window.findViewById(R.id.fl_dialog_activate_red_packet);
        TextView tvInfoTop = (TextView) window.findViewById(R.id.tv_dialog_activate_red_packet_info_top);
        TextView tvInfoBottom = (TextView) window.findViewById(R.id.tv_dialog_activate_red_packet_info_bottom);
        TextView tvKnow = (TextView) window.findViewById(R.id.tv_dialog_activate_red_packet_know);
        ImageView mIvClose = (ImageView) window.findViewById(R.id.iv_dialog_activate_red_packet_close);

        tvInfoTop.setText(top);
        tvInfoBottom.setText(bottom);
        // The know button and the close icon both dismiss the same stored dialog, so either one
        // closes it.
        tvKnow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mDialogActivateRedPacket.dismiss();
            }
        });
        mIvClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mDialogActivateRedPacket.dismiss();
            }
        });
    }
}
