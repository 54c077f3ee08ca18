/*
 * Checks the picker openers and GifSizeFilter. Each opener is checked through the intent recorded
 * for a result and through the shared SelectionSpec, which holds the settings of the last opener
 * call, so each check follows its call directly. For the filter, a small content provider
 * registered under the "media" authority serves images written by ImageIO into the cache folder.
 * The filter thus reads real widths and heights through the content URIs of the items' ids.
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorretia.zmzjz.module.imagepicker.GifSizeFilter;
import com.lorretia.zmzjz.module.imagepicker.ImagePicker;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

/** The picker openers and the GIF size rule. */
public class ImagePickerTest extends AppTest {

    @Test
    public void openersStartThePickerForAResult() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opens the picker for one image, with capture turned on.
        ImagePicker.open(a, 1);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(ImagePicker.REQUEST_CODE, r.requestCode);
        // SelectionSpec is a single shared instance, so it reflects this last call.
        assertTrue(SelectionSpec.getInstance().capture);

        // Allows three selectable images, with capture turned off.
        ImagePicker.openCountable(a, 3, false);
        r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImagePicker.REQUEST_CODE, r.requestCode);
        assertEquals(3, SelectionSpec.getInstance().maxSelectable);
        assertFalse(SelectionSpec.getInstance().capture);

        Fragment f = new Fragment();
        // commitNow attaches the fragment at once, so it can start the picker.
        a.getSupportFragmentManager().beginTransaction().add(f, "f").commitNow();
        // The result is recorded on the host activity, where it is read.
        ImagePicker.openFromFragment(f, 2, true);
        r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), r.intent.getComponent().getClassName());
    }

    /** Serves test images as content://media/external/images/media/ID, as MediaStore would. */
    public static class Images extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; it must be set before the first
         * openFile.
         */
        static File dir;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The id at the end of the URI picks the file ID.img in dir, opened read-only; a
            // missing file throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(dir, ContentUris.parseId(uri) + ".img"),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The filter reaches only openFile; the other operations answer empty.
         */
        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static void image(long id, String format, int w, int h) throws Exception {
        // Writes a blank RGB image of the given size, in the given ImageIO format, as ID.img.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, new File(Images.dir, id + ".img"));
    }

    @Test
    public void gifSizeFilterRefusesSmallOrLargeGifs() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Must be set before any image is written or read.
        Images.dir = a.getCacheDir();
        Robolectric.setupContentProvider(Images.class, "media");
        image(1, "gif", 320, 320);
        image(2, "gif", 319, 400);
        image(3, "png", 100, 100);
        // Requires at least 320 by 320 and at most 5242880 bytes.
        GifSizeFilter filter = new GifSizeFilter(320, 320, 5242880);

        // A GIF exactly at both limits is accepted, which shows as a null result.
        assertNull(filter.filter(a, new Item(1, "image/gif", 5242880)));
        // A PNG passes even though it is over the byte limit.
        assertNull(filter.filter(a, new Item(3, "image/png", 6000000))); // only GIFs are judged
        // A GIF 319 wide is one pixel short, so it is refused with a non-null result despite its
        // small size.
        assertNotNull(filter.filter(a, new Item(2, "image/gif", 1000)));
        // One byte over the limit refuses the same 320 by 320 GIF.
        assertNotNull(filter.filter(a, new Item(1, "image/gif", 5242881)));
    }
}
