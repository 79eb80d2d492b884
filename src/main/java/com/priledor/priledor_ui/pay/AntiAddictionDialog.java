/*
 * Shows the pay-limit prompt and reports the user's choice. showDialog first posts an event and
 * inflates the layout on the caller's thread. It then builds and shows the AlertDialog on the UI
 * thread, which also binds the button fields. onClick dereferences those fields and the dialog, so
 * it works only after that runnable has run. Give-up just dismisses the dialog. Continue
 * broadcasts an intent whose action comes from UnionCode.IntentParam.getUserCenterTarget, with
 * target_tab set to realname, and then dismisses.
 */
package com.priledor.priledor_ui.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.priledor.core.common.constants.UnionCode;
import com.priledor.core.server.observer.EventMessage;
import com.priledor.core.server.observer.ObserverManager;
import com.priledor.core.utils.LogUtil;
import com.priledor.core.utils.UiUtil;
import com.priledor.priledor_res.R;

public class AntiAddictionDialog implements View.OnClickListener {

    private Context mContext;
    private Button  payCancelBtn,payContinueBtn;
    private Dialog dialog = null;

    public void showDialog(final Context context) {
        LogUtil.d("AntiAddictionDialog show");
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_user_paylimit", context));
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.priledor_dialog_pay_realname, null);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                // The content view is replaced after show(), because AlertDialog installs its own
                // layout while it is being shown and would overwrite an earlier replacement.
                dialog.getWindow().setContentView(view);
                payCancelBtn = view.findViewById(R.id.dalan_btn_pay_cancel);
                payContinueBtn = view.findViewById(R.id.dalan_btn_pay_continue);
                // Each button carries the event name for its choice as its tag; onClick passes the
                // clicked view on to UiUtil.onClick.
                payCancelBtn.setTag("sdk_user_paylimit_giveup");
                payContinueBtn.setTag("sdk_user_paylimit_realname");
                payCancelBtn.setOnClickListener(AntiAddictionDialog.this);
                payContinueBtn.setOnClickListener(AntiAddictionDialog.this);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        UiUtil.onClick(mContext,v);
        // Buttons are told apart by view id, so the two ids in the layout must differ.
        if(id  == payCancelBtn.getId()){
            dialog.dismiss();
        }else if (id  == payContinueBtn.getId()){
            Intent intent = new Intent();
            intent.setAction(UnionCode.IntentParam.getUserCenterTarget(mContext));
            intent.putExtra("target_tab","realname");
            mContext.sendBroadcast(intent);
            LogUtil.d("sendBroadcast ACITON_USER_CENTER_TARGET");
            dialog.dismiss();
        }
    }

}
