// Stands in for android.support.v7.app.AlertDialog (appcompat-v7): the framework AlertDialog, made by its Builder.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /** Makes the dialog; its content is set on the dialog itself (setContentView after show()). */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog(context);
        }
    }
}
