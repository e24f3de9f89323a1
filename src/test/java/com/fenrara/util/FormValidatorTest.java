package com.fenrara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The form checks behind log-in and sign-up: verdicts, and the error set on failure and cleared on success. */
@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    private final EditText field = new EditText(RuntimeEnvironment.getApplication());

    private EditText with(String text) {
        field.setText(text);
        return field;
    }

    private String error() {
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void isNotEmptyTreatsBlanksAsEmpty() {
        assertFalse(FormValidator.isNotEmpty(with("")));
        assertEquals("Este campo es obligatorio", error());
        assertFalse(FormValidator.isNotEmpty(with("   ")));
        assertTrue(FormValidator.isNotEmpty(with(" a ")));
        assertNull(error());
    }

    @Test
    public void isValidEmailRequiredOrOptional() {
        assertFalse(FormValidator.isValidEmail(with(""), true));
        assertEquals("Este campo es obligatorio", error());
        assertTrue(FormValidator.isValidEmail(with("  "), false));
        assertNull(error());
        assertFalse(FormValidator.isValidEmail(with("ana.perez@"), false));
        assertEquals("Correo electrónico no válido", error());
        assertTrue(FormValidator.isValidEmail(with(" ana.perez@example.com "), true));
        assertNull(error());
    }

    @Test
    public void isValidPhoneNumberWantsSevenToTenDigits() {
        assertFalse(FormValidator.isValidPhoneNumber(with("234567")));
        assertEquals("Ingrese un teléfono de 7 a 10 dígitos", error());
        assertFalse(FormValidator.isValidPhoneNumber(with("09912345678")));
        assertFalse(FormValidator.isValidPhoneNumber(with("099-123456")));
        assertTrue(FormValidator.isValidPhoneNumber(with("2345678")));
        assertTrue(FormValidator.isValidPhoneNumber(with("0991234567")));
        assertNull(error());
    }

    @Test
    public void isPasswordStrongWantsSixWithLetterAndDigit() {
        assertFalse(FormValidator.isPasswordStrong(with("clav1")));
        assertEquals("La contraseña debe tener al menos 6 caracteres, con letras y números", error());
        assertFalse(FormValidator.isPasswordStrong(with("clavesola")));
        assertFalse(FormValidator.isPasswordStrong(with("1234567")));
        assertTrue(FormValidator.isPasswordStrong(with("clave1")));
        assertNull(error());
        assertTrue(FormValidator.isPasswordStrong(with("Clave123!")));
    }
}
