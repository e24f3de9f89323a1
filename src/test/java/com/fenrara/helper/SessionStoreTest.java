/*
 * Checks that SessionStore keeps the logged-in user, counters and notification list in storage
 * that every instance on the application reads, and that clearSession resets all of it. Each test
 * clears first, so values left by an earlier test or step cannot make the checks pass.
 */
package com.fenrara.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrara.model.Appointment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored session the launch, log-in, home screens and pushes rely on. */
@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // A saved user is seen by a later store on the same file (as after a restart), with the
    // fields the screens read; the exam count, patient and badge can be changed on their own.
    @Test
    public void savedUserOutlivesTheStoreAndUpdates() {
        SessionStore store = new SessionStore(app);
        store.clearSession();
        assertFalse(store.isLoggedIn());
        assertNull(store.getUser());

        // The constructor's 7, 2 and 4 come back as the user id, the user type and the exam count,
        // through both getNumExam and getExamCount.
        store.saveUser(new Appointment(7, "Ana Pérez", "ana.perez@example.com", 2, 1, 4, "Bienvenido"));
        // A new instance over the same storage, as after a restart.
        SessionStore later = new SessionStore(app);
        assertTrue(later.isLoggedIn());
        assertEquals(7, later.getUserId());
        assertEquals(2, later.getUserType());
        assertEquals(4, later.getNumExam());
        Appointment user = later.getUser();
        assertEquals(7, user.getId());
        assertEquals("Ana Pérez", user.getName());
        assertEquals("ana.perez@example.com", user.getEmail());
        assertEquals(4, user.getExamCount());

        store.setNumExam(9);
        store.setPacienteId(12);
        store.setBadgeCount(3);
        // Values set through store are read through later at once, so the two instances share the
        // stored data rather than a copy taken when later was built; the user type stays 2 after
        // the other setters.
        assertEquals(9, later.getNumExam());
        assertEquals(12, later.getPacienteId());
        assertEquals(3, later.getBadgeCount());
        assertEquals(2, later.getUserType());
    }

    // Notifications are kept joined by "|"; log out clears the user, the badge and the list.
    @Test
    public void notificationsAppendAndClearSessionWipesAll() {
        SessionStore store = new SessionStore(app);
        store.clearSession();
        // With nothing appended the list is null, not an empty string.
        assertNull(store.getNotifications());
        store.appendNotification("uno");
        store.appendNotification("dos");
        // The separator goes only between entries, so there is no leading or trailing bar.
        assertEquals("uno|dos", store.getNotifications());

        store.saveUser(new Appointment(7, "Ana Pérez", "ana.perez@example.com", 2, 1, 4, ""));
        store.setBadgeCount(5);
        store.clearSession();
        assertFalse(store.isLoggedIn());
        assertNull(store.getUser());
        // Cleared ids and counters read as 0.
        assertEquals(0, store.getUserId());
        assertEquals(0, store.getUserType());
        assertEquals(0, store.getBadgeCount());
        assertNull(store.getNotifications());
    }
}
