/*
 * Shows a 240×320 title screen: an intro animation, a five-entry main menu, a paged help screen
 * and an about screen, chosen by screenState. A background thread calls updateFrame and then
 * repaint every 50 ms, so animation and held-key scrolling move once per frame, while keyPressed
 * and keyReleased only change fields. paint reads those same fields to draw the current screen.
 * Help and about text is split into lines by wrapText when a screen or page is entered, then drawn
 * by drawScrollingText with scrollY as the first line's y. Menu choices hand control to MIDlet1 to
 * start or resume the game, or to quit.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StartMenuCanvas extends Canvas implements Runnable{
	//界面状态0~4，1动画，2主界面，3说明文字，4游戏关于
	private int screenState;
	/**
	 * Selected main-menu entry, kept in 0..4 so it can index selectY; handleMenuKey wraps it at
	 * both ends.
	 */
	private int optionIndex;
	/**
	 * Intro: y offset of the background image, which slides up by 2 per frame from 120 to 0 before
	 * anything else in the intro moves.
	 */
	private int slideOffset;
	/**
	 * Intro: height of the black bars at the top and bottom, shrinking by 5 per frame to 0 once
	 * the background has stopped sliding.
	 */
	private int barHeight;

	/**
	 * Toggled every third frame once the logo has landed, so the "press any key" prompt blinks
	 * until the menu opens.
	 */
	private boolean blinkOn;
	/**
	 * Set by the first key press after the logo lands; from then on the menu frame is revealed and
	 * the prompt is hidden.
	 */
	private boolean menuOpened;
	// Cleared by MIDlet1.showGame when the menu is dropped, which ends the drawing thread.
	volatile boolean running = true;

	/**
	 * Visible height of the menu frame during the intro reveal; grows by 8 per frame up to the
	 * frame image height, which ends the intro.
	 */
	private int frameHeight;
	private int blinkCounter;
	/**
	 * Logo y during the intro; starts fully above the screen and drops by 16 per frame, stopping
	 * at exactly 27, the same y used by the main menu.
	 */
	private int logoY;

	private Image logoImage;
	private Image backgroundImage;
	private Image frameImage;
	private Image selectImage;
	private Image menuFontImage;
	private Image arrowImage;
	
	private Font font = Font.getDefaultFont();

	
	//说明页
	private int textIndex;
	/**
	 * Current help or about text split into lines no wider than 215 px; rebuilt whenever a page is
	 * entered or changed.
	 */
	private String[] wrappedLines;
	
	/**
	 * Y of the first text line. It starts at the top of the text area (20 + font height + 15) and
	 * only decreases as the text scrolls up, so the lines move above the clipped area.
	 */
	private int scrollY;
	/**
	 * Key held on the help screen; keyReleased sets it to 1000, which matches no case in
	 * scrollList, so scrolling stops.
	 */
	private int lastKey;
	/**
	 * Y of the selection highlight for each of the five menu entries; its length sets the number
	 * of entries.
	 */
	private int[] selectY = {181, 198, 215, 232, 249};
	/**
	 * Height of the scrolling text area, from 45 px plus one font line reserved above it for the
	 * title and divider.
	 */
	private final int listHeight = 320 - (45+font.getHeight());
	/**
	 * Horizontal gap between the help title and its side arrows; cycles 5..10 to make the arrows
	 * bob.
	 */
	private int arrowOffset;
	private final String[] helpTitles = {"游戏简介", "游戏说明", "操作说明" };
	private final String[] helpTexts = {
			"五绝教镇教宝诀之一的《狂刀诀》忽然被盗，教主韩宫月派遣大弟子冷澹鸣前去追回宝诀，冷澹鸣循着敌人的踪迹一路追到赤霄峰，却发现似乎其中另有隐情……",
			"游戏中采用左上图的主角图像边的红色长条是玩家的体力，体力为0游戏结束，可以依靠游戏中获得的面包来补充。体力槽下的是蓝色的气力槽，代表玩家所储存的气力，不同气力阶段释放的必杀技种类不同，气力可以依靠游戏中有效连击或获得的蓝瓶来补充。",
			"导航上下左右，数字1457键，控制角色的上左右下移动导航中键，数字6，控制角色攻击，快速按下三次攻击键能施展出三连斩；连续按下面对方向的方向键两次，能够冲刺，冲刺中按下6键能施展出冲刺斩；3键施展翻天斩；9键施展必杀技；2键施展圣灵护体；8键施展格挡。",
	};
	/**
	 * withIntro chooses between the intro animation (state 1) and the plain menu (state 2). The
	 * drawing thread is started only after the images and state are ready.
	 */
	public StartMenuCanvas(boolean withIntro) {
		// Full-screen mode is set before the images are laid out, since every drawing position
		// assumes the whole 240×320 screen.
		this.setFullScreenMode(true);
		initScreen(withIntro);
		// Starting the thread last means the first updateFrame sees the loaded images and the
		// starting state.
		new Thread(this).start();
	}
	private void initScreen(boolean withIntro) {
        loadImages();
        setupState(withIntro);
     }
	private void loadImages() {
        try {
         logoImage = Image.createImage("/startBgFont.png");
         backgroundImage = Image.createImage("/startImageBg.png");
         frameImage = Image.createImage("/frame.png");
         menuFontImage = Image.createImage("/mfont.png");
         selectImage = Image.createImage("/select.png");
        } 
        catch (IOException e) {
         // If one image fails to load, the images after it in this block stay null.
         e.printStackTrace();
        }

	}
	private void setupState(boolean withIntro) {
         if (withIntro) {
            screenState = 1;
            slideOffset = 120;
            barHeight = 120;
            blinkCounter = 0;
            blinkOn = false;
            menuOpened = false;
            frameHeight = 0;
            // Puts the logo 10 px above the top edge, so its drop starts off screen.
            logoY = -logoImage.getHeight() - 10;
            textIndex = 0;
            font = Font.getDefaultFont();
            wrappedLines = null;
            
            arrowOffset = 5;
         } else {
            screenState = 2;
         }
         optionIndex = 0;
	}
	
	 public final void paint(Graphics g) {
		 g.setFont(font);
		 // Each paint starts from the full-screen clip, because drawing in state 1 and in the
		 // helpers narrows it.
		 g.setClip(0, 0, 240, 320);
        switch (screenState) {
	        case 3:
	        	g.setColor(0x000000);
	        	g.fillRect(0, 0, 240, 320);
	        	g.setColor(0x00ffffff);
	        	g.drawString(helpTitles[textIndex], 120, 10,Graphics.HCENTER|Graphics.TOP);
	        	// Left arrow: the right half of the arrow image is shown just left of the centred
	        	// title, vertically centred on the title line and pushed out by arrowOffset.
	        	drawClippedImage(120-(measureWidth(helpTitles[textIndex], font)/2)-arrowImage.getWidth()/2-arrowOffset, 10+font.getHeight()/2-arrowImage.getHeight()/2, 
	        			arrowImage.getWidth()/2 , arrowImage.getHeight(),arrowImage.getWidth()/2, 0, arrowImage, g);
	        	
	        	// Right arrow: the left half of the image, mirrored to the other side of the
	        	// title.
	        	drawClippedImage(120+(measureWidth(helpTitles[textIndex], font)/2)+arrowOffset , 10+font.getHeight()/2-arrowImage.getHeight()/2, 
	        			arrowImage.getWidth()/2,arrowImage.getHeight(), 0, 0, arrowImage, g);
	        	
	        	g.setColor(0xdd2200);
	        	g.fillRect(10, 20+font.getHeight(), 220, 5);
	        	
	        	g.setColor(0x00ffffff);
	        	drawScrollingText(10, 20+font.getHeight()+15, scrollY, 220, listHeight, 5, wrappedLines, font, g,true);
		        break;
            case 4:
            	g.setColor(0x000000);
	        	g.fillRect(0, 0, 240, 320);
	        	g.setColor(0x00ffffff);
	        	g.drawString("游戏关于", 120, 10,Graphics.HCENTER|Graphics.TOP);
	        	
	        	g.setColor(0xdd2200);
	        	g.fillRect(10, 20+font.getHeight(), 220, 5);
	        	
	        	g.setColor(0x00ffffff);
	        	drawScrollingText(10, 20+font.getHeight()+15, scrollY, 220, listHeight, 5, wrappedLines, font, g,true);

                break;
            case 1:
               g.drawImage(backgroundImage, 0, slideOffset, Graphics.LEFT | Graphics.TOP);
               g.setColor(0);
               g.fillRect(0, 0, 240, barHeight);
               g.fillRect(0, 320 - barHeight, 240, barHeight);
               g.drawImage(logoImage, 5, logoY,Graphics.LEFT | Graphics.TOP);
               g.setColor(0x00ffffff);
               // The prompt shows only on blink-on frames and disappears once the menu starts to
               // open.
               if (blinkOn && !menuOpened)
                     g.drawString("按任意键开始",240/2,280,Graphics.HCENTER|Graphics.TOP);
               if (menuOpened) {
                  // Clipping to frameHeight reveals the frame, highlight and labels from the top
                  // down as frameHeight grows each frame.
                  g.setClip(8, 145,frameImage.getWidth(), frameHeight);
                  g.drawImage(frameImage,8, 145,Graphics.LEFT | Graphics.TOP);
                  g.drawImage(
                        selectImage,28,selectY[0],Graphics.LEFT | Graphics.TOP);
                  g.drawImage(menuFontImage,54,183,Graphics.LEFT|Graphics.TOP);
               }
            break;
            case 2:
               g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
               g.drawImage(logoImage, 5, 27,Graphics.LEFT | Graphics.TOP);
               g.drawImage(frameImage, 8, 145,Graphics.LEFT | Graphics.TOP);
               g.drawImage(selectImage, 28, selectY[optionIndex],Graphics.LEFT | Graphics.TOP);
               g.drawImage(menuFontImage, 54, 183,Graphics.LEFT | Graphics.TOP);
           break;
           case 0:
        	break;
        } 
	 }
	 private static int measureWidth(String t, Font f) {
	      // Width in pixels of the whole string in the given font, used to place the arrows beside
	      // a centred title.
	      return f.charsWidth(t.toCharArray(), 0, t.length());
	 }
	 private static void drawScrollingText(
		      int x, int y, int scrollY, int width, int height, int lineSpacing, 
		      String[] wrappedLines, Font ft, Graphics g, boolean isShowScrollBar) {
		      // The area must be taller than one line step (font height plus spacing), or nothing
		      // is drawn.
		      if (height <= (ft.getHeight() + lineSpacing)) {
		         System.out.println("heigth应至少大于"
		               + (ft.getHeight() + lineSpacing));
		         return;
		      }
		      if (isShowScrollBar) {
	        	  // When all lines fit, they are drawn from y with no clip and no scroll bar, and
	        	  // scrollY is ignored.
	        	  if(wrappedLines.length * (ft.getHeight() + lineSpacing) <= height){
	        		  for (int i = 0; i < wrappedLines.length; i++)
				         g.drawString(wrappedLines[i], x, y + i
				               * (ft.getHeight() + lineSpacing),
				               Graphics.LEFT | Graphics.TOP);
				      return;
	        	  }
	   	         int totalContentHeight = wrappedLines.length
	   	               * (ft.getHeight() + lineSpacing);
	   	         // The thumb height is the share of content that is visible. Example: font height
	   	         // 16 gives listHeight 259 and a line step of 21; 20 lines give 420, so the thumb
	   	         // is 259*259/420 = 159.
	   	         int scrollBarHeight = (height * height) / totalContentHeight;
	   	         // The thumb moves in step with the text. In the same example, scrollY runs from y
	   	         // = 51 down to 51 - (420 - 259) = -110, which puts the thumb between 51 and
	   	         // 259*161/420 + 51 = 150, ending at 309 against a bottom of 310.
	   	         int scrollBarY = (height * (y - scrollY) / totalContentHeight + y);
	   	         g.setClip(x, y, width, height);
	   	         for (int i = 0; i < wrappedLines.length; i++)
	   	            g.drawString(wrappedLines[i], x, scrollY + i
	   	                  * (ft.getHeight() + lineSpacing), Graphics.LEFT
	   	                  | Graphics.TOP);
	   	      
	   	         g.setColor(0x000000);
	   	         g.fillRect(x + width - 5, y, 4, height - 1);
	   	         g.setColor(0xFFFFFF);
	   	         g.drawRect(x + width - 5, y, 4, height - 1);
	   	         g.fillRect(x + width - 5, scrollBarY, 4, scrollBarHeight);
	   	         
	   	         // The clip is reset so later drawing in paint is not confined to the text area.
	   	         g.setClip(0, 0, 240, 320);
		      } else {
		         for (int i = 0; i < wrappedLines.length; i++)
		            g.drawString(wrappedLines[i], x, y + i
		                  * (ft.getHeight() + lineSpacing),
		                  Graphics.LEFT | Graphics.TOP);
		      }
	}
   /**
    * Builds lines greedily one character at a time, so lines may break inside words. It returns
    * null for null text and an empty array for empty text; a zero width is replaced by 100 and a
    * null font by the default font.
    */
   private static String[] wrapText(int maxWidth, String text, Font ft) {
      if (text == null)
         return null;
      if (maxWidth == 0)
         maxWidth = 100;
      if (ft == null)
         ft = Font.getDefaultFont();
      Vector lineList = new Vector();
      StringBuffer lineContent = null;
      int index = 0;
      while (index < text.length()) {
         if (lineContent == null)
            lineContent = new StringBuffer();
         lineContent.append(text.charAt(index));
         int lineWidth = ft.charsWidth(lineContent.toString().toCharArray(), 0,
               lineContent.toString().length());
         // A line is kept only while it is strictly narrower than maxWidth; the final line is
         // emitted when the last character has been added.
         if (lineWidth < maxWidth) {
            index++;
            if (index == text.length()) {
               lineList.addElement(lineContent);
               lineContent = null;
            }
         } else {
            // The character that overflowed is removed and index is not advanced, so that
            // character starts the next line.
            lineContent.deleteCharAt(lineContent.length() - 1);
            lineList.addElement(lineContent);
            lineContent = null;
         }
      }
      String[] wrappedLines = new String[lineList.size()];
      for (int i = 0; i < lineList.size(); i++)
         wrappedLines[i] = lineList.elementAt(i).toString();
      return wrappedLines;
   }
	 public final void keyPressed(int keyCode) {
	      switch (screenState) {
	         case 1:
	            // Keys are ignored until the logo has landed at 27; after that any key opens the
	            // menu.
	            if (logoY == 27)
	               openMenu();
	            break;
	         case 2:
	    	     handleMenuKey(keyCode);
	            break;
	         case 3:
	        	this.lastKey  = keyCode;
            switch (keyCode) {
               case -4:
               case Canvas.KEY_NUM6:
                  // The post-increment runs before the assignment, so past the last page this
                  // gives 0, otherwise the already incremented index. Example with three pages: 2
                  // gives 0, 0 gives 1.
                  textIndex = ((textIndex++) >= (helpTexts.length - 1)) ? 0
                        : textIndex;
                  // A page change resets scrolling to the top and rewraps the text of the new
                  // page.
                  scrollY = 20+font.getHeight()+15;
                  wrappedLines = wrapText(215, helpTexts[textIndex],font);                 
                  break;
               case -3:
               case Canvas.KEY_NUM4:
                  // Mirror of the forward case: page 0 wraps to the last page, any other page
                  // steps back one.
                  textIndex = ((textIndex--) <= 0) ? helpTexts.length - 1
                        : textIndex;
                  scrollY =20+font.getHeight()+15;
                  wrappedLines = wrapText(215, helpTexts[textIndex],font);                
                  break;
               case -7:
                  screenState = 2;
                  // The arrow image is released on leaving the help screen; it is loaded again
                  // each time the help entry is chosen.
                  arrowImage = null;
                  break;
            }
            break;
	         case 4:
	            // The about screen only handles going back: lastKey is not set here and
	            // updateFrame does not scroll in state 4.
	            switch (keyCode) {	       
	               case -7:
	                  screenState = 2;
	                  break;
	            }
	            break;
	      }
	   }
	 public final void keyReleased(int keyCode) {
	      switch (screenState) {
	         case 3:
	        	lastKey = 1000;
	            break;
	      }
	 }
	 private void scrollList() {
	      switch (this.lastKey) {
	         case Canvas.KEY_NUM2:
	         case -1:
	            // Up scrolls the text down by 2 px per frame, never past its starting y.
	            scrollY = scrollY + 2 >= 20+font.getHeight()+15 ? 20+font.getHeight()+15 : scrollY + 2;
	            break;
	         case -2:
	         case Canvas.KEY_NUM8:
	        	// Down scrolls only when the text is taller than the area, and stops when the last
	        	// line's bottom reaches the bottom of the area.
	        	if(wrappedLines.length * (font.getHeight() + 5) > listHeight)
	            scrollY = scrollY - 2 <= 20+font.getHeight()+15 - ( wrappedLines.length * (font.getHeight() + 5) - listHeight) ?
	            		 20+font.getHeight()+15 - ( wrappedLines.length * (font.getHeight() + 5) - listHeight) : scrollY - 2;
	            break;
	      }
   }
	 private void openMenu() {
	      menuOpened = true;
   }
	 private void handleMenuKey(int keyCode) {
	      switch (keyCode) {
	         case Canvas.KEY_NUM2:
	         case -1:
	            // Same post-increment pattern as the help pages: up from entry 0 wraps to entry 4,
	            // down from entry 4 wraps to 0.
	            optionIndex = ((optionIndex--) <= 0) ? selectY.length - 1
	                  : optionIndex;
	            break;
	         case -2:
	         case Canvas.KEY_NUM8:
	            optionIndex = ((optionIndex++) >= (selectY.length - 1)) ? 0
	                  : optionIndex;
	            break;
	         
	         case -5:
	         case Canvas.KEY_NUM5:
	            switch (optionIndex) {
	               case 0:
	            	  //开始游戏
	            	  if(SaveData.readValue(0) != 'g'){
	            		  MIDlet1.instance.showSendScreen((byte) 14);
	            		  break;
	            	  }
	            	  MIDlet1.instance.showGame();
	                  MIDlet1.instance.gameScreen.paused = false;
	                  break;
	               case 1:
	            	  //继续游戏
	            	  if(SaveData.readValue(0) != 'g'){
	            		  MIDlet1.instance.showSendScreen((byte) 14);
	            		  break;
	            	  }
	            	  if(MIDlet1.instance.gameScreen == null)
	            		  MIDlet1.instance.gameScreen = new GameScreen();
	            	  // The saved record is loaded into the game screen before showGame, creating
	            	  // that screen first if none exists yet.
	            	  MIDlet1.instance.gameScreen.recordData = GameScreen.readRecord(1);
	            	  MIDlet1.instance.showGame();
	            	  MIDlet1.instance.gameScreen.paused = false;
	                  break;
	               case 2:
	            	  try {
	          			// The arrow image must be present before state 3 is drawn, because paint
	          			// uses its size for the title arrows.
	          			arrowImage = Image.createImage("/downArrow2.png");
	          		} catch (IOException e) {
	          			e.printStackTrace();
	          		}
	            	  
	            	  //游戏说明
	            	  screenState = 3;
	            	  arrowOffset = 5;
	            	  textIndex = 0;
	            	  scrollY = 20+font.getHeight()+15;	         
	            	  wrappedLines = wrapText(215, helpTexts[textIndex],font);
	                  break;
	            	   case 3:
		            	  //游戏关于
	            		   screenState = 4;
		            	  scrollY = 20+font.getHeight()+15;	 
		            	  // The about text is wrapped like a help page, with the same width and
		            	  // starting scroll position.
		            	  wrappedLines = wrapText(215, "客服电话：000-00000000",font);
		            	  break;
	               case 4:
	            	  MIDlet1.quit();
	            	  break;
	            }
	            break;
	      }
	 }
	 
		public final void run() {
			while (running) {
				updateFrame();
				repaint();
				try {
					// 50 ms per frame fixes every animation speed here, for example the 60 frames
					// (3 s) the background takes to slide 120 px at 2 px a frame.
					Thread.sleep(50);  //每帧时间
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	   private void updateFrame() {
	      switch (screenState) {
	         case 0:
	            break;
	         case 1:
	      	  // 更新幕布
	            slideOffset = slideOffset - 2 <= 0 ? 0 : slideOffset - 2 ;
	            if (slideOffset == 0) {
	        	  // 更新黑幕
	        	  barHeight = barHeight - 5 <= 0 ? 0 : barHeight-5 ;
	        	  if (barHeight == 0) {
	        		  // 更新logo图片坐标
	        		  logoY = logoY + 16 >= 27 ? 27 : logoY+16 ;
	        			  if (logoY == 27) {
	        				  if (++blinkCounter % 3 == 0) {
	        					  blinkOn = !blinkOn;
	        					  blinkCounter = 0;
	        				  }
	        				  if (menuOpened) {
	        					  // 更新菜单区域
	        					  frameHeight = frameHeight + 8 >= frameImage.getHeight() ? frameImage.getHeight() : frameHeight + 8;
	        					  // Once the frame is fully revealed, the intro ends and the main
	        					  // menu takes over input and drawing.
	        					  if (frameHeight >= frameImage.getHeight()) {
	        						  screenState = 2;
	        					  }
	        				  }
	        			  }
	        	  	}
	            }
	            break;
	         case 3:
	            // The post-increment means 10 resets to 5 and any smaller value grows by one,
	            // giving the cycle 5, 6, ..., 10, 5.
	            arrowOffset = arrowOffset++ >= 10 ? 5 : arrowOffset;
	            scrollList();
	            break;
	      }
	   }
	   /**
	    * Draws only the cw×ch part of image i that starts at (ix, iy), placed at (cx, cy). The
	    * image is shifted so that point lands on (cx, cy), and the clip hides the rest. Nothing is
	    * drawn for a null image.
	    */
	   private static void drawClippedImage(int cx, int cy, int cw, int ch,
			      int ix, int iy, Image i, Graphics g) {
			      if (i == null)
				         return;
			      g.setClip(cx, cy, cw, ch);
			      g.drawImage(i, cx - ix, cy - iy, Graphics.LEFT | Graphics.TOP);
			      g.setClip(0, 0, 240, 320);
			   }

}
