/*
 * Checks that keyboard listeners run only after the main looper is idled, and how the showing flag
 * and the editor index follow the posted messages.
 */
package com.unionpay.tsmservice.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UPSaftyKeyboardTest {
    private final UPSaftyKeyboard keyboard = new UPSaftyKeyboard();
    private final List<Object> calls = new ArrayList<>();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showAndHideReachListenersOnMainLooper() {
        keyboard.setOnShowListener(() -> calls.add("show"));
        keyboard.setOnHideListener(() -> calls.add("hide"));
        keyboard.show();
        // show() sets the flag at once, yet the listener has not run before idle().
        assertTrue(keyboard.showing);
        assertEquals(List.of(), calls);
        idle();
        assertEquals(List.of("show"), calls);
        keyboard.hide();
        idle();
        assertEquals(List.of("show", "hide"), calls);
        // The flag clears only when the hide message is handled.
        assertFalse(keyboard.showing);
    }

    @Test
    public void editorChangeKeepsIndexOnlyWithListener() {
        keyboard.changeEditor(2);
        idle();
        // Without a listener, index 2 is dropped and the field keeps its default of 0.
        assertEquals(0, keyboard.currentEditorIndex);
        keyboard.setOnEditorChangeListener(calls::add);
        keyboard.changeEditor(3);
        idle();
        assertEquals(List.of(3), calls);
        assertEquals(3, keyboard.currentEditorIndex);
    }
}
