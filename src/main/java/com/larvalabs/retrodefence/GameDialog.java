/*
 * Dialog subclass whose drawDialogStyleFrame hook draws nothing, so subclasses get the plain
 * platform dialog.
 */
package com.larvalabs.retrodefence;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;

public class GameDialog extends Dialog {

    public GameDialog(Context context) {
        super(context);
    }

    protected void drawDialogStyleFrame(Canvas pen, int segmentSize) {
        // intentionally draws nothing
    }
}
