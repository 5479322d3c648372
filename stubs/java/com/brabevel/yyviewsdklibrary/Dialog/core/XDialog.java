// Small replacement (in stubs/) for the maker's view library com.brabevel.yyviewsdklibrary,
// which is not served; written from the app's callers only.
package com.brabevel.yyviewsdklibrary.Dialog.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** A plain dialog without a title; YYSDK.showDefine sets its content. */
public class XDialog extends Dialog {

    public XDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
