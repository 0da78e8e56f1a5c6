/*
 * Shows a paid-SMS confirmation for one of three purchase modes, sends it through SaveData, then
 * applies the purchase to the game. The byte state picks both the screen paint draws and the
 * handler keyPressed calls: 1 confirm, 0 sending, 30 success, 29 cancelled, 27 failed, 28 paged
 * error detail. Confirming starts a thread that calls send, which maps SaveData's result to the
 * next state and repaints. Every key first passes through scroll, which moves the confirmation
 * text whatever the state.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SendScreen extends Canvas implements Runnable
{

  //数据
  public SaveData sender;
  private Font font = Font.getDefaultFont();
  /**
   * Y of the first wrapped line. It starts at the top margin 10, and scroll keeps it between 10
   * and a negative bound that lets the last line reach the list bottom.
   */
  private int scrollOffset = 10;
  private byte state = 1;
  private byte sendMode;
  public int sendIndex;
  private String[] lines;
  private final String[] messages =
  {
    "永久享受游戏乐趣需开启本游戏正版，只需连续发送2条短信秘籍，（2元/条，不含通信费，共4元）客服电话:020-00000000",
    "原地复活，只需发送1条短信秘籍(2元/条，不含通信费,共2元)。客电话020-00000000",
    "永久开启必杀技《绝情斩》，只需发送1条短信秘籍(2元/条，不含通信费,共2元)。客电话020-00000000"
  };
  /**
   * Confirms sending on the confirm screen and opens the detail pages on the failed screen.
   */
  private int okKey = -6;
  /**
   * Returns to the previous screen from any state but sending. On the success screen it also
   * applies the purchase.
   */
  private int cancelKey = -7;
  //窗口区域
  private int screenWidth = 240;
  private int screenHeight = 320;
  //翻页
  private String[] pageLines;
  private int pageStart = 0;
  private int linesPerPage = 8;
  /**
   * Shown as the count of messages still to send. Nothing here decrements it.
   */
  private int remaining;
  //短信滚动条
  private final int listHeight = screenHeight - (10 + 2 * font.getHeight());
  private MIDlet1 midlet;

  public SendScreen(MIDlet1 midlet, byte mode)
  {
    setFullScreenMode(true);
    this.midlet = midlet;
    sendMode = mode;
    initMode();
    sender = new SaveData();
  }

  /**
   * Sets the shown count and wraps the matching message to the list width, minus margins and the
   * 5-pixel scroll bar.
   */
  private void initMode()
  {
    switch (sendMode)
    {
      case 14:
        sendIndex = 0;
        remaining = 2;
        lines = wrapText(screenWidth - 20 - 5, messages[0], font);
        break;
      case 16: //原地复活
        remaining = 1;
        lines = wrapText(screenWidth - 20 - 5, messages[1], font);
        break;
      case 12: //必杀技
        remaining = 1;
        lines = wrapText(screenWidth - 20 - 5, messages[2], font);
        break;
    }
  }

  public final void paint(Graphics g)
  {
    g.setFont(font);
    // For mode 14 the callback code is polled on every repaint. 103 forces the success screen
    // whatever the state, and 101 resets the count shown to one.
    if (sendMode == 14)
    {
      if (SaveData.getCallbackCode() == 103)
      {//回调成功
        state = 30;
      }
      if (SaveData.getCallbackCode() == 101)
      {//回调失败
        remaining = 1;
      }
    }
    switch (state)
    {
      case 1:
        drawConfirm(g);
        break;
      case 0:
        drawSending(g);
        break;
      case 29:
        drawCancelled(g);
        break;
      case 30:
        drawSuccess(g);
        break;
      case 27:
        drawFailed(g);
        break;
      case 28:
        drawMore(g);
        break;
    }
  }

  public final void run()
  {
  }

  public final void keyPressed(int k)
  {
    // Scrolling runs before the state handler, so up and down keys change scrollOffset on every
    // screen.
    scroll(k);
    switch (state)
    {
      case 1:
        onConfirmKey(k);
        break;
      case 27:
        onFailedKey(k);
        break;
      case 0:
        break;
      case 29:
        onCancelledKey(k);
        break;
      case 30:
        onSuccessKey(k);
        break;
      case 28:
        onMoreKey(k);
        break;
    }
  }

  private void send()
  {
    state = 0;
    byte s;
    // Only mode 14 passes sendIndex, its position in the two-message sequence.
    if (sendMode == 14)
    {
      s = sender.send(sendMode, sendIndex);
    } else
    {
      s = sender.send(sendMode);
    }
    // 0 means success and 1 user cancel. Both 2 and -1 show the failed screen with SaveData's
    // error lines from the first row. Any other value leaves the sending screen up.
    switch (s)
    {
      case 0:
        state = 30;
        break;
      case 2:
        pageStart = 0;
        state = 27;
        pageLines = SaveData.errorLines;
        break;
      case 1://1表示用户取消发送
        state = 29;
        break;
      case -1:
        pageStart = 0;
        state = 27;
        pageLines = SaveData.errorLines;
        break;
    }
    repaint();
  }

  private void drawConfirm(Graphics c)
  {
    c.setColor(0);
    c.fillRect(0, 0, screenWidth, screenHeight);
    c.setColor(0xFFFFFF);
    drawList(10, 10, scrollOffset, screenWidth - 20, listHeight, 5, lines, font, c, true);
    c.drawString("还需发送" + remaining + "条信息", screenWidth / 2, screenHeight - 7 - 2 * font.getHeight(), Graphics.HCENTER | Graphics.TOP);
    c.drawString("发送", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
    c.drawString("退出", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
  }

  private void drawSending(Graphics c)
  {
    c.setColor(0);
    c.fillRect(0, 0, screenWidth, screenHeight);
    c.setColor(0xFFFFFF);
    c.drawString("发送中，请稍候", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
  }

  private void drawCancelled(Graphics c)
  {
    c.setColor(0);
    c.fillRect(0, 0, screenWidth, screenHeight);
    c.setColor(0xFFFFFF);
    c.drawString("用户取消发送", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
    c.drawString("返回", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
  }

  private void drawSuccess(Graphics c)
  {
    c.setColor(0);
    c.fillRect(0, 0, screenWidth, screenHeight);
    c.setColor(0xFFFFFF);
    c.drawString("发送成功", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
    c.drawString("返回", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
  }

  private void drawFailed(Graphics c)
  {
    c.setColor(0);
    c.fillRect(0, 0, screenWidth, screenHeight);
    c.setColor(0xFFFFFF);
    c.drawString("发送失败", screenWidth / 2, 10, Graphics.HCENTER | Graphics.TOP);
    // Draws every error line at 16-pixel spacing without paging. The detail screen is the one that
    // pages.
    for (int i = 0; i < pageLines.length; i++)
    {
      c.drawString(pageLines[i],
              10, 26 + i * 16, 0);
    }
    c.drawString("更多", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
    c.drawString("返回", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
  }

  private void drawMore(Graphics c)
  {
    c.setColor(0);
    c.fillRect(0, 0, screenWidth, screenHeight);
    c.setColor(0xFFFFFF);
    c.drawString("发送更多", screenWidth / 2, 10, Graphics.HCENTER | Graphics.TOP);
    // Always draws exactly linesPerPage rows from pageStart, so pageLines needs at least eight
    // entries.
    for (int i = 0; i < linesPerPage; i++)
    {
      c.drawString(pageLines[i + pageStart],
              10, 26 + i * 16, 0);
    }
    c.drawString("上/下", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
    c.drawString("返回", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
  }

  private void scroll(int k)
  {
    switch (k)
    {
      case KEY_NUM8:
      case -2:
        // Only scrolls when the text overflows. Example: font height 16 gives 21 per line and
        // listHeight 278. With 15 lines (315) the bound is 10-37=-27, so presses go 5, 0, …, -25,
        // then clamp at -27.
        if (lines.length * (font.getHeight() + 5) > listHeight)
        {
          scrollOffset = scrollOffset - 5 <= 10 - (lines.length * (font.getHeight() + 5) - listHeight) ? 10 - (lines.length * (font.getHeight() + 5) - listHeight) : scrollOffset - 5;
        }
        break;
      case KEY_NUM2:
      case -1:
        // Clamped at 10, the list's top margin.
        scrollOffset = scrollOffset + 5 >= 10 ? 10 : scrollOffset + 5;
        break;
    }
    repaint();
  }

  private void onConfirmKey(int k)
  {
    if (k == okKey)
    {
      state = 0;
      repaint();
      // The SaveData call runs on its own thread, off the thread that delivered the key, while the
      // sending screen painted just before stays up.
      new Thread()
      {

        public final void run()
        {
          send();
        }
      }.start();
    } else
    {
      if (k == cancelKey)
      {
        goBack();
      }
    }
  }

  private void onCancelledKey(int k)
  {
    if (k == cancelKey)
    {
      goBack();
    }
  }

  private void onSuccessKey(int k)
  {
    if (k == cancelKey)
    {
      // Mode 16 revives and returns to the game. Mode 12 sets skillUnlocked, saves, calls
      // player.restore(100) and returns. Mode 14 clears trial after showGame, because showGame may
      // create the game canvas that trial must be set on.
      switch (sendMode)
      {
        case 16:
          MIDlet1.instance.gameScreen.revive();
          goBack();
          break;
        case 12:
          MIDlet1.instance.gameScreen.skillUnlocked = true;
          GameScreen.save();
          MIDlet1.instance.gameScreen.player.restore(100);
          goBack();
          break;
        case 14:
          MIDlet1.instance.showGame();
          MIDlet1.instance.gameScreen.trial = false;
          break;
      }
    }
  }

  private void onFailedKey(int k)
  {
    if (k == okKey)
    {
      state = 28;
      // Replaces the error lines with the detail text cut into 10-character rows for paging.
      pageLines = splitText(SaveData.errorDetail);
      repaint();
    }
    if (k == cancelKey)
    {
      goBack();
    }
  }

  private void onMoreKey(int k)
  {
    // Uses game actions, so arrows and any number keys mapped to UP or DOWN move one row.
    // pageStart stays within 0 to length minus linesPerPage.
    switch (getGameAction(k))
    {
      case Canvas.UP:
        if (pageStart > 0)
        {
          pageStart--;
          repaint();
        }
        break;
      case DOWN:
        if (pageStart + linesPerPage < pageLines.length)
        {
          pageStart++;
          repaint();
        }
        break;
    }
    if (k == cancelKey)
    {
      goBack();
    }
  }

  /**
   * Cuts text into consecutive 10-character pieces, the last one possibly shorter. Example: 23
   * characters give pieces of 10, 10 and 3, and empty text gives an empty array.
   */
  private static String[] splitText(String text)
  {
    Vector v = new Vector();
    int len = text.length();
    for (int i = 0; i < len; i += 10)
    {
      int end = i + 10;
      if (end > len)
      {
        end = len;
      }
      v.addElement(text.substring(i, end));
    }
    String[] result = new String[v.size()];
    int n = v.size();
    for (int i = 0; i < n; i++)
    {
      result[i] = (String) v.elementAt(i);
    }
    return result;
  }

  private void drawList(int x, int y, int scrollY, int width, int height, int space, String[] items, Font f, Graphics g, boolean isShowScrollBar)
  {
    // Draws nothing when the area cannot hold even one row plus spacing.
    if (height <= f.getHeight() + space)
    {
      System.out.println("heigth应至少大于" + (f.getHeight() + space));
      return;
    }
    if (isShowScrollBar) //isShowScrollBar为false时不画滚动条
    { //项的个数*每项的高度>显示列表区域时的情况
      // When every row fits, they are drawn from y with no clip, scroll offset or bar.
      if (items.length * (f.getHeight() + space) <= height)
      {
        for (int i = 0; i < items.length; i++)
        {
          g.drawString(items[i], x, y + i * (f.getHeight() + space), Graphics.TOP | Graphics.LEFT);
        }
        return;
      }
      int totalHeight = items.length * (f.getHeight() + space);
      // Thumb size and position are proportional to the visible share. Example: height 278, total
      // 315 gives a 245-pixel thumb. At scrollY -27 it sits at 278*37/315+10=42, ending near the
      // list bottom at 287.
      int scrollerHeight = height * height / totalHeight;
      int scrollerY = height * (y - scrollY) / totalHeight + y;
      // The clip keeps scrolled text inside the list. It is reset afterwards so the count line and
      // labels drawn next are not cut.
      g.setClip(x, y, width, height);
      for (int i = 0; i < items.length; i++)
      {
        g.drawString(items[i], x, scrollY + i * (f.getHeight() + space), Graphics.TOP | Graphics.LEFT);
      }
      g.setColor(0);
      g.fillRect(x + width - 5, y, 4, height - 1);
      g.setColor(0xFFFFFF);
      g.drawRect(x + width - 5, y, 4, height - 1);
      g.fillRect(x + width - 5, scrollerY, 4, scrollerHeight);
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      return;
    }
    for (int i = 0; i < items.length; i++)
    {
      g.drawString(items[i], x, y + i * (f.getHeight() + space), Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Greedy per-character wrap: each character is appended and measured. When the line reaches the
   * width, the character is removed, the line is closed, and the same character starts the next
   * line. Width 0 becomes 100 and a null font the default font.
   */
  private static String[] wrapText(int length, String text, Font font)
  {
    if (text == null)
    {
      return null;
    }
    if (length == 0)
    {
      length = 100;
    }
    if (font == null)
    {
      font = Font.getDefaultFont();
    }
    Vector lineList = new Vector();
    int i = 0;
    StringBuffer lineContent = null;
    while (i < text.length())
    {
      if (lineContent == null)
      {
        lineContent = new StringBuffer();
      }
      lineContent.append(text.charAt(i));
      if (font.charsWidth(lineContent.
              toString().
              toCharArray(), 0, lineContent.
              toString().
              length()) < length)
      {
        i++;
        if (i == text.length())
        {
          lineList.addElement(lineContent);
          lineContent = null;
        }
      } else
      {
        lineContent.deleteCharAt(lineContent.length() - 1);
        lineList.addElement(lineContent);
        lineContent = null;
      }
    }
    String[] array = new String[lineList.size()];
    for (int k = 0; k < lineList.size(); k++)
    {
      array[k] =
              lineList.elementAt(k).toString();
    }
    return array;
  }

  private void goBack()
  {
    // Mode 14 returns to the start menu and the other modes return to the game canvas.
    if (sendMode == 14)
    {
      midlet.display.setCurrent(midlet.menuScreen);
    } else
    {
      midlet.display.setCurrent(midlet.gameScreen);
    }
  }
}
