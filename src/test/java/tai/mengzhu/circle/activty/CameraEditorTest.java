/*
 * Robolectric tests for the camera screen ShuiYinActivity and the picture editor
 * PicEditorActivity. Taking a photo hands a saved file's path to the editor, and a missing camera
 * permission shows the empty view. The editor either saves into the public Pictures folder or
 * finishes on a bad path, and memos become text stickers. Permissions are granted on the
 * application shadow before each activity is built, and idle() advances the main looper so posted
 * and delayed work runs.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daosoq.biyi.zhuandkao.R;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.stickers.TextSticker;
import com.zero.magicshow.stickers.DrawableSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import tai.mengzhu.circle.entity.MemorandumModel;

@RunWith(RobolectricTestRunner.class)
public class CameraEditorTest {

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static void idle() {
        // idleFor moves the looper's clock ahead 500 ms, running delayed tasks as well as
        // immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void tapItem(RecyclerView list, int position) {
        // A list that was never measured and laid out has no view holders, so
        // findViewHolderForAdapterPosition would return null; the width is fixed at 1080 and the
        // height capped at 400 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void takePhotoOpensEditorWithSavedFile() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShuiYinActivity a = Robolectric.buildActivity(ShuiYinActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
        a.findViewById(R.id.ib_take_photo).performClick();
        idle();
        // The click starts the editor, and the started intent's path extra must name an existing
        // file.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PicEditorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("path")).isFile());
    }

    @Test
    public void withoutCameraPermissionShowsEmptyView() {
        // No permissions are granted in this test, so the screen shows its empty view with the
        // permission text.
        ShuiYinActivity a = Robolectric.buildActivity(ShuiYinActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        assertEquals("未授予照相机权限，无法使用拍照功能！", ((TextView) a.findViewById(R.id.empty_view_title)).getText().toString());
    }

    @Test
    public void editorSavesPictureToGallery() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = File.createTempFile("photo", ".png");
        // A real 64×48 PNG written with ImageIO gives the editor a file it can decode on the host.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicEditorActivity.class).putExtra("path", picture.getPath());
        PicEditorActivity a = Robolectric.buildActivity(PicEditorActivity.class, intent).setup().get();
        ViewGroup topBar = a.findViewById(R.id.top_bar);
        // Clicks the first ImageButton under top_bar whose id is 0; findById needs both the id and
        // the ImageButton type to match.
        findById(topBar, 0).performClick();
        // Saving takes real time, so the loop alternates 100 ms sleeps with looper idles until the
        // activity finishes, giving up after 100 rounds.
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("图片保存成功~", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one non-empty file must land in the public Pictures directory.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void editorRefusesMissingPicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicEditorActivity.class).putExtra("path", "/no/such.jpg");
        PicEditorActivity a = Robolectric.buildActivity(PicEditorActivity.class, intent).setup().get();
        assertEquals("图片有误或不存在！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void memoIsStoredAndPlacedAsTextSticker() {
        grant(Manifest.permission.CAMERA);
        ActivityController<ShuiYinActivity> c = Robolectric.buildActivity(ShuiYinActivity.class).setup();
        c.get().findViewById(R.id.ib_sticker).performClick();
        idle();
        // recreated as on rotation: the fragment manager brings the sticker pages back itself
        ShuiYinActivity a = c.recreate().get();
        // The sticker panel is opened again on the recreated instance; every later lookup goes
        // through a, not the old activity.
        a.findViewById(R.id.ib_sticker).performClick();
        idle();
        tapItem(a.findViewById(R.id.recycler_sticker1), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the content field empty only toasts and leaves the dialog open, so the
        // same dialog is reused below.
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("请输入备忘录！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("三号楼 浇筑");
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        idle();

        // The memo is read from the last stored MemorandumModel, so rows left by earlier saves do
        // not affect the check.
        List<MemorandumModel> stored = LitePal.findAll(MemorandumModel.class);
        assertEquals("三号楼 浇筑", stored.get(stored.size() - 1).getContent());
        StickerView stickers = a.findViewById(R.id.sticker_view);
        assertEquals("三号楼 浇筑", ((TextSticker) stickers.getCurrentSticker()).getText());

        // Position 2 of the color list recolors the current text sticker.
        tapItem(a.findViewById(R.id.recycler_sticker1_color), 2);
        assertEquals(0xFFFF1414, ((TextSticker) stickers.getCurrentSticker()).getTextColor());

        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.vp_stickers)).setCurrentItem(1);
        idle();
        // Page 1 of vp_stickers holds recycler_model; its first item adds a DrawableSticker, which
        // becomes current, making two stickers in all.
        tapItem(a.findViewById(R.id.recycler_model), 0);
        assertTrue(stickers.getCurrentSticker() instanceof DrawableSticker);
        assertEquals(2, stickers.getStickers().size());
    }

    /**
     * Depth-first search for an ImageButton with the given id; a matching id on another view type
     * is passed over, its subtree is still searched, and null means nothing matched.
     */
    private static View findById(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == id && child instanceof ImageButton) return child;
            if (child instanceof ViewGroup) {
                View found = findById((ViewGroup) child, id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
