// Small replacement (in stubs/) for the maker's view library com.brabevel.yyviewsdklibrary,
// which is not served; written from the app's callers only.
package com.brabevel.yyviewsdklibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.brabevel.yyviewsdklibrary.Dialog.core.XDialog;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnViewBack;

/** Toasts and the dialogs the screens use, built from plain Android widgets. */
public class YYSDK {

    public enum YToastEnum {
        err, warn, success
    }

    private static Context sContext;
    private static YYSDK sInstance;

    private YYSDK() {
    }

    /** Keeps the application context for toasts. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized YYSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YYSDK();
        }
        return sInstance;
    }

    /** Shows a plain short toast; the type changes nothing. */
    public static void toast(YToastEnum type, String text) {
        Context context = sContext != null ? sContext : currentApplication();
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The running Application, for toasts shown before init (the consent screen).
     * Returns null when it cannot be found.
     */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }

    public void showSure(Context context, String title, String content, String cancel, String confirm,
                         boolean cancelable, boolean cancelOnTouchOutside,
                         final OnConfirmListener onConfirmListener, final OnCancelListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    public void showBottomListMenu(Context context, String title, final String[] items,
                                   final OnSelectListener onSelectListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(which, items[which]);
                }
            }
        });
        builder.create().show();
    }

    public void showPopup(Context context, String[] items, int[] iconIds, View anchor,
                          final OnSelectListener onSelectListener) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        for (int i = 0; i < items.length; i++) {
            popupMenu.getMenu().add(Menu.NONE, i, i, items[i]);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (onSelectListener != null) {
                    onSelectListener.onSelect(item.getItemId(), item.getTitle().toString());
                }
                return true;
            }
        });
        popupMenu.show();
    }

    public void showEdit(Context context, String title, String hint, String text,
                         final OnInputConfirmListener onInputConfirmListener) {
        final EditText editText = new EditText(context);
        editText.setId(android.R.id.edit);
        editText.setHint(hint);
        editText.setText(text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(editText);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onInputConfirmListener != null) {
                    onInputConfirmListener.onConfirm(editText.getText().toString());
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    public void showDefine(Context context, boolean cancelable, boolean cancelOnTouchOutside, int layoutId,
                           OnViewBack onViewBack) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        XDialog dialog = new XDialog(context);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (onViewBack != null) {
            onViewBack.result(dialog, view);
        }
        dialog.show();
    }
}
