/*
 * Tests the ask-a-question screen for one session. The open helper launches it with a session id,
 * a session name and an empty Agenda. The submit helper types text, taps submit and reports
 * whether the button became unclickable, which the tests read as a sign that a request was sent.
 * Logged-in, guest and anonymous paths are checked against the comments the backend recorded.
 */
package com.torritra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torritra.AppTestBase;
import com.torritra.R;
import com.torritra.helper.Utility;
import com.torritra.reponsemodels.Agenda;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AskQuestionActivityTest extends AppTestBase {

    private AskQuestionActivity open() {
        Intent intent = new Intent().putExtra("id", "session-7").putExtra("name", "Opening Keynote").putExtra("agenda", new Agenda());
        return launch(AskQuestionActivity.class, intent);
    }

    private static boolean submit(AskQuestionActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.etQuestion)).setText(text);
        screen.findViewById(R.id.btnSubmit).performClick();
        // Gives true only when the tap disabled the button; a blank question that is rejected
        // leaves the button clickable.
        return !screen.findViewById(R.id.btnSubmit).isClickable();
    }

    @Test
    public void loggedInQuestionIsStoredWithoutTagsAndBlankOnesAreNotSent() throws Exception {
        onMainEvent(true);
        final AskQuestionActivity screen = open();
        assertTrue(texts(screen.findViewById(R.id.linLiveSession)).contains("Opening Keynote"));

        // Text made only of spaces, and markup with no visible text, both count as blank and send
        // nothing.
        assertFalse(submit(screen, "   "));
        assertFalse(submit(screen, "<p> </p><br/>"));
        // Tags and outer spaces are stripped before sending: " <b>Will the slides be shared?</b> "
        // is stored as "Will the slides be shared?".
        assertTrue(submit(screen, " <b>Will the slides be shared?</b> "));
        // Waits for both the backend record and an emptied input field, so the later checks see
        // the state after the reply.
        waitFor(() -> backend.comments().size() == 1 && ((EditText) screen.findViewById(R.id.etQuestion)).getText().length() == 0);
        JsonObject comment = backend.comments().get(0).getAsJsonObject();
        assertEquals("Will the slides be shared?", comment.get("comment").getAsString());
        assertEquals("session-7", comment.get("feedId").getAsString());
        assertEquals("NO", comment.get("is_anonymous").getAsString());
        assertEquals("5001", comment.getAsJsonObject("user").get("_id").getAsString());
        // Once the reply is in, the button is clickable again and no toast has been shown.
        assertTrue(screen.findViewById(R.id.btnSubmit).isClickable());
        assertEquals(0, ShadowToast.shownToastCount());

        // Tapping the session banner opens the schedule info screen with the agenda passed along;
        // launching it proves the intent is enough for that screen to start.
        screen.findViewById(R.id.linLiveSession).performClick();
        Intent info = nextStarted();
        assertEquals(ScheduleInfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getSerializableExtra("agendaData") instanceof Agenda);
        launch(ScheduleInfoActivity.class, info);
    }

    @Test
    public void guestGoesToLoginUnlessAskingAnonymously() throws Exception {
        onMainEvent(false);
        AskQuestionActivity screen = open();
        // A guest with no anonymous id gets no checkbox, and submitting sends them to login tagged
        // "HeaderTabSingleFragment".
        assertEquals(View.GONE, screen.findViewById(R.id.askAnonymouslyChckBx).getVisibility());
        submit(screen, "Is there parking?");
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("HeaderTabSingleFragment", login.getStringExtra("camefrom"));

        // With an anonymous id stored, a freshly opened screen shows the checkbox.
        prefs.savePreferences(Utility.ANONYMOUS_ID, "anon-100");
        screen = open();
        CheckBox anonymous = screen.findViewById(R.id.askAnonymouslyChckBx);
        assertEquals(View.VISIBLE, anonymous.getVisibility());
        anonymous.performClick();
        submit(screen, "Is there parking?");
        waitFor(() -> backend.comments().size() == 1);
        JsonObject comment = backend.comments().get(0).getAsJsonObject();
        assertEquals("YES", comment.get("is_anonymous").getAsString());
        // An anonymous question is sent with is_anonymous "YES" and a JSON null user, and no login
        // screen opens.
        assertTrue(comment.get("user").isJsonNull());
        assertNull(nextStarted());
    }
}
