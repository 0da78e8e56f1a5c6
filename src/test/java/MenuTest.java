/*
 * Checks StartMenuCanvas inside the emulator: the intro ignores keys until the logo rests, the
 * selection wraps, the help pages cycle, the about page shows, and both Exit and a pause end the
 * MIDlet. The rows the tests reach are 0 Start, 1 Continue, 2 help, 3 about and 4 exit, found by
 * the select bar's colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends EmulatorCase
{
    @Test
    public void introTakesNoKeyUntilTheLogoRestsThenOpensTheMenu()
    {
        // This press comes before the logo rests and must be ignored.
        press(SELECT);
        // The logo's bottom row reaches y 136 only once it rests at y 27.
        waitFor("the logo to rest", () -> pixel(100, 136) == LOGO);
        // The pause gives an accepted key time to start the frame; the background still showing at
        // (20, 150) proves it was ignored.
        sleep(200);
        assertEquals("the early key opened the frame", BACKGROUND, pixel(20, 150));
        press(SELECT);
        waitFor("the frame to unroll", () -> pixel(20, 274) == FRAME);
        // The pause lets the unrolling finish before the selection is read.
        sleep(100);
        assertEquals(0, selectedRow());
        press(DOWN);
        assertEquals(1, selectedRow());
    }

    @Test
    public void selectionWrapsBothWays()
    {
        plainMenu();
        // Up from row 0 wraps to the last row, 4.
        press(UP);
        assertEquals(4, selectedRow());
        press(DOWN);
        assertEquals(0, selectedRow());
        press(DOWN);
        assertEquals(1, selectedRow());
    }

    @Test
    public void helpPagesStepAndWrapBothWaysAndRightSoftKeyReturns()
    {
        plainMenu();
        press(DOWN);
        press(DOWN);
        press(SELECT);
        assertTrue(shows("游戏简介", 120, 10, CENTRE));
        press(RIGHT);
        assertTrue(shows("游戏说明", 120, 10, CENTRE));
        press(RIGHT);
        assertTrue(shows("操作说明", 120, 10, CENTRE));
        // Right on the third page wraps to the first, and left from the first wraps back to the
        // third.
        press(RIGHT);
        assertTrue(shows("游戏简介", 120, 10, CENTRE));
        press(LEFT);
        assertTrue(shows("操作说明", 120, 10, CENTRE));
        press(RIGHT_SOFT);
        // Returning keeps the help row, 2, selected.
        assertEquals(2, selectedRow());
    }

    @Test
    public void aboutShowsTheServiceLineAndRightSoftKeyReturns()
    {
        plainMenu();
        press(UP);
        // Up twice from row 0 goes to 4, then to 3, the about row.
        press(UP);
        press(SELECT);
        assertTrue(shows("游戏关于", 120, 10, CENTRE));
        assertTrue(shows("客服电话：000-00000000", 10, 35 + Font.getDefaultFont().getHeight(), Graphics.LEFT | Graphics.TOP));
        press(RIGHT_SOFT);
        assertEquals(3, selectedRow());
    }

    @Test
    public void exitEndsTheMidlet()
    {
        plainMenu();
        press(UP);
        press(SELECT);
        // The MIDlet ends on the event thread, so this polls rather than asserting at once.
        waitFor("the MIDlet to end", () -> MIDlet1.instance == null);
    }

    @Test
    public void pauseEndsTheMidlet()
    {
        MIDletBridge.getMIDletAccess(MIDlet1.instance).pauseApp();
        // A pause ends the MIDlet within the call itself, so no wait is needed.
        assertNull(MIDlet1.instance);
    }
}
