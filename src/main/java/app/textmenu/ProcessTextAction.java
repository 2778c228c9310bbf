/*
 * Acts on one PROCESS_TEXT entry of a Compose text context menu. It cuts the selected text out of
 * the stored text and sends it through an explicit intent to the activity described by the stored
 * ResolveInfo, then closes the menu session. Everything but the session is captured at
 * construction.
 */
package app.textmenu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.ui.text.TextRange;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProcessTextAction implements Function1 {

    public final Context context;

    public final ResolveInfo resolveInfo;

    public final boolean readOnly;

    public final CharSequence text;

    public final long selection;

    public ProcessTextAction(Context context, ResolveInfo resolveInfo, boolean readOnly, CharSequence text, long selection) {
        this.context = context;
        this.resolveInfo = resolveInfo;
        this.readOnly = readOnly;
        this.text = text;
        this.selection = selection;
    }

    // Sends the selected text to the chosen PROCESS_TEXT activity and closes the menu session.
    @Override
    public final Object invoke(Object obj) {
        TextContextMenuSession textContextMenuSession = (TextContextMenuSession) obj;
        // The selection is a packed long; min and max give ordered bounds, so a selection made
        // right to left still yields start below end.
        TextRange range = TextRange.box_impl(this.selection);
        int iMin = TextRange.getMin_impl(range.a);
        int iMax = TextRange.getMax_impl(range.a);
        CharSequence charSequence = this.text;
        // subSequence throws IndexOutOfBoundsException if the range lies beyond the stored text.
        String selectedText = charSequence.subSequence(iMin, iMax).toString();
        Intent intent = new Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain").putExtra("android.intent.extra.PROCESS_TEXT_READONLY", this.readOnly);
        ActivityInfo activityInfo = this.resolveInfo.activityInfo;
        Intent intentPutExtra = intent.setClassName(activityInfo.packageName, activityInfo.name);
        intentPutExtra.putExtra("android.intent.extra.PROCESS_TEXT", selectedText);
        this.context.startActivity(intentPutExtra);
        Unit unit = Unit.INSTANCE;
        // The session closes only after startActivity returns; if that call throws, the session is
        // not closed.
        textContextMenuSession.close();
        return unit;
    }
}
