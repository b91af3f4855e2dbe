import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Actions of the room and the minigames that StageScene calls: dialogs, entering and leaving a
// minigame, rewards and missions, gifts, the pet's frame update, saving, and a few room drawings.
class GameActions extends Menu {

	/** Ticks the pet stands idle before it looks for something to do */
	static final int IDLE_TIME = 20;
	/** Ticks the pet spends on an item; items 22 to 24 hide it up to tick 75 (Audio.drawPet) */
	static final int USE_TIME = 80;
	/** Ticks between the steps of the pet's asking action (petState 1) */
	static final int ACTION_TIME = 8;

	/** The game's texts, as StageScene looks them up */
	static final class Texts {

		/** Text id, as Strings.getString gives it */
		static String get(int id) {
			return Strings.getString(id);
		}
	}

	// ---- The room's frame ----

	/**
	 * The layer of the open result or offer dialog. GameScreen.paintFrame draws the dialog
	 * (Menu.drawPanel) over every finished frame, the shop's dialog 80 included, and
	 * drawPanel advances panelTick on each call, so the dialog is drawn there alone: once a frame.
	 */
	final void drawDialogs() {
	}

	/** The pet's pose for expression (Menu.applyExpression), then its frame (Menu.updatePetFrame) */
	static void updatePetPose() {
		Menu.applyExpression();
		Menu.updatePetFrame();
	}

	/** Shadows of the placed floor items, then the items with the pet between them (Audio) */
	final void drawRoomItems() {
		drawItemShadows();
		drawFloorItems();
	}

	/**
	 * The event window of eventId (Menu.drawEventWindow). Event 20, the celebration that fills the
	 * view, is drawn over the finished frame by GameScreen.paintFrame, so only once a
	 * frame, as drawEventWindow advances eventTick on each call.
	 */
	final void drawCutscene() {
		if (GameState.eventId != 20) {
			drawEventWindow();
		}
	}

	/** Opens the pause menu on its first page and stops the sound, as GameScreen does on key 13 */
	static void openPauseMenu() {
		GameState.paused = 1;
		GameState.pausePage = 0;
		GameState.pauseIndex = 0;
		Audio.stopSound();
	}

	// ---- Dialogs ----

	/**
	 * Opens dialog id with portrait style. drawPanel grows the panel from frame tick, and GameScreen
	 * passes keys to it once panelTick is past 5.
	 */
	static void openDialog(int tick, int style, int id) {
		GameState.panelTick = tick;
		GameState.dialogStyle = style;
		GameState.dialogId = id;
		GameState.dialogOpen = 1;
	}

	/**
	 * Ends the page just answered: the panel goes back to its first frame, so an offer that
	 * handleDialogInput puts in the same dialog grows anew and lets a few frames pass before it
	 * takes keys. Leaving the minigame takes the dialog down.
	 */
	static void closeDialog() {
		GameState.panelTick = 0;
	}

	// ---- Minigames ----

	/**
	 * Starts the per-game counters that not every game's start sets: the animation timer, the
	 * transition timer and the runner's spawn counter.
	 */
	static void resetMinigameClock() {
		GameState.animTimer = 0;
		GameState.transitionTimer = 0;
		GameState.enemyTick = 0;
	}

	/** The pet goes out to play (petState 5); its bubble and the last hit mark are cleared */
	static void prepareMinigame() {
		GameState.petState = 5;
		GameState.bubbleVisible = 0;
		GameState.hitFlag = 0;
		GameState.popup = 0;
	}

	/**
	 * Enters the minigame of mode (3 to 7): its tab of the outing menu counts as visited from now
	 * on (Menu shows the other caption), and the room's music stops.
	 */
	static void enterMinigame() {
		GameState.tabVisited[GameState.mode - 3] = 1;
		Audio.stopSound();
	}

	/**
	 * Back to the outing menu (screen 5, where the game was chosen) in the room: the dialog goes
	 * down, the phase is clear for the ball and catch games, and the play has tired the pet by
	 * energyCost (stats[3], the stat that entering a minigame drains in the tutorial).
	 */
	static void leaveMinigame() {
		GameState.dialogOpen = 0;
		GameState.phase = 0;
		GameState.mode = 2;
		GameState.screen = 5;
		GameState.stats[3] -= GameState.energyCost;
		Audio.stopSound();
	}

