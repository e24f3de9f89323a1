/*
 * Static checks for the EditText fields of the forms. Each check reads the field's text and
 * applies one rule. It reports the result twice: as the returned boolean and as the field's error
 * marker. The checks share no state, so callers may run them in any order.
 */
package com.fenrara.util;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Field checks for the forms. Each one sets the field's error when it fails and clears it when it
 * passes, so a form that runs all of them marks every wrong field at once.
 */
public class FormValidator {

    private static final String REQUIRED = "Este campo es obligatorio";

    /**
     * Text with only spaces counts as empty.
     */
    public static boolean isNotEmpty(EditText field) {
        if (field.getText().toString().trim().isEmpty()) {
            field.setError(REQUIRED);
            return false;
        }
        field.setError(null);
        return true;
    }

    /**
     * An empty field passes only when the e-mail is not required.
     */
    public static boolean isValidEmail(EditText field, boolean required) {
        String email = field.getText().toString().trim();

        // An empty field that is not required skips the pattern check. It then falls through to
        // clear any old error and pass.
        if (email.isEmpty()) {
            if (required) {
                field.setError(REQUIRED);
                return false;
            }
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            field.setError("Correo electr\u00f3nico no v\u00e1lido");
            return false;
        }
        field.setError(null);
        return true;
    }

    /**
     * Digits only, 7 to 10 of them, e.g. 2345678 or 0991234567.
     */
    public static boolean isValidPhoneNumber(EditText field) {
        // matches requires the whole trimmed text to fit the pattern. So 099-123-4567 fails on its
        // dashes, and 12345678901 fails on its eleventh digit.
        if (!field.getText().toString().trim().matches("\\d{7,10}")) {
            field.setError("Ingrese un tel\u00e9fono de 7 a 10 d\u00edgitos");
            return false;
        }
        field.setError(null);
        return true;
    }

    /**
     * At least 6 characters with at least one letter and one digit, e.g. clave1.
     */
    public static boolean isPasswordStrong(EditText field) {
        // The text is not trimmed, so spaces count toward the length. For example, "a1" followed
        // by four spaces has six characters and passes.
        String password = field.getText().toString();

        // \p{L} accepts any Unicode letter, so "ñandu1" passes. "abcdef" fails the digit rule, and
        // "ab123" fails on length.
        if (password.length() < 6 || !password.matches(".*\\p{L}.*") || !password.matches(".*\\d.*")) {
            field.setError("La contrase\u00f1a debe tener al menos 6 caracteres, con letras y n\u00fameros");
            return false;
        }
        field.setError(null);
        return true;
    }
}
