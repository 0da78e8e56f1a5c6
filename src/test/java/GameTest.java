/*
 * Drives GameScreen inside the emulator: Start and Continue after the full version is bought, the
 * full-version, revive and skill purchases through SendScreen with SaveData's answer set to
 * bought, and the right soft key's save-and-menu step. Results are read from the game's fields,
 * from the HP bar's pixels and from record 1 of the record store, so each test ties visible state
 * to saved state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameTest extends EmulatorCase
{
    private static final int RED = 0xff0000;

    private static GameScreen game()
    {
        return MIDlet1.instance.gameScreen;
    }

    /** The HP the bar at the top left shows, one pixel a point. */
    private static int hpShown()
    {
        // Row y 12 lies inside the bar paint fills at y 10 to 15; counting starts at x 10, so 40
        // HP gives red at x 10 to 49 and stops on black at x 50, and 0 HP returns 0 at once.
        int[] s = screen();
        int hp = 0;
        while (s[12 * 240 + 10 + hp] == RED)
        {
            hp++;
        }
        return hp;
    }

    /** Sends the purchase on the offer shown, with the billing answering bought. */
    private static void buyOnOffer()
    {
        // The answer must be 0 before the left soft key sends, or the offer ends on the failure
        // page and the wait below times out.
        SaveData.answer = 0;
        press(LEFT_SOFT);
        waitFor("the success page", () -> shows("发送成功", 120, 160, CENTRE));
        press(RIGHT_SOFT);
    }

    @Test
    public void boughtStartShowsTheGameUnpaused()
    {
        // Buying first makes Start open the game, not the purchase offer.
        buyFullVersion();
        plainMenu();
        press(SELECT);
        assertSame(game(), current());
        assertFalse(game().paused);
        assertEquals(100, hpShown());
    }

    @Test
    public void boughtContinueRestoresTheSavedRecord()
    {
        buyFullVersion();
        plainMenu();
        press(DOWN);
        press(SELECT);
        // With no record saved yet, the default 100 HP stays.
        assertEquals("nothing saved yet", 100, hpShown());
        // These fields are set directly so that the right soft key below saves them as record 1,
        // {1, 40}, and Continue reads them back.
        game().skillUnlocked = true;
        game().player.hp = 40;
        press(RIGHT_SOFT);
        press(DOWN);
        press(SELECT);
        assertSame(game(), current());
        assertTrue(game().skillUnlocked);
        assertEquals(40, hpShown());
    }

    @Test
    public void fullVersionPurchaseOpensTheGameOutOfTrial()
    {
        // Each test clears stored value 0, so the game starts in trial.
        assertTrue(game().trial);
        MIDlet1.instance.showSendScreen((byte) 14);
        buyOnOffer();
        assertSame(game(), current());
        assertFalse(game().trial);
        assertEquals('g', SaveData.readValue(0));
    }

    @Test
    public void revivePurchaseRefillsHpAndGoesBackToTheGame()
    {
        MIDlet1.instance.showGame();
        game().player.hp = 0;
        MIDlet1.instance.showSendScreen((byte) 16);
        // The revive offer asks for one message; the right soft key then declines and returns to
        // the game.
        assertTrue(showsCount(1));
        press(RIGHT_SOFT);
        assertSame(game(), current());
        MIDlet1.instance.showSendScreen((byte) 16);
        buyOnOffer();
        assertSame(game(), current());
        assertEquals(100, hpShown());
    }

    @Test
    public void skillPurchaseUnlocksSavesAndRestoresHp()
    {
        MIDlet1.instance.showGame();
        game().player.hp = 30;
        press(Canvas.KEY_NUM9);
        assertTrue(current() instanceof SendScreen);
        buyOnOffer();
        assertSame(game(), current());
        assertTrue(game().skillUnlocked);
        assertEquals(100, hpShown());
        // The record holds 30 HP while the bar shows 100, so the save happens before the HP is
        // refilled.
        assertArrayEquals(new byte[] {1, 30}, GameScreen.readRecord(1));
        press(Canvas.KEY_NUM9);
        assertSame("9 offers the skill only while it is locked", game(), current());
    }

    @Test
    public void rightSoftKeySavesAndShowsThePlainMenu()
    {
        MIDlet1.instance.showGame();
        game().player.hp = 70;
        press(RIGHT_SOFT);
        assertSame(MIDlet1.instance.menuScreen, current());
        assertEquals(0, selectedRow());
        press(DOWN);
        assertEquals(1, selectedRow());
        // Skill 0 and HP 70, written by the right soft key's save.
        assertArrayEquals(new byte[] {0, 70}, GameScreen.readRecord(1));
    }
}