	/**
	 * Pays the reward of the play that just ended, the amount drawPanel shows on its result
	 * dialog. The path game pays by dialog (2 the prize, 5 the consolation); it reaches this once
	 * before its dialog opens, when nothing is due, and again on select.
	 */
	static void payReward() {
		GameState.money += playReward();
	}

	/**
	 * The reward of the play, computed as drawPanel computes it for the mode's result dialog, from
	 * the pet level's bonusTable and rewardTable rates. The chase counts its escaped chasers, the
	 * value it shows as its score.
	 */
	static int playReward() {
		int reward = 0;
		switch (GameState.mode) {
			case 3:
				if (GameState.dialogId == 2) {
					reward = GameState.prize * 100;
				}
				if (GameState.dialogId == 5) {
					reward = GameState.bonusSecond * 100;
				}
				break;
			case 4:
				for (int i = 1; i < GameState.stage + 1; i++) {
					reward += GameState.stage * GameState.bonusTable[1][GameState.level];
				}
				reward += GameState.score * GameState.rewardTable[1][GameState.level];
				break;
			case 5:
				for (int i = 5; i <= GameState.score; i++) {
					reward += (i / 5) * GameState.bonusTable[2][GameState.level];
				}
				reward = reward / 10 * 10 + GameState.score * GameState.rewardTable[2][GameState.level];
				break;
			case 6:
				reward = GameState.bonusTable[3][GameState.level];
				for (int i = 1; i < GameState.stage + 1; i++) {
					reward <<= 1;
				}
				reward += GameState.stage * GameState.rewardTable[3][GameState.level];
				break;
			case 7:
				for (int i = 10; i <= GameState.counter; i++) {
					reward += (i / 10) * GameState.bonusTable[4][GameState.level];
				}
				reward = reward / 10 * 10 + GameState.counter * GameState.rewardTable[4][GameState.level];
				break;
		}
		return reward;
	}

	/**
	 * Points the play brings to mission 26, in the units of missions 21 to 25: 100 per prize step,
	 * per card or runner point, per fight stage reached and per chaser escaped.
	 */
	static int missionPoints() {
		switch (GameState.mode) {
			case 3:
				return 100 * GameState.prize;
			case 4:
			case 5:
				return 100 * GameState.score;
			case 6:
				return 100 * (1 + GameState.stage);
			case 7:
				return 100 * (1 + GameState.counter);
		}
		return 0;
	}

	/**
	 * The bonus of the offer just accepted: the minigame's offer (rewardTaken 0 to 4 by mode) or
	 * the shop's (5) is taken, and the matching gallery entry unlocked.
	 */
	static void unlockBonus() {
		int bonus = 5;
		if (GameState.mode >= 3) {
			bonus = GameState.mode - 3;
		}
		GameState.rewardTaken[bonus] = 1;
		GameState.endingFlags[bonus] = 1;
	}

	/**
	 * Clears what a ball or catch game leaves behind that its retry does not set, with the values
	 * GameScreen starts these games with.
	 */
	static void resetMinigame() {
		GameState.row = 0;
		GameState.hitFlag = 0;
		GameState.expression = 0;
	}

	/**
	 * Back in the room from the ball or catch game: the score is added to stat returnMode (1-based
	 * like targetStat; 5 is stats[4], whose bar GameScreen drew when the game began), and the stat
	 * bar shows the gain (applyUpgrade).
	 */
	static void returnToRoom() {
		GameState.mode = 2;
		GameState.targetStat = GameState.returnMode;
		GameState.targetGain = GameState.score;
		applyUpgrade();
	}

