/*
 * Runs each frame and each key press of the game, working on static fields of GameState that
 * StageScene, RoomScene, MenuScene and the helper classes also read and write. paintFrame first
 * advances the frame counter and the clock fields and checks tutorial steps and unlock levels. It
 * then draws the splash, title menu, room, one of the five mini-games or the credits according to
 * GameState.mode, and finally the overlays, the black border, the soft-key labels and any queued
 * music. handleKeyInput first lets the current tutorial step react to the menu state, then decides
 * whether key 13 opens the pause menu, and then passes the key to the handler for the current mode
 * and room screen, or to the pause menu or open popup instead. The remaining methods set groups of
 * those fields together at start-up, when a game is loaded, when an event starts, when returning
 * to the title and when lamps change.
 */
import javax.microedition.io.ConnectionNotFoundException;

/**
 * The unqualified calls such as drawSplash, updateRoom, handleRoomInput, loadText, buyItem,
 * saveProgress and openTitleMenu are not imported, so they are inherited from StageScene or its
 * superclasses.
 */
public class GameScreen extends StageScene
{

	/**
	 * Draws one frame in a fixed order: the frame counter and clock, then tutorial and unlock
	 * checks, then the drawing for the current mode, then overlays, border and labels, and last
	 * the music queue. Modes and popups set the soft-key and music fields during the frame, and
	 * the end of this method reads and clears them, so writes made earlier in the same frame take
	 * effect before the frame ends.
	 */
	final void paintFrame()
	{
		// a mode change first clears the screen and shows the loading picture for one frame
		if ( lastState != GameState.mode )
		{
			// Recording the new mode before returning means the mode's own drawing first runs on
			// the next call, after one frame of the loading image. lastState starts at -1, so the
			// very first call also takes this path.
			lastState = GameState.mode;
			Engine.clearScreen( 0 );
			Engine.resetClip();
			Engine.drawImageAnchored( GameState.centerX, GameState.centerY, 878, 3 );
			return;
		}
		// Called before advanceFrame, so anything it reads from Engine.tick or the GameState tickN
		// fields still sees the previous frame's values.
		RoomScene.tick();
		// advanceFrame increments tick exactly once per frame, here. Every modulus below uses the new
		// value, e.g. at tick 23: tick5 3, tick9 5, tick10 3, tick12 11, tick15 8, tick18 5,
		// cycle6 5.
		Engine.advanceFrame();
		GameState.tick5 = Engine.tick % 5;
		GameState.tick9 = Engine.tick % ( 5 + 4 );
		GameState.tick10 = Engine.tick % ( 5 + 5 );
		GameState.tick12 = Engine.tick % ( 6 + 6 );
		GameState.tick15 = Engine.tick % ( 6 + 6 + 3 );
		GameState.tick18 = Engine.tick % ( 6 + 6 + 6 );
		// getTime fills clock as hour, minute, second at indices 0, 1 and 2, as the three reads
		// below show. Later code also reads clock[0] and clock[2] directly.
		Engine.getTime( GameState.clock );
		GameState.second = GameState.clock[2];
		GameState.minute = GameState.clock[1];
		GameState.hour = GameState.clock[0];
		// Each changed flag is 1 only on the first frame in which the value differs from the
		// stored one. For example, when the second goes from 41 to 42, secondChanged is 1 for that
		// frame and 0 on the next.
		if ( GameState.lastSecond == GameState.second )
		{
			GameState.secondChanged = 0;
		}
		else
		{
			GameState.lastSecond = GameState.second;
			GameState.secondChanged = 1;
		}
		if ( GameState.lastMinute == GameState.minute )
		{
			GameState.minuteChanged = 0;
		}
		else
		{
			GameState.lastMinute = GameState.minute;
			GameState.minuteChanged = 1;
		}
		if ( GameState.lastHour == GameState.hour )
		{
			GameState.hourChanged = 0;
		}
		else
		{
			GameState.lastHour = GameState.hour;
			GameState.hourChanged = 1;
		}
		// The tutorial and unlock checks run only while the current step is not marked done.
		// stepDone is indexed by step, so step must stay inside that array.
		if ( GameState.stepDone[GameState.step] != 1 )
		{
			// The step checks need the pet in state 4 in the room, with messageType other than 0,
			// 1 and 3. A targetSlot above 240, such as the 248 set when the pet is sent to a fixed
			// spot by popup 71, skips the check, so itemIds is read only for slots up to 240.
			if ( GameState.stepDone[GameState.step] == 0 && GameState.messageType != 0 && GameState.messageType != 3 && GameState.messageType != 1 && GameState.petState == 4 && GameState.mode == 2 && GameState.targetSlot <= 40 * 6 )
			{
				// Each case finishes its step once the pet has used a given item id for long
				// enough (petTimer at least 35 or 40). The stats form a chain: step 3 in
				// handleKeyInput drops stats[3] to 1, step 4 restores it to 50 and drops stats[2]
				// to 1, step 5 restores stats[2] and drops stats[0], and so on through stats[5],
				// stats[1] and stats[4]. For example, at step 5 the pet must use item id 36, which
				// step 5 in handleKeyInput waits for the player to buy.
				switch ( GameState.step )
				{
				case 4:
					if ( GameState.itemIds[GameState.targetSlot] == 1 && GameState.petTimer >= 35 )
					{
						GameState.stepCounter = 0;
						GameState.stats[3] = 50;
						GameState.stats[2] = 1;
						// giftIndex is taken before step++ so it names the step just completed,
						// not the next one.
						GameState.giftIndex = GameState.step;
						GameState.stepDone[GameState.step] = 1;
						GameState.step++;
						GameState.messageType = 1;
						GameState.stepHint = 2;
					}
					break;
				case 5:
					if ( GameState.itemIds[GameState.targetSlot] == 36 && GameState.petTimer >= 40 )
					{
						GameState.stepCounter = 0;
						GameState.stats[2] = 50;
						GameState.giftIndex = GameState.step;
						GameState.stepDone[GameState.step] = 1;
						GameState.step++;
						GameState.messageType = 1;
						GameState.stepHint = 2;
						GameState.stats[0] = 1;
					}
					break;
				case 6:
					if ( GameState.itemIds[GameState.targetSlot] == 0 && GameState.petTimer >= 40 )
					{
						GameState.stepCounter = 0;
						GameState.stats[0] = 50;
						GameState.giftIndex = GameState.step;
						GameState.stepDone[GameState.step] = 1;
						GameState.step++;
						GameState.messageType = 1;
						GameState.stepHint = 2;
						GameState.stats[5] = 1;
						// Only steps 6 and 7, which change stats[0]/stats[5] and
						// stats[5]/stats[1], call refreshAppearance after the change.
						RoomScene.refreshAppearance();
					}
					break;
				case 7:
					if ( GameState.itemIds[GameState.targetSlot] == 31 && GameState.petTimer >= 40 )
					{
						GameState.stepCounter = 0;
						GameState.stats[5] = 50;
						GameState.giftIndex = GameState.step;
						GameState.stepDone[GameState.step] = 1;
						GameState.step++;
						GameState.messageType = 1;
						GameState.stepHint = 2;
						GameState.stats[1] = 1;
						RoomScene.refreshAppearance();
					}
					break;
				case 8:
					if ( GameState.itemIds[GameState.targetSlot] == 19 && GameState.petTimer >= 40 )
					{
						GameState.stepCounter = 0;
						GameState.stats[1] = 50;
						GameState.giftIndex = GameState.step;
						GameState.stepDone[GameState.step] = 1;
						GameState.step++;
						GameState.messageType = 1;
						GameState.stepHint = 2;
						GameState.stats[4] = 1;
					}
					break;
				}
			}
			// unlockLevel rises by at most one per frame, and only in a second that is a multiple
			// of 10, once level is above it; the chain stops at 4. messageType 2, set here, does
			// not block this check, so a level several steps ahead can unlock one more step on
			// each following frame of that same second. For example, unlockLevel 0 with level 2 at
			// second 30 becomes 1 on one frame and 2 on the next.
			if ( GameState.messageType != 0 && GameState.messageType != 3 && GameState.messageType != 1 && GameState.screen == 0 )
			{

				if ( GameState.unlockLevel == 0 )
				{
					if ( GameState.level >= 1 && GameState.clock[2] % 10 == 0 )
					{
						GameState.messageType = 2;
						GameState.unlockLevel++;
						Audio.play( 967 );
					}
				}
				else if ( GameState.unlockLevel == 1 )
				{
					if ( GameState.level >= 2 && GameState.clock[2] % 10 == 0 )
					{
						GameState.messageType = 2;
						GameState.unlockLevel++;
						Audio.play( 967 );
					}
				}
				else if ( GameState.unlockLevel == 2 )
				{
					if ( GameState.level >= 3 && GameState.clock[2] % 10 == 0 )
					{
						GameState.messageType = 2;
						GameState.unlockLevel++;
						Audio.play( 967 );
					}
				}
				else if ( GameState.unlockLevel == 3 )
				{
					if ( GameState.level >= 4 && GameState.clock[2] % 10 == 0 )
					{
						GameState.messageType = 2;
						GameState.unlockLevel++;
						Audio.play( 967 );
					}
				}
			}
		}
		// Exactly one mode's drawing runs per frame. Mode 8 is handled inline below as the
		// scrolling credits shown after a new game starts.
		switch ( GameState.mode )
		{
		case 0:
			drawSplash();
			break;
		case 1:
			drawTitleMenu();
			break;
		case 2:
			updateRoom();
			break;
		case 3:
			updatePathGame();
			break;
		case 4:
			updateMemoryGame();
			break;
		case 5:
			updateRunnerGame();
			break;
		case 6:
			updateFightGame();
			break;
		case 7:
			updateChaseGame();
			break;
		case 8:
		{
			// The credits scroll the wrapped text upward through a band of four text lines, while
			// a picture drawn above the band changes in five phases as the scroll progresses.
			Font font;

			font = Engine.currentFont();
			int fh = font.getHeight();
			// creditsPhase -1, set by the new-game paths in handleKeyInput, makes the first
			// credits frame wrap text 736 and set up the scroll values.
			if ( GameState.creditsPhase == -1 )
			{
				GameState.creditsPhase = 0;
				GameState.animFrame = 0;
				MenuScene.creditsText = Strings.getString( 736 );
				// wrapLines fits the text to a width of 123 and stores three shorts per line in
				// creditsLines (start offset, end offset, pixel width), which the draw loop reads
				// below. It returns the number of lines.
				MenuScene.creditsLineCount = Audio.wrapLines( MenuScene.creditsText, font, 123, MenuScene.creditsLines, 1 );
				// Starting the scroll at the band height puts the first line just below the band,
				// so the text scrolls up into view. With a 12-pixel font the band is 48 pixels
				// high.
				GameState.creditsScroll = GameState.creditsBandHeight = fh * 4;
				GameState.creditsHeight = MenuScene.creditsLineCount * fh;
			}
			// lastKey is copied from Engine.keyCode by the mode 8 key handler. While it is 20, 5
			// or 19, the text moves 4 extra pixels per frame on top of the 1 pixel subtracted
			// after drawing.
			if ( GameState.lastKey == 20 || GameState.lastKey == 5 || GameState.lastKey == 19 )
			{
				GameState.creditsScroll -= 4;
			}
			// dy is the percentage of the text height scrolled past the band top. For example,
			// with 20 lines of 12 pixels, creditsHeight is 240, and scroll -60 gives dy 25. Key 13
			// sets scroll to -creditsHeight, which gives exactly 100.
			int dy = -GameState.creditsScroll * 100 / GameState.creditsHeight;
			// At 100 percent the credits end and the room starts with welcomeState 1, which
			// handleKeyInput steps through as the opening dialog. The break leaves only the mode
			// switch, so the overlays, border and music code below still run on this frame.
			if ( dy >= 100 )
			{
				GameState.creditsPhase++;
				GameState.dialogId = 0;
				GameState.effect = 0;
				RoomScene.resetPet();
				resetScene();
				GameState.mode = 2;
				// The room's day count is computed from startDate when a save is loaded.
				Engine.getDate( GameState.startDate );
				GameState.welcomeState = 1;
				Audio.stopSound();
				break;
			}
			Engine.clearScreen( 0 );
			Engine.drawBackground( 0, 0 + 16 + 1 );
			int offy = GameState.viewTop + 50 + 80 + GameState.creditsScroll;
			for ( int i = 0; i < MenuScene.creditsLineCount; i++ )
			{
				// Each line is drawn with the clip set to the band, so lines above or below the
				// band are cut off.
				Engine.setClip( 0, GameState.viewTop + 50 + 80, Engine.screenWidth, GameState.creditsBandHeight );
				short start = MenuScene.creditsLines[i * 3];
				int length = MenuScene.creditsLines[i * 3 + 1] - start;
				short pw = MenuScene.creditsLines[i * 3 + 2];
				// Each line is centred on centerX using its stored pixel width.
				font.drawSubstring( MenuScene.creditsText, GameState.centerX - pw / 2, offy, start, length );
				offy += fh;
			}
			GameState.creditsScroll--;
			Engine.setPaletteColor( 3 );
			// Engine.fillRect takes two corner points, as the border fills below show. These four
			// strips in palette colour 3 frame the top and bottom edges of the band.
			int posy = GameState.viewTop + 50 + 80 + 1;
			Engine.fillRect( GameState.viewLeft, posy, GameState.viewRight, posy + 2 );
			Engine.fillRect( GameState.viewLeft, posy + 5, GameState.viewRight, posy + 5 + 1 );
			Engine.fillRect( GameState.viewLeft, posy + GameState.creditsBandHeight - 3 - 2, GameState.viewRight, posy + GameState.creditsBandHeight - 3 );
			Engine.fillRect( GameState.viewLeft, posy + GameState.creditsBandHeight - 3 - 6, GameState.viewRight, posy + GameState.creditsBandHeight - 3 - 5 );
			// animFrame picks one of five images (883 to 887) and is set when each phase begins.
			Engine.drawImage( GameState.viewLeft, GameState.viewTop + 25, 883 + GameState.animFrame );
			// Each phase moves on once dy passes its threshold (0, 10, 30, 60, 80), one phase per
			// frame at most. In phase 2 the overlay images appear one after another at dy above
			// 12, 14, 16, 18 and 20. For example, at dy 15 only 908 and 907 are drawn.
			if ( GameState.creditsPhase == 0 )
			{
				if ( dy > 0 )
				{
					GameState.creditsPhase++;
					GameState.animFrame = 1;
				}
			}
			else if ( GameState.creditsPhase == 1 )
			{
				if ( dy > 10 )
				{
					GameState.creditsPhase++;
					GameState.animFrame = 0;
				}
			}
			else if ( GameState.creditsPhase == 2 )
			{
				// None of these images is drawn before dy passes 12, so phase 2 starts with only
				// the base image.
				if ( dy > 10 + 2 )
				{
					Engine.drawImage( GameState.viewLeft, GameState.viewTop, 908 );
				}
				if ( dy > 10 + 2 * 2 )
				{
					Engine.drawImage( GameState.viewLeft, GameState.viewTop, 907 );
				}
				if ( dy > 10 + 3 * 2 )
				{
					Engine.drawImage( GameState.viewLeft, GameState.viewTop, 909 );
				}
				if ( dy > 10 + 4 * 2 )
				{
					Engine.drawImage( GameState.viewLeft, GameState.viewTop, 910 );
				}
				if ( dy > 10 + 5 * 2 && Engine.cycle6 > 3 )
				{
					Engine.drawImage( GameState.viewLeft, GameState.viewTop, 911 );
				}
				if ( dy > 30 )
				{
					GameState.creditsPhase++;
					GameState.animFrame = 2;
				}
			}
			else if ( GameState.creditsPhase == 3 )
			{
				Engine.drawImage( GameState.viewLeft, GameState.viewTop, Engine.cycle6 == 1 ? 913 : 912 );
				if ( dy > 60 )
				{
					GameState.creditsPhase++;
					GameState.animFrame = 3;
				}
			}
			else if ( GameState.creditsPhase == 4 )
			{
				if ( Engine.cycle6 < 2 )
				{
					Engine.drawImage( GameState.viewLeft, GameState.viewTop + Engine.cycle6, 914 );
				}
				// Images 915 and 916 both show during the first five frames of each nine-frame
				// cycle (tick9 from 0 to 4) and are moved down by blinkFrame.
				if ( GameState.tick9 < 5 )
				{
					Engine.drawImage( GameState.viewLeft, GameState.viewTop + Engine.blinkFrame, 915 );
				}
				if ( GameState.tick9 < 5 )
				{
					Engine.drawImage( GameState.viewLeft, GameState.viewTop + Engine.blinkFrame, 916 );
				}
				if ( dy > 80 )
				{
					GameState.creditsPhase++;
					GameState.animFrame = 4;
				}
			}
			else
			{
				// Phase 5 and above, after dy passes 80, until the credits end at 100.
				Engine.drawImage( GameState.viewLeft, GameState.viewTop + Engine.blinkFrame, 917 + Engine.blinkFrame );
			}
			// Soft keys are cleared to -1 after they are drawn each frame, so a mode that wants a
			// label must set it again on every frame.
			GameState.leftSoftKey = -1;
			GameState.rightSoftKey = 759;
		}
		break;
		}


		// The overlays are drawn after the mode's drawing in this order, so the event window
		// covers the pause menu, the pause menu covers popups, and popups cover the panel.
		if ( GameState.dialogOpen == 1 && GameState.helpVisible != 1 )
		{
			drawPanel();
		}
		if ( GameState.popup >= 1 )
		{
			drawPopup();
		}
		if ( GameState.paused == 1 )
		{
			drawPauseMenu();
		}
		if ( GameState.eventId == 20 )
		{
			drawEventWindow();
		}
		int fh;
		// Fills the four strips outside the view rectangle with colour 0, hiding anything a mode
		// drew past the view edges. This is why the labels are drawn after it.
		Engine.setColorValue( 0 );
		Engine.fillRect( 0, 0, Engine.screenWidth, GameState.viewTop - 1 );
		Engine.fillRect( 0, GameState.viewTop, GameState.viewLeft - 1, GameState.viewBottom );
		Engine.fillRect( GameState.viewRight, GameState.viewTop, Engine.screenWidth, GameState.viewBottom );
		Engine.fillRect( 0, GameState.viewBottom, Engine.screenWidth, Engine.screenHeight );
		Engine.setFontStyle( GameState.labelColor );
		fh = Engine.currentFont().getHeight();
		// Each label sits on a colour 3 box as wide as the text and one font height tall, ending
		// at viewBottom. The left box starts at viewLeft and the right box ends at viewRight.
		if ( GameState.leftSoftKey != -1 )
		{
			String s = Strings.getString( GameState.leftSoftKey );
			int w = Engine.currentFont().stringWidth( s );
			Engine.setPaletteColor( 3 );
			Engine.fillRect( GameState.viewLeft, GameState.viewBottom - fh, GameState.viewLeft + w - 1, GameState.viewBottom - 1 );
			Engine.currentFont().drawString( Engine.graphics, s, GameState.viewLeft, GameState.viewBottom, 36 );
			GameState.leftSoftKey = -1;
		}
		if ( GameState.rightSoftKey != -1 )
		{
			String s = Strings.getString( GameState.rightSoftKey );
			// The extra pixel makes the right box start one pixel left of the text.
			int w = 1 + Engine.currentFont().stringWidth( s );
			Engine.setPaletteColor( 3 );
			Engine.fillRect( GameState.viewRight - w, GameState.viewBottom - fh, GameState.viewRight - 1, GameState.viewBottom - 1 );
			Engine.currentFont().drawString( Engine.graphics, s, GameState.viewRight, GameState.viewBottom, 40 );
			GameState.rightSoftKey = -1;
		}
		// pendingMusic works as a one-shot request: -2 stops everything, -1 means no request, and
		// any other value is a track id to start. The stop branch sets it to -1, so nothing new
		// starts on the same frame.
		if ( GameState.pendingMusic == -2 )
		{
			MusicPlayer.stopAll();
			GameState.currentMusic = -1;
			GameState.pendingMusic = -1;
			GameState.musicLooping = false;
		}
		// With volume 0 the request stays queued and starts on the first frame after volume
		// becomes positive.
		if ( GameState.pendingMusic != -1 && GameState.volume > 0 )
		{
			GameState.currentMusic = GameState.pendingMusic;
			GameState.pendingMusic = -1;
			// Tracks 957 to 960 are played with count 200, and all others once. musicLooping is
			// what setPaused checks when it decides whether to queue a track again on resume.
			GameState.musicLooping = GameState.currentMusic == 957 || GameState.currentMusic == 958 || GameState.currentMusic == 959 || GameState.currentMusic == 960;
			MusicPlayer.forId( GameState.currentMusic ).play( GameState.musicLooping ? 200 : 1 );
		}
	}

