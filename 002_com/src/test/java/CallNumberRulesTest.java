import com.alrotix.desktopagent.page.call.CallController;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The number the call window and the main window dial (CallController.getCalNumber): letters become their keypad digits. */
class CallNumberRulesTest {

    // every letter on its key, the dialling characters kept, anything else left out
    @Test
    void lettersBecomeKeypadDigits() {
        assertEquals("+180022233344455566677778889999*#",
                new CallController().getCalNumber("+1 (800) abc DEF ghi jkl mno pqrs tuv WXYZ *#<>"));
    }
}