	/** Puts one chaser in the first free entry while fewer are out than the time allows */
	static void spawnChaser() {
		int active = 0;
		int free = -1;
		for (int i = 0; i < GameState.objectCount; i++) {
			if (GameState.objState[i] != 255) {
				active++;
			} else if (free == -1) {
				free = i;
			}
		}
		// One chaser at the start and one more every 30 ticks of play.
		if (free == -1 || active >= 1 + GameState.timer / 30) {
			return;
		}
		// It enters at a random point of a random edge, heading into the field: down from the
		// top, up from the bottom, right from the left and left from the right.
		switch (Display.random(0, 4)) {
			case 0:
				GameState.objX[free] = Display.random(0, 176);
				GameState.objY[free] = -10;
				GameState.objState[free] = 6;
				break;
			case 1:
				GameState.objX[free] = Display.random(0, 176);
				GameState.objY[free] = 170;
				GameState.objState[free] = 2;
				break;
			case 2:
				GameState.objX[free] = -10;
				GameState.objY[free] = Display.random(0, 160);
				GameState.objState[free] = 4;
				break;
			default:
				GameState.objX[free] = 186;
				GameState.objY[free] = Display.random(0, 160);
				GameState.objState[free] = 8;
				break;
		}
		GameState.objSpeed[free] = Display.random(2, 5);
		GameState.objTurn[free] = 0;
		GameState.objAge[free] = 0;
	}

	// ---- Missions and gifts ----

	/**
	 * Offers the next mission where the outing menu (first 0: missions 11 to 20, pendingLevel 1 to
	 * 10) or the shop (first 10: missions 21 to 30, pendingLevel 11 to 20) opens, once one is due:
	 * the step in hand is done (the tutorial over) and a game was started since the count of games
	 * was cleared (0 in a new game, 100000 when an offer or a mission ends). The lowest mission not
	 * done is offered; StageScene.handleOutingMenuInput and GameScreen's shop take the answer.
	 */
	static void offerMission(int first) {
		if (GameState.step >= 10 && GameState.stepDone[GameState.step] == 1 && GameState.playedGames % 100000 != 0
				&& GameState.dialogOpen == 0) {
			for (int i = first + 1; i <= first + 10 && GameState.pendingLevel == 0; i++) {
				if (GameState.missionDone[i + 10] == 0) {
					GameState.pendingLevel = i;
				}
			}
		}
	}

	/**
	 * Marks the current mission done the way the tutorial steps are: the gift message of this
	 * step follows (messageType 1 with giftIndex), stars rise over the bar, and the mission's
	 * count starts again.
	 */
	static void completeMission() {
		GameState.stepCounter = 0;
		GameState.giftIndex = GameState.step;
		GameState.missionDone[GameState.step] = 1;
		GameState.messageType = 1;
		GameState.stepHint = 2;
		GameState.playedGames = 100000;
		GameState.missionScore = 0;
		GameState.starFade = 0;
		Audio.play(967);
	}

	/** One more action for the current mission (100, the unit of the counted missions) */
	static void advanceQuest() {
		if (GameState.missionDone[GameState.step] == 0) {
			GameState.missionScore += 100;
			if (GameState.missionScore >= GameState.missionTarget[GameState.step]) {
				completeMission();
			}
		}
	}

	/** The counted missions (21 to 26) end once their count reaches the target */
	static void checkCountedMission() {
		if (GameState.missionScore >= GameState.missionTarget[GameState.step]) {
			completeMission();
		}
	}

	/**
	 * Gives the gift the message shows, giftTable[giftIndex]: 1000 and up is money, 900 to 999
	 * the item value - 900 (bought at no cost, as the courier's order is), 10 the storage (first
	 * 3 cells, then 3 by 3), 9 the delivery service, and 1 to 4 opens outing game 1 to 4
	 * (gameLocked, which the outing menu checks).
	 */
	final void acceptGift() {
		int gift = GameState.giftTable[GameState.giftIndex];
		if (gift >= 1000) {
			GameState.money += gift;
		} else if (gift > 10) {
			int item = gift - 900;
			GameState.money += GameState.itemPrice[item];
			GameState.listScroll = 0;
			GameState.listCursor = 0;
			GameState.menuPage = item;
			buyItem();
		} else if (gift == 10) {
			GameState.giftCount++;
			GameState.storageLevel = GameState.giftCount > 2 ? 2 : GameState.giftCount;
			buildStorageGrid();
		} else if (gift == 9) {
			GameState.shopStock++;
		} else {
			GameState.gameLocked[gift] = 0;
		}
		GameState.heartFade = 0;
	}

