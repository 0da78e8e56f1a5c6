import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen extends Canvas
{

    private static final String STORE = "game";
    public boolean paused;
    public boolean trial = SaveData.readValue(0) != 'g';
    public boolean skillUnlocked;
    /**
     * The saved record applied by resume: the skill flag (1 unlocked) and the player's HP.
     */
    public byte[] recordData;
    public Player player = new Player();

    public GameScreen()
    {
        setFullScreenMode(true);
    }

    /**
     * Returns record id of the game's record store, or null when there is none.
     */
    public static byte[] readRecord(int id)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            try
            {
                return rs.getRecord(id);
            } finally
            {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e)
        {
            // Nothing saved yet.
            return null;
        }
    }

    /**
     * Saves the skill flag and HP of the current game as record 1, added the first time.
     */
    public static void save()
    {
        GameScreen game = MIDlet1.instance.gameScreen;
        byte[] data = {(byte) (game.skillUnlocked ? 1 : 0), (byte) game.player.hp};
        try
        {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() == 0)
            {
                rs.addRecord(data, 0, data.length);
            } else
            {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

    public final void resume()
    {
        if (recordData != null)
        {
            skillUnlocked = recordData[0] == 1;
            player.hp = recordData[1];
        }
        repaint();
    }

    public final void revive()
    {
        player.restore(Player.MAX_HP);
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // The 体力 bar: one pixel per HP point.
        g.setColor(0xff0000);
        g.fillRect(10, 10, player.hp, 6);
    }

    public final void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
            case -7:
                save();
                MIDlet1.instance.menuScreen = new StartMenuCanvas(false);
                MIDlet1.instance.showMenu();
                break;
            case KEY_NUM9:
                // 9 is the special skill; until it is bought it offers the purchase.
                if (!skillUnlocked)
                {
                    MIDlet1.instance.showSendScreen((byte) 12);
                }
                break;
        }
    }
}
