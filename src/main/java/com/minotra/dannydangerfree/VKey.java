/*
 * Scrolling one-row letter picker: a window of slots shows letters A to Z around a fixed selector,
 * and left/right input rotates which letters fill the slots. initVkey must run first, since it
 * sizes chAlphabet and computes the offsets that paint, getChar and the hit tests read.
 * updateKeyboard moves the row in 3-pixel steps and rotates the letters once a whole square has
 * passed; keyPressed and keyReleased gate it so scrolling stops at the next letter boundary after
 * release. All state is static and shared.
 */
package com.minotra.dannydangerfree;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * On-screen keyboard that scrolls through the letters
 */
public class VKey{

	static final int COLOR_SELECTOR = 0xff0000;
	static final int COLOR_FONT = 0;
	static final int COLOR_ARROWS =	0xff0000;
static int iNbOfChars;
static char [] chars = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O',
	'P','Q','R','S','T','U','V','W','X','Y','Z'} ;
/**
 * Letter index per visible slot; neighbouring slots hold consecutive indices, wrapping 25 to 0.
 */
static int [] chAlphabet ;
static private int iPosY = 0;
static private int iPosX = 0;
static private int iWidth;
static private int iKeyboardX = 0;
static private int iKeyboardY = 0;
static private int SqrW = 25;
static private int SqrH = 25;
static private int iPosXOffset = 0;
static private int SqrPosY;

/**
 * Set on release; the next full letter shift then sets allKeysReleased, which halts updateKeyboard
 * on a letter boundary rather than mid-step.
 */
static boolean keyReleased = false;
static boolean allKeysReleased = false;
public static StringBuffer sb = new StringBuffer();
private static int iMiddleY= 0;
	public static void initVkey(int w,Font fnt){

		iWidth = w;
		// w = 240 gives 240 / 25 + 4 = 13 slots.
		iNbOfChars = w / SqrW + 4;
		chAlphabet = new int[iNbOfChars];
		int nbOfSpacesLeftRight = (w >> 1) / SqrW;
		int offset = SqrW - fnt.stringWidth("W");
		// With w = WIDTH = 240, 4 slots fit in each half, so the offset is 120 - 100 = 20 and slot
		// 5 is drawn at (5 - 1) * 25 + 20 = 120, the screen center.
		iPosXOffset = (Defines.WIDTH  >> 1) - (nbOfSpacesLeftRight * SqrW)  ;
		SqrPosY = (SqrH - fnt.getHeight()) >> 1;
		iMiddleY = (fnt.getHeight() >> 1);
		for(int i = 0 ;i < iNbOfChars; i++)
			chAlphabet[i] = i ;
		iKeyboardX = (Defines.WIDTH - iWidth ) >> 1;
		iKeyboardY = 0;
	}
	public static void setPosition(int y){ iPosY = y; }

	public static char getChar(){
		
		// The middle slot minus one (wrapped) is the letter of the slot before it, which paint
		// places at center; with 13 slots slot 6 starts at 6, so 'F' is returned.
		int i = ((chAlphabet[iNbOfChars >> 1] - 1) < 0 )? 25 : chAlphabet[iNbOfChars >> 1] - 1;
		return chars[i];
	}

	public static String getString(){
		sb.setLength(0);
		int i = ((chAlphabet[iNbOfChars >> 1] - 1) < 0 )? 25 : chAlphabet[iNbOfChars >> 1] - 1;
		sb.append(chars[i]);
		return sb.toString();
	}

	public static void updateKeyboard(boolean bLeft,boolean bRight){

		if(!allKeysReleased)
		{
		if(bLeft)	iPosX += 3;
		if(bRight) iPosX -= 3;

		// SqrW - 1 = 24 is reached after eight steps of 3; a negative offset rotates every slot
		// one letter forward, a positive one back.
		if(Math.abs(iPosX) >= ( SqrW - 1)){
			if(iPosX < 0 )
			for(int i = 0 ;i < iNbOfChars ; i++)
				chAlphabet[i] = (chAlphabet[i] + 1 > 25) ? 0 : chAlphabet[i] + 1;
			if(iPosX > 0)
			for(int i = 0 ;i < iNbOfChars ; i++)
				chAlphabet[i] = (chAlphabet[i] - 1 < 0) ? 25 : chAlphabet[i] - 1;
			iPosX = 0;
			if(keyReleased) allKeysReleased = true;
		}
		}
		
	}
