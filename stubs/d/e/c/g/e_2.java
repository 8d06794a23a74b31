// Stand-in for XPopupExt's TimePickerListener under its obfuscated name d.e.c.g.e_2.
package d.e.c.g;

import android.view.View;

import java.util.Date;

public interface e_2 {
    /** The picked date was confirmed; view is the confirm button. */
    void a(Date date, View view);

    /** The date shown in the picker changed. */
    void b(Date date);

    void onCancel();
}
