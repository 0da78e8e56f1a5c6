import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MIDlet1 in MicroEmulator's headless host for each test and reads its real screens.
 */
abstract class EmulatorCase
{
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;
    /** The flat colours of the placeholder art. */
    static final int BACKGROUND = 0x203050, LOGO = 0xc09030, FRAME = 0x604020, SELECT_BAR = 0xd04040;
    static final int[] ROW_Y = {181, 198, 215, 232, 249};
    /** The anchor of the centred titles and pages. */
    static final int CENTRE = Graphics.HCENTER | Graphics.TOP;

    @Before
    public final void startMidlet()
    {
        SaveData.answer = 2;
        SaveData.callbackCode = 0;
        SaveData.values[0] = 0;
        MIDlet1.instance = null;
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "MIDlet1"});
        waitFor("the MIDlet to start", () -> MIDlet1.instance != null && MIDlet1.instance.display.getCurrent() != null);
    }

    /** The plain menu, as the game screen's right soft key makes it. */
    static void plainMenu()
    {
        MIDlet1.instance.menuScreen = new StartMenuCanvas(false);
        MIDlet1.instance.showMenu();
    }

    /** Makes the purchase of the full version through the billing stand-in. */
    static void buyFullVersion()
    {
        SaveData.answer = 0;
        new SaveData().send((byte) 14, 0);
    }

    static Displayable current()
    {
        settle();
        return MIDlet1.instance.display.getCurrent();
    }

    /** Presses and releases a key through the host, as the emulator's keyboard does. */
    static void press(int key)
    {
        DisplayAccess host = host();
        host.keyPressed(key);
        host.keyReleased(key);
        settle();
    }

    /**
     * Waits until the host's event thread has handled what was queued so far: keys and screen
     * changes. It stops waiting after 2 s, as when a key ended the MIDlet.
     */
    static void settle()
    {
        CountDownLatch handled = new CountDownLatch(1);
        MIDlet1.instance.display.callSerially(handled::countDown);
        try
        {
            handled.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    static int[] screen()
    {
        Image img = Image.createImage(240, 320);
        settle();
        host().paint(img.getGraphics());
        return rgb(img);
    }

    private static DisplayAccess host()
    {
        return MIDletBridge.getMIDletAccess(MIDlet1.instance).getDisplayAccess();
    }

    static int pixel(int x, int y)
    {
        return screen()[y * 240 + x];
    }

    static int selectedRow()
    {
        int[] s = screen();
        for (int row = 0; row < ROW_Y.length; row++)
        {
            if (s[(ROW_Y[row] + 8) * 240 + 40] == SELECT_BAR)
            {
                return row;
            }
        }
        return -1;
    }

    /** Whether the purchase offer shows its "还需发送N条信息" count line. */
    static boolean showsCount(int messages)
    {
        return shows("还需发送" + messages + "条信息", 120, 320 - 7 - 2 * Font.getDefaultFont().getHeight(), CENTRE);
    }

    /** Whether the screen shows text as drawString(text, x, y, anchor) draws it in white on black. */
    static boolean shows(String text, int x, int y, int anchor)
    {
        Image ref = Image.createImage(240, 320);
        Graphics g = ref.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.setFont(Font.getDefaultFont());
        g.drawString(text, x, y, anchor);
        int[] want = rgb(ref);
        int[] got = screen();
        boolean drawn = false;
        for (int i = 0; i < want.length; i++)
        {
            if (want[i] != 0)
            {
                drawn = true;
                if (want[i] != got[i])
                {
                    return false;
                }
            }
        }
        return drawn;
    }

    static void waitFor(String what, BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(int ms)
    {
        try
        {
            Thread.sleep(ms);
        } catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    private static int[] rgb(Image img)
    {
        int[] data = new int[240 * 320];
        img.getRGB(data, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < data.length; i++)
        {
            data[i] &= 0xffffff;
        }
        return data;
    }
}
