// Stand-in for pickmedialib's picker contract: launches the picker with its options, parses the picked paths and code.
package d.g.a.i.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.quexin.pickmedialib.activity.MediaPickerActivity;

import d.g.a.h.PickResult;
import d.g.a.h.c_2;

public class a extends ActivityResultContract<c_2, PickResult> {
    private int requestCode;

    @Override
    public Intent createIntent(Context context, c_2 input) {
        requestCode = input.getRequestCode();
        return new Intent(context, MediaPickerActivity.class).putExtra(MediaPickerActivity.EXTRA_OPTIONS, input);
    }

    @Override
    public PickResult parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new PickResult(false, null, requestCode);
        }
        return new PickResult(true, intent.getStringArrayListExtra(MediaPickerActivity.EXTRA_PATHS),
                intent.getIntExtra(MediaPickerActivity.EXTRA_CODE, requestCode));
    }
}
