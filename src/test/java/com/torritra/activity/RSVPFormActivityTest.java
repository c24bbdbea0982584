/*
 * Robolectric tests for the RSVP form: how joining an event opens it, and how form 31's fifteen
 * fields are laid out, filled and saved. Most tests use a tall screen so that all fifteen rows are
 * attached at once, and RecyclerView child i is then field i. Field views are found by numeric
 * ids, and the printed save lines echo those ids, for example id 1 in row 0. Saving prints each
 * field's data to System.out, which save() captures so the tests can check it. Pickers for
 * country, state and dropdown values are separate activities that pick() drives.
 */
package com.torritra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torritra.AppTestBase;
import com.torritra.R;
import com.torritra.helper.Utility;
import com.torritra.models.rspvmodel.Option;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RSVPFormActivityTest extends AppTestBase {

    /**
     * Each row inflates every card type and shows only the one for its field, so a row is
     * identified by whichever of these is visible.
     */
    private static final int[] CARDS = {R.id.cardTextField, R.id.cardPhoneField, R.id.cardRadioField, R.id.cardCheckField,
            R.id.cardDateField, R.id.cardTimeField, R.id.carAddressField, R.id.cardDropDownField};

    @Test
    public void joiningAnEventWithAFormOpensTheForm() throws Exception {
        onMainEvent(true);
        // The list is launched directly with an empty intent, not through the home screen.
        NewEventListActivity list = launch(NewEventListActivity.class, new Intent());
        final RecyclerView rv = list.findViewById(R.id.rvEventList);
        // Rows arrive asynchronously, so the test waits until a row with that title is attached
        // before clicking its join button.
        waitFor(() -> row(rv, "Music Night") != null);
        row(rv, "Music Night").findViewById(R.id.btnJoin).performClick();
        AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Join Music Night?", shadowOf(join).getMessage().toString());
        join.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-slot array lets the lambda store the intent it polled, since nextStarted hands
        // each intent out once.
        final Intent[] form = new Intent[1];
        waitFor(() -> (form[0] = nextStarted()) != null);
        assertEquals(RSVPFormActivity.class.getName(), form[0].getComponent().getClassName());
        // The join stores the event's form id in preferences, and the form screen reads it from
        // there, not from the intent.
        assertEquals("31", prefs.loadPreferences(Utility.RSVP_FORM_ID));
        RSVPFormActivity screen = launch(RSVPFormActivity.class, form[0]);
        final RecyclerView fields = screen.findViewById(R.id.rvRsvpForm);
        waitFor(() -> fields.getAdapter() != null && fields.getAdapter().getItemCount() == 15);
    }

    /** Form 31 with all its fields laid out. */
    private RecyclerView openForm() throws Exception {
        onMainEvent(false);
        // The form id must be in preferences before launch, since the form screen reads it on
        // start.
        prefs.savePreferences(Utility.RSVP_FORM_ID, "31");
        RSVPFormActivity screen = launch(RSVPFormActivity.class, new Intent());
        final RecyclerView rv = screen.findViewById(R.id.rvRsvpForm);
        // Waiting for fifteen attached children, not just adapter items, needs the tall screen
        // that the callers configure.
        waitFor(() -> rv.getChildCount() == 15);
        return rv;
    }

    @Test
    @Config(qualifiers = "w400dp-h6000dp")
    public void formShowsEachFieldTypeAndItsPickersFillTheFields() throws Exception {
        RecyclerView rv = openForm();

        List<Integer> cards = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            // Any row showing no listed card adds nothing here, so a wrong count would also show
            // up in the comparison.
            for (int card : CARDS) if (rv.getChildAt(i).findViewById(card).getVisibility() == View.VISIBLE) cards.add(card);
        }
        assertEquals(Arrays.asList(R.id.cardTextField, R.id.cardTextField, R.id.cardTextField, R.id.cardPhoneField,
                R.id.cardTextField, R.id.cardTextField, R.id.cardRadioField, R.id.cardCheckField, R.id.cardDateField,
                R.id.cardTimeField, R.id.cardDropDownField, R.id.cardTextField, R.id.carAddressField, R.id.cardTextField,
                R.id.cardPhoneField), cards);
        // The view ids follow the pattern field id = row + 1: row 4 has view 5 as a plain text
        // box, row 5 has view 6 as a multi-line long message, and row 13 has view 14 as an email
        // box.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) rv.getChildAt(4).findViewById(5)).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE,
                ((EditText) rv.getChildAt(5).findViewById(6)).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, ((EditText) rv.getChildAt(13).findViewById(14)).getInputType());
        assertEquals("First Name *", hint(rv, 0, R.id.input_text_field));
        assertEquals("Phone", hint(rv, 3, R.id.input_layout_phone));
        assertEquals("T-shirt Size *", hint(rv, 10, R.id.input_dropdown_field));
        // The radio and checkbox cards list their question first, then each option in order.
        assertEquals(Arrays.asList("Ticket Type *", "General", "VIP"), texts(rv.getChildAt(6).findViewById(R.id.cardRadioField)));
        assertEquals(Arrays.asList("Meals", "Vegetarian", "Vegan", "No preference", "Other"), texts(rv.getChildAt(7).findViewById(R.id.cardCheckField)));
        Spinner codes = rv.getChildAt(3).findViewById(R.id.spinnerPhoneCode);
        // The phone code spinner holds 247 entries. Entry 1 is the first country; entry 0 is
        // something else.
        assertEquals(247, codes.getAdapter().getCount());
        assertEquals("+93 Afghanistan", codes.getAdapter().getItem(1));

        View address = rv.getChildAt(12);
        // Tapping state before any country only shows a toast and starts no picker.
        address.findViewById(R.id.etStateField).performClick();
        assertEquals("Please select a country first", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        address.findViewById(R.id.etCountryField).performClick();
        // The chosen country is what makes the state picker open on the next tap.
        pick(nextStarted(), "country", "India");
        assertEquals("India", ((TextView) address.findViewById(R.id.etCountryField)).getText().toString());
        address.findViewById(R.id.etStateField).performClick();
        pick(nextStarted(), "state", "Karnataka");
        assertEquals("Karnataka", ((TextView) address.findViewById(R.id.etStateField)).getText().toString());
        rv.getChildAt(10).findViewById(R.id.etDropDownField).performClick();
        pick(nextStarted(), "rsvpDropDown", "M");
        assertEquals("M", ((TextView) rv.getChildAt(10).findViewById(R.id.etDropDownField)).getText().toString());

        // A date one year ahead keeps the pick in the future whatever day the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        rv.getChildAt(8).findViewById(9).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, 2, 5);
        dialog.findViewById(R.id.btnOk).performClick();
        rv.getChildAt(9).findViewById(10).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(9);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(5);
        dialog.findViewById(R.id.btnOk).performClick();

        ((EditText) rv.getChildAt(0).findViewById(1)).setText("Asha");
        ((EditText) address.findViewById(R.id.etAddressField)).setText("12 MG Road");
        ((RadioButton) rv.getChildAt(6).findViewById(72)).setChecked(true);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Save writes its results to standard output, so this test swaps in a buffer and restores
        // the real stream in finally even if the click throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // The save button lives in the last row, 14, which is why every field must be
            // attached.
            rv.getChildAt(14).findViewById(R.id.btnSaveForm).performClick();
        } finally {
            System.setOut(out);
        }
        for (String line : new String[]{"Data of Text field form RSVP ID - 1 Data - Asha", "Data of Radio button form RSVP ID - 7 Data - 72",
                "Data of Date form - 9 Data - 5/3/" + year, "Data of Time form - 10 Data - 09:05", "Data - 12 MG Road"}) {
            assertTrue(line, printed.toString().contains(line));
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h6000dp")
    public void dropDownListsTheBlankOptionOnceOnEachOpen() throws Exception {
        View dropDown = openForm().getChildAt(10).findViewById(R.id.etDropDownField);
        // Opening twice checks that "None" is added once per list rather than stacking on each
        // open.
        for (int open = 0; open < 2; open++) {
            dropDown.performClick();
            List<String> names = new ArrayList<>();
            // The options travel to the picker as a serializable list in the starting intent.
            for (Option option : (List<Option>) nextStarted().getSerializableExtra("dropDownOptions")) names.add(option.getName());
            assertEquals(Arrays.asList("None", "S", "M", "L"), names);
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h6000dp")
    public void phoneCodeShowsInTheFieldWhoseSpinnerWasUsed() throws Exception {
        RecyclerView rv = openForm();
        final Spinner phone = rv.getChildAt(3).findViewById(R.id.spinnerPhoneCode);
        final Spinner emergency = rv.getChildAt(14).findViewById(R.id.spinnerPhoneCode);
        // Only the second phone field, in row 14, is changed, to see that the code lands in its
        // own row.
        emergency.setSelection(((ArrayAdapter<String>) emergency.getAdapter()).getPosition("+91 India"));
        waitFor(() -> "+91".equals(label(emergency)));
        // The first phone field keeps its "Code" placeholder instead of taking the other spinner's
        // value.
        assertEquals("Code", label(phone));
    }

    @Test
    @Config(qualifiers = "w400dp-h6000dp")
    public void otherRadioOptionIsSavedWithItsAnswer() throws Exception {
        // Editing the backend's form data before opening makes field 6, the radio question, offer
        // an Other option.
        backend.rsvpForm("31").get(6).getAsJsonObject().getAsJsonObject("properties").addProperty("include_other_option", true);
        RecyclerView rv = openForm();
        RadioGroup group = rv.getChildAt(6).findViewById(7);
        assertEquals("Other", ((RadioButton) group.getChildAt(2)).getText().toString());
        // Choosing Other reveals the text box that follows it in the group, child 3.
        group.getChildAt(2).performClick();
        ((EditText) group.getChildAt(3)).setText("Backstage");
        String printed = save(rv.getChildAt(14));
        assertTrue(printed, printed.contains("Data of Radio button form RSVP ID - 7 Data - 7"));
        // Other is saved as two lines: the option with data 7, and a second line carrying the
        // typed text.
        assertTrue(printed, printed.contains("Data of Radio button form RSVP ID with other text- 7 Data - Backstage"));
    }

    @Test
    public void rowsBoundAgainAfterScrollingKeepOneViewPerField() throws Exception {
        // This test has no tall-screen config, so rows are recycled while scrolling and must be
        // found by adapter position.
        backend.rsvpForm("31").get(6).getAsJsonObject().getAsJsonObject("properties").addProperty("include_other_option", true);
        onMainEvent(false);
        prefs.savePreferences(Utility.RSVP_FORM_ID, "31");
        RecyclerView rv = launch(RSVPFormActivity.class, new Intent()).findViewById(R.id.rvRsvpForm);
        scrollTo(rv, 0);
        // Down the form and back up, three times, as a finger scrolls.
        for (int step = 0; step < 240; step++) {
            rv.scrollBy(0, step / 40 % 2 == 0 ? 150 : -150);
            // Idling the main looper lets rows bind after each scroll before they are checked.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder meals = rv.findViewHolderForAdapterPosition(7);
            if (meals != null) {
                // A rebound checkbox row must still list each option once, not add extra ones on
                // top of the old ones.
                assertEquals(Arrays.asList("Meals", "Vegetarian", "Vegan", "No preference", "Other"), texts(meals.itemView.findViewById(R.id.cardCheckField)));
            }
        }
        scrollTo(rv, 6);
        RadioGroup group = rv.findViewHolderForAdapterPosition(6).itemView.findViewById(7);
        group.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, group.getChildAt(3).getVisibility());
        scrollTo(rv, 14);
        String printed = save(rv.findViewHolderForAdapterPosition(14).itemView);
        List<String> lines = Arrays.asList(printed.split("\n"));
        // Putting the lines in a set drops duplicates, so equal sizes mean no field printed twice
        // after all the rebinding.
        assertEquals(printed, new HashSet<>(lines).size(), lines.size());
    }

    private void scrollTo(RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        // scrollToPosition only asks for a scroll, so the holder is polled until that row is laid
        // out.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
    }

    /** Taps the save button in the form's last row and returns what it printed. */
    private static String save(View lastRow) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            lastRow.findViewById(R.id.btnSaveForm).performClick();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private static String label(Spinner spinner) {
        return ((TextView) spinner.findViewById(R.id.tvCountryCodeItem)).getText().toString();
    }

    /** Opens the picker the form started, checks its filter and taps the value. */
    private void pick(Intent intent, String filter, final String value) throws Exception {
        assertEquals(CountryStateSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(filter, intent.getStringExtra("selectedFilter"));
        CountryStateSelectionActivity picker = launch(CountryStateSelectionActivity.class, intent);
        final ListView list = picker.findViewById(R.id.lvSelection);
        waitFor(() -> index(list, value) >= 0);
        int i = index(list, value);
        // The item view is built from the adapter because the list holds no attached children in
        // this test. Position and id are both i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // A pick must close the picker so that its result goes back to the form.
        assertTrue(picker.isFinishing());
    }

    /**
     * Returns the first position whose item equals the value, or -1 when it is not listed yet;
     * pick waits until that is no longer -1.
     */
    private static int index(ListView list, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (value.equals(list.getAdapter().getItem(i))) return i;
        return -1;
    }

    private static String hint(RecyclerView rv, int row, int layout) {
        return ((TextInputLayout) rv.getChildAt(row).findViewById(layout)).getHint().toString();
    }

    /**
     * Returns the first attached row whose texts include the title, or null, which the join test
     * polls until rows appear.
     */
    private static View row(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(title)) return rv.getChildAt(i);
        }
        return null;
    }
}