	/**
	 * After the seasonal gift (917) was turned into this season's item, the other mission gifts
	 * still waiting for their season take the same item, so every message agrees.
	 */
	static void refreshSeasonalGift() {
		for (int i = 0; i < GameState.giftTable.length; i++) {
			if (GameState.giftTable[i] == 917) {
				GameState.giftTable[i] = GameState.giftTable[GameState.giftIndex];
			}
		}
	}

	// ---- The pet ----

	/**
	 * The pet's mood in the room, happiness as RoomScene.refreshHud keeps it: while it is 15 or
	 * less (the mood bar's alarm colour) the HUD alert rises again each time it has run out
	 * (alertTimer -1, Audio.drawAlert). The pet's shown message runs on here too, so greetings and
	 * notices end after messageDuration.
	 */
	static void updateMood() {
		if (GameState.alertTimer == -1 && GameState.happiness <= 15) {
			GameState.alertTimer = 0;
		}
		GameState.messageTime += GameState.tickStep;
	}

	/**
	 * The effect of an item used from the inventory (GameScreen sets effect to its id - 13 and
	 * effectTarget to -1): on the first frame its itemEffect code, stat * 100 + amount, raises that
	 * stat and hearts rise; the effect ends after messageDuration ticks.
	 */
	static void updateEffectTimer() {
		if (GameState.effectTarget == -1) {
			int code = GameState.itemEffect[13 + GameState.effect];
			GameState.effectTarget = code / 100;
			if (GameState.effectTarget >= 1) {
				GameState.targetStat = GameState.effectTarget;
				GameState.targetGain = code - code / 100 * 100;
				applyUpgrade();
				GameState.heartFade = 0;
			}
		}
		GameState.effectTimer += GameState.tickStep;
		if (GameState.effectTimer > GameState.messageDuration) {
			GameState.effectTimer = -1;
			GameState.effect = 0;
		}
	}

	/**
	 * One frame of the pet in the room. Idle (petState 0) it waits IDLE_TIME ticks, then goes for
	 * the placed item that meets its need (petState 3, chooseTarget), asks with its bubble when
	 * there is none (1), or, needing nothing, jumps for joy (2) when it is happy, else plays one of
	 * its events 0 to 19 (7, Menu.drawEventWindow) until eventId is -1 again. Walking (3) it
	 * steps toward targetX/targetY (RoomScene.movePet): at the door (targetSlot 248 or 254) the
	 * outing menu opens; at an item it uses it (4) for USE_TIME ticks and gains targetGain on stat
	 * targetStat, and food (items 0 to 5) is eaten up. The next need is then its lowest stat, and
	 * again when the bubble ends; when play (stats[4]) is lower still after a use, it asks to go
	 * out (popup 71).
	 */
	static void updatePet() {
		switch (GameState.petState) {
			case 0:
				GameState.petTimer += GameState.tickStep;
				if (GameState.petTimer >= IDLE_TIME) {
					GameState.petTimer = 0;
					GameState.petState = 3;
					chooseTarget();
					if (GameState.petState == 0 && GameState.happiness >= 90) {
						GameState.petState = 2;
						GameState.jumpPhase = 0;
					} else if (GameState.petState == 0 && GameState.eventId == -1) {
						GameState.eventId = Display.random(0, 20);
						GameState.eventTick = 0;
						GameScreen.startEvent();
					}
				}
				break;
			case 1:
				GameState.petTimer += GameState.tickStep;
				if (GameState.petTimer >= ACTION_TIME) {
					GameState.petTimer = 0;
					if (++GameState.actionStep >= GameState.actionRepeat) {
						GameState.petState = 0;
						GameState.bubbleVisible = 0;
						GameState.expression = 0;
						updateNeed();
					}
				}
				break;
			case 2:
				GameState.jumpPhase += GameState.tickStep;
				if (GameState.jumpPhase >= GameState.jumpHeights.length) {
					GameState.jumpPhase = 0;
					GameState.petState = 0;
				}
				break;
			case 3:
				RoomScene.movePet();
				if (GameState.moving == 0) {
					if (GameState.targetSlot == 248 || GameState.targetSlot == 254) {
						GameState.petState = 5;
						GameState.screen = 5;
						GameState.category = 0;
						offerMission(0);
					} else if (GameState.targetSlot <= 240) {
						GameState.petState = 4;
						GameState.petTimer = 0;
						GameState.effectFrame = -1;
					} else {
						GameState.petState = 0;
					}
				}
				break;
			case 4:
				GameState.petTimer += GameState.tickStep;
				if (GameState.petTimer >= USE_TIME) {
					applyUpgrade();
					GameState.heartFade = 0;
					if (GameState.slotItem[GameState.targetSlot] <= 5) {
						GameState.slotItem[GameState.targetSlot] = 255;
						GameState.slotPlaced[GameState.targetSlot] = 0;
						compactSlots();
						buildStorageGrid();
					}
					GameState.petState = 0;
					GameState.petTimer = 0;
					updateNeed();
					// Play (stats[4]), which no room item meets, lower still: the pet asks to go out.
					if (GameState.stats[4] < GameState.stats[GameState.currentNeed]) {
						askToGoOut();
					}
				}
				break;
			case 7:
				if (GameState.eventId == -1) {
					GameState.petState = 0;
				}
				break;
		}
	}