static public void paint(Graphics g){
	
		g.setClip(0,0,Defines.WIDTH,Defines.HEIGHT);
		MainCanvas.paintTable(MainCanvas.ITEM_OFFSET ,Defines.HEIGHT - (GameMIDlet.game.getBtnHeight() << 1)- (MainCanvas.ITEM_OFFSET << 1),Defines.WIDTH - (MainCanvas.ITEM_OFFSET  << 1),GameMIDlet.game.getBtnHeight() ,0x29ABE2,g);

		g.setColor(0xffffff);

		g.fillTriangle(	MainCanvas.ITEM_OFFSET + 1 , Defines.HEIGHT - (GameMIDlet.game.getBtnHeight() << 1)- (MainCanvas.ITEM_OFFSET << 1) + (GameMIDlet.game.getBtnHeight() >> 1) ,
						MainCanvas.ITEM_OFFSET * 3 , Defines.HEIGHT - (GameMIDlet.game.getBtnHeight() << 1)- (MainCanvas.ITEM_OFFSET << 1) + 1 ,
						MainCanvas.ITEM_OFFSET * 3 , Defines.HEIGHT - (GameMIDlet.game.getBtnHeight() << 1)- (MainCanvas.ITEM_OFFSET << 1) + GameMIDlet.game.getBtnHeight() - 1);
		g.fillTriangle(	Defines.WIDTH - MainCanvas.ITEM_OFFSET - 1 , Defines.HEIGHT - (GameMIDlet.game.getBtnHeight() << 1)- (MainCanvas.ITEM_OFFSET << 1) + (GameMIDlet.game.getBtnHeight() >> 1) ,
						Defines.WIDTH - MainCanvas.ITEM_OFFSET * 3  , Defines.HEIGHT - (GameMIDlet.game.getBtnHeight() << 1)- (MainCanvas.ITEM_OFFSET << 1) + 1 ,
						Defines.WIDTH - MainCanvas.ITEM_OFFSET * 3 , Defines.HEIGHT - (GameMIDlet.game.getBtnHeight() << 1)- (MainCanvas.ITEM_OFFSET << 1) + GameMIDlet.game.getBtnHeight() - 1);
		// Keeps scrolling letters out of the ITEM_OFFSET + 1 margins that hold the arrows.
		g.setClip(MainCanvas.ITEM_OFFSET + 1 , 0 ,Defines.WIDTH - (MainCanvas.ITEM_OFFSET + 1) * 2, Defines.HEIGHT);
		for(int i = 0; i < iNbOfChars; i++)
		{
			GameMIDlet.game.bmpFont_s.DrawText(g, (i - 1) * SqrW + iPosX + iPosXOffset, Defines.HEIGHT - (GameMIDlet.game.getBtnHeight() << 1)- (MainCanvas.ITEM_OFFSET << 1)
					+ ((GameMIDlet.game.getBtnHeight() - GameMIDlet.game.bmpFont_s.getHeight()) >> 1),   	chars[chAlphabet[i]]+"") ;
		}
		g.setColor(0x000000);
		g.drawRect(iKeyboardX + (iWidth >> 1)  - ((SqrW - 1) >> 1), Defines.HEIGHT - (GameMIDlet.game.getBtnHeight() << 1)- (MainCanvas.ITEM_OFFSET << 1) , SqrW - 1, GameMIDlet.game.bmpFont.getHeight());
	}


static public void keyReleased(){
		keyReleased = true;
	}

static public void  keyPressed(){
		keyReleased = false;
		allKeysReleased = false;
	}
static public int getPosKeyboard(){ return iPosY; }
static public boolean isVKeyLeft(int x,int y){

	// Band from iPosY to iPosY + 2 * iMiddleY, the font height rounded down to even; strict bounds
	// leave edge pixels matching nothing.
	return ((y > iPosY) && (y < (iPosY + (iMiddleY << 1))) && (x > iKeyboardX && x < iKeyboardX + SqrW ));
}
static public boolean isVKeyRight(int x,int y){
	
	return ((y > iPosY) && (y < (iPosY + (iMiddleY << 1))) && (x >  (iKeyboardX + iWidth - SqrW ) && x < (iKeyboardX + iWidth  ) ));
}
static public boolean isVKeySelect(int x,int y){
	return ((y > iPosY) && (y < (iPosY + (iMiddleY << 1))) && (x <  (iKeyboardX + iWidth - SqrW ) && x > (iKeyboardX + SqrW  ) ));
}
}
