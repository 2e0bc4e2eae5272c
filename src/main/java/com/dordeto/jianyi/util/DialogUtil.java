/*
 * Builds and immediately shows AlertDialogs for the given context: a one-button notice, a
 * confirm/cancel prompt, a restart/continue choice and a bind-identity prompt. Each call creates a
 * new builder, so no state is shared between dialogs.
 */
package com.dordeto.jianyi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

    public static void dialogWithOutTitle(Context context,String message){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        // A null listener still closes the dialog, because AlertDialog buttons dismiss it on click
        // by default.
        dialog.setNegativeButton("知道了", null);
        dialog.show();
    }
    public static void dialogWithButton(Context context,String message,DialogInterface.OnClickListener onClickListener){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        // The confirm label sits in the negative slot with the caller's listener, while cancel
        // takes the positive slot and only dismisses.
        dialog.setNegativeButton("确定", onClickListener);
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public static void dialogGoToAi(Context context, String message, DialogInterface.OnClickListener backLister, DialogInterface.OnClickListener goneListener){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setNegativeButton("重启对话", backLister);
        dialog.setPositiveButton("继续对话", goneListener);
        dialog.show();
    }
    public static void dialogGoToBanding(Context context,DialogInterface.OnClickListener backLister, DialogInterface.OnClickListener goneListener){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // The message text is fixed here; only the two button actions come from the caller.
        dialog.setMessage("未绑定身份，不能正常使用该功能");
        dialog.setNegativeButton("暂不绑定",backLister);
        dialog.setPositiveButton("去绑定",goneListener);
        dialog.show();
    }

}
