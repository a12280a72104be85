/*
 * Checks a username against three rules in order and returns the string resource ID for the first
 * failing rule, or for the success message.
 */
package unique.packagename.util;

import com.gtgroup.gtapp.R;

public final class UsernameValidator {
    public static int validateUsername(String username) {
        if (username.matches("^[0-9]{1,}\\w*")) {
            return R.string.set_username_msg_username_can_t_start_with_number;
        }
        // Must start with a letter; a dot or underscore may appear only singly between letters or
        // digits, so "a.b_c1" passes but "a..b" fails.
        if (!username.matches("^[a-zA-Z]([\\._]?[a-zA-Z0-9])*")) {
            return R.string.set_username_msg_only_letters_and_numbers;
        }
        return !isMinimumLength(username) ? R.string.set_username_msg_username_is_to_short : R.string.set_username_msg_username_correct;
    }

    public static boolean isMinimumLength(String username) {
        return username.length() >= 6;
    }
}