	/** The need is the lowest of the stats that room items meet, 0 to 3 and 5 (need n is stats[n]) */
	static void updateNeed() {
		GameState.currentNeed = 0;
		for (int i = 1; i < 6; i++) {
			if (i != 4 && GameState.stats[i] < GameState.stats[GameState.currentNeed]) {
				GameState.currentNeed = i;
			}
		}
	}

	/**
	 * The pet asks to go out (popup 71) from the plain room view with nothing else open: yes sends
	 * it to the door (248) and on to the outing menu, no lowers stats[4] and stats[5] (GameScreen).
	 */
	static void askToGoOut() {
		if (GameState.screen == 0 && GameState.popup == 0 && GameState.dialogOpen == 0 && GameState.eventId == -1
				&& GameState.gambleState == -1 && GameState.paused == 0) {
			GameState.popup = 71;
			GameState.choice = 0;
		}
	}

	// ---- Drawing ----

	/** Hearts rising from the pet after it gained a stat; StageScene draws them while heartFade is below 15 */
	static void drawHeartFade() {
		Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop - 30 - GameState.heartFade * 2, GameState.fadeSprites[0]);
		GameState.heartFade += GameState.tickStep;
	}

	/** Stars rising over the money box of the bottom bar after a mission, while starFade is below 15 */
	static void drawStarFade() {
		Display.drawSprite(GameState.viewLeft + 40, GameState.viewBottom - 40 - GameState.starFade * 2, GameState.fadeSprites[1]);
		GameState.starFade += GameState.tickStep;
	}

	/**
	 * Screen 6: the room with the selected item under its cursor (Audio.drawCursor) and its name
	 * in the caption box, as the placing screen names the piece (text 318 + item).
	 */
	static void drawPurchaseHint() {
		drawBottomPanel(318 + GameState.slotItem[GameState.selectedItem], 0);
		GameState.leftSoftKey = 758;
		GameState.rightSoftKey = -1;
	}

	// ---- Saving ----

	/**
	 * Saves the game in the record store RoomScene.GAME_RECORD (RoomScene.loadGame reads it back
	 * through loadProgress), in the order loadProgress reads it: money,
	 * pet, items and storage, steps and missions, records and unlocks, dates, room and counters.
	 */
	static void saveProgress() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(GameState.slotCount);
			out.writeInt(GameState.stepDone.length);
			out.writeInt(GameState.money);
			out.writeInt(GameState.petState);
			out.writeInt(GameState.petX);
			out.writeInt(GameState.petY);
			out.writeInt(GameState.targetSlot);
			out.writeInt(GameState.currentNeed);
			out.writeInt(GameState.pendingEvent);
			out.writeInt(GameState.storageLevel);
			out.writeInt(GameState.shopStock);
			out.writeInt(GameState.step);
			out.writeInt(GameState.giftIndex);
			out.writeInt(GameState.stepCounter);
			out.writeInt(GameState.missionScore);
			out.writeInt(GameState.introShown);
			out.writeInt(GameState.giftCount);
			out.writeInt(GameState.dayCount);
			out.writeInt(GameState.unlockLevel);
			out.writeInt(GameState.level);
			out.writeInt(GameState.theme);
			out.writeInt(GameState.viewMode);
			out.writeInt(GameState.roomLevel);
			out.writeInt(GameState.tutorialRead);
			out.writeInt(GameState.mealFlags);
			out.writeInt(GameState.mealDay);
			out.writeInt(GameState.rewardCount);
			out.writeInt(GameState.eventIndex);
			out.writeInt(GameState.wager);
			out.writeInt(GameState.hintIndex);
			out.writeInt(GameState.shopVisits);
			writeInts(out, GameState.stats);
			writeInts(out, GameState.slotItem);
			writeInts(out, GameState.slotPlaced);
			writeInts(out, GameState.slotX);
			writeInts(out, GameState.slotY);
			writeInts(out, GameState.gridSlot);
			writeInts(out, GameState.stepDone);
			writeInts(out, GameState.giftTable);
			writeInts(out, GameState.bestScores);
			writeInts(out, GameState.rewardTaken);
			writeInts(out, GameState.endingFlags);
			writeInts(out, GameState.achievementPending);
			writeInts(out, GameState.tabVisited);
			writeInts(out, GameState.gameLocked);
			writeInts(out, GameState.timedItem);
			writeInts(out, GameState.timedItemDay);
			writeInts(out, GameState.counters);
			writeInts(out, GameState.startDate);
			out.flush();
		} catch (IOException e) {
			return;
		}
		Strings.writeRecord(RoomScene.GAME_RECORD, bytes.toByteArray());
	}

	/**
	 * Restores a game saveProgress wrote. Returns false, leaving the values it could not read,
	 * when the data does not fit this build's tables.
	 */
	static boolean loadProgress(byte[] data) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			if (in.readInt() != GameState.slotCount || in.readInt() != GameState.stepDone.length) {
				return false;
			}
			GameState.money = in.readInt();
			GameState.petState = in.readInt();
			GameState.petX = in.readInt();
			GameState.petY = in.readInt();
			GameState.targetSlot = in.readInt();
			GameState.currentNeed = in.readInt();
			GameState.pendingEvent = in.readInt();
			GameState.storageLevel = in.readInt();
			GameState.shopStock = in.readInt();
			GameState.step = in.readInt();
			GameState.giftIndex = in.readInt();
			GameState.stepCounter = in.readInt();
			GameState.missionScore = in.readInt();
			GameState.introShown = in.readInt();
			GameState.giftCount = in.readInt();
			GameState.dayCount = in.readInt();
			GameState.unlockLevel = in.readInt();
			GameState.level = in.readInt();
			GameState.theme = in.readInt();
			GameState.viewMode = in.readInt();
			GameState.roomLevel = in.readInt();
			GameState.tutorialRead = in.readInt();
			GameState.mealFlags = in.readInt();
			GameState.mealDay = in.readInt();
			GameState.rewardCount = in.readInt();
			GameState.eventIndex = in.readInt();
			GameState.wager = in.readInt();
			GameState.hintIndex = in.readInt();
			GameState.shopVisits = in.readInt();
			readInts(in, GameState.stats);
			readInts(in, GameState.slotItem);
			readInts(in, GameState.slotPlaced);
			readInts(in, GameState.slotX);
			readInts(in, GameState.slotY);
			readInts(in, GameState.gridSlot);
			readInts(in, GameState.stepDone);
			readInts(in, GameState.giftTable);
			readInts(in, GameState.bestScores);
			readInts(in, GameState.rewardTaken);
			readInts(in, GameState.endingFlags);
			readInts(in, GameState.achievementPending);
			readInts(in, GameState.tabVisited);
			readInts(in, GameState.gameLocked);
			readInts(in, GameState.timedItem);
			readInts(in, GameState.timedItemDay);
			readInts(in, GameState.counters);
			readInts(in, GameState.startDate);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/** Writes a table's length and then its values */
	private static void writeInts(DataOutputStream out, int[] values) throws IOException {
		out.writeInt(values.length);
		for (int i = 0; i < values.length; i++) {
			out.writeInt(values[i]);
		}
	}

	/** Reads a table writeInts wrote into values, which must have the same length */
	private static void readInts(DataInputStream in, int[] values) throws IOException {
		if (in.readInt() != values.length) {
			throw new IOException();
		}
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readInt();
		}
	}
}
