/*
 * Static helpers that build and show a MaterialDialog at once, tinted with the app's primary
 * colour. Each returns the dialog already shown, so the caller can keep it and dismiss it later.
 */
package it.vallatia.limet.Utility;

import android.content.Context;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import it.vallatia.limet.R;

public class Dialogs {

    /**
     * The OK button has no callback, so pressing it only closes the dialog.
     */
    public static MaterialDialog showDialogButtonOK(Context context, String title, String content) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText("OK")
                .widgetColorRes(R.color.colorPrimary)
                .show();
    }

    /**
     * Same as showDialogButtonOK, with the title and the text centred.
     */
    public static MaterialDialog showDialogButtonOKGravityCenter(Context context, String title, String content) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .titleGravity(GravityEnum.CENTER)
                .content(content)
                .contentGravity(GravityEnum.CENTER)
                .positiveText("OK")
                .widgetColorRes(R.color.colorPrimary)
                .show();
    }

    /**
     * Yes/no question: "SI" runs onSi, "NO" runs onNo; either closes the dialog.
     */
    public static MaterialDialog showDialogButtonSINO(Context context, String title, String content,
                                                      MaterialDialog.SingleButtonCallback onSi,
                                                      MaterialDialog.SingleButtonCallback onNo) {
        // The button labels are fixed Italian strings, not string resources.
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText("SI")
                .negativeText("NO")
                .widgetColorRes(R.color.colorPrimary)
                .onPositive(onSi)
                .onNegative(onNo)
                .show();
    }
}
