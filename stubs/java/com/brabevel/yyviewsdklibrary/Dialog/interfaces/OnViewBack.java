// Small replacement (in stubs/) for the maker's view library com.brabevel.yyviewsdklibrary,
// which is not served; written from the app's callers only.
package com.brabevel.yyviewsdklibrary.Dialog.interfaces;

import android.view.View;

import com.brabevel.yyviewsdklibrary.Dialog.core.XDialog;

/** Gets the dialog and its inflated layout before the dialog shows. */
public interface OnViewBack {
    void result(XDialog dialog, View view);
}
