// Small replacement (in stubs/) for the maker's view library com.brabevel.yyviewsdklibrary,
// which is not served; written from the app's callers only.
package com.brabevel.yyviewsdklibrary.Dialog.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
