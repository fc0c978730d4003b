/*
 * Drives the report wizard in MainActivity through the WizardSteps helpers, each test starting
 * from a new report with step 1 filled. It checks the close confirmation on step 2, the gallery
 * photo path and full-screen view on step 3, and step 4's back button. After each click the main
 * looper is idled so navigation and dialogs settle. The step shown is then read from the nav
 * host's primary navigation fragment.
 */
package com.wellevex.qualitychecker.ui;

import static com.wellevex.qualitychecker.ui.WizardSteps.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.TestPortal;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.ui.activities.MainActivity;
import com.wellevex.qualitychecker.ui.fragments.ForthStepFragment;
import com.wellevex.qualitychecker.ui.fragments.SecondStepFragment;
import com.wellevex.qualitychecker.ui.fragments.ThirdStepFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    /** Step 2's close button asks first; only the dialog's OK finishes the wizard. */
    @Test
    public void closeAsksBeforeFinishing() throws Exception {
        MainActivity activity = openNewReport();
        // The idle after this click lets the navigation to step 2 complete before the fragment is
        // checked.
        activity.findViewById(R.id.button_right_frag_1).performClick();
        idle();
        assertTrue(step(activity) instanceof SecondStepFragment);

        activity.findViewById(R.id.button_close).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog alone must not finish the activity; only OK does.
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.dialogOkBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * A photo picked from the gallery in step 3 is kept within 100 KB and shows as a thumbnail;
     * tapping it opens it full screen, and the dialog survives a rotation.
     */
    @Test
    public void tappingAPhotoOpensItFullScreen() throws Exception {
        MainActivity activity = openNewReport();
        nextToStep3(activity);
        assertTrue(step(activity) instanceof ThirdStepFragment);

        // The picker button opens a chooser dialog, and entry 0 is taken as the gallery. That
        // choice starts an activity for result, whose request is fetched below.
        activity.findViewById(R.id.image_picker).performClick();
        idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the request with the noisy PNG from WizardSteps, which is large enough that the
        // app must compress it hard to meet the 100 KB limit.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(noisyPhoto(activity)));
        RecyclerView images = activity.findViewById(R.id.imageRecyclerView);
        // The thumbnail appears asynchronously, so the test waits until the adapter exists and
        // holds exactly one image.
        TestPortal.await(() -> images.getAdapter() != null && images.getAdapter().getItemCount() == 1);
        idle();
        // The first item's first dimension image must be at most 100 × 1024 = 102400 bytes.
        assertTrue(Store.getInstance().getReport().getItems().get(0).getDimensionImages().get(0).length <= 100 * 1024);

        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The dialog fragment is found by its tag. A null here means the tap opened nothing.
        DialogFragment fullScreen = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FullScreenDialog");
        assertNotNull(fullScreen);
        assertTrue(fullScreen.getDialog().isShowing());

        // Recreating the activity while the dialog fragment is showing must not throw. Reaching
        // the end of the test is the check.
        activity.recreate();
        idle();
    }

    /**
     * Step 4's left button goes back to step 3. No button leads from step 3 to step 4, so the test
     * navigates there directly.
     */
    @Test
    public void stepFourLeftButtonGoesBackToStepThree() throws Exception {
        MainActivity activity = openNewReport();
        nextToStep3(activity);
        // The NavController jump makes step 3 the previous destination, so the left button has
        // somewhere to return to.
        navigate(activity, R.id.forthStepFragment);
        assertTrue(step(activity) instanceof ForthStepFragment);

        activity.findViewById(R.id.button_left_frag_4).performClick();
        idle();
        assertTrue(step(activity) instanceof ThirdStepFragment);
    }
}
