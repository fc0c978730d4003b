/*
 * Robolectric tests of the wizard's second step. Each test starts with step two open on a "Home"
 * report, drives the checkpoint list through its row views, and checks the result against the
 * checkpoint model in Store. Setup stores extra defects and waits on the database executor before
 * opening, so the defect-option test sees them. The row, checkPoint and pickPhoto helpers share
 * the activity and list fields set in openStepTwo. Photo tests go through the row's image button,
 * the first dialog choice and a simulated activity result whose request code is the row position.
 */
package com.wellevex.qualitychecker.ui.fragments;

import static com.wellevex.qualitychecker.ui.WizardSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.TestPortal;
import com.wellevex.qualitychecker.db.DefectRepository;
import com.wellevex.qualitychecker.db.ReportRepository;
import com.wellevex.qualitychecker.models.InspectionDefect;
import com.wellevex.qualitychecker.models.InspectionItemCheckPoint;
import com.wellevex.qualitychecker.store.Store;
import com.wellevex.qualitychecker.ui.activities.MainActivity;
import com.wellevex.qualitychecker.utils.DatabaseExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SecondStepFragmentTest {

    private MainActivity activity;
    /**
     * Checkpoint list of step two; row() scrolls it first, because only rows that are laid out
     * have a view holder.
     */
    private RecyclerView list;

    @Before
    public void openStepTwo() throws Exception {
        prepare();
        // Bedding defects that differ from the seed's in customer, textile flag or case of the
        // category, for the defect-option filter.
        new DefectRepository(RuntimeEnvironment.getApplication()).insert(List.of(
                defect("Pilling", "Bedding", 2, true), defect("Dent", "Bedding", 1, false),
                defect("Frayed edge", "BEDDING", 1, true)));
        // Blocks on an empty task so that work queued earlier on the database executor, such as
        // the insert above, is done before the activity reads defects.
        DatabaseExecutor.getExecutor().submit(() -> { }).get();
        activity = open("Home", 0);
        toStepTwo(activity);
        // Guards every test against starting on the wrong step, since toStepTwo's navigation is
        // not checked elsewhere.
        assertTrue(step(activity) instanceof SecondStepFragment);
        list = activity.findViewById(R.id.check_point_recycler_view);
    }

    @Test
    public void listsTheProductsCheckpointsWithTheirStandard() {
        // The product has four checkpoints. The first row's spinner shows its name, and the
        // standard text is shown rather than hidden.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(0);
        assertEquals("Fabric & hand feel", ((Spinner) first.findViewById(R.id.check_point_spinner)).getSelectedItem());
        TextView standard = first.findViewById(R.id.standard);
        assertEquals(View.VISIBLE, standard.getVisibility());
        assertEquals("400 thread count, sateen weave, soft finish", standard.getText().toString());
    }

    @Test
    public void aDefectCanBeAddedOnlyOnNo() {
        // Fetched before the clicks as a reference into Store's report, so the asserts below see
        // what the adapter writes into it.
        InspectionItemCheckPoint checkPoint = checkPoint(0);
        row(0).findViewById(R.id.check_point_ok).performClick();
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.defect_layout).getVisibility());
        row(0).findViewById(R.id.add_defect).performClick();
        // With OK ticked, adding a defect is refused with a toast, and the model's defect list
        // stays empty.
        assertEquals("Please select No checkbox first", ShadowToast.getTextOfLatestToast());
        assertEquals(0, checkPoint.getDefectTitles().size());

        row(0).findViewById(R.id.check_point_no).performClick();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.defect_layout).getVisibility());
        row(0).findViewById(R.id.add_defect).performClick();
        // Lets the add be processed and the nested defect list rebind before it is counted.
        idle();

        assertEquals(1, checkPoint.getDefectTitles().size());
        assertEquals(1, ((RecyclerView) row(0).findViewById(R.id.defects_recyclerview)).getAdapter().getItemCount());
    }

    /** OK, OK again, No, No again: after each tap the answer and the defect area follow the boxes. */
    @Test
    public void okAndNoTapsKeepTheAnswerAsTheBoxesShow() {
        // Whatever a repeated tap does to its own box, the other box must hold the opposite state,
        // the model's checked flag must equal OK, and the defect area is shown only while OK is
        // off.
        View row = row(0);
        CheckBox ok = row.findViewById(R.id.check_point_ok);
        CheckBox no = row.findViewById(R.id.check_point_no);
        // Two taps on each box in turn, so both a switch and a repeat of the same answer are
        // covered.
        for (CheckBox box : new CheckBox[]{ok, ok, no, no}) {
            box.performClick();
            assertEquals(!ok.isChecked(), no.isChecked());
            assertEquals(ok.isChecked(), checkPoint(0).getChecked());
            assertEquals(ok.isChecked() ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.defect_layout).getVisibility());
        }
    }

    /** After the first of three defects is deleted, a quantity typed in the new first row is that defect's. */
    @Test
    public void quantityTypedAfterADeletionGoesToItsOwnDefect() {
        // Three defects on row 1, added one at a time with an idle after each, so every add sees
        // the previous rows.
        for (int i = 0; i < 3; i++) {
            row(1).findViewById(R.id.add_defect).performClick();
            idle();
        }
        RecyclerView defects = row(1).findViewById(R.id.defects_recyclerview);
        // Quantities 1, 2 and 3 go to positions 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            ((EditText) defects.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.defect_quantity)).setText(String.valueOf(i + 1));
        }
        // Deleting position 0 drops the defect with quantity 1, leaving the defects with 2 and 3
        // at positions 0 and 1.
        defects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_defect).performClick();
        idle();
        ((EditText) defects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.defect_quantity)).setText("7");

        // Typing 7 into the new first row must replace the 2, giving [7, 3]. A row still writing
        // to its old index would alter some other entry and fail this.
        assertEquals(List.of(7f, 3f), checkPoint(1).getQuantities());
    }

    @Test
    public void aPhotoResultAttachesToItsCheckpoint() throws Exception {
        pickPhoto(1, Activity.RESULT_OK, new Intent().setData(jpeg()));

        List<byte[]> files = checkPoint(1).getFiles();
        // The list is awaited because the attachment may arrive after pickPhoto returns; a
        // non-empty byte array shows the image was actually read.
        TestPortal.await(() -> files.size() == 1);
        assertTrue(files.get(0).length > 0);
        // Row 0 gets nothing, so the request code routed the photo to row 1 only.
        assertEquals(0, checkPoint(0).getFiles().size());
        assertEquals(1, ((RecyclerView) row(1).findViewById(R.id.imageRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aCancelledPhotoResultAttachesNothing() throws Exception {
        pickPhoto(1, Activity.RESULT_CANCELED, new Intent().setData(jpeg()));
        Thread.sleep(500);  // time for a compression that must not have started
        idle();

        assertEquals(0, checkPoint(1).getFiles().size());
    }

    /** A photo the app may not read shows the error. */
    @Test
    public void aPhotoThatCannotBeOpenedShowsTheError() throws Exception {
        // The resolver's stream supplier for this URI throws, and the toast expected below is the
        // fixed prefix followed by the exception's message.
        Uri photo = Uri.parse("content://photos/denied");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(photo, () -> {
            throw new SecurityException("Permission denied");
        });
        pickPhoto(1, Activity.RESULT_OK, new Intent().setData(photo));
        TestPortal.await(() -> "Error compressing image: Permission denied".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A photo still being read, and a draft still being saved, when the user leaves the wizard end without a crash. */
    @Test
    public void aPhotoAndADraftFinishingAfterTheUserLeftCrashNothing() throws Exception {
        // The latch goes both to heldPhoto and to crashAfterRelease, so the photo's read can
        // complete only after the user has left the wizard.
        CountDownLatch left = new CountDownLatch(1);
        pickPhoto(1, Activity.RESULT_OK, new Intent().setData(heldPhoto(activity, Files.readAllBytes(Path.of(jpeg().getPath())), left)));
        // The draft save is started before leaving, so a photo and a draft are both still in
        // flight when the activity goes.
        activity.findViewById(R.id.button_draft_second).performClick();
        leave(activity);
        ReportRepository drafts = new ReportRepository(activity);
        // The block waits until exactly one draft is stored, then gives the late callbacks time to
        // run; crashAfterRelease must report nothing.
        assertNull(crashAfterRelease(left, () -> {
            TestPortal.await(() -> drafts.findAllDraftReports().size() == 1);
            Thread.sleep(500);  // time for the photo's callback and the draft's posted answer
            idle();
            return null;
        }));
    }

    /** On a fresh install all three permissions are asked for in one request, since a second one is refused while the first is pending. */
    @Test
    public void theMissingPermissionsAreAskedForInOneRequest() {
        // All three permissions, in this order, appear in the last request alone.
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void nextOnlyOnceTheListIsScrolledToItsEnd() {
        // The list is taller than the screen, so Next is refused with a toast and the step stays
        // the same.
        assertTrue(list.canScrollVertically(1));
        click(activity, R.id.button_right_frag_2);
        assertEquals("Please Scroll at the bottom to continue", ShadowToast.getTextOfLatestToast());
        assertTrue(step(activity) instanceof SecondStepFragment);

        // The move-to-bottom button scrolls the list to its end; after that, Next reaches step
        // three.
        click(activity, R.id.button_move_to_bottom);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // the smooth scroll
        click(activity, R.id.button_right_frag_2);
        assertTrue(step(activity) instanceof ThirdStepFragment);
    }

    @Test
    public void defectOptionsMatchTheCheckpointsCategoryCustomerAndTextileFlag() {
        row(1).findViewById(R.id.add_defect).performClick();  // "Stitching": Bedding, customer 1, textile
        idle();

        // The defect row just added is the first child of row 1's defect list; its option adapter
        // is read item by item.
        RecyclerView defects = row(1).findViewById(R.id.defects_recyclerview);
        AutoCompleteTextView options = defects.getChildAt(0).findViewById(R.id.defect_spinner);
        ListAdapter adapter = options.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(String.valueOf(adapter.getItem(i)));
        }
        // Sorted so that the assertion does not depend on the adapter's order.
        titles.sort(null);
        // "Frayed edge" (category "BEDDING", customer 1, textile) is offered, but "Pilling"
        // (customer 2) and "Dent" (not textile) are not. So the category matches regardless of
        // case, while customer and textile flag must be equal.
        assertEquals(List.of("Broken stitch", "Frayed edge", "Hole", "Missing care label", "Missing suffocation warning",
                "Shade variation", "Skipped stitch", "Stain"), titles);
    }

    /** The row's image button, "Gallery", and the picker's answer for the request it started. */
    private void pickPhoto(int position, int resultCode, Intent data) {
        // The javadoc above names item 0 of the dialog "Gallery". The started picker's request
        // code must equal the row position, which is how the result finds its checkpoint.
        row(position).findViewById(R.id.image_picker).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(position, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, resultCode, data);
        idle();
    }

    /** A small real JPEG in the app's cache dir. */
    private Uri jpeg() throws Exception {
        // A 16 by 16 all-black RGB image written by the JVM's ImageIO into the cache dir, so the
        // app can decode a real JPEG from the file Uri.
        File file = new File(activity.getCacheDir(), "checkpoint.jpg");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so the
     * list is scrolled and idled first.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the live model: checkpoint `position` of the first item of Store's current report.
     */
    private static InspectionItemCheckPoint checkPoint(int position) {
        return Store.getInstance().getReport().getItems().get(0).getCheckPoints().get(position);
    }

    /**
     * Every defect built here is active, so it differs from the others only in title, category,
     * customer and textile flag.
     */
    private static InspectionDefect defect(String title, String category, int customerId, boolean textile) {
        InspectionDefect defect = new InspectionDefect();
        defect.setDefect(title);
        defect.setCategory(category);
        defect.setCustomerId(customerId);
        defect.setIsTextile(textile);
        defect.setActive(true);
        return defect;
    }
}
