/*
 * Uses a BlackListSettingsScreen built through Robolectric as the host and constructs each
 * add-list dialog on it. It checks that the name, number and search fields already hold the views
 * findViewById returns. It then binds again with ButterKnife and unbinds through that binder,
 * expecting all three fields to become null. A second unbind is expected to throw
 * IllegalStateException.
 */
package beldetia.artfulbits.callblocker.dialog;

import android.app.Dialog;
import android.view.View;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.screens.BlackListSettingsScreen;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/** The call blocker's add-to-list dialogs and their ButterKnife bindings. */
@RunWith(RobolectricTestRunner.class)
public class AddListDialogsTest {

    /** Job 6: both dialogs bind edit_name, edit_number and but_search; unbind clears them once. */
    @Test
    public void dialogsBindTheirViewsAndUnbindOnce() {
        // setup takes the activity through create, start and resume, so the dialogs get a live
        // host.
        BlackListSettingsScreen activity = Robolectric.buildActivity(BlackListSettingsScreen.class).setup().get();

        AddBlackListDialog black = new AddBlackListDialog(activity);
        // These checks run before any bind call in the test, so the constructor alone must have
        // bound the fields.
        assertBound(black, black.editName, black.editNumber, black.butSearch);
        // The binder returned by this second bind is the one cleared; the null checks below show
        // that it resets the same three fields.
        unbindTwice(ButterKnife.bind(black));
        assertNull(black.editName);
        assertNull(black.editNumber);
        assertNull(black.butSearch);

        AddCleanListDialog clean = new AddCleanListDialog(activity);
        assertBound(clean, clean.editName, clean.editNumber, clean.butSearch);
        unbindTwice(ButterKnife.bind(clean));
        assertNull(clean.editName);
        assertNull(clean.editNumber);
        assertNull(clean.butSearch);
    }

    private static void assertBound(Dialog dialog, View name, View number, View search) {
        assertSame(dialog.findViewById(R.id.edit_name), name);
        assertSame(dialog.findViewById(R.id.edit_number), number);
        assertSame(dialog.findViewById(R.id.but_search), search);
    }

    private static void unbindTwice(Unbinder unbinder) {
        unbinder.unbind();
        try {
            unbinder.unbind();
            // Reached only if the second unbind returned normally.
            fail("a second unbind must throw");
        } catch (IllegalStateException expected) {
            // the bindings were already cleared
        }
    }
}