	/**
	 * Acts only on a real change. Pausing stops all sound. Resuming queues only looping music, and
	 * paintFrame starts it, so one-shot sounds are not replayed.
	 */
	static void setPaused( boolean paused )
	{
		if ( Flags.paused != paused )
		{
			Flags.paused = paused;
			if ( paused )
			{
				// The return keeps currentMusic and musicLooping as they were, which the resume
				// branch needs.
				MusicPlayer.stopAll();
				return;
			}
			// resume looping music that was playing before the pause
			if ( GameState.currentMusic != -1 && GameState.musicLooping )
			{
				GameState.pendingMusic = GameState.currentMusic;
			}
		}
	}

	/**
	 * Static, so it is shared by every instance. The -1 start value differs from every mode, which
	 * forces the loading frame on the first call.
	 */
	static private int lastState = -1;
	/**
	 * Handles the key in Engine.keyCode in three stages: tutorial checks, the key 13 pause check,
	 * then dispatch by mode and screen or to the pause menu and popups. Every path returns 0. A
	 * handler may change Engine.keyCode, and handlers that run later in the same call then see the
	 * new value.
	 */
	final int handleKeyInput()
	{
		// Same guard as in paintFrame: only an unfinished step with messageType other than 0, 1
		// and 3 is checked. Steps 0 to 3 and 9 finish here. Steps 4 to 8 only count progress here
		// and finish in paintFrame.
		if ( GameState.stepDone[GameState.step] != 1 && GameState.stepDone[GameState.step] == 0 && GameState.messageType != 0 && GameState.messageType != 3 && GameState.messageType != 1 )
		{

			switch ( GameState.step )
			{

			case 0:
				// Step 0 finishes when the room menu's combined cursor and scroll position reaches
				// entry 9.
				if ( GameState.mode == 2 && GameState.screen == 0 && GameState.menuCursor + GameState.menuScroll == 3 * 3 )
				{
					GameState.giftIndex = GameState.step;
					GameState.stepDone[GameState.step] = 1;
					GameState.step++;
					GameState.messageType = 1;
					GameState.hintTimer = 3;
					RoomScene.refreshHud();
				}
				break;

			case 1:
				// Step 1 waits for tutorialRead and also sends the room back to screen 0.
				if ( GameState.tutorialRead == 1 )
				{
					GameState.screen = 0;
					GameState.giftIndex = GameState.step;
					GameState.stepDone[GameState.step] = 1;
					GameState.step++;
					GameState.messageType = 1;
				}
				break;

			case 2:
				if ( GameState.mode == 2 && GameState.screen == 1 )
				{
					GameState.giftIndex = GameState.step;
					GameState.stepDone[GameState.step] = 1;
					GameState.step++;
					GameState.messageType = 1;
				}
				break;

			case 3:
				// Step 3 finishes on entering any mini-game mode (3 to 7). It drops stats[3] to 1,
				// which step 4 in paintFrame raises back to 50.
				if ( GameState.mode >= 3 && GameState.mode <= 7 )
				{
					GameState.giftIndex = GameState.step;
					GameState.stepDone[GameState.step] = 1;
					GameState.step++;
					GameState.messageType = 1;
					GameState.stats[3] = 1;
					GameState.stats[5] = 50;
				}
				break;

			// Steps 4-6 only record the first time the wanted list entry is selected. Completion
			// happens in paintFrame once the pet uses the item.
			case 4:
				// Popup 23 is what the buy confirmation shows after buyItem. The list entries
				// checked here (1, 36 and 0) match the item ids that paintFrame's cases 4, 5 and 6
				// wait for the pet to use.
				if ( GameState.mode == 2 && GameState.screen == 2 && GameState.popup == 23 && GameState.menuPage + GameState.listCursor == 0 + 1 )
				{
					if ( GameState.stepCounter == 0 )
					{
						GameState.stepCounter++;
					}
				}
				break;
			case 5:
				if ( GameState.mode == 2 && GameState.screen == 2 && GameState.popup == 23 && GameState.menuPage + GameState.listCursor == 6 * 6 )
				{
					if ( GameState.stepCounter == 0 )
					{
						GameState.stepCounter++;
					}
				}
				break;
			case 6:
				if ( GameState.mode == 2 && GameState.screen == 2 && GameState.popup == 23 && GameState.menuPage + GameState.listCursor == 0 )
				{
					if ( GameState.stepCounter == 0 )
					{
						GameState.stepCounter++;
					}
				}
				break;
			case 7:
			case 8:

				// While the placing screen (4) is open, each confirm press adds one to stepCounter
				// if the selected item is 31 at step 7 or 19 at step 8. These are the ids
				// paintFrame's cases 7 and 8 wait for.
				if ( GameState.screen == 4 )
				{
					if ( Engine.keyCode == 20 || Engine.keyCode == 5 )
					{
						if ( GameState.step == 7 && GameState.itemIds[GameState.selectedItem] == 31 )
						{
							GameState.stepCounter++;
						}
						if ( GameState.step == 8 && GameState.itemIds[GameState.selectedItem] == 19 )
						{
							GameState.stepCounter++;
						}
					}
				}
				break;
			case 9:

				// Opening screen 9 finishes step 9 and sets all six stats to fixed values: 50, 68,
				// 80, 100, 70 and 68.
				if ( GameState.screen == 9 )
				{
					GameState.giftIndex = GameState.step;
					GameState.stepDone[GameState.step] = 1;
					GameState.step++;
					GameState.messageType = 1;
					GameState.stepHint = 1;
					GameState.stats[0] = 100 / 2;
					GameState.stats[1] = 60 + 8;
					GameState.stats[2] = 60 + 20;
					GameState.stats[3] = 60 + 40;
					GameState.stats[4] = 50 + 20;
					GameState.stats[5] = 50 + 8 + 10;
				}
				break;

			case 31:

				// Step 31 moves on when a list entry of 6 or above is bought. Unlike the other
				// cases, it sets step straight to 10 and does not mark stepDone.
				if ( GameState.mode == 2 && GameState.screen == 2 && GameState.popup == 23 && GameState.menuPage + GameState.listCursor >= 3 * 2 )
				{
					if ( GameState.stepCounter == 0 )
					{
						GameState.stepCounter = 0;
						GameState.giftIndex = GameState.step;
						GameState.step = 10;
						GameState.messageType = 1;
						GameState.stepHint = 2;
					}
				}
				break;
			case 32:
				// Steps 32 and 33 finish when the player confirms dialog 47 or 39 with score at
				// least stepScores[step]. step itself is not advanced here.
				if ( GameState.dialogOpen == 1 && GameState.dialogId == 47 && ( Engine.keyCode == 5 || Engine.keyCode == 20 || Engine.keyCode == 13 ) && GameState.score >= GameState.stepScores[GameState.step] )
				{
					GameState.stepCounter = 0;
					GameState.giftIndex = GameState.step;
					GameState.stepDone[GameState.step] = 1;
					GameState.messageType = 1;
					GameState.stepHint = 2;
					GameState.stepDone[GameState.step] = 1;
				}
				break;

			case 33:
				if ( GameState.dialogOpen == 1 && GameState.dialogId == 39 && ( Engine.keyCode == 5 || Engine.keyCode == 20 || Engine.keyCode == 13 ) && GameState.score >= GameState.stepScores[GameState.step] )
				{
					GameState.stepCounter = 0;
					GameState.giftIndex = GameState.step;
					GameState.stepDone[GameState.step] = 1;
					GameState.messageType = 1;
					GameState.stepHint = 2;
					GameState.stepDone[GameState.step] = 1;
				}
				break;
			}
		}
		// Any of these states keeps key 13 from opening the pause menu here, so the handler for
		// that state below receives the key instead.
		boolean cankey = true;
		// The fight's tutorial (phase 0) takes key 13 itself: it skips to the fight.
		if ( GameState.mode == 6 && GameState.phase == 0 )
		{
			cankey = false;
		}
		if ( GameState.storyScene != 0 )
		{
			cankey = false;
		}
		if ( GameState.screen == 2 && GameState.pendingLevel > 10 )
		{
			cankey = false;
		}
		if ( GameState.gambleState != -1 )
		{
			cankey = false;
		}
		// The room's delivery and storage menus take key 13 themselves: StageScene closes them.
		if ( GameState.shopMenu == 1 || GameState.storageMenu == 1 )
		{
			cankey = false;
		}
		if ( GameState.dialogOpen == 1 && GameState.welcomeState != 1 )
		{
			cankey = false;
		}

		if ( cankey && GameState.screen != 12 )
		{
			// In the room, key 13 pauses only on the main view, with no popup, menu, welcome or
			// move in progress. The return stops the same key from also reaching the mode's
			// handler.
			if ( GameState.mode >= 2 && GameState.mode <= 7 && GameState.popup == 0 && GameState.paused == 0 && GameState.menuScroll != 8 && GameState.screen != 2 && GameState.screen != 1 && GameState.screen != 3 && GameState.screen != 4 && GameState.screen != 5 && GameState.screen != 10 && GameState.screen != 13 && GameState.busy != 1 && GameState.moving == 0 && GameState.welcomeState == 0 && Engine.keyCode == 13 )
			{

				GameState.paused = 1;
				GameState.pausePage = 0;
				GameState.pauseIndex = 0;
				Audio.stopSound();
				return 0;
			}

			// Reached only if the room test above failed. In a mini-game, key 13 pauses whenever
			// no popup or pause is showing, whatever the screen or busy state.
			if ( GameState.mode >= 3 && GameState.mode <= 7 && GameState.paused == 0 && GameState.popup == 0 && Engine.keyCode == 13 )
			{
				GameState.paused = 1;
				GameState.pausePage = 0;
				GameState.pauseIndex = 0;
				Audio.stopSound();
				return 0;
			}
		}
		int i;
		// Normal input runs only while neither a popup nor the pause menu is up. Otherwise the
		// else branch routes the key to whichever of those is showing.
		if ( GameState.popup == 0 && GameState.paused == 0 )
		{
			switch ( GameState.mode )
			{
			case 0:

				// At logoIndex 3, keys 20 and 5 set volume 3 and start track 957, while key 13
				// sets volume 0. Either way logoIndex moves to 4.
				if ( GameState.logoIndex == 3 )
				{
					if ( Engine.keyCode == 20 || Engine.keyCode == 5 )
					{
						GameState.logoIndex++;
						GameState.volume = 3;
						Audio.play( 957 );
					}
					if ( Engine.keyCode == 13 )
					{
						GameState.logoIndex++;
						GameState.volume = 0;
					}
					break;
				}
				// At logoIndex 4 any key from 1 to 22 moves to the title menu. At other indexes
				// such a key only sets logoTick to 25.
				if ( Engine.keyCode >= 1 && Engine.keyCode <= 22 )
				{
					if ( GameState.logoIndex == 4 )
					{
						GameState.mode++;
						break;
					}
					GameState.logoTick = 25;
				}
				break;

			case 1:

				// While a help text is shown, keys 4/16 and 6/17 page through it, wrapping from
				// the first page to the last and back. Confirm or key 13 returns to the top menu.
				if ( GameState.helpVisible == 1 )
				{
					switch ( Engine.keyCode )
					{
					case 4:
					case 16:
						MenuScene.pageIndex--;
						if ( MenuScene.pageIndex < 0 )
						{
							MenuScene.pageIndex = MenuScene.pageCount - 1;
						}
						break;
					case 6:
					case 17:
						MenuScene.pageIndex++;
						if ( MenuScene.pageIndex >= MenuScene.pageCount )
						{
							MenuScene.pageIndex = 0;
						}
						break;
					case 20:
					case 5:
					{
						if ( GameState.menuPage == 7 )
						{
							try
							{
								// MIDlet.platformRequest returns true when the application must
								// exit before the request can be served, so the app state is set
								// to exit in that case. Exceptions are ignored.
								if ( App.instance.platformRequest( GameState.linkUrl ) )
								{
									App.state = App.STATE_EXIT;
								}
							}
							catch ( Exception e )
							{
							}
						}
						// menuLast is the last index of the top menu: 5 when a link entry exists,
						// otherwise 4.
						GameState.menuLast = GameState.linkUrl != null ? 5 : 4;
						GameState.menuPage = 0;
						GameState.helpVisible = 0;
						break;
					}
					case 13:
						GameState.menuLast = GameState.linkUrl != null ? 5 : 4;
						GameState.menuPage = 0;
						GameState.helpVisible = 0;
						break;
					}
				}
				else
				{
					// Up and down wrap menuIndex within 0 to menuLast.
					switch ( Engine.keyCode )
					{
					case 2:
					case 18:
						GameState.menuIndex--;
						if ( GameState.menuIndex < 0 )
						{
							GameState.menuIndex = GameState.menuLast;
						}
						break;
					case 8:
					case 19:
						GameState.menuIndex++;
						if ( GameState.menuIndex > GameState.menuLast )
						{
							GameState.menuIndex = 0;
						}
						break;
					case 20:
					case 5:
					{
						if ( GameState.menuPage == 0 )
						{
							// with a link present the menu has one more entry before the last one
							int entry = GameState.menuIndex;
							if ( GameState.linkUrl != null )
							{
								// For example, with a link, index 4 becomes entry 5 (the link
								// request) and index 5 becomes entry 4. Indexes 0 to 3 keep their
								// meaning.
								if ( GameState.menuIndex == 4 )
								{
									entry = 0 + 5;
								}
								else if ( GameState.menuIndex > 4 - 1 )
								{
									entry--;
								}
							}
							switch ( entry )
							{
							// Entry 0 opens page 1 with two entries, with the cursor on index 1
							// when a save exists.
							case 0:
								GameState.menuLast = 0 + 1;
								GameState.menuPage = 0 + 1;
								GameState.menuIndex = 0;
								if ( GameState.hasSave != 0 )
								{
									GameState.menuIndex = 0 + 1;
								}
								break;
							case 1:
								GameState.menuLast = 0 + 1;
								GameState.menuPage = 0 + 2;
								GameState.menuIndex = 0;
								break;
							case 2:
								GameState.menuLast = 0 + 1;
								loadText( 888 );
								break;
							case 3:
								GameState.menuLast = 0 + 1;
								loadText( 875 );
								break;
							case 4:
								GameState.menuPage = 0 + 5;
								break;
							case 5:
								try
								{
									App.instance.platformRequest( GameState.linkUrl );
								}
								catch ( ConnectionNotFoundException cnfe )
								{
								}
								catch ( Exception e )
								{
								}
								break;
							}
							break;
						}
						else if ( GameState.menuPage == 2 )
						{
							// Page 2: index 0 cycles speedSetting through 0, 1 and 2, and index 1
							// switches volume between 0 and 3, playing 964 as a sample when turned
							// on. Both save the settings at once.
							switch ( GameState.menuIndex )
							{
							case 0:
								GameState.speedSetting++;
								if ( GameState.speedSetting >= 3 )
								{
									GameState.speedSetting = 0;
								}
								RoomScene.saveSettings();
								break;
							case 1:
								// Volume has only the values 0 and 3 here. paintFrame starts
								// queued music only while volume is above 0.
								GameState.volume = GameState.volume == 0 ? 3 : 0;
								if ( GameState.volume > 0 )
								{
									Audio.play( 964 );
								}
								else
								{
									Audio.stopSound();
								}
								RoomScene.saveSettings();
								break;
							}
							break;
						}
						else if ( GameState.menuPage == 1 )
						{
							// Page 1, index 0: with a save, popup 15 asks before overwriting it.
							// Without one, the new game starts directly in the credits (mode 8),
							// and creditsPhase -1 makes paintFrame set them up. dayCount becomes 1
							// in both cases.
							switch ( GameState.menuIndex )
							{
							case 0:
								if ( GameState.hasSave != 0 )
								{
									GameState.popup = 15;
									GameState.choice = 0;
								}
								else
								{
									Audio.play( 958 );
									RoomScene.newGame();
									GameState.mode = 8;
									GameState.creditsPhase = -1;
								}
								GameState.dayCount = 1;
								break;
							case 1:

								// Without a save, this falls through to popup 7. The break inside
								// the if skips that line.
								if ( GameState.hasSave != 0 )
								{
									resetScene();
									RoomScene.loadGame();
									RoomScene.resetPet();
									// The room starts only if loading did not leave popup 66 open.
									if ( GameState.popup != 66 )
									{
										GameState.mode = 2;
										// petState 7 means the save was made during an event
										// (startEvent sets it together with pendingEvent), so that
										// event is started again.
										if ( GameState.petState == 7 )
										{
											GameState.eventTick = 0;
											GameState.eventId = GameState.pendingEvent;
											startEvent();
										}
										// Any petState up to 7 is reset to idle. Between 22:00 and
										// 06:59 the pet is put to sleep, and pickSleepSpot decides
										// whether it sleeps in state 1 or at the item in
										// targetSlot.
										if ( GameState.petState <= 7 )
										{
											GameState.petState = 0;
											if ( GameState.hour >= 22 || GameState.hour <= 6 )
											{
												GameState.sleeping = 1;
												// If the pet is not in state 1 afterwards, it is
												// placed at the targetSlot item. movePet is called
												// with the position offset by (3, 16), and then the
												// position is reset to the item's own coordinates.
												Tools.pickSleepSpot();
												if ( GameState.petState == 1 )
												{
													GameState.expression = 8;
													GameState.petTimer = 0;
													GameState.effectFrame = -1;
													GameState.actionRepeat = 5;
													GameState.actionStep = 0;
												}
												else
												{
													GameState.effectFrame = -1;
													GameState.petState = 4;
													GameState.petItem = GameState.targetSlot;
													GameState.petX = GameState.itemX[GameState.targetSlot] + 3;
													GameState.petY = GameState.itemY[GameState.targetSlot] + 16;
													RoomScene.movePet();
													GameState.petX = GameState.itemX[GameState.targetSlot];
													GameState.petY = GameState.itemY[GameState.targetSlot];
													GameState.petTimer = 6;
												}
												GameState.speechType = 4;
												GameState.greetingIndex = Engine.random( 40 + 13, 40 + 16 );

											}
										}
										else
										{
											// States above 7 put the pet at the fixed spot (157,
											// 145), the same spot used after the story scenes.
											GameState.petX = 157;
											GameState.petY = 145;
											GameState.sceneFlags[5] = 0;
										}
										// Items left in state 2 in the save return to state 1.
										for ( i = 0; i < GameState.inventorySize; i++ )
										{
											if ( GameState.itemIds[i] != 255 && GameState.itemStates[i] == 2 )
											{
												GameState.itemStates[i] = 1;
											}
										}

										Engine.getDate( GameState.currentDate );
										// days elapsed since the start date, counting 30-day months
										int[] from = GameState.startDate;
										int[] to = GameState.currentDate;
										int yearDays = 0;
										int days;
										// The date arrays hold year, month and day at indices 0, 1
										// and 2. For example, day 10 to day 12 of the same month
										// gives 3, because both ends count. Month 3 day 28 to
										// month 5 day 2 gives (30 - 28 + 2) + 30 = 34.
										if ( from[0] == to[0] )
										{
											if ( from[1] == to[1] )
											{
												days = to[2] - from[2] + 1;
											}
											else if ( to[1] - from[1] > 1 )
											{
												days = ( 30 - from[2] + to[2] ) + ( to[1] - from[1] - 1 ) * 30;
											}
											else
											{
												days = 30 - from[2] + to[2];
											}
										}
										else
										{
											if ( to[0] - from[0] > 1 )
											{
												yearDays = ( to[0] - from[0] - 1 ) * 365;
											}
											// Across a year boundary, each full year between
											// counts 365 days. For example, month 12 day 20 to
											// month 1 day 5 of the next year gives 365 - 350 + 5 =
											// 20.
											days = yearDays + ( 365 - ( ( from[1] - 1 ) * 30 + from[2] ) + ( ( to[1] - 1 ) * 30 + to[2] ) );
										}
										GameState.dayCount = days;
										Tools.advanceDays();
										RoomScene.refreshHud();
										Audio.stopSound();
										// mealFlags keeps one decimal digit per meal: units for
										// 07:00 to 08:59, tens for 12:00, hundreds for 18:00. A
										// greeting is shown only while its digit is 0, and showing
										// it sets the digit to 1. For example, with mealFlags 10
										// at 08:00 the morning greeting shows and mealFlags
										// becomes 11, and a later load at noon skips the noon
										// greeting.
										if ( GameState.clock[0] == 7 || GameState.clock[0] == 8 )
										{
											if ( GameState.mealFlags % 10 == 0 )
											{
												GameState.speechType = 4;
												GameState.greetingIndex = Engine.random( 40 + 4, 40 + 7 );
												GameState.mealFlags++;
											}
										}
										else if ( GameState.clock[0] == 12 )
										{
											if ( ( GameState.mealFlags / 10 ) % 10 == 0 )
											{
												GameState.speechType = 4;
												GameState.greetingIndex = Engine.random( 40 + 7, 40 + 10 );
												GameState.mealFlags += 10;
											}
										}
										else if ( GameState.clock[0] == 18 )
										{
											if ( ( GameState.mealFlags / 100 ) % 10 == 0 )
											{
												GameState.speechType = 4;
												GameState.greetingIndex = Engine.random( 40 + 10, 40 + 13 );
												GameState.mealFlags += 100;
											}
										}
										else if ( GameState.clock[0] >= 20 || GameState.clock[0] <= 6 )
										{
											GameState.speechType = 4;
											GameState.greetingIndex = Engine.random( 40 + 13, 40 + 16 );
										}
										// A speech (type 4) is shown by the room as its timed
										// greeting: messageType 9, text 192 + greetingIndex.
										if ( GameState.speechType == 4 )
										{
											GameState.messageType = 9;
											GameState.stepHint = 1;
											GameState.messageTime = 0;
										}
										// Rescans the loaded inventory to set the flags for items
										// 32, 33, 34, 35 and 40. These flags are only set here,
										// never cleared.
										for ( i = 0; i < GameState.inventorySize; i++ )
										{
											if ( GameState.itemIds[i] == 32 && GameState.itemStates[i] == 1 )
											{
												GameState.lightOn = 1;
											}
											if ( GameState.itemIds[i] == 35 )
											{
												GameState.hasItem35 = 1;
											}
											if ( GameState.itemIds[i] == 33 )
											{
												GameState.hasItem33 = 1;
											}
											if ( GameState.itemIds[i] == 40 )
											{
												GameState.hasItem40 = 1;
											}
											if ( GameState.itemIds[i] == 34 )
											{
												GameState.hasItem34 = 1;
											}
											// From step 10 on, placed or used items with ids up to
											// 5 are removed by writing 255 to their slot.
											if ( GameState.step >= 10 && GameState.itemIds[i] <= 5 && GameState.itemStates[i] >= 1 )
											{
												GameState.itemIds[i] = 255;
												GameState.itemStates[i] = 0;
											}
										}
										RoomScene.updateInventoryFlags();
										// itemLevels is compared with unlockLevel when buying, so
										// level 0 makes items 37 and 38 buyable from the start
										// once their counters reach the maximum.
										if ( GameState.counters[0] >= GameState.firstCounterMax )
										{
											GameState.itemLevels[37] = 0;
										}
										if ( GameState.counters[1] >= GameState.secondCounterMax )
										{
											GameState.itemLevels[38] = 0;
										}

										// Progress through the current level on a 0 to 50 scale.
										// For example, thresholds 1000 and 2000 with money plus
										// owned value 1500 give 500 / (1000 / 50) = 25.
										GameState.shownLevelBar = ( GameState.money + GameState.ownedValue - GameState.levelThresholds[GameState.level] ) / ( ( GameState.levelThresholds[GameState.level + 1] - GameState.levelThresholds[GameState.level] ) / 50 );
									}
									break;
								}
								GameState.popup = 7;
								break;
							}
							break;
						}
						App.state = App.STATE_EXIT;
						break;
					}
					case 13:
						if ( GameState.popup == 7 || GameState.menuPage == 0 )
						{
							break;
						}
						GameState.menuLast = GameState.linkUrl != null ? 5 : 4;
						GameState.menuIndex = 0;

						if ( GameState.menuPage == 2 )
						{
							GameState.menuIndex = 1;
							Audio.play( 957 );
						}
						if ( GameState.menuPage == 5 )
						{
							GameState.menuIndex = GameState.linkUrl != null ? 5 : 4;
						}
						if ( GameState.menuPage == 6 )
						{
							try
							{
								App.instance.platformRequest( null );
							}
							catch ( Exception e )
							{
							}
							GameState.menuIndex = 4;
						}
						GameState.menuPage = 0;
						break;
					}
				}
				break;

			case 2:

				// The opening dialog after the credits. In state 1, each confirm adds 5 to
				// dialogId. Once it reaches 30, the confirm is rewritten as key 13, which moves to
				// state 3 with dialogId 1. Starting from 0, the sixth press does this. A confirm
				// in state 3 ends the welcome with dialog 112 and the pet idle.
				if ( GameState.welcomeState >= 1 )
				{
					if ( GameState.welcomeState == 3 )
					{
						if ( Engine.keyCode == 20 || Engine.keyCode == 5 )
						{
							GameState.stepHint = 1;
							GameState.dialogId = 112;
							GameState.welcomeState = 0;
							GameState.petState = 0;
							GameState.dialogOpen = 0;
						}
						break;
					}
					// The keyCode rewrite to 13 is seen by the key 13 test just below in the same
					// call.
					if ( Engine.keyCode == 20 || Engine.keyCode == 5 )
					{
						if ( GameState.welcomeState == 1 )
						{
							GameState.dialogId += 5;
						}
						if ( GameState.dialogId >= 30 )
						{
							Engine.keyCode = 13;
						}
						if ( GameState.welcomeState == 2 )
						{
							GameState.welcomeState = 0;
						}
					}
					if ( Engine.keyCode == 13 )
					{
						if ( GameState.welcomeState == 2 )
						{
							GameState.welcomeState = 0;
							break;
						}
						if ( GameState.welcomeState == 1 )
						{
							GameState.welcomeState = 3;
							GameState.dialogId = 1;
						}
					}
					break;
				}
				switch ( GameState.screen )
				{
				case 0:

					// A notice and then a pending message each take all keys until confirmed, so
					// room input waits for them.
					if ( GameState.noticeCount != 0 )
					{
						switch ( Engine.keyCode )
						{
						case 5:
						case 20:
							GameState.noticeCount = 0;
							break;
						}
						break;
					}
					if ( GameState.messagePending == 1 )
					{
						switch ( Engine.keyCode )
						{
						case 5:
						case 20:
							GameState.messagePending = 0;
							break;
						}
						break;
					}
					// With no dialog open and no event showing, input goes to the room unless an
					// offer (gambleState not -1) is in progress.
					if ( GameState.dialogOpen != 1 )
					{
						if ( GameState.eventId == -1 )
						{
							if ( GameState.gambleState == -1 )
							{
								handleRoomInput();
								break;
							}
							if ( GameState.gambleState == 0 )
							{
								// Stage -1 is an offer not yet opened. A confirm opens it. A wager
								// left from an earlier round is settled first, and otherwise a
								// roll decides what the offer is.
								if ( GameState.gambleStage == -1 )
								{
									switch ( Engine.keyCode )
									{
									case 5:
									case 20:
										GameState.gambleState = 1;
										if ( GameState.wager == 0 )
										{
											// With roll = Engine.random(1, 11) and for example
											// odds[0][level] 4 and odds[1][level] 3, a roll of 4
											// or less gives nothing and only advances eventIndex
											// (wrapping at 13). Rolls 5 to 7 give a mission offer
											// (result 0 to 2), and higher rolls give result 3 or 4
											// and show stat 4.
											if ( ( GameState.roll = Engine.random( 1, 9 + 2 ) ) <= GameState.odds[0][GameState.level] )
											{
												if ( ++GameState.eventIndex >= 9 + 4 )
												{
													GameState.eventIndex = 0;
												}
											}
											else if ( GameState.roll <= GameState.odds[0][GameState.level] + GameState.odds[0 + 1][GameState.level] )
											{
												GameState.gambleResult = Engine.random( 0, 3 );
												GameState.gambleStage = 0;
												if ( GameState.stepDone[31 + GameState.gambleResult] == 1 || GameState.step == 31 + GameState.gambleResult )
												{
													GameState.gambleStage = -1;
													if ( ++GameState.eventIndex >= 9 + 4 )
													{
														GameState.eventIndex = 0;
													}
												}
											}
											else
											{
												GameState.gambleResult = Engine.random( 3, 5 );
												GameState.gambleStage = 0;
												GameState.shownStat = 4;
												GameState.shownStatBar = ( GameState.stats[GameState.shownStat] * 50 ) / 100;
											}
											// Before step 10, any offer is dropped in the same way
											// as an empty roll.
											if ( GameState.step <= 9 && GameState.gambleStage != -1 )
											{
												GameState.gambleStage = -1;
												if ( ++GameState.eventIndex >= 9 + 4 )
												{
													GameState.eventIndex = 0;
												}
											}
											break;
										}
										// A negative wager left by stage 2 becomes result 13, 14
										// or 15 for wager -1, -2 or -3.
										if ( GameState.wager < 0 )
										{
											if ( GameState.wager == -1 )
											{
												GameState.gambleResult = 12 + 1;
											}
											if ( GameState.wager == -2 )
											{
												GameState.gambleResult = 12 + 1 + 1;
											}
											if ( GameState.wager == -3 )
											{
												GameState.gambleResult = 12 + 1 + 2;
											}
											GameState.gambleStage = 1 + 2;
											GameState.wager = 0;
											break;
										}
										// << binds after *, so a wager of up to 50, counted in
										// units of 10000, pays back double: 3 pays 60000. A larger
										// wager, which comes from staking half the money, is
										// doubled as it is.
										if ( GameState.wager <= 50 )
										{
											GameState.money += GameState.wager * 10000 << 1;
											GameState.gambleResult = 12;
											celebrate();
										}
										else
										{
											GameState.money += GameState.wager << 1;
											GameState.gambleResult = 12;
											celebrate();
										}
										GameState.gambleStage = 1 + 2;
										GameState.wager = 0;
										break;
									case 13:
										GameState.gambleState = -1;
										GameState.gambleStage = -1;
										break;
									}
								}
								break;
							}
							// Stage 0 shows the offer. Confirm on a mission (result 0 to 2) asks
							// first if the current step is unfinished (stage 1); otherwise it
							// switches step to 31 + result at once. Key 13 refuses: result 3
							// becomes 6, and result 4 becomes 7 and costs 5 of the shown stat.
							if ( GameState.gambleStage == 0 )
							{
								switch ( Engine.keyCode )
								{
								case 5:
								case 20:
									// playedGames 100000 and pendingLevel 0 match what the shop's
									// step offer sets when it switches steps.
									if ( GameState.gambleResult <= 2 )
									{
										if ( GameState.stepDone[GameState.step] == 0 )
										{
											GameState.gambleStage = 1;
											break;
										}
										GameState.step = 31 + GameState.gambleResult;
										GameState.missionScore = 0;
										GameState.gambleState = -1;
										GameState.gambleStage = -1;
										GameState.pendingLevel = 0;
										GameState.playedGames = 100000;
										break;
									}
									else if ( Engine.random( 0, 5 ) == 0 )
									{
										GameState.gambleStage = 2;
										GameState.wager = -10;
										if ( GameState.gambleResult == 4 )
										{
											GameState.wager = Engine.random( 2 * ( GameState.level + 1 ), 4 * ( GameState.level + 1 ) + 1 );
										}
									}
									else
									{
										GameState.wager = Engine.random( 2 * ( GameState.level + 1 ), 4 * ( GameState.level + 1 ) + 1 );
										GameState.gambleStage = 2;
									}
									break;
								// Refusing a mission closes the offer with no penalty.
								case 13:
									if ( GameState.gambleResult <= 2 )
									{
										GameState.gambleState = -1;
										GameState.gambleStage = -1;
										break;
									}
									if ( GameState.gambleResult == 3 )
									{
										GameState.gambleResult = 6;
									}
									else if ( GameState.gambleResult == 4 )
									{
										GameState.gambleResult = 7;
										GameState.stats[GameState.shownStat] -= 5;
										GameState.statBarTimer = 0;
									}
									GameState.gambleStage = 3;
									GameState.wager = 0;
									break;
								}
								break;
							}

							// After the step switch, the confirm case falls through into case 13,
							// so both keys close the offer.
							if ( GameState.gambleStage == 1 )
							{
								switch ( Engine.keyCode )
								{
								case 5:
								case 20:
									GameState.step = 31 + GameState.gambleResult;
									GameState.missionScore = 0;
								case 13:
									GameState.gambleState = -1;
									GameState.gambleStage = -1;
									break;
								}
								break;
							}
							// Stage 2 asks for a stake. wager -10 means half of the money.
							// Otherwise the stake is wager * 10000. For example, at level 2 the
							// stake is Engine.random(6, 13), and a stake of 6 needs money strictly
							// above 60000.
							if ( GameState.gambleStage == 2 )
							{
								switch ( Engine.keyCode )
								{
								case 5:
								case 20:
									if ( GameState.wager != -10 )
									{
										// Result 3 pays and may set wager -1 (result 8). Result 4
										// pays, sets a negative wager and raises the shown stat to
										// 100 (result 9). A negative wager is turned into result
										// 13 to 15 on the next opened offer.
										if ( GameState.money > GameState.wager * 10000 )
										{
											if ( GameState.gambleResult == 3 )
											{
												GameState.money -= GameState.wager * 10000;
												if ( Engine.random( 0, 2 ) == 0 )
												{
													GameState.wager = -1;
												}
												GameState.gambleResult = 8;
											}
											else if ( GameState.gambleResult == 4 )
											{
												GameState.money -= GameState.wager * 10000;
												GameState.wager = -2 - Engine.random( 0, 2 );
												GameState.stats[GameState.shownStat] = 100;
												GameState.statBarTimer = 0;
												GameState.gambleResult = 9;
											}
										}
										else
										{
											if ( GameState.gambleResult == 3 )
											{
												GameState.gambleResult = 10;
											}
											else if ( GameState.gambleResult == 4 )
											{
												GameState.gambleResult = 11;
												GameState.stats[GameState.shownStat] -= 15;
											}
											GameState.wager = 0;
										}
									}
									else if ( GameState.gambleResult == 3 )
									{
										// Half of the money, rounded down, is taken as the stake.
										// If the wager stays positive, it is paid back double on
										// the next opened offer.
										GameState.wager = GameState.money / 2;
										GameState.money -= GameState.wager;
										if ( Engine.random( 0, 5 ) <= 2 )
										{
											GameState.wager = -1;
										}
										GameState.gambleResult = 8;
									}
									else if ( GameState.gambleResult == 4 )
									{
										GameState.wager = GameState.money / 2;
										GameState.money -= GameState.wager;
										GameState.wager = -2 - Engine.random( 0, 2 );
										GameState.gambleResult = 9;
										GameState.stats[GameState.shownStat] = 100;
									}
									GameState.gambleStage = 3;
									break;
								case 13:
									if ( GameState.gambleResult == 3 )
									{
										GameState.gambleResult = 6;
									}
									else if ( GameState.gambleResult == 4 )
									{
										GameState.gambleResult = 7;
										GameState.stats[GameState.shownStat] -= 10;
										GameState.statBarTimer = 0;
									}
									GameState.wager = 0;
									GameState.gambleStage = 3;
									break;
								}
								break;
							}
							// Stage 3 shows the outcome, and a confirm closes the offer.
							if ( GameState.gambleStage == 3 )
							{
								switch ( Engine.keyCode )
								{
								case 5:
								case 20:
									GameState.gambleState = -1;
									GameState.gambleStage = -1;
									break;
								}
								break;
							}
							// Any other stage value closes on confirm.
							switch ( Engine.keyCode )
							{
							case 5:
							case 20:
								GameState.gambleState = -1;
								GameState.gambleStage = -1;
								break;
							}
							break;
						}
						// Events from 15 upward ignore keys for their first 30 ticks. All other
						// events close on 5, 13 or 20.
						switch ( Engine.keyCode )
						{
						case 5:
						case 13:
						case 20:
							if ( GameState.eventId >= 15 && GameState.eventTick < 30 )
							{
								break;
							}
							GameState.eventId = -1;
							break;
						}
					}
					break;
				case 1:

					// Screen 1 closes on any of these four keys. As the last case, it needs no
					// break.
					switch ( Engine.keyCode )
					{
					case 13:
					case 20:
					case 5:
					case 12:
						GameState.screen = 0;
					}
					break;
				case 2:

					if ( GameState.dialogOpen != 1 )
					{
						// A step offer from the shop. Confirm switches to step pendingLevel + 10,
						// for example 22 to step 32, and shows popup 67. Key 13 declines. Either
						// way pendingLevel is cleared.
						if ( GameState.pendingLevel > 10 )
						{
							switch ( Engine.keyCode )
							{
							case 5:
							case 20:
								GameState.step = GameState.pendingLevel + 10;
								GameState.missionScore = 0;
								GameState.pendingLevel = 0;
								GameState.playedGames = 100000;
								GameState.popup = 67;
								GameState.messageType = -1;
								GameState.stepHint = 0;
								GameState.stepPage = 0;
								break;

							case 13:
								GameState.pendingLevel = 0;
								GameState.playedGames = 100000;
								break;
							}
							break;
						}
						// listLocked blocks all list keys until a popup handler clears it.
						if ( GameState.listLocked != 0 )
						{
							break;
						}
						switch ( Engine.keyCode )
						{
						// Six rows are visible (cursor 0 to 5). Past the last entry (menuIndex -
						// menuPage) the list wraps to the top. For example, with entries 12 to 20
						// (offsets 0 to 8), cursor 5 and scroll 3 is offset 8, so down resets both
						// to 0.
						case 8:
						case 19:
							Audio.play( 968 );
							GameState.listCursor++;
							if ( GameState.listCursor >= 5 + 1 )
							{
								GameState.listCursor = 0 + 5;
								GameState.listScroll++;
							}
							if ( GameState.listCursor + GameState.listScroll > GameState.menuIndex - GameState.menuPage )
							{
								GameState.listCursor = 0;
								GameState.listScroll = 0;
							}
							GameState.shopTimer = 0;
							break;

						// Up from the top wraps to the last entry. With the same 9 entries, this
						// gives scroll 3 and cursor 5, which is offset 8. With 6 or fewer entries,
						// only the cursor moves.
						case 2:
						case 18:
							Audio.play( 968 );
							GameState.listCursor--;
							if ( GameState.listCursor < 0 )
							{
								if ( GameState.listScroll > 0 )
								{
									GameState.listScroll--;
									GameState.listCursor = 0;
								}
								else
								{
									if ( GameState.menuIndex - GameState.menuPage < 5 + 1 )
									{
										GameState.listCursor = GameState.menuIndex - GameState.menuPage;
									}
									else
									{
										GameState.listScroll = GameState.menuIndex - GameState.menuPage - 6 + 1;
										GameState.listCursor = 5 + 1 - 1;
									}
								}
							}
							GameState.shopTimer = 0;
							break;
						// Category cycles 0 to 4 both ways and resets the cursor, scroll and
						// shopTimer.
						case 6:
						case 17:
							Audio.play( 968 );
							GameState.category++;
							if ( GameState.category > 4 )
							{
								GameState.category = 0;
							}
							GameState.listCursor = 0;
							GameState.listScroll = 0;
							GameState.shopTimer = 0;
							break;
						case 4:
						case 16:
							Audio.play( 968 );
							GameState.category--;
							if ( GameState.category < 0 )
							{
								GameState.category = 4;
							}
							GameState.listCursor = 0;
							GameState.listScroll = 0;
							GameState.shopTimer = 0;
							break;
						case 20:
						case 5:
							// The chosen item id is menuPage + listCursor + listScroll. An item
							// whose itemLevels value is above unlockLevel does nothing when
							// chosen.
							if ( GameState.unlockLevel >= GameState.itemLevels[GameState.listCursor + GameState.menuPage + GameState.listScroll] )
							{
								GameState.ownedFlag = 0;

								// The scan starts at slot 0 and stops at the first empty slot.
								// Only ids 6 and above count as owned, so lower ids can be bought
								// again.
								for ( i = 0; i <= GameState.inventorySize - 1; i++ )
								{
									if ( GameState.itemIds[i] == GameState.menuPage + GameState.listCursor + GameState.listScroll )
									{
										if ( GameState.menuPage + GameState.listCursor + GameState.listScroll >= 6 )
										{
											GameState.ownedFlag = 1;
										}
										break;
									}
									if ( GameState.itemIds[i] == 255 )
									{
										break;
									}
								}

								// If it is not owned, popup 21 shows when the money is short, and
								// otherwise popup 19 asks for confirmation with choice reset to 0.
								// An owned item shows popup 17.
								if ( GameState.ownedFlag == 0 )
								{
									if ( GameState.money < GameState.itemPrices[GameState.menuPage + GameState.listCursor + GameState.listScroll] )
									{
										GameState.popup = 21;
										break;
									}
									else
									{
										GameState.popup = 19;
										GameState.choice = 0;
									}
								}
								else if ( GameState.ownedFlag == 1 )
								{
									GameState.popup = 17;
								}
							}
							break;
						case 13:
							GameState.screen = 0;
						}
					}
					break;
				case 3:

					handleInventoryInput();
					break;
				case 10:

					handleGalleryInput();
					break;
				case 4:

					handlePlacingInput();
					break;
				case 9:

					if ( GameState.dialogOpen == 1 )
					{
						break;
					}

					// Confirm on screen 9 switches direction between 0 and 1.
					if ( Engine.keyCode == 5 || Engine.keyCode == 20 )
					{
						GameState.direction++;
						GameState.direction &= 0x00000001;
					}
					break;
				case 12:

					// Any key from 1 to 20 closes screen 12. messageType 1 is cleared to 0, and
					// any other message is cancelled to -1 along with stepHint.
					if ( Engine.keyCode >= 1 && Engine.keyCode <= 20 )
					{
						GameState.screen = 0;
						if ( GameState.messageType == 1 )
						{
							GameState.messageType = 0;
						}
						else
						{
							GameState.stepHint = 0;
							GameState.messageType = -1;

						}
						Tools.endTutorialPage();
						// Key 10 on an unfinished step from 11 upward also opens popup 69, whose
						// second choice sets step back to 10.
						if ( Engine.keyCode == 10 && GameState.step >= 11 && GameState.stepDone[GameState.step] == 0 )
						{
							GameState.popup = 69;
						}
					}
					break;
				case 13:

					switch ( Engine.keyCode )
					{
					case 5:
					case 20:
					case 10:
					case 13:

						if ( GameState.messagePending == 0 )
						{
							GameState.screen = 0;
						}
						else
						{
							GameState.messagePending = 0;
						}
					}
					break;
				case 5:

					handleOutingMenuInput();
					break;
				case 8:

					if ( GameState.dialogOpen == 1 )
					{
						break;
					}
					// While the hundreds digit of hitFlag is 1 to 3, input waits for the last hit
					// to finish.
					if ( GameState.hitFlag / 100 != 0 && GameState.hitFlag / 100 < 4 )
					{
						break;
					}
					// Keys 1 to 9 form a 3 by 3 grid: column (key - 1) % 3, stored one-based in
					// direction, and row (key - 1) / 3. Other keys are ignored.
					if ( Engine.keyCode >= 1 && Engine.keyCode <= 9 )
					{
						GameState.direction = 1 + ( Engine.keyCode - 1 ) % 3;
						GameState.row = ( Engine.keyCode - 1 ) / 3;
					}
					else
					{
						break;
					}
					if ( GameState.direction != 0 )
					{
						GameState.direction--;
						// centre of the pressed cell in a 3x3 grid
						int x = ( 58 + ( GameState.direction * 58 << 1 ) ) / 2;
						int y = ( 50 + ( GameState.row * 50 << 1 ) ) / 2;
						// The cell centre is x = 29 + 58 × column and y = 25 + 50 × row. For
						// example, key 6 gives column 2, row 1 and centre (145, 75). A player
						// within 32 by 25 pixels of it is pushed away. moveX is set to at least 3
						// in magnitude, so a push always moves sideways.
						if ( x - 32 < GameState.playerX && x + 32 > GameState.playerX && y - 25 < GameState.playerY && y + 25 > GameState.playerY )
						{
							Audio.play( 963 );
							if ( x < GameState.playerX )
							{
								GameState.moveX = 58 - ( GameState.playerX - x );
								if ( GameState.moveX < 3 )
								{
									GameState.moveX = 3;
								}
							}
							else
							{
								GameState.moveX = -58 - ( GameState.playerX - x );
								if ( GameState.moveX > -3 )
								{
									GameState.moveX = -3;
								}
							}
							if ( y < GameState.playerY )
							{
								GameState.moveY = 50 - ( GameState.playerY - y );
							}
							else
							{
								GameState.moveY = -50 - ( GameState.playerY - y );
							}

						}
						GameState.direction++;
					}
					// hitFlag encodes the press as 1, then row + 1, then the one-based column. For
					// example, key 6 gives 123.
					GameState.hitFlag = 100 + ( GameState.row + 1 ) * 10 + GameState.direction;
					break;
				case 7:

					// Story scene 1 waits for a confirm and then returns to the title.
					if ( GameState.storyScene == 1 )
					{
						switch ( Engine.keyCode )
						{
						case 5:
						case 20:
							Audio.stopSound();
							quitToTitle();
							break;
						}
						break;
					}
					else if ( GameState.storyScene == 2 )
					{
						// Scene 2 runs texts 738 to 741. At 738, confirm jumps to 740 and key 13
						// goes to 739. At 739, confirm ends the scene. At 741, confirm rewards the
						// pet, sets all six stats to 100, sets petState 8 and ends the scene.
						switch ( Engine.keyCode )
						{
						case 5:
						case 20:
							if ( GameState.storyText == 739 )
							{
								GameState.screen = 0;
								Audio.stopSound();
								GameState.storyScene = 0;
								break;
							}
							if ( GameState.storyText == 741 )
							{
								GameState.screen = 0;
								GameState.storyText = 32;
								Audio.stopSound();
								GameState.storyScene = 0;
								GameState.petX = 157;
								GameState.petY = 145;
								GameState.sceneFlags[5] = 0;
								GameState.petState = 8;
								GameState.rewardCount++;

								for ( i = 0; i <= 5; i++ )
								{
									GameState.stats[i] = 100;
								}

							}

							if ( GameState.storyText == 740 )
							{
								GameState.animFrame = 2;
								GameState.revealStep = 3;
							}
							if ( GameState.storyText == 738 )
							{
								GameState.storyText = 740;
								break;
							}
							// After the 741 branch, storyText 32 is also incremented here, so it
							// ends at 33.
							GameState.storyText++;
							break;

						case 13:
							if ( GameState.storyText == 738 )
							{
								GameState.storyText++;
							}
							break;
						}
						break;
					}
					else if ( GameState.storyScene == 3 )
					{
						// Scene 3 takes no keys while at 744. At 742, confirm skips to 744 and key
						// 13 goes to 743, whose confirm ends the scene. From 746 on, confirm gives
						// the larger reward and petState 9, and storyText ends at 47.
						if ( GameState.storyText == 744 )
						{
							break;
						}
						switch ( Engine.keyCode )
						{
						case 5:
						case 20:
							if ( GameState.storyText == 743 )
							{
								GameState.screen = 0;
								Audio.stopSound();
								GameState.storyScene = 0;
								break;
							}
							if ( GameState.storyText >= 746 )
							{
								GameState.screen = 0;
								Audio.stopSound();
								GameState.storyText = 46;
								GameState.storyScene = 0;
								GameState.petX = 157;
								GameState.petY = 145;
								GameState.sceneFlags[5] = 0;
								GameState.petState = 9;
								GameState.rewardCount += 2 * 5;

								for ( i = 0; i <= 5; i++ )
								{
									GameState.stats[i] = 100;
								}
							}
							// Reaching 744 also sets the start position (88, 145) for flyX and
							// flyY.
							if ( GameState.storyText == 742 )
							{
								GameState.storyText += 2;
							}
							else
							{
								GameState.storyText++;
							}
							if ( GameState.storyText == 744 )
							{
								GameState.flyX = 88;
								GameState.flyY = 145;
							}
							break;
						case 13:
							if ( GameState.storyText == 742 )
							{
								GameState.storyText++;
							}
							break;
						}
					}
					break;
				}
				break;
			case 3:

				handlePathInput();
				break;
			case 4:

				handleMemoryInput();
				break;
			case 5:

				handleRunnerInput();
				break;
			case 6:

				handleFightInput();
				break;
			case 7:

				handleChaseInput();
				break;
			case 8:

				// 255 is stored as -1, so the credits scroll only speeds up while a real key of
				// 20, 5 or 19 was the last one seen.
				if ( Engine.keyCode == 255 )
					GameState.lastKey = -1;
				else
					GameState.lastKey = Engine.keyCode;

				if ( Engine.keyCode == 13 )
				{
					GameState.creditsScroll = -GameState.creditsHeight;
				}
				break;
			}

			// Dialog keys are handled after the mode's handler, only once the panel has been open
			// for more than 5 ticks, and not during welcome state 1, which handles its own keys
			// above.
			if ( GameState.dialogOpen == 1 && GameState.panelTick > 5 && GameState.welcomeState != 1 )
			{
				handleDialogInput();
			}
		}
		else
		{

			// The pause menu has a main page with five entries (0 to 4) and page 6 with two (speed
			// and volume). Every key here returns 0 without reaching the popup code.
			if ( GameState.paused >= 1 )
			{
				// messageState 1 is the quit confirmation opened by entry 4. Confirm quits to the
				// title, and key 13 returns to the menu.
				if ( MenuScene.messageState == 1 )
				{
					switch ( Engine.keyCode )
					{
					case 5:
					case 20:
						GameState.dialogOpen = 0;
						MenuScene.messageState = 0;
						quitToTitle();
						break;
					case 13:
						MenuScene.messageState = 0;
					}
					return 0;
				}
				// Up and down wrap pauseIndex over 0 to 4 on the main page and over 0 to 1 on page
				// 6. While a help text is shown, left and right page through it instead.
				switch ( Engine.keyCode )
				{
				case 2:
				case 18:
					if ( GameState.helpVisible == 0 )
					{
						GameState.pauseIndex--;
						if ( GameState.pauseIndex < 0 )
						{
							GameState.pauseIndex = GameState.pausePage == 3 * 2 ? 1 : 4;
						}
					}
					break;
				case 4:
				case 16:
					if ( GameState.helpVisible == 1 )
					{
						MenuScene.pageIndex--;
						if ( MenuScene.pageIndex < 0 )
						{
							MenuScene.pageIndex = MenuScene.pageCount - 1;
						}
					}
					break;
				case 8:
				case 19:
					if ( GameState.helpVisible == 0 )
					{
						GameState.pauseIndex++;
						if ( GameState.pausePage == 3 * 2 )
						{
							if ( GameState.pauseIndex > 1 )
							{
								GameState.pauseIndex = 0;
							}
							break;
						}
						if ( GameState.pauseIndex > 4 )
						{
							GameState.pauseIndex = 0;
						}
					}
					break;
				case 6:
				case 17:
					if ( GameState.helpVisible == 1 )
					{
						MenuScene.pageIndex++;
						if ( MenuScene.pageIndex >= MenuScene.pageCount )
						{
							MenuScene.pageIndex = 0;
						}
					}
					break;
				// Key 13 on page 6 returns to the main page with the cursor on entry 2, which
				// opened it. It also closes a help text, and otherwise resumes play.
				case 13:
					if ( GameState.pausePage == 3 * 2 )
					{
						GameState.pausePage = 0;
						GameState.pauseIndex = 2;
						break;
					}
					else
					{
						if ( GameState.helpVisible == 1 )
						{
							GameState.helpVisible = 0;
							break;
						}
					}
					GameState.paused = 0;
					break;
				case 5:
				case 20:
					if ( GameState.helpVisible == 0 )
					{
						// Main page: 0 resumes, 1 resumes after saving through continueGame, 2
						// opens page 6, 3 loads text 888 and 4 asks before quitting. On page 6,
						// entries 0 and 1 change speed and volume and save the settings.
						switch ( GameState.pauseIndex )
						{

						case 1:
							if ( GameState.pausePage == 3 * 2 )
							{
								GameState.volume = GameState.volume == 0 ? 3 : 0;
								if ( GameState.volume > 0 )
								{
									Audio.play( 964 );
								}
								RoomScene.saveSettings();
								break;
							}
							GameState.paused = 0;
							continueGame();
							break;

						case 0:
							if ( GameState.pausePage == 3 * 2 )
							{
								GameState.speedSetting++;
								if ( GameState.speedSetting >= 3 )
								{
									GameState.speedSetting = 0;
								}
								RoomScene.saveSettings();
								break;
							}
							GameState.paused = 0;
							break;
						case 3:
							loadText( 888 );
							break;
						case 2:
							if ( GameState.pausePage != 3 * 2 )
							{
								GameState.pauseIndex = 0;
								GameState.pausePage = 3 * 2;
							}
							break;
						case 4:
							MenuScene.messageState = 1;
							break;
						default:
							break;
						}
					}
					break;
				}
				return 0;
			}

			// Popups are modal: only this code sees the key while popup is at least 1.
			if ( GameState.popup >= 1 )
			{
				// Up or down on any popup switches choice between 0 and 1.
				switch ( Engine.keyCode )
				{
				case 8:
				case 19:
				case 2:
				case 18:
					GameState.choice++;
					GameState.choice &= 0x00000001;
					break;
				}
				// Popup 1 starts one of the two room games. Choice 0 opens screen 9, and choice 1
				// opens screen 8 with a random start position and sideways speed. Both give 4
				// lives, score 0 and petState 5, and show stat 4 on a 0 to 50 bar.
				if ( GameState.popup == 1 )
				{
					switch ( Engine.keyCode )
					{
					case 5:
					case 20:
						if ( GameState.choice == 0 )
						{
							GameState.petItem = -1;
							GameState.petState = 5;
							GameState.screen = 9;
							GameState.phase = 0;
							GameState.combo = 0;
							GameState.direction = 0;
							GameState.score = 0;
							GameState.lives = 4;
							GameState.popup = 0;

							// Choice 0 asks fillTargets for 44 and choice 1 for 41. The loop below
							// then sets every slot up to targetCount to 255.
							RoomScene.fillTargets( 0, 7, 12 * 2 + 8 * 2 + 4 );
							GameState.playerX = 88;
							GameState.playerY = 70;
							GameState.ballSpin = 0;
							GameState.direction = 0;
							for ( i = 0; i <= GameState.targetCount - 1; i++ )
							{
								GameState.targets[i] = 255;
							}
							GameState.shownStatBar = ( GameState.stats[4] * 50 ) / 100;

						}
						else if ( GameState.choice == 1 )
						{
							GameState.petItem = -1;
							GameState.screen = 8;
							GameState.phase = 0;
							GameState.petState = 5;
							GameState.combo = 0;
							GameState.direction = -1;
							GameState.score = 0;
							GameState.lives = 4;
							// The start x is Engine.random(0, 44) added to 44, and the game begins
							// at row 0 with no vertical speed.
							GameState.playerX = 44 + Engine.random( 0, 44 );

							GameState.playerY = 20;
							GameState.direction = 0;
							GameState.row = 0;
							GameState.moveX = Engine.random( -12, 12 );
							GameState.moveY = 0;
							GameState.ballAccelX = 0;
							GameState.ballAccelY = 0;
							GameState.popup = 0;
							RoomScene.fillTargets( 0, 7, 12 * 2 + 8 * 2 + 4 - 3 );
							GameState.shownStatBar = ( GameState.stats[4] * 50 ) / 100;
						}
					}

				}
				else if ( GameState.popup == 15 )
				{
					// Confirm on popup 15 replaces the existing save with a new game and goes to
					// the credits, as the no-save path on the title menu does.
					switch ( Engine.keyCode )
					{
					case 5:
					case 20:
						Audio.play( 958 );
						RoomScene.newGame();
						GameState.mode = 8;
						GameState.creditsPhase = -1;
						GameState.popup = 0;
						break;

					}

				}
				else if ( GameState.popup == 19 )
				{
					// Buy confirmation. The second-to-last inventory slot must still be 255, or
					// popup 27 shows instead. A purchase leaves popup 23, which tutorial steps 4
					// to 6 and 31 check for.
					switch ( Engine.keyCode )
					{

					case 5:
					case 20:
						if ( GameState.choice == 0 )
						{
							if ( GameState.itemIds[GameState.inventorySize - 2] != 255 )
							{
								GameState.popup = 27;
							}
							else
							{
								buyItem();
								GameState.popup = 23;
							}
						}
						else
						{
							GameState.popup = 0;
						}
					}
				}
				else if ( GameState.popup == 13 || GameState.popup == 57 || GameState.popup == 11 )
				{
					// Item menu for the selected slot (popups 11, 13 and 57). Choice 0 places or
					// uses the item, and choice 1 puts it away or sells it.
					switch ( Engine.keyCode )
					{
					case 5:
					case 20:

						if ( GameState.choice == 0 )
						{
							// From popup 13, items of kind 2 to 9 go on to popup 65. All other
							// cases close the popup before the item is handled.
							if ( GameState.popup == 13 )
							{
								if ( GameState.itemKinds[GameState.itemIds[GameState.selectedItem]] > 1 && GameState.itemKinds[GameState.itemIds[GameState.selectedItem]] < 10 )
								{
									GameState.popup = 65;
								}
								else
								{
									GameState.popup = 0;
								}
							}
							else
								GameState.popup = 0;
							// Items with uses left are placed. Items without uses and with ids 14
							// to 16 are consumed instead: effect becomes id - 13 (1 to 3) and the
							// slot is freed.
							if ( GameState.itemKinds[GameState.itemIds[GameState.selectedItem]] != 255 )
							{
								if ( GameState.itemUses[GameState.itemIds[GameState.selectedItem]] >= 1 )
								{
									// The item the pet is using at the moment (targetSlot while
									// petState is 3 or 4) cannot be moved, and popup 29 shows.
									if ( GameState.selectedItem == GameState.targetSlot && ( GameState.petState == 3 || GameState.petState == 4 ) )
									{
										GameState.popup = 29;
									}
									else
									{
										GameState.screen = 4;
										GameState.itemStates[GameState.selectedItem] = 1;
										GameState.itemX[GameState.selectedItem] = 88;
										GameState.itemY[GameState.selectedItem] = 138;

										// Each kind from 2 to 4 takes a fixed spot and first puts
										// away the other items that use that spot (ids 7 to 9, ids
										// 6/10/11, ids 12/13). Kinds 6 to 8 have their own fixed
										// spots, kind 8 also turns the light on, and kind 9 is put
										// away at once.
										switch ( GameState.itemKinds[GameState.itemIds[GameState.selectedItem]] )
										{
										case 2:
											for ( i = 0; i < GameState.inventorySize; i++ )
											{
												if ( GameState.itemIds[i] >= 7 && GameState.itemIds[i] <= 9 )
												{
													GameState.itemStates[i] = 0;
												}
											}
											GameState.itemStates[GameState.selectedItem] = 1;
											GameState.itemX[GameState.selectedItem] = 167;
											GameState.itemY[GameState.selectedItem] = 120;
											break;
										case 3:
											for ( i = 0; i < GameState.inventorySize; i++ )
											{
												if ( GameState.itemIds[i] == 6 || GameState.itemIds[i] == 10 || GameState.itemIds[i] == 11 )
												{
													GameState.itemStates[i] = 0;
												}
											}
											GameState.itemStates[GameState.selectedItem] = 1;
											GameState.itemX[GameState.selectedItem] = 134;
											GameState.itemY[GameState.selectedItem] = 67;
											break;
										case 4:
											for ( i = 0; i < GameState.inventorySize; i++ )
											{
												if ( GameState.itemIds[i] == 12 || GameState.itemIds[i] == 13 )
												{
													GameState.itemStates[i] = 0;
												}
											}
											GameState.itemStates[GameState.selectedItem] = 1;
											GameState.itemX[GameState.selectedItem] = 134;
											GameState.itemY[GameState.selectedItem] = 67;
											// Kind 4 also swaps ids with the first later slot
											// holding a placed 6, 10 or 11, stopping at the first
											// empty slot (255).
											for ( i = GameState.selectedItem + 1; i < GameState.inventorySize; i++ )
											{
												if ( GameState.itemIds[i] != 255 )
												{
													if ( ( GameState.itemIds[i] == 6 || GameState.itemIds[i] == 10 || GameState.itemIds[i] == 11 ) && GameState.itemStates[i] == 1 )
													{
														GameState.swapItem = GameState.itemIds[i];
														GameState.itemIds[i] = GameState.itemIds[GameState.selectedItem];
														GameState.itemIds[GameState.selectedItem] = GameState.swapItem;
														break;
													}
												}
												else
												{
													break;
												}
											}
											break;
										case 6:
											GameState.itemStates[GameState.selectedItem] = 1;
											GameState.itemX[GameState.selectedItem] = 86;
											GameState.itemY[GameState.selectedItem] = 68;
											break;
										case 7:
											GameState.itemStates[GameState.selectedItem] = 1;
											GameState.itemX[GameState.selectedItem] = 35;
											GameState.itemY[GameState.selectedItem] = 62;
											break;
										case 8:
											GameState.itemStates[GameState.selectedItem] = 1;
											GameState.itemX[GameState.selectedItem] = 120;
											GameState.itemY[GameState.selectedItem] = 42;
											GameState.lightOn = 1;
											break;
										case 9:
											GameState.itemStates[GameState.selectedItem] = 0;
											break;
										}
										// An item with a positive kind is done and the list
										// (screen 3) is shown again. Otherwise placing screen 4
										// stays open to position it by hand.
										if ( GameState.itemKinds[GameState.itemIds[GameState.selectedItem]] > 0 )
										{
											GameState.screen = 3;
											GameState.listLocked = 0;
										}
									}
								}
								else
								{
									// Ids 14 to 16 are consumed here, and compactSlots closes the
									// gap left by the 255.
									if ( GameState.itemIds[GameState.selectedItem] >= 13 + 1 && GameState.itemIds[GameState.selectedItem] <= 16 )
									{
										GameState.effect = GameState.itemIds[GameState.selectedItem] - 13;
										GameState.effectTarget = -1;
										GameState.effectTimer = 0;
										GameState.itemIds[GameState.selectedItem] = 255;
										Audio.compactSlots();
									}
								}
							}
						}
						else
						{
							GameState.popup = 0;
							// Choice 1 on the item the pet is using also gives popup 29.
							if ( GameState.selectedItem == GameState.targetSlot && ( GameState.petState == 3 || GameState.petState == 4 ) )
							{
								GameState.popup = 29;
							}
							else
							{
								// A placed item is put away: lamps 29 and 30 go off and the light
								// is recomputed. Ids 6 to 11 ask again through popup 25 and keep
								// state 1. Item 32 turns the light off.
								if ( GameState.itemStates[GameState.selectedItem] == 1 )
								{
									if ( GameState.itemIds[GameState.selectedItem] == 29 + 0 || GameState.itemIds[GameState.selectedItem] == 29 + 0 + 1 )
									{
										GameState.itemStates[GameState.selectedItem] = 0;
										updateLight();
									}
									if ( GameState.itemIds[GameState.selectedItem] >= 6 && GameState.itemIds[GameState.selectedItem] <= 6 + 4 + 1 )
									{
										GameState.popup = 25;
									}
									else
									{
										GameState.itemStates[GameState.selectedItem] = 0;
									}
									if ( GameState.itemIds[GameState.selectedItem] == 25 || GameState.itemIds[GameState.selectedItem] == 26 )
									{
										RoomScene.updateInventoryFlags();
									}
									if ( GameState.itemIds[GameState.selectedItem] == 32 )
									{
										GameState.lightOn = 0;
									}

								}
								else
								{
									// An item not placed is sold for half its price plus a
									// quarter, each part rounded down. For example, price 100
									// gives 50 + 25 = 75, and price 7 gives 3 + 1 = 4.
									GameState.money += GameState.itemPrices[GameState.itemIds[GameState.selectedItem]] / 2 + ( ( GameState.itemPrices[GameState.itemIds[GameState.selectedItem]] / 2 ) / 2 );

									if ( GameState.itemIds[GameState.selectedItem] == 35 )
									{
										GameState.hasItem35 = 0;
									}
									if ( GameState.itemIds[GameState.selectedItem] == 40 )
									{
										GameState.hasItem40 = 0;
									}
									if ( GameState.itemIds[GameState.selectedItem] == 34 )
									{
										GameState.hasItem34 = 0;
									}
									if ( GameState.itemIds[GameState.selectedItem] == 33 )
									{
										GameState.hasItem33 = 0;
									}
									GameState.itemIds[GameState.selectedItem] = 255;
									Audio.recomputeTotals();

									Audio.compactSlots();
								}
								GameState.listLocked = 0;

							}
						}
						// After a removal, the scroll and cursor are pulled back so they point at
						// an existing entry. For example, with 6 items left and scroll 1, the
						// scroll drops to 0.
						int itemCount = Audio.countItems();
						if ( GameState.listScroll > 0 )
						{
							if ( GameState.listScroll + 5 + 1 > itemCount )
							{
								GameState.listScroll--;
							}
						}
						if ( GameState.listScroll + GameState.listCursor + 1 > itemCount )
						{
							GameState.listCursor--;
						}
					}
				}
				else if ( GameState.popup == 39 )
				{
					// Choice 0 stakes half the money, rounded down: money 101 gives wager 50 and
					// leaves 51. Choice 1 sets wager 1 with nothing taken. Both set currentNeed 3
					// and leave the pet idle.
					switch ( Engine.keyCode )
					{
					case 5:
					case 20:
						if ( GameState.choice == 0 )
						{
							GameState.popup = 41;
							GameState.currentNeed = 3;
							// stepCounter keeps a copy of the stake for the popups that follow.
							GameState.wager = GameState.money / 2;
							GameState.stepCounter = GameState.money / 2;
							GameState.money -= GameState.money / 2;
							GameState.petState = 0;
						}
						else
						{
							GameState.wager = 1;
							GameState.popup = 43;
							GameState.currentNeed = 3;
							GameState.stepCounter = 0;
							GameState.petState = 0;
						}
						break;
					}
				}
				else if ( GameState.popup == 45 )
				{
					switch ( Engine.keyCode )
					{
					case 5:
					case 20:
						GameState.popup = 53;
						GameState.currentNeed = 3;
						break;
					}
				}
				else if ( GameState.popup == 47 )
				{
					switch ( Engine.keyCode )
					{
					case 5:
					case 20:
						GameState.popup = 55;
						break;
					}
				}
				else if ( GameState.popup == 53 )
				{
					// Popup 53 pays back double the stake: a wager of 50 adds 100.
					switch ( Engine.keyCode )
					{
					case 5:
					case 20:
						GameState.popup = 0;
						GameState.money += GameState.wager << 1;
						GameState.currentNeed = 3;
						GameState.wager = 0;
						break;
					}
				}
				else if ( GameState.popup == 49 || GameState.popup == 51 || GameState.popup == 55 )
				{
					// These results close with the stake kept.
					switch ( Engine.keyCode )
					{
					case 5:
					case 20:
						GameState.popup = 0;
						GameState.wager = 0;
						break;
					}
				}
				else if ( GameState.popup == 69 )
				{
					// Choice 0 only closes. Choice 1 sets step back to 10 and clears the mission
					// score.
					switch ( Engine.keyCode )
					{
					case 5:
					case 20:
						if ( GameState.choice == 0 )
						{
							GameState.popup = 0;
							break;
						}
						if ( GameState.choice == 1 )
						{
							GameState.step = 10;
							GameState.missionScore = 0;
							GameState.playedGames = 100000;
							GameState.stepPage = 0;
							GameState.popup = 0;
						}
						break;
					}
				}
				else if ( GameState.popup == 71 )
				{
					// Confirm sends the pet (petState 3) to the fixed spot (157, 145), with
					// targetSlot 248, a value above 240 that paintFrame's step checks skip.
					switch ( Engine.keyCode )
					{

					case 5:
					case 20:
						GameState.petState = 3;
						GameState.targetX = 157;
						GameState.targetY = 145;
						GameState.targetSlot = 248;
						GameState.popup = 0;
						break;
					case 13:
						GameState.petState = 0;
						GameState.statBarTimer = 0;
						GameState.shownStat = 4;
						// The bar is computed before the drop, so it shows stat 4 as it was. The
						// drop is 6 from stat 4 and 3 from stat 5.
						GameState.shownStatBar = ( GameState.stats[4] * 50 ) / 100;
						GameState.stats[4] -= 3 * 2;
						GameState.stats[5] -= 3;
						RoomScene.applyRefusal();
						GameState.popup = 0;
						break;
					}
				}
				else if ( ( GameState.popup == 3 || GameState.popup == 5 || GameState.popup == 7 || GameState.popup == 9 || GameState.popup == 17 ) || ( GameState.popup >= 21 && GameState.popup <= 37 ) || ( GameState.popup >= 57 ) )
				{
					// These popups only show a message and close on confirm.
					switch ( Engine.keyCode )
					{
					case 5:
					case 20:
						GameState.popup = 0;
						break;
					}
				}
				// Key 13 on a popup. Popup 7 stays open. Popups 1 to 44 and from 57 up close.
				// Popups 45 to 56 stay open, so popup 53's payout still waits for a confirm.
				if ( Engine.keyCode == 13 )
				{
					if ( GameState.popup == 7 )
					{
						return 0;
					}
					// Popups from 57 upward are closed here, so the tests for popups 39, 1, 41,
					// 43, 11 and 13 below do not see them.
					if ( GameState.popup >= 57 )
					{
						GameState.popup = 0;
					}
					if ( GameState.popup == 39 )
					{
						GameState.currentNeed = 3;
						GameState.petState = 0;
					}
					// Backing out of the ball or catch choice: the pet, set waiting for the game
					// (petState 5) by the room menu, is idle again.
					if ( GameState.popup == 1 )
					{
						GameState.petState = 0;
					}
					// Popups 41 and 43 have no confirm handler above, so key 13 is what closes
					// them, and it also advances the tutorial step.
					if ( GameState.popup == 41 || GameState.popup == 43 )
					{
						GameState.step++;
						GameState.messageType = 1;
						GameState.stepHint = 2;
						GameState.stepPage = 0;
					}
					if ( ( GameState.popup == 11 || GameState.popup == 13 ) && GameState.itemStates[GameState.selectedItem] == 1 )
					{
						if ( GameState.itemIds[GameState.selectedItem] == 29 + 0 || GameState.itemIds[GameState.selectedItem] == 29 + 0 + 1 )
						{
							GameState.itemStates[GameState.selectedItem] = 0;
							updateLight();
						}
					}
					// Anything below 45 closes after the steps above have read its number.
					if ( GameState.popup < 45 )
					{
						GameState.popup = 0;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Runs once, on the first paint after the strings are read: the 176 by 208 view is centred on
	 * the screen, the settings record (speed, volume) is read, a save is looked for, and the game
	 * starts on the splash (mode 0) with the title menu sized for the link entry.
	 */
	final void initialPaint()
	{
		GameState.setView( Engine.screenWidth, Engine.screenHeight );
		byte[] settings = Strings.readRecord( RoomScene.SETTINGS_RECORD );
		if ( settings != null )
		{
			GameState.speedSetting = settings[0];
			GameState.volume = settings[1];
		}
		// Only the presence of the game record is checked here. It is read in full when the game
		// is continued.
		GameState.hasSave = Strings.readRecord( RoomScene.GAME_RECORD ) != null ? 1 : 0;
		GameState.menuLast = GameState.linkUrl != null ? 5 : 4;
		GameState.mode = 0;
	}

	/**
	 * Clears what was on screen before a game starts or is loaded: the room view with no popup,
	 * dialog, pause menu, help, event, offer, story scene, notice or welcome, and the room menus
	 * back on their first entry.
	 */
	final void resetScene()
	{
		GameState.screen = 0;
		GameState.popup = 0;
		GameState.paused = 0;
		GameState.helpVisible = 0;
		GameState.dialogOpen = 0;
		// -1 in eventId and in both offer fields means nothing is showing. Several handlers test
		// against exactly -1.
		GameState.eventId = -1;
		GameState.gambleState = -1;
		GameState.gambleStage = -1;
		GameState.storyScene = 0;
		GameState.noticeCount = 0;
		GameState.messagePending = 0;
		GameState.welcomeState = 0;
		GameState.menuCursor = 0;
		GameState.menuScroll = 0;
		GameState.listCursor = 0;
		GameState.listScroll = 0;
		GameState.listLocked = 0;
		GameState.category = 0;
		GameState.shopMenu = 0;
		GameState.storageMenu = 0;
		GameState.busy = 0;
		MenuScene.messageState = 0;
	}

	/**
	 * Starts event eventId; the caller sets eventTick to 0. The pet waits in state 7 while it
	 * plays, and pendingEvent keeps the event for a save made meanwhile.
	 */
	static void startEvent()
	{
		GameState.petState = 7;
		GameState.pendingEvent = GameState.eventId;
		// The caller sets eventTick, so only the result is reset here.
		GameState.eventResult = 0;
	}

	/** A won offer: event 20, the full-view celebration that ends itself at tick 32 */
	final void celebrate()
	{
		GameState.eventId = 20;
		GameState.eventTick = 0;
		GameState.eventResult = 0;
	}

	/**
	 * Back to the title menu: Menu.openTitleMenu (mode 1, title music, first page), the menu sized for
	 * the link entry, and the save looked for again.
	 */
	final void quitToTitle()
	{
		// The save check comes after the menu opens, so the title entries reflect whether a save
		// record exists now.
		openTitleMenu();
		GameState.helpVisible = 0;
		GameState.menuLast = GameState.linkUrl != null ? 5 : 4;
		GameState.hasSave = Strings.readRecord( RoomScene.GAME_RECORD ) != null ? 1 : 0;
	}

	/** Pause menu entry 1: the game is saved, and play goes on */
	final void continueGame()
	{
		saveProgress();
	}

	/**
	 * After lamp 29 or 30 is put away or placed: the light is on while a lamp (29, 30) or the
	 * light (32) stands placed in the room.
	 */
	static void updateLight()
	{
		// Reset first, so putting away the last lamp leaves the light off. The loop does not stop
		// at a match, and any placed 29, 30 or 32 turns it on.
		GameState.lightOn = 0;
		for ( int i = 0; i < GameState.inventorySize; i++ )
		{
			if ( GameState.itemStates[i] == 1 && ( GameState.itemIds[i] == 29 || GameState.itemIds[i] == 30 || GameState.itemIds[i] == 32 ) )
			{
				GameState.lightOn = 1;
			}
		}
	}
}
