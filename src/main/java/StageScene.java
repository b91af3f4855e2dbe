// Handles stage gameplay, minigames, and the in-level menu screen.
class StageScene extends GameActions {

	/**
	 * Reads the key on the piece placement screen. Key 13 takes the selected piece back out of the
	 * room. Keys 5 and 20 leave it where it stands, derive capacityLevel from its type, re-sort
	 * the placed pieces and return to screen 3. Any other key only updates lastKey, which the
	 * screen 4 branch of updateRoom reads every frame to move the piece 2 pixels.
	 */
	final void handlePlacingInput() {
		// inputKey is also read every frame on screen 4 of updateRoom to nudge the selected
		// piece. Code 255 is stored as -1 so that no direction matches there and the piece stops.
		if (Display.keyCode == 255) {
			GameState.lastKey = -1;
		} else {
			GameState.lastKey = Display.keyCode;
		}
		switch (GameState.lastKey) {
			// Clearing the placed flag and zeroing the position removes the piece from the room.
			// For types 29 and 30, updateLight is called only after piecePlaced has been cleared.
			case 13:
				GameState.screen = 3;
				GameState.piecePlaced[GameState.selectedItem] = 0;
				GameState.pieceX[GameState.selectedItem] = 0;
				GameState.pieceY[GameState.selectedItem] = 0;
				if (GameState.pieceType[GameState.selectedItem] == 29 || GameState.pieceType[GameState.selectedItem] == 30) {
					GameState.piecePlaced[GameState.selectedItem] = 0;
					GameScreen.updateLight();
				}
				break;
			case 5:
			case 20:
				if (GameState.pieceType[GameState.selectedItem] == 29 || GameState.pieceType[GameState.selectedItem] == 30) {
					GameScreen.updateLight();
				}
				if (GameState.pieceType[GameState.selectedItem] == 25 || GameState.pieceType[GameState.selectedItem] == 26) {
					RoomScene.updateInventoryFlags();
				}
				// This is read before the sort below, because the sort swaps types between slots
				// and selectedItem may then hold another piece's type. Integer division keeps
				// whole hundreds, so a capacity of 250 gives level 2 and 99 gives 0.
				GameState.capacityLevel = GameState.pieceCapacity[GameState.pieceType[GameState.selectedItem]] / 100;
				// sort placed pieces by their lower edge so they are drawn back to front
				int i = 0;
				// i stops at pieceSlots - 2 because each i is compared only with later slots. The
				// inner scan stops at the first slot whose type is 255, so placed pieces beyond an
				// empty slot are not ordered against slot i. Both slots must be placed, and slot j
				// also needs a positive pieceHeight, so pieces without height keep their slot.
				while (i <= GameState.pieceSlots - 2) {
					if (GameState.pieceType[i] < 255 && GameState.piecePlaced[i] == 1) {
						int topA = Packed.upper(GameState.pieceBounds[GameState.pieceType[i]]);
						int bottomA = Packed.lower(GameState.pieceBounds[GameState.pieceType[i]]);
						int j = i + 1;
						while (j < GameState.pieceSlots && GameState.pieceType[j] != 255) {
							if (GameState.pieceType[j] >= 1 && GameState.piecePlaced[j] == 1 && GameState.pieceHeight[GameState.pieceType[j]] > 0) {
								int topB = Packed.upper(GameState.pieceBounds[GameState.pieceType[j]]);
								int bottomB = Packed.lower(GameState.pieceBounds[GameState.pieceType[j]]);
								// The sort key is pieceY plus the upper value minus the lower
								// value of the type's packed bounds. Example: slot i at y 100 with
								// bounds 20 and 5 gives 115, and slot j at y 90 with 10 and 0
								// gives 100. Since 115 > 100 the two swap, and the smaller key
								// moves to the earlier slot.
								if (GameState.pieceY[i] + topA - bottomA > GameState.pieceY[j] + topB - bottomB) {
									// Only type and position are exchanged. piecePlaced needs no
									// swap because both slots were checked to be 1 above.
									// swapItem, swapX and swapY are shared GameState fields used
									// as temporaries.
									GameState.swapItem = GameState.pieceType[i];
									GameState.pieceType[i] = GameState.pieceType[j];
									GameState.pieceType[j] = GameState.swapItem;
									GameState.swapX = GameState.pieceX[i];
									GameState.swapY = GameState.pieceY[i];
									GameState.pieceX[i] = GameState.pieceX[j];
									GameState.pieceY[i] = GameState.pieceY[j];
									GameState.pieceX[j] = GameState.swapX;
									GameState.pieceY[j] = GameState.swapY;
									// Slot i now holds the other type, so its bounds are reloaded
									// before the next j is compared; otherwise the old piece's
									// bounds would be used.
									topA = Packed.upper(GameState.pieceBounds[GameState.pieceType[i]]);
									bottomA = Packed.lower(GameState.pieceBounds[GameState.pieceType[i]]);
									// targetSlot follows its piece when that piece moves from slot
									// j down to slot i.
									if (GameState.targetSlot == j) {
										GameState.targetSlot = i;
									}
								}
							}
							j++;
						}
					}
					i++;
				}
				// menuLock is cleared so handleInventoryInput accepts keys again on screen 3.
				GameState.screen = 3;
				GameState.menuLock = 0;
				// The tutorial advances when the capacity level reaches one more than
				// currentNeed.
				if (GameState.petState <= 3 && GameState.currentNeed + 1 == GameState.capacityLevel) {
					GameState.petState = 3;
					Audio.chooseTarget();
				}
				break;
		}
	}

	/**
	 * Handles input on the outing screen (screen 5). While pendingLevel is 1 to 10 a mission offer
	 * is on top, which updateRoom draws for that range, and only keys 5, 20 and 13 act on it.
	 * Otherwise the keys move category around five minigames, 0 to 4. Keys 5 and 20 start the
	 * selected game when its gameLocked entry is 0 and, for games 2 to 4, the needed item is
	 * owned. Key 13 returns to the room.
	 */
	final void handleOutingMenuInput() {
		if (GameState.pendingLevel >= 1 && GameState.pendingLevel <= 10) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					// Accepting turns the offer into the active step: pendingLevel 3 makes step
					// 13. missionScore restarts at 0 because steps 21 to 25 add to it over several
					// plays in handleDialogInput.
					GameState.step = GameState.pendingLevel + 10;
					GameState.missionScore = 0;
					GameState.pendingLevel = 0;
					GameState.playedGames = 100000;
					GameState.popup = 67;
					GameState.messageType = -1;
					GameState.stepHint = 0;
					break;
				case 13:
					GameState.pendingLevel = 0;
					GameState.playedGames = 100000;
					break;
			}
			// Returning here keeps the same key from also moving the category or starting a game
			// under the offer.
			return;
		}
		switch (Display.keyCode) {
			case 2:
			case 18:
				// Decrementing from 0 wraps to 4, so the five categories form a ring. Keys 8 and
				// 19 below wrap 4 back to 0.
				GameState.category--;
				if (GameState.category <= -1) {
					GameState.category = 4;
				}
				Audio.play(969);
				break;
			case 5:
			case 20:
				switch (GameState.category) {
					case 0:
						// The path game also needs step above 9. energyCost is half the current
						// energy, rounded down: energy 73 gives 3650 / 100 = 36.
						if (GameState.step > 9 && GameState.gameLocked[0] == 0) {
							GameState.energyCost = 50 * GameState.energy / 100;
							GameState.actorX = 50;
							GameState.actorY = 11;
							GameState.playerX = 29;
							GameState.playerY = 53;
							GameState.direction = 2;
							GameState.phase = 4;
							// introShown keeps one 4-bit counter per game. The masks 15, 240,
							// 3840, 61440 and 983040 cover bits 0-3, 4-7, 8-11, 12-15 and 16-19,
							// and each game adds 1 to its own nibble (1, 16, 256, 4096 or 65536).
							// A zero nibble means the intro has not been seen yet, so the intro
							// phase runs. Otherwise phase 10 goes straight into the transition.
							if ((GameState.introShown & 15) == 0) {
								GameState.introShown++;
							} else {
								GameState.phase = 10;
								openDialog(0, 3, 0);
								GameState.transitionTimer = 0;
							}
							// lane is the target column; updatePathGame compares it with the
							// finish column.
							GameState.lane = Display.random(0, 4);
							GameState.counter = 0;
							GameState.stepIndex = 0;
							GameState.pose = 0;
							// Every trail frame is reset to -1 so no entry from an earlier run
							// remains. updatePathGame fills trailX, trailY and trailFrame again as
							// the runner moves.
							for (int i = 0; i < GameState.trailFrame.length; ++i) {
								GameState.trailFrame[i] = -1;
							}
							// 255 in turnFlag means no turn is pending. updatePathGame tests
							// turnFlag == 255 to record straight trail pieces.
							GameState.turnFlag = 255;
							GameState.choice = 255;
							GameState.actorFrame = Display.random(0, 8);
							// prize is drawn up to prizeTable[0][level]. Mission step 11 in
							// handleDialogInput compares it with the target, and step 21 adds 100
							// per prize point.
							GameState.prize = Display.random(0, GameState.prizeTable[0][GameState.level]);
							GameState.bonusSecond = Display.random(0, 10);
							GameState.expression = 0;
							GameState.mode = 3;
							// Each game marks its play in playedGames at its own decimal place:
							// this game sets it to 1, and the others add 10, 100, 1000 and 10000.
							GameState.playedGames = 1;
							resetMinigameClock();
							prepareMinigame();
							enterMinigame();
						}
						break;
					case 1:
						if (GameState.gameLocked[1] == 0) {
							GameState.energyCost = 50 * GameState.energy / 100;
							GameState.phase = 4;
							if ((GameState.introShown & 240) == 0) {
								GameState.introShown += 16;
							} else {
								GameState.phase = 10;
								openDialog(0, 3, 0);
								GameState.transitionTimer = 0;
							}
							// Here actorFrame counts intro pages; handleMemoryInput starts the
							// transition once it reaches 2. firstPick 255 means no card is turned
							// yet, and dealCards lays out stage 0 before play.
							GameState.actorFrame = 0;
							GameState.score = 0;
							GameState.stage = 0;
							GameState.eventStage = 0;
							GameState.firstPick = 255;
							dealCards();
							GameState.mode = 4;
							GameState.playedGames += 10;
							resetMinigameClock();
							prepareMinigame();
							enterMinigame();
						}
						break;
					case 2:
						if (GameState.hasItem35 >= 1 && GameState.gameLocked[2] == 0) {
							GameState.energyCost = 50 * GameState.energy / 100;
							GameState.direction = 0;
							GameState.runnerBonus = 0;
							GameState.phase = 0;
							if ((GameState.introShown & 3840) == 0) {
								GameState.introShown += 256;
							} else {
								GameState.phase = 10;
								openDialog(0, 3, 0);
								GameState.transitionTimer = 0;
							}
							// Each of the three runner tiles gets a random tile set for this run.
							for (int i = 0; i < 3; i++) {
								Display.setTile(GameState.runnerTiles[i], GameState.tileSet[Display.random(0, 7)]);
							}
							// actorFrame 2 is the first intro page. handleRunnerInput leaves the
							// intro when it reaches 4, so the intro takes two presses.
							GameState.actorFrame = 2;
							GameState.score = 0;
							GameState.expression = 1;
							GameState.playerX = 18;
							GameState.playerY = 150;
							GameState.counter = 0;
							GameState.stepIndex = 0;
							// All 20 slots are emptied with 255. In the runner, hurdles use
							// slotValue (x), slotState and slotLink (speed), and items use
							// slotMode (x), itemKind, itemVariant and itemGood.
							int i = 0;
							while (i <= 19) {
								GameState.slotValue[i] = 255;
								GameState.slotState[i] = 255;
								GameState.slotLink[i] = 255;
								GameState.slotMode[i] = 255;
								GameState.itemKind[i] = 255;
								GameState.itemVariant[i] = 255;
								++i;
							}
							GameState.stage = 0;
							// -1 means no stage change is pending. updateRunnerGame starts a count
							// from 0 once the next stage score is reached.
							GameState.stageProgress = -1;
							GameState.mode = 5;
							GameState.playedGames += 100;
							resetMinigameClock();
							prepareMinigame();
							enterMinigame();
						}
						break;
					case 3:
						if (GameState.hasItem40 >= 1 && GameState.gameLocked[3] == 0) {
							GameState.energyCost = 50 * GameState.energy / 100;
							GameState.expression = 1;
							GameState.moveY = 0;
							// The player starts in lane 2, the middle of the range 0 to 4 that
							// handleFightInput clamps to.
							GameState.playerX = 143;
							GameState.playerY = 113;
							GameState.counter = 2;
							GameState.pose = 1;
							GameState.hitTimer = 0;
							GameState.lane = 2;
							GameState.stage = 0;
							GameState.attackTimer = 0;
							GameState.damage = 0;
							GameState.phase = 0;
							if ((GameState.introShown & 61440) == 0) {
								GameState.introShown += 4096;
								// 461 is the first tutorial frame that handleFightInput steps
								// through. 29 is the same frame that is set after the tutorial
								// ends.
								GameState.actorFrame = 461;
							} else {
								GameState.phase = 10;
								openDialog(0, 3, 0);
								GameState.transitionTimer = 0;
								GameState.actorFrame = 29;
							}
							// enemyHealth 63 is also restored for each new round in
							// handleDialogInput's dialog 23 branch. actorX 73 and actorY 145 match
							// the pose that updateFightGame gives moveX 0.
							GameState.enemyHealth = 63;
							GameState.enemyTick = 0;
							GameState.timer = 0;
							GameState.stumble = 0;
							GameState.moveY = 0;
							GameState.moveX = 0;
							GameState.actorX = 73;
							GameState.actorY = 145;
							GameState.mode = 6;
							GameState.playedGames += 1000;
							resetMinigameClock();
							prepareMinigame();
							enterMinigame();
						}
						break;
					case 4:
						if (GameState.hasItem34 >= 1 && GameState.gameLocked[4] == 0) {
							GameState.energyCost = 50 * GameState.energy / 100;
							GameState.expression = 1;
							// speed 6 is the number of pixels moveChaseHero moves the hero per
							// frame. Direction 6 changes only y, growing it. Every chaser slot is
							// then freed with 255.
							GameState.speed = 6;
							GameState.playerX = 88;
							GameState.playerY = 88;
							GameState.direction = 6;
							int i = 0;
							while (i <= GameState.objectCount - 1) {
								GameState.objState[i] = 255;
								++i;
							}
							GameState.phase = 0;
							if ((GameState.introShown & 983040) == 0) {
								GameState.introShown += 65536;
								// 469 starts the chase tutorial frames, which handleChaseInput
								// steps up to 474.
								GameState.actorFrame = 469;
							} else {
								GameState.phase = 10;
								openDialog(0, 3, 0);
								GameState.transitionTimer = 0;
								GameState.actorFrame = Display.random(46, 63);
							}
							GameState.counter = 0;
							GameState.timer = 0;
							GameState.score = 0;
							GameState.mode = 7;
							GameState.playedGames += 10000;
							resetMinigameClock();
							prepareMinigame();
							enterMinigame();
						}
						break;
				}
				break;
			case 8:
			case 19:
				++GameState.category;
				if (GameState.category >= 5) {
					GameState.category = 0;
				}
				Audio.play(969);
				break;
			case 13:
				// Leaving the outing screen puts the pet back at 157,145, the same spot
				// handleRoomInput uses.
				GameState.screen = 0;
				GameState.petState = 0;
				GameState.deliveryFlag = 0;
				GameState.petX = 157;
				GameState.petY = 145;
				GameState.targetSlot = 0;
				break;
		}
	}

	/**
	 * Handles path minigame input by phase. Phase 4 waits on the intro, phase 0 lets the player
	 * pick a start column, and phases 10 and 11 are the transition. Phase 1, the run itself, takes
	 * no keys, because updatePathGame moves the runner.
	 */
	final void handlePathInput() {
		if (GameState.phase == 4) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					// Leaving the intro starts the transition. updatePathGame moves phase 10 to 11
					// and then to 0.
					GameState.phase = 10;
					openDialog(0, 3, 0);
					GameState.transitionTimer = 0;
					break;
			}
			return;
		}
		if (GameState.phase == 0) {
			switch (Display.keyCode) {
				case 4:
				case 16:
					GameState.direction = 1;
					// Columns sit 39 pixels apart at x 29, 68, 107 and 146. The guards stop the
					// move at either end. actorFrame is re-rolled on each move.
					if (GameState.playerX > 29) {
						GameState.playerX += -39;
					}
					GameState.actorFrame = Display.random(0, 8);
					break;
				case 5:
				case 20:
					// Starting the run sets direction 2, in which updatePathGame increases
					// playerY, and phase 1, where it advances the runner every frame.
					GameState.direction = 2;
					GameState.phase = 1;
					GameState.expression = 2;
					Audio.play(981);
					break;
				case 6:
				case 17:
					GameState.direction = 0;
					if (GameState.playerX < 146) {
						GameState.playerX += 39;
					}
					GameState.actorFrame = Display.random(0, 8);
					break;
			}
			return;
		}
		if (GameState.phase == 10 || GameState.phase == 11) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					// Adding 6 skips most of the transition. With tickStep 1, updatePathGame sees
					// 7 in phase 10, moves to phase 11 keeping 3, and in the same call reaches 4
					// >= 2 and resumes play.
					GameState.transitionTimer += 6;
					break;
			}
		}
	}

	/**
	 * Handles memory game input. In phase 2 the cursor playerY walks a 4 by 4 grid of slots 0 to
	 * 15, row by row, and keys 5 and 20 turn cards. Phase 4 pages the intro, phase 0 cuts the
	 * preview short, and phases 10 and 11 skip the transition.
	 */
	final void handleMemoryInput() {
		if (GameState.phase == 2) {
			switch (Display.keyCode) {
				case 2:
				case 18:
					// Vertical moves wrap within the column: up from slot 1 gives 13, and down
					// from 13 gives 1.
					if (GameState.playerY - 4 < 0) {
						GameState.playerY += 12;
					} else {
						GameState.playerY += -4;
					}
					break;
				case 4:
				case 16:
					// Slots 0, 4, 8 and 12 form the left column, so left there wraps to the end of
					// the same row: 4 becomes 7.
					if (GameState.playerY != 0 && GameState.playerY != 4 && GameState.playerY != 8 && GameState.playerY != 12) {
						GameState.playerY--;
					} else {
						GameState.playerY += 3;
					}
					break;
				case 5:
				case 20:
					// A card can be picked only if it is in closing mode 1 and has counted down to
					// slotState 0. Setting mode 0 makes updateCards count its state up again.
					if (GameState.slotState[GameState.playerY] == 0 && GameState.slotMode[GameState.playerY] == 1) {
						GameState.slotMode[GameState.playerY] = 0;
						if (GameState.firstPick == 255) {
							Audio.play(969);
							GameState.firstPick = GameState.playerY;
						} else {
							Audio.play(969);
							// The second card's mode records the outcome: 3 when both values
							// match, 5 when they differ. updateCards counts that card on to 7 and
							// then resolves both cards.
							if (GameState.slotValue[GameState.firstPick] == GameState.slotValue[GameState.playerY]) {
								GameState.slotMode[GameState.playerY] = 3;
							} else {
								GameState.slotMode[GameState.playerY] = 5;
							}
							// The link is kept on the second card only; updateCards reads it to
							// flip or remove both cards.
							GameState.slotLink[GameState.playerY] = GameState.firstPick;
							GameState.firstPick = 255;
						}
					}
					break;
				case 6:
				case 17:
					// Slots 3, 7, 11 and 15 end each row, so right there wraps to the row start: 7
					// becomes 4.
					if (GameState.playerY != 3 && GameState.playerY != 7 && GameState.playerY != 11 && GameState.playerY != 15) {
						GameState.playerY += 1;
					} else {
						GameState.playerY += -3;
					}
					break;
				case 8:
				case 19:
					if (GameState.playerY + 4 > 15) {
						GameState.playerY += -12;
					} else {
						GameState.playerY += 4;
					}
					break;
			}
			return;
		}
		if (GameState.phase == 4) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					// The intro has two pages. actorFrame starts at 0, so the first press returns
					// at 1. The second press reaches 2 and falls through into the key 13 branch,
					// which starts the transition.
					if (++GameState.actorFrame < 2) {
						return;
					}
				case 13:
					GameState.phase = 10;
					openDialog(0, 3, 0);
					GameState.transitionTimer = 0;
					break;
			}
			return;
		}
		if (GameState.phase == 0) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					// This skips the rest of the preview countdown and goes to phase 1, where
					// updateCards closes all cards.
					GameState.phase = 1;
					return;
			}
			return;
		}
		if (GameState.phase == 10 || GameState.phase == 11) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					// This is the same transition skip as in handlePathInput.
					GameState.transitionTimer += 6;
					break;
			}
		}
	}

	/**
	 * Handles runner game input. Phase 0 pages the intro, phase 1 starts side moves, and phases 10
	 * and 11 skip the transition.
	 */
	final void handleRunnerInput() {
		if (GameState.phase == 0) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					// actorFrame starts at 2 for the intro, so the second press reaches 4 and
					// starts the transition.
					if (++GameState.actorFrame >= 4) {
						GameState.phase = 10;
						openDialog(0, 3, 0);
						GameState.transitionTimer = 0;
						GameState.actorFrame = Display.random(18, 22);
					}
					break;
			}
			return;
		}
		if (GameState.phase == 1) {
			// A new move is accepted only while running straight (direction 0). counter restarts
			// the frame count of the move, which updateRunnerGame reads.
			if (GameState.direction == 0) {
				switch (Display.keyCode) {
					// Keys 1, 4 and 16 choose direction 1, and keys 3, 6 and 17 choose direction
					// 2. updateRunnerGame checks items only at counter 2 of direction 2, and
					// checks hurdles in direction 0 or at counter 0.
					case 1:
					case 4:
					case 16:
						GameState.counter = 0;
						GameState.direction = 1;
						GameState.expression = 2;
						GameState.actorFrame = Display.random(22, 25);
						Audio.play(970);
						break;
					case 3:
					case 6:
					case 17:
						GameState.counter = 0;
						GameState.direction = 2;
						GameState.expression = 2;
						GameState.actorFrame = Display.random(22, 25);
						Audio.play(970);
						break;
				}
			}
			return;
		}
		if (GameState.phase == 10 || GameState.phase == 11) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					// This is the same transition skip as in handlePathInput.
					GameState.transitionTimer += 6;
					break;
			}
		}
	}

	/**
	 * Handles fight game input. Phase 0 is the tutorial: keys 5 and 20 step actorFrame from 461 to
	 * 468, each frame setting the enemy pose (moveX) and hit state it shows, and keys 12 and 13
	 * end it early. In phase 2 keys 4 and 16 move left, and keys 6 and 17 move right and hit an
	 * enemy in pose 4 or 5. Phases 10 and 11 skip the transition.
	 */
	final void handleFightInput() {
		if (GameState.phase == 0) {
			switch (Display.keyCode) {
				case 4:
				case 16:
					// Moving left lowers lane by one, lowers damage by one (not below 0) and takes
					// 4 from moveY, which updateFightGame adds to the enemy's x when drawing.
					// Going below lane 0 clamps it and sets stumble.
					GameState.counter = 0;
					GameState.pose = 0;
					GameState.lane--;
					if (--GameState.damage < 0) {
						GameState.damage = 0;
					}
					if (GameState.lane < 0) {
						GameState.lane = 0;
						GameState.expression = 2;
						GameState.stumble = 1;
					}
					GameState.moveY += -4;
					return;
				case 5:
				case 20:
					// Each press moves to the next tutorial frame. The switch gives that frame its
					// enemy pose and sets hitTimer to 1. Frames 466 and 467 also preset damage,
					// which updateFightGame keeps from draining once actorFrame is past 466.
					++GameState.actorFrame;
					GameState.damage = 0;
					switch (GameState.actorFrame) {
						case 466:
							GameState.moveX = 4;
							GameState.damage = 4;
							GameState.hitTimer = 1;
							break;
						case 463:
							GameState.moveX = 5;
							GameState.hitTimer = 1;
							GameState.lane = 2;
							break;
						case 465:
							GameState.moveX = 0;
							GameState.hitTimer = 1;
							GameState.lane = 2;
							break;
						case 462:
							GameState.moveX = 4;
							GameState.hitTimer = 1;
							GameState.lane = 2;
							break;
						case 464:
							GameState.moveX = 4;
							GameState.hitTimer = 1;
							GameState.lane = 2;
							break;
						case 467:
							GameState.damage = 5;
							GameState.hitTimer = 1;
							break;
					}
					// At 468 the tutorial is over. The break leaves the switch for the shared
					// reset below, the same one keys 12 and 13 reach. Before that, return keeps
					// the tutorial running.
					if (GameState.actorFrame >= 468) {
						break;
					}
					return;
				case 6:
				case 17:
					GameState.counter = 4;
					GameState.pose = 4;
					GameState.lane++;
					// In the tutorial, a right move while the enemy is in pose 4 or 5 only raises
					// damage and sets hitFlag. enemyHealth changes only in phase 2.
					if (GameState.moveX == 4 || GameState.moveX == 5) {
						++GameState.damage;
					}
					GameState.moveY += 7;
					if (GameState.lane > 4) {
						GameState.lane = 4;
						GameState.expression = 2;
						GameState.stumble = 1;
					}
					if (GameState.moveX == 4 || GameState.moveX == 5) {
						GameState.hitFlag = 1;
					}
					return;
				case 12:
				case 13:
					break;
				default:
					return;
			}
			// This ends the tutorial. It starts the transition into phase 2 and puts the enemy
			// back in pose 0 at 73,145, with no offset and no damage.
			GameState.phase = 10;
			openDialog(0, 3, 0);
			GameState.transitionTimer = 0;
			GameState.actorFrame = 29;
			GameState.stage = 0;
			GameState.moveX = 0;
			GameState.moveY = 0;
			GameState.damage = 0;
			GameState.actorX = 73;
			GameState.actorY = 145;
			return;
		}
		if (GameState.phase == 2) {
			switch (Display.keyCode) {
				case 4:
				case 16:
					GameState.counter = 0;
					GameState.pose = 0;
					GameState.lane--;
					if (--GameState.damage < 0) {
						GameState.damage = 0;
					}
					if (GameState.lane < 0) {
						GameState.lane = 0;
						GameState.expression = 2;
						GameState.stumble = 1;
					}
					GameState.moveY += -4;
					break;
				case 6:
				case 17:
					GameState.counter = 4;
					GameState.pose = 4;
					GameState.lane++;
					if (GameState.moveX == 4 || GameState.moveX == 5) {
						++GameState.damage;
					}
					GameState.moveY += 7;
					if (GameState.lane > 4) {
						GameState.lane = 4;
						GameState.expression = 2;
						GameState.stumble = 1;
					}
					if (GameState.moveX == 4 || GameState.moveX == 5) {
						GameState.expression = 13;
						GameState.hitFlag = 1;
						// A positive punchPower takes that many points per hit. Zero or less makes
						// hits add up: a point is taken when enemyTick has reached -punchPower.
						// With -2 the first point goes on the third hit (ticks 0, 1, 2), then
						// every second hit, because the tick resets to 0 and at once rises to 1.
						// With 0 every hit counts.
						if (GameState.punchPower[GameState.stage] > 0) {
							GameState.enemyHealth += -GameState.punchPower[GameState.stage];
						} else {
							if (GameState.enemyTick >= -GameState.punchPower[GameState.stage]) {
								GameState.enemyTick = 0;
								--GameState.enemyHealth;
							}
							GameState.enemyTick++;
						}
					}
					break;
			}
			return;
		}
		if (GameState.phase == 10 || GameState.phase == 11) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					// This is the same transition skip as in handlePathInput.
					GameState.transitionTimer += 6;
					break;
			}
		}
	}

	/**
	 * Handles chase game input. Direction is one of eight values on the ring that moveChaseHero
	 * uses: 1 up-left, 2 up, 3 up-right, 4 right, 5 down-right, 6 down, 7 down-left, 8 left, where
	 * up is falling y. Keys 4 and 16 step the ring down, keys 6 and 17 step it up, and keys 5 and
	 * 20 reverse.
	 */
	final void handleChaseInput() {
		switch (GameState.phase) {
			case 0:
				switch (Display.keyCode) {
					case 5:
					case 20:
						// Tutorial pages run from 469 to 473, and the press that reaches 474
						// starts the transition. updateChaseGame demonstrates a turn on frames 471
						// to 473.
						if (++GameState.actorFrame >= 474) {
							GameState.actorFrame = Display.random(48, 63);
							GameState.phase = 10;
							openDialog(0, 3, 0);
							GameState.transitionTimer = 0;
						}
						break;
				}
				break;
			case 2:
				switch (Display.keyCode) {
					case 4:
					case 16:
						// Decrementing from 1 gives 0, which wraps to 8. Incrementing past 8 wraps
						// to 1 below, so direction always stays within 1 to 8.
						GameState.direction--;
						if (GameState.direction == 0) {
							GameState.direction = 8;
						}
						Audio.play(971);
						break;
					case 5:
					case 20:
						// Adding or taking 4 gives the opposite direction: 2 becomes 6, 4 becomes
						// 8, and 5 becomes 1.
						if (GameState.direction <= 4) {
							GameState.direction += 4;
						} else {
							GameState.direction += -4;
						}
						Audio.play(971);
						break;
					case 6:
					case 17:
						GameState.direction++;
						if (GameState.direction == 9) {
							GameState.direction = 1;
						}
						Audio.play(971);
						break;
				}
				break;
			case 10:
			case 11:
				switch (Display.keyCode) {
					case 5:
					case 20:
						// This is the same transition skip as in handlePathInput.
						GameState.transitionTimer += 6;
						break;
				}
				break;
		}
	}

	/**
	 * Handles keys while a result or offer dialog is shown, chosen by dialogId. For finished-game
	 * results, keys 5 and 20 pay where required, check the active mission step, store a new best
	 * score, and then offer a bonus or leave the minigame. Dialogs 8, 23, 39, 47 and 80 are
	 * handled after the main switch, for keys 5, 20 and 13.
	 */
	final void handleDialogInput() {
		l1: switch (Display.keyCode) {
			case 5:
			case 20:
				// Dialog 2, the path win, pays first and then falls into the group of result
				// dialogs 11, 17, 20, 26 and 35. Only that group goes on to the mission and
				// best-score code below; every other id leaves through break l1.
				switch (GameState.dialogId) {
					case 2:
						payReward();
					case 11:
					case 17:
					case 20:
					case 26:
					case 35:
						break;
					case 14:
					case 29:
					case 32:
					case 65:
					case 68:
					case 71:
					case 74:
					case 77:
						closeDialog();
						leaveMinigame();
						break l1;
					// Dialog 5, the path loss opened by updatePathGame, still pays before leaving
					// the game.
					case 5:
						payReward();
						closeDialog();
						leaveMinigame();
						break l1;
					case 41:
					case 44:
						GameState.dialogOpen = 0;
						GameState.phase = 0;
						break l1;
					case 50:
					case 53:
					case 56:
					case 59:
					case 62:
						// Confirming one of the bonus offer dialogs 50 to 62 unlocks the bonus and
						// leaves the game.
						unlockBonus();
						leaveMinigame();
						break l1;
					case 83:
					case 86:
					case 89:
					case 92:
					case 95:
					case 98:
						GameState.dialogOpen = 0;
						break l1;
					default:
						break l1;
				}
				// Mission checks run only for a step of 10 or above that is not yet done. Steps 11
				// to 20 need a single result to reach the target, and each is tied to one game
				// through its result dialog.
				if (GameState.step >= 10 && GameState.missionDone[GameState.step] == 0) {
					switch (GameState.step) {
						case 11:
							if (GameState.dialogId == 2 && GameState.prize >= GameState.missionTarget[GameState.step]) {
								completeMission();
							}
							break;
						case 12:
							if (GameState.dialogId == 11 && GameState.score >= GameState.missionTarget[GameState.step]) {
								completeMission();
							}
							break;
						case 13:
							if ((GameState.dialogId == 17 || GameState.dialogId == 20) && GameState.score >= GameState.missionTarget[GameState.step]) {
								completeMission();
							}
							break;
						case 14:
							if ((GameState.dialogId == 17 || GameState.dialogId == 20) && GameState.score >= GameState.missionTarget[GameState.step]) {
								completeMission();
							}
							break;
						case 15:
							if (GameState.dialogId == 11 && GameState.score >= GameState.missionTarget[GameState.step]) {
								completeMission();
							}
							break;
						case 16:
							if ((GameState.dialogId == 17 || GameState.dialogId == 20) && GameState.score >= GameState.missionTarget[GameState.step]) {
								completeMission();
							}
							break;
						case 17:
							if (GameState.dialogId == 26 && GameState.stage >= GameState.missionTarget[GameState.step]) {
								completeMission();
							}
							break;
						case 18:
							if (GameState.dialogId == 35 && GameState.counter >= GameState.missionTarget[GameState.step]) {
								completeMission();
							}
							break;
						case 19:
							if (GameState.dialogId == 26 && GameState.stage >= GameState.missionTarget[GameState.step]) {
								completeMission();
							}
							break;
						case 20:
							if (GameState.dialogId == 35 && GameState.counter >= GameState.missionTarget[GameState.step]) {
								completeMission();
							}
							break;
						case 21:
							// Steps 21 to 25 add 100 per point over several plays of one game. For
							// example, a memory score of 7 on step 22 adds 700. missionScore was
							// zeroed when the mission was accepted.
							if (GameState.mode == 3) {
								GameState.missionScore += 100 * GameState.prize;
								if (GameState.missionScore >= GameState.missionTarget[GameState.step]) {
									completeMission();
								}
							}
							break;
						case 22: {
							if (GameState.mode == 4) {
								GameState.missionScore += 100 * GameState.score;
								if (GameState.missionScore < GameState.missionTarget[GameState.step]) break;
								completeMission();
							}
							break;
						}
						case 23: {
							if (GameState.mode == 5) {
								GameState.missionScore += 100 * GameState.score;
								if (GameState.missionScore < GameState.missionTarget[GameState.step]) break;
								completeMission();
							}
							break;
						}
						case 24: {
							if (GameState.mode == 6) {
								// The fight counts rounds reached as stage + 1, so losing in the
								// first round still adds 100.
								GameState.missionScore += 100 * (1 + GameState.stage);
								if (GameState.missionScore < GameState.missionTarget[GameState.step]) break;
								completeMission();
							}
							break;
						}
						case 25: {
							if (GameState.mode == 7) {
								GameState.missionScore += 100 * GameState.counter;
								if (GameState.missionScore < GameState.missionTarget[GameState.step]) break;
								completeMission();
							}
							break;
						}
						case 26: {
							// Step 26 adds points after any game, through missionPoints.
							GameState.missionScore += GameActions.missionPoints();
							if (GameState.missionScore < GameState.missionTarget[GameState.step]) break;
							completeMission();
							break;
						}
						case 27: {
							// Steps 27 to 30 need a new record. They compare with bestScores
							// before the update below writes the new score; after it, the strict <
							// could never hold.
							if (GameState.mode == 4 && GameState.bestScores[3] < GameState.score) {
								completeMission();
							}
							break;
						}
						case 28: {
							if (GameState.mode == 5 && GameState.bestScores[4] < GameState.score) {
								completeMission();
							}
							break;
						}
						case 29: {
							if (GameState.mode == 6 && GameState.bestScores[5] < 1 + GameState.stage) {
								completeMission();
							}
							break;
						}
						case 30: {
							if (GameState.mode == 7 && GameState.bestScores[6] < GameState.counter) {
								completeMission();
							}
							break;
						}
					}
				}
				// Best scores for modes 4 to 7 go into bestScores[3] to [6]. Entries 0 and 1
				// belong to the catch and ball games in updateRoom, and the path game (mode 3)
				// keeps none. The fight stores rounds as stage + 1.
				switch (GameState.mode) {
					case 4:
						if (GameState.bestScores[3] < GameState.score) {
							GameState.bestScores[3] = GameState.score;
						}
						break;
					case 5:
						if (GameState.bestScores[4] < GameState.score) {
							GameState.bestScores[4] = GameState.score;
						}
						break;
					case 6:
						if (GameState.bestScores[5] < 1 + GameState.stage) {
							GameState.bestScores[5] = 1 + GameState.stage;
						}
						break;
					case 7:
						if (GameState.bestScores[6] < GameState.counter) {
							GameState.bestScores[6] = GameState.counter;
						}
						break;
				}
				closeDialog();
				// A bonus offer needs its rewardTaken entry still 0, the right result dialog, the
				// game's threshold and a roll of 1 from random(0, 2). The thresholds are memory
				// stage 9, runner score above 50, fight stage 7 and chase counter 50; the path
				// game has none. Premium players get a style 3 dialog from 50 to 62, others a
				// style 2 dialog from 65 to 77. Any miss leaves the minigame.
				switch (GameState.mode) {
					case 3:
						if (GameState.rewardTaken[0] == 0 && GameState.dialogId == 2) {
							if ((GameState.roll = Display.random(0, 2)) == 1) {
								if (GameState.premium >= 1) {
									GameState.dialogStyle = 3;
									GameState.dialogId = 50;
								} else {
									GameState.dialogStyle = 2;
									GameState.dialogId = 65;
								}
							} else {
								leaveMinigame();
							}
						} else {
							leaveMinigame();
						}
						break l1;
					case 4:
						if (GameState.rewardTaken[1] == 0 && GameState.dialogId == 11) {
							if (GameState.stage >= 9) {
								if ((GameState.roll = Display.random(0, 2)) == 1) {
									if (GameState.premium >= 1) {
										GameState.dialogStyle = 3;
										GameState.dialogId = 53;
									} else {
										GameState.dialogStyle = 2;
										GameState.dialogId = 68;
									}
								} else {
									leaveMinigame();
								}
							} else {
								leaveMinigame();
							}
						} else {
							leaveMinigame();
						}
						break l1;
					case 5:
						if (GameState.rewardTaken[2] == 0 && (GameState.dialogId == 17 || GameState.dialogId == 20)) {
							if (GameState.score > 50) {
								if ((GameState.roll = Display.random(0, 2)) == 1) {
									if (GameState.premium >= 1) {
										GameState.dialogStyle = 3;
										GameState.dialogId = 56;
									} else {
										GameState.dialogStyle = 2;
										GameState.dialogId = 71;
									}
								} else {
									leaveMinigame();
								}
							} else {
								leaveMinigame();
							}
						} else {
							leaveMinigame();
						}
						break l1;
					case 6:
						if (GameState.rewardTaken[3] == 0 && GameState.dialogId == 26) {
							if (GameState.stage >= 7) {
								if ((GameState.roll = Display.random(0, 2)) == 1) {
									if (GameState.premium >= 1) {
										GameState.dialogStyle = 3;
										GameState.dialogId = 59;
									} else {
										GameState.dialogStyle = 2;
										GameState.dialogId = 74;
									}
								} else {
									leaveMinigame();
								}
							} else {
								leaveMinigame();
							}
						} else {
							leaveMinigame();
						}
						break l1;
					case 7:
						if (GameState.rewardTaken[4] == 0 && GameState.dialogId == 35) {
							if (GameState.counter >= 50) {
								if ((GameState.roll = Display.random(0, 2)) == 1) {
									if (GameState.premium >= 1) {
										GameState.dialogStyle = 3;
										GameState.dialogId = 62;
									} else {
										GameState.dialogStyle = 2;
										GameState.dialogId = 77;
									}
								} else {
									leaveMinigame();
								}
							} else {
								leaveMinigame();
							}
						} else {
							leaveMinigame();
						}
						break l1;
				}
				break;
		}
		// Dialog 8 is opened by updateCards when a memory stage is cleared. Keys 5 and 20 reach
		// this block through the main switch's default branch and deal the next stage. Key 13 ends
		// the run as result dialog 11 and pays.
		if (GameState.dialogId == 8) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					// dealCards deals the next stage's layout before the transition starts.
					GameState.stage++;
					dealCards();
					GameState.phase = 10;
					openDialog(0, 3, 0);
					break;
				case 13:
					GameState.dialogId = 11;
					GameState.dialogStyle = 0;
					payReward();
					break;
			}
		}
		if (GameState.dialogId == 23) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					// Dialog 23 is opened by updateFightGame on a win, and confirming starts the
					// next round. The enemy gets 63 health again and returns to pose 0 at 73,145,
					// and the lane goes back to 2. Key 13 ends the run as result dialog 26 and
					// pays.
					GameState.enemyHealth = 63;
					GameState.lane = 2;
					GameState.stage++;
					GameState.damage = 0;
					GameState.moveY = 0;
					GameState.attackTimer = 0;
					GameState.timer = 0;
					GameState.moveX = 8;
					GameState.phase = 10;
					openDialog(0, 3, 0);
					GameState.transitionTimer = 0;
					GameState.actorFrame = 0;
					GameState.moveX = 0;
					GameState.actorX = 73;
					GameState.actorY = 145;
					break;
				case 13:
					GameState.dialogId = 26;
					payReward();
					break;
			}
		}
		if (GameState.dialogId == 39) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					// Dialog 39 ends the ball game on screen 8 of updateRoom. Keys 5 and 20
					// restart it at y 20 with no vertical speed, a random x from 44 up and a
					// random sideways speed. Key 13 returns to the room with returnMode 5.
					resetMinigame();
					GameState.dialogOpen = 0;
					GameState.timer = 0;
					GameState.score = 0;
					GameState.phase = 0;
					GameState.direction = -1;
					GameState.playerX = 44 + Display.random(0, 44);
					GameState.playerY = 20;
					GameState.moveY = 0;
					GameState.moveX = Display.random(-12, 12);
					break;
				case 13:
					GameState.dialogOpen = 0;
					GameState.popup = 0;
					GameState.screen = 0;
					GameState.petState = 0;
					resetMinigame();
					GameState.returnMode = 5;
					returnToRoom();
					break;
			}
		}
		// Dialog 47 ends the catch game on screen 9. Restarting frees every falling object slot.
		if (GameState.dialogId == 47) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					resetMinigame();
					GameState.dialogOpen = 0;
					GameState.timer = 0;
					GameState.score = 0;
					GameState.phase = 0;
					GameState.direction = 0;
					int i = 0;
					while (i <= GameState.objectCount - 1) {
						GameState.objState[i] = 255;
						++i;
					}
					break;
				case 13:
					GameState.dialogOpen = 0;
					GameState.screen = 0;
					GameState.petState = 0;
					resetMinigame();
					GameState.returnMode = 5;
					returnToRoom();
					break;
			}
		}
		// Non-premium players get dialog 92, and key 13 gives 83. The main switch closes 83, 86,
		// 89 and 92 on the next confirm.
		if (GameState.dialogId == 80) {
			switch (Display.keyCode) {
				case 5:
				case 20:
					if (GameState.premium >= 1) {
						// The offer needs strictly more than 200000. rewardTaken[5] stops the shop
						// entry in handleRoomInput from offering it again.
						if (GameState.money > 200000) {
							GameState.dialogId = 89;
							unlockBonus();
							GameState.rewardTaken[5] = 1;
							GameState.money += -200000;
						} else {
							GameState.dialogId = 86;
						}
					} else {
						GameState.dialogId = 92;
					}
					break;
				case 13:
					GameState.dialogId = 83;
					break;
			}
		}
	}

	/**
	 * Updates and draws one frame of the room screens, chosen by GameState.screen: 0 room, 1 stats
	 * panel, 2 shop, 3 arrange list, 4 piece placement, 5 outing menu, 6 purchase hint, 7 story
	 * scenes, 8 ball game, 9 catch game, 10 gallery, 12 mission text and 13 profile. After the
	 * switch, the menus, popups, cutscene, bubble, notices, sleep timer and welcome hints are
	 * handled for every screen.
	 */
	final void updateRoom() {
		// Progress is saved on every third frame that has frameFlag set, because saveCounter
		// counts only those frames.
		if (GameState.frameFlag == 1) {
			GameState.saveCounter++;
		}
		if (GameState.saveCounter >= 3) {
			saveProgress();
			GameState.saveCounter = 0;
		}
		switch (GameState.screen) {
			case 0:
				Audio.drawBackground();
				// While paused the pet is neither updated nor drawn with its bar and portrait.
				// updatePet is also held back while the welcome hints run.
				if (GameState.paused == 0) {
					if (GameState.welcomeState == 0) {
						updatePet();
					}
					updatePetPose();
					Menu.drawBottomBar();
					Audio.drawPetPortrait();
				}
				// The room layer is skipped in weather 2 unless viewMode is 1, which
				// handleRoomInput's menu entry 9 toggles.
				if (GameState.weather != 2 || GameState.viewMode == 1) {
					Audio.drawRoom();
				}
				drawRoomItems();
				if (GameState.cursorItem == -1) {
					Audio.drawCursor();
				}
				drawUpperItems();
				// Above overlayLevel 3, a 176 by 202 tiled layer is drawn over the room.
				if (GameState.overlayLevel > 3) {
					Audio.drawTiled(919, GameState.originX, GameState.originY, 176, 202);
				}
				drawDialogs();
				if (GameState.paused == 0 && GameState.popup == 0) {
					// Messages 1, 2, 5 and 6 wait for the player. Their text is rebuilt each frame
					// and shown as a list dialog.
					if (GameState.messageType == 1 || GameState.messageType == 2 || GameState.messageType == 5 || GameState.messageType == 6) {
						Menu.clearText();
						if (GameState.messageType == 1) {
							// The heading depends on the gift value: text 854 above 10, text 855
							// at exactly 10, and text 856 below 10.
							if (GameState.giftTable[GameState.giftIndex] > 10) {
								Menu.appendLine(854);
							} else {
								if (GameState.giftTable[GameState.giftIndex] == 10) {
									Menu.appendLine(855);
								} else {
									Menu.appendLine(856);
								}
							}
							// Values of 1000 or more are formatted into text 864 by resolveText. A
							// value of 10 shows text 857 or 858 depending on whether giftCount is
							// above 0. Values 1 to 4 and 9 map to texts 859 to 863.
							if (GameState.giftTable[GameState.giftIndex] >= 1000) {
								Menu.appendText(GameState.textBuffer = Display.resolveText(864, GameState.giftTable[GameState.giftIndex]));
							} else {
								if (GameState.giftTable[GameState.giftIndex] == 10) {
									if (GameState.giftCount > 0) {
										Menu.appendText(857);
									}
									if (GameState.giftCount == 0) {
										Menu.appendText(858);
									}
								} else {
									if (GameState.giftTable[GameState.giftIndex] < 10) {
										switch (GameState.giftTable[GameState.giftIndex]) {
											case 1: {
												Menu.appendText(859);
												break;
											}
											case 2: {
												Menu.appendText(860);
												break;
											}
											case 3: {
												Menu.appendText(861);
												break;
											}
											case 4: {
												Menu.appendText(862);
												break;
											}
											case 9: {
												Menu.appendText(863);
												break;
											}
										}
									} else {
										// 917 is replaced by one of 914 to 917, and
										// refreshSeasonalGift runs with the new value. A value v
										// from 900 to 999 shows text 318 + (v - 900): 915 gives
										// 333.
										if (GameState.giftTable[GameState.giftIndex] == 917) {
											// seasonal gift chosen by the current month
											if (GameState.date[1] >= 3 && GameState.date[1] <= 5) {
												GameState.giftTable[GameState.giftIndex] = 914;
											} else if (GameState.date[1] >= 6 && GameState.date[1] <= 8) {
												GameState.giftTable[GameState.giftIndex] = 915;
											} else if (GameState.date[1] >= 9 && GameState.date[1] <= 11) {
												GameState.giftTable[GameState.giftIndex] = 916;
											} else {
												GameState.giftTable[GameState.giftIndex] = 917;
											}
											refreshSeasonalGift();
											if (GameState.giftTable[GameState.giftIndex] >= 1000) {
												Menu.appendText(GameState.textBuffer = Display.resolveText(864, GameState.giftTable[GameState.giftIndex]));
											} else {
												Menu.appendText(318 + (GameState.giftTable[GameState.giftIndex] - 900));
												Menu.appendText(" ");
												Menu.appendText(865);
											}
										} else {
											Menu.appendText(318 + (GameState.giftTable[GameState.giftIndex] - 900));
											if (GameState.giftTable[GameState.giftIndex] - 900 == 0 || GameState.giftTable[GameState.giftIndex] - 900 == 19 || GameState.giftTable[GameState.giftIndex] - 900 == 20 || GameState.giftTable[GameState.giftIndex] - 900 == 18 || GameState.giftTable[GameState.giftIndex] - 900 == 47 || GameState.giftTable[GameState.giftIndex] - 900 == 48 || GameState.giftTable[GameState.giftIndex] - 900 == 49 || GameState.giftTable[GameState.giftIndex] - 900 == 45) {
												Menu.appendText(" ");
												Menu.appendText(865);
											} else {
												Menu.appendText(" ");
												Menu.appendText(865);
											}
										}
									}
								}
							}
						} else if (GameState.messageType == 2) {
							// Unlock messages read text 177 + unlockLevel - 1, so level 1 gives
							// 177. Messages 5 and 6 use the fixed texts 181 and 182.
							Menu.appendLine(869);
							Menu.appendText(177 + GameState.unlockLevel - 1);
						} else if (GameState.messageType == 5) {
							Menu.appendLine(869);
							Menu.appendText(181);
						} else if (GameState.messageType == 6) {
							Menu.appendLine(869);
							Menu.appendText(182);
						}
						// Shown with only the left softkey. On select, handleRoomInput turns
						// types 1, 2, 5 and 6 into 3, 4, 7 and 8.
						drawListDialog(Display.textBuffer.toString(), null, -1);
						GameState.leftSoftKey = 758;
						GameState.rightSoftKey = -1;
					} else if (GameState.eventId == -1) {
						// When no event runs, a visitor offer is drawn while gambleState is not
						// -1.
						if (GameState.gambleState != -1) {
							drawVisitorOffer();
						}
						if (GameState.petState < 6) {
							if (GameState.eventStage >= 2 && GameState.eventStage <= 4) {
								showEventResult();
							}
							// stepHint 1 shows a speech text. Type 0 greetings are 169 +
							// greetingIndex; the index is re-rolled each frame when randomGreeting
							// is 1, and forced to 6 for expressions 5, 7 and 8 while petState is 1
							// or 4.
							if (GameState.stepHint == 1) {
								int textId = 0;
								Display.setFont(3, 20);
								if (GameState.messageType == 0) {
									if (GameState.randomGreeting == 1) {
										GameState.greetingIndex = Display.random(0, 6);
									}
									if (GameState.expression >= 5 && GameState.expression <= 8 && GameState.expression != 6 && (GameState.petState == 1 || GameState.petState == 4)) {
										GameState.greetingIndex = 6;
									}
									textId = 169 + GameState.greetingIndex;
								} else if (GameState.messageType == 3) {
									// Types 3, 4, 7 and 8 answer the messages accepted in
									// handleRoomInput: gift 1 becomes 3, unlock 2 becomes 4, and 5
									// and 6 become 7 and 8. Type 9 clears itself once messageTime
									// passes messageDuration.
									textId = 133 + GameState.giftIndex;
								} else if (GameState.messageType == 4) {
									textId = 186 + GameState.unlockLevel - 1;
								} else if (GameState.messageType == 7) {
									textId = 190;
								} else if (GameState.messageType == 8) {
									textId = 191;
								} else if (GameState.messageType == 9) {
									textId = 192 + GameState.greetingIndex;
									if (GameState.messageTime > GameState.messageDuration) {
										GameState.stepHint = 0;
										GameState.messageType = -1;
									}
								}
								Audio.showText(Texts.get(textId));
							}
						}
					}
				}
				// When a gift answer (type 3) has run its time, steps from 10 on switch to a type
				// 9 line and restart messageTime. Half the time its index comes from random(6,
				// 24), otherwise from random(0, 6). Earlier steps fall back to a type 0 greeting.
				if (GameState.messageType == 3 && GameState.messageTime > GameState.messageDuration) {
					if (GameState.step >= 10) {
						GameState.stepHint = 1;
						GameState.messageType = 9;
						if (Display.random(0, 2) == 0) {
							GameState.greetingIndex = Display.random(6, 24);
						} else {
							GameState.greetingIndex = Display.random(0, 6);
						}
						GameState.messageTime = 0;
					} else {
						GameState.greetingIndex = Display.random(0, 6);
						GameState.messageType = 0;
					}
				}
				if ((GameState.messageType == 4 || GameState.messageType == 7 || GameState.messageType == 8) && GameState.messageTime > GameState.messageDuration) {
					GameState.messageType = -1;
					GameState.stepHint = 0;
				}
				updateMood();
				// The counted missions 21 to 26 are also checked from the room while they are
				// unfinished.
				if (GameState.step >= 21 && GameState.step <= 26 && GameState.missionDone[GameState.step] == 0) {
					checkCountedMission();
				}
				if (GameState.effectTimer >= 0) {
					updateEffectTimer();
				}
				if (GameState.heartFade < 15) {
					drawHeartFade();
				}
				if (GameState.starFade < 15) {
					drawStarFade();
				}
				break;
			case 1:
				Audio.drawBackground();
				if (GameState.weather != 2 || GameState.viewMode == 1) {
					Audio.drawRoom();
				}
				drawRoomItems();
				drawUpperItems();
				if (GameState.overlayLevel > 3) {
					Audio.drawTiled(919, GameState.originX, GameState.originY, 176, 202);
				}
				GameState.expression = 0;
				updatePetPose();
				Menu.drawBottomBar();
				drawDialogs();
				Audio.drawStatsPanel();
				break;
			case 2:
				drawShop();
				if (GameState.pendingLevel > 10) {
					drawMissionOffer();
				}
				break;
			case 3:
				drawArrangeMenu();
				break;
			case 4:
				Audio.drawBackground();
				// This moves the selected piece 2 pixels per frame toward lastKey and undoes the
				// step if it leaves the allowed area. x - halfWidth must stay at least 16 and x +
				// halfWidth at most 159, and y + height must stay between 121 (125 for types 23 to
				// 26) and 156. Example: halfWidth 10 at x 26 moves to 24, 24 - 10 = 14 < 16, so it
				// goes back to 26.
				switch (GameState.lastKey) {
					case 2:
					case 18:
						GameState.pieceY[GameState.selectedItem] += -2;
						if (GameState.pieceType[GameState.selectedItem] >= 23 && GameState.pieceType[GameState.selectedItem] <= 26) {
							if (125 > GameState.pieceY[GameState.selectedItem] + GameState.pieceHeight[GameState.pieceType[GameState.selectedItem]]) {
								GameState.pieceY[GameState.selectedItem] += 2;
							}
						} else if (121 > GameState.pieceY[GameState.selectedItem] + GameState.pieceHeight[GameState.pieceType[GameState.selectedItem]]) {
							GameState.pieceY[GameState.selectedItem] += 2;
						}
						break;
					case 4:
					case 16:
						GameState.pieceX[GameState.selectedItem] += -2;
						if (16 > GameState.pieceX[GameState.selectedItem] - GameState.pieceHalfWidth[GameState.pieceType[GameState.selectedItem]]) {
							GameState.pieceX[GameState.selectedItem] += 2;
						}
						break;
					case 6:
					case 17:
						GameState.pieceX[GameState.selectedItem] += 2;
						if (159 < GameState.pieceX[GameState.selectedItem] + GameState.pieceHalfWidth[GameState.pieceType[GameState.selectedItem]]) {
							GameState.pieceX[GameState.selectedItem] += -2;
						}
						break;
					case 8:
					case 19:
						GameState.pieceY[GameState.selectedItem] += 2;
						if (156 < GameState.pieceY[GameState.selectedItem] + GameState.pieceHeight[GameState.pieceType[GameState.selectedItem]]) {
							GameState.pieceY[GameState.selectedItem] += -2;
						}
						break;
				}
				if (GameState.weather != 2 || GameState.viewMode == 1) {
					Audio.drawRoom();
				}
				drawRoomItems();
				Audio.drawCursor();
				drawUpperItems();
				if (GameState.overlayLevel > 3) {
					Audio.drawTiled(919, GameState.originX, GameState.originY, 176, 202);
				}
				drawDialogs();
				Audio.drawPlacement();
				break;
			case 5:
				drawOutingMenu();
				GameState.expression = 0;
				updatePetPose();
				Menu.drawBottomBar();
				if (GameState.pendingLevel >= 1 && GameState.pendingLevel <= 10) {
					drawMissionOffer();
				}
				drawDialogs();
				break;
			case 6:
				updatePet();
				Menu.drawBottomBar();
				updatePetPose();
				Audio.drawPetPortrait();
				Audio.drawBackground();
				if (GameState.weather != 2 || GameState.viewMode == 1) {
					Audio.drawRoom();
				}
				drawRoomItems();
				drawUpperItems();
				drawPurchaseHint();
				if (GameState.overlayLevel > 3) {
					Audio.drawTiled(919, GameState.originX, GameState.originY, 176, 202);
				}
				drawDialogs();
				Audio.drawCursor();
				break;
			case 7:
				Audio.drawBackground();
				if (GameState.weather != 2 || GameState.viewMode == 1) {
					Audio.drawRoom();
				}
				drawRoomItems();
				drawUpperItems();
				Audio.drawTiled(919, GameState.originX, GameState.originY, 176, 202);
				updatePetPose();
				Menu.drawBottomBar();
				if (GameState.storyScene == 1) {
					drawStoryScene1();
				}
				if (GameState.storyScene == 2) {
					GameState.expression = 13;
					Menu.drawStoryScene2();
				}
				if (GameState.storyScene == 3) {
					GameState.expression = 27;
					Menu.drawEndingScene();
				}
				drawDialogs();
				break;
			case 8:
				// The ball only moves while nothing is paused, popup 63 and dialogs are closed,
				// and phase is 0.
				if (GameState.paused == 0 && GameState.popup != 63 && GameState.dialogOpen != 1 && GameState.phase == 0) {
					// score grows by tickStep and raises the speed cap: limit = 15 + score / 2, so
					// score 10 allows 20. moveY gains 3 each frame, and positions move by a third
					// of each speed, so moveX 20 shifts x by 6.
					GameState.score += GameState.tickStep;
					GameState.moveY += 3;
					int limit = 15 + GameState.score / 2;
					if (GameState.moveX > limit) {
						GameState.moveX = limit;
					}
					if (GameState.moveX < -limit) {
						GameState.moveX = -limit;
					}
					if (GameState.moveY > limit) {
						GameState.moveY = limit;
					}
					GameState.playerX += GameState.moveX / 3;
					GameState.playerY += GameState.moveY / 3;
					// Hitting a side or the top clamps the position and negates that speed, so the
					// ball bounces. Reaching y 150 ends the run with dialog 39.
					if (GameState.playerX < 0) {
						GameState.playerX = 0;
						GameState.moveX = -GameState.moveX;
					}
					if (GameState.playerX > 176) {
						GameState.playerX = 176;
						GameState.moveX = -GameState.moveX;
					}
					if (GameState.playerY < 0) {
						GameState.playerY = 0;
						GameState.moveY = -GameState.moveY;
					}
					if (GameState.playerY >= 150) {
						GameState.playerY = 150;
						GameState.phase = 2;
						openDialog(0, 7, 39);
						Audio.play(972);
						// Achievement 38 is granted once when the score beats ballTarget, except
						// on step 33. messageType 6 then shows its notice in the room.
						if (GameState.achievementPending[38] != 0 && GameState.step != 33 && GameState.score > GameState.ballTarget) {
							GameState.achievementPending[38] = 0;
							GameState.messageType = 6;
						}
						if (GameState.bestScores[1] < GameState.score) {
							GameState.bestScores[1] = GameState.score;
						}
					}
				}
				Menu.drawBallGame();
				GameState.expression = 0;
				updatePetPose();
				Menu.drawBottomBar();
				drawDialogs();
				break;
			case 9:
				if (GameState.paused == 0 && GameState.popup != 63 && GameState.dialogOpen == 0 && GameState.phase == 0) {
					if (GameState.tickStep == 1) {
						GameState.expression = 0;
					}
					// Direction 0 pushes speed toward -9 and direction 1 toward 9. Reversing
					// changes speed by 3 per frame, otherwise by 1: from 6 in direction 0 it goes
					// 3, 0, -1, -2 and on to -9. x wraps between 0 and 176.
					if (GameState.direction == 0) {
						if (GameState.speed > 0) {
							GameState.speed += -3;
						} else {
							--GameState.speed;
						}
						if (GameState.speed <= -9) {
							GameState.speed = -9;
						}
					} else if (GameState.direction == 1) {
						if (GameState.speed < 0) {
							GameState.speed += 3;
						} else {
							++GameState.speed;
						}
						if (GameState.speed >= 9) {
							GameState.speed = 9;
						}
					}
					GameState.playerX += GameState.speed;
					if (GameState.playerX < 0) {
						GameState.playerX = 176;
					} else if (GameState.playerX > 176) {
						GameState.playerX = 0;
					}
					int i = 0;
					while (i <= GameState.objectCount - 1) {
						if (GameState.objState[i] != 255) {
							// Each falling object speeds up by 3 per frame, up to 18. Once its y
							// reaches 145 it is caught when it lies within 8 pixels of playerX.
							// State 1 scores; any other state ends the game with dialog 47.
							// Objects past y 160 are freed.
							GameState.objY[i] += GameState.objSpeed[i];
							GameState.objSpeed[i] += 3;
							if (GameState.objSpeed[i] >= 18) {
								GameState.objSpeed[i] = 18;
							}
							if (GameState.objY[i] >= 145 && GameState.objX[i] + 8 > GameState.playerX && GameState.objX[i] - 8 < GameState.playerX) {
								if (GameState.objState[i] == 1) {
									++GameState.score;
									GameState.timer = 0;
									Audio.play(962);
									GameState.expression = 3;
								} else {
									GameState.phase = 4;
									openDialog(0, 7, 47);
									Audio.play(974);
									if (GameState.achievementPending[37] != 0 && GameState.step != 32 && GameState.score > GameState.catchTarget) {
										GameState.achievementPending[37] = 0;
										GameState.messageType = 5;
									}
									if (GameState.bestScores[0] < GameState.score) {
										GameState.bestScores[0] = GameState.score;
									}
									GameState.expression = 19;
								}
								GameState.objState[i] = 255;
							}
							if (GameState.objY[i] >= 160) {
								GameState.objState[i] = 255;
							}
						}
						++i;
					}
					// New objects appear every other frame in free slots, at x = 10 * random(0,
					// 17) and a negative y. The count grows with score because the break comes
					// after a slot is filled: score 25 gives 25 / 10 + 1 = 3 objects, score 0
					// gives 1, and from 50 on it is 6.
					if (Display.frameParity == 1) {
						int spawned = 0;
						i = 0;
						while (i <= GameState.objectCount - 1) {
							if (GameState.objState[i] == 255) {
								GameState.objX[i] = 10 * Display.random(0, 17);
								GameState.objY[i] = - Display.random(0, 20);
								GameState.objState[i] = Display.random(0, 2);
								GameState.objSpeed[i] = 0;
								GameState.dropsSpawned++;
								if (GameState.score < 50) {
									if (spawned >= GameState.score / 10) break;
								} else if (spawned >= 5) break;
								spawned++;
							}
							++i;
						}
					}
				}
				updatePetPose();
				Menu.drawBottomBar();
				Menu.drawCatchGame();
				drawDialogs();
				break;
			case 10:
				Audio.drawBackground();
				if (GameState.weather != 2 || GameState.viewMode == 1) {
					Audio.drawRoom();
				}
				drawRoomItems();
				drawUpperItems();
				if (GameState.overlayLevel > 3) {
					Audio.drawTiled(919, GameState.originX, GameState.originY, 176, 202);
				}
				Menu.drawBottomBar();
				updatePetPose();
				drawDialogs();
				Audio.drawGallery();
				break;
			case 12:
				Audio.drawBackground();
				if (GameState.weather != 2 || GameState.viewMode == 1) {
					Audio.drawRoom();
				}
				drawRoomItems();
				if (GameState.cursorItem == -1) {
					Audio.drawCursor();
				}
				drawUpperItems();
				if (GameState.overlayLevel > 3) {
					Audio.drawTiled(919, GameState.originX, GameState.originY, 176, 202);
				}
				GameState.expression = 27;
				updatePetPose();
				Menu.drawBottomBar();
				drawDialogs();
				// Once the step's mission is done, one of five hints is shown, chosen by
				// hintIndex, which handleRoomInput advances. Otherwise texts 872, step, 873 and
				// step + 36 are joined with '|' separators, and text 874 is added from step 11 on.
				if (GameState.missionDone[GameState.step] == 1) {
					Audio.showText(Texts.get(276 + GameState.hintIndex));
				} else {
					String string = Texts.get(872);
					string = string + Texts.get(GameState.step + 0);
					string += "|";
					string += Texts.get(873);
					string = string + Texts.get(GameState.step + 36);
					string += "|";
					if (GameState.step >= 11) {
						string = string + Texts.get(874);
					} else {
						// Before step 11, only the right softkey 762 is offered.
						GameState.leftSoftKey = -1;
						GameState.rightSoftKey = 762;
					}
					Audio.showText(string);
				}
				break;
			case 13:
				Audio.drawBackground();
				if (GameState.weather != 2 || GameState.viewMode == 1) {
					Audio.drawRoom();
				}
				drawRoomItems();
				if (GameState.cursorItem == -1) {
					Audio.drawCursor();
				}
				drawUpperItems();
				if (GameState.overlayLevel > 3) {
					Audio.drawTiled(919, GameState.originX, GameState.originY, 176, 202);
				}
				Audio.drawProfile();
				GameState.expression = 27;
				updatePetPose();
				Menu.drawBottomBar();
				drawDialogs();
				break;
		}
		if (GameState.shopMenu == 1) {
			Audio.drawDeliveryMenu();
		}
		if (GameState.deliveryPhase >= 1 && (GameState.screen == 0 || GameState.screen == 6)) {
			updateDelivery();
		}
		if (GameState.storageMenu == 1) {
			Audio.drawStorageMenu();
		}
		if (GameState.popup >= 1) {
			drawPopup();
		}
		if (GameState.eventId >= 0) {
			drawCutscene();
		}
		if (GameState.bubbleVisible == 1) {
			drawBubble();
		}
		if (GameState.noticeCount != 0) {
			drawNotice();
		}
		// updateDate refreshes GameState.date, whose month picks the seasonal gift above. The
		// speech bubble is anchored 4 pixels left of and 35 above the pet.
		Display.updateDate(GameState.date);
		GameState.bubbleX = GameState.petX - 4;
		GameState.bubbleY = GameState.petY - 35;
		// sleepTimer adds tickStep each frame. Each time it reaches sleepInterval, roomLevel rises
		// by one, capped at 3.
		GameState.sleepTimer += GameState.tickStep;
		if (GameState.sleepTimer >= GameState.sleepInterval) {
			++GameState.roomLevel;
			GameState.sleepTimer = 0;
			if (GameState.roomLevel >= 3) {
				GameState.roomLevel = 3;
			}
		}
		// During the welcome hints, dialogs 5 to 20 outline a rectangle on alternate blink phases.
		// Each rectangle takes four entries of hintRects, picked by (dialogId - 5) / 5 * 4: ids
		// 5-9 use entry 0, 10-14 entry 4, 15-19 entry 8, and 20 entry 12.
		if (GameState.welcomeState == 1 && Display.blinkPhase == 0 && GameState.dialogId >= 5 && GameState.dialogId <= 20) {
			Display.setColor(0);
			int rect = 0;
			rect += (GameState.dialogId - 5) / 5 << 2;
			Display.drawRect(GameState.originX + GameState.hintRects[rect], GameState.originY + GameState.hintRects[rect + 1], GameState.originX + GameState.hintRects[rect + 2], GameState.originY + GameState.hintRects[rect + 3]);
		}
		if (GameState.welcomeState >= 1) {
			showHint();
		}
	}

	/**
	 * Runs one frame of the path game. It runs the phase 10 and 11 transition, moves the runner in
	 * phase 1 and records its trail, then draws the game and sets softkeys. The runner moves 3
	 * pixels per frame, so a sideways leg of 13 frames covers 39 pixels, one column, and a
	 * downward leg of 6 frames covers 18 pixels.
	 */
	final void updatePathGame() {
		if (GameState.paused == 0 && GameState.popup != 63 && GameState.phase >= 10) {
			// Phase 10 lasts until 4 time units pass and then sets dialogId 1. Phase 11 lasts 2
			// more, then play resumes in phase 0 with the dialog closed. Anything above 4 is
			// carried into phase 11.
			if (GameState.phase == 10) {
				GameState.transitionTimer += GameState.tickStep;
				if (GameState.transitionTimer >= 4) {
					GameState.dialogId = 1;
					GameState.phase = 11;
					GameState.transitionTimer += -4;
				}
			}
			if (GameState.phase == 11) {
				GameState.transitionTimer += GameState.tickStep;
				if (GameState.transitionTimer >= 2) {
					GameState.phase = 0;
					GameState.transitionTimer = 0;
					GameState.dialogOpen = 0;
				}
			}
		}
		if (GameState.paused == 0 && GameState.popup != 63 && GameState.dialogOpen == 0 && GameState.phase == 1) {
			GameState.counter++;
			switch (GameState.direction) {
				case 0:
					GameState.playerX += 3;
					// At counter 11 of a rightward leg, a turn down is decided. random(0, 2)
					// giving 0 sets turnFlag 3, and the turn is forced once x + 15 reaches 146, so
					// the runner cannot pass the last column. At counter 13 the leg ends, and a
					// set flag switches to direction 2.
					if (GameState.counter == 11) {
						if ((GameState.choice = Display.random(0, 2)) == 0) {
							GameState.turnFlag = 3;
						} else {
							GameState.turnFlag = 255;
						}
						if (GameState.playerX + 15 >= 146) {
							GameState.turnFlag = 3;
						}
					} else if (GameState.counter >= 13) {
						if (GameState.turnFlag == 3) {
							GameState.counter = 0;
							GameState.direction = 2;
						} else {
							GameState.counter = 0;
						}
					}
					break;
				case 1:
					GameState.playerX += -3;
					// This mirrors the rightward leg: turnFlag 2 turns down, and the turn is
					// forced once x - 15 reaches 29.
					if (GameState.counter == 11) {
						if ((GameState.choice = Display.random(0, 2)) == 0) {
							GameState.turnFlag = 2;
						} else {
							GameState.turnFlag = 255;
						}
						if (GameState.playerX - 15 <= 29) {
							GameState.turnFlag = 2;
						}
					} else if (GameState.counter >= 13) {
						if (GameState.turnFlag == 2) {
							GameState.counter = 0;
							GameState.direction = 2;
						} else {
							GameState.counter = 0;
						}
					}
					break;
				case 2:
					GameState.playerY += 3;
					// Four frames into a downward leg, the next direction is drawn. A choice of 0
					// or 1 turns right or left, forced right at x 29 and left at x 146; higher
					// choices keep going down. At counter 6, direction takes choice only when it
					// is 0 or 1.
					if (GameState.counter == 4) {
						if ((GameState.choice = Display.random(0, 3)) <= 1) {
							GameState.turnFlag = GameState.choice;
							if (GameState.playerX <= 29) {
								GameState.turnFlag = 0;
								GameState.choice = 0;
							}
							if (GameState.playerX >= 146) {
								GameState.turnFlag = 1;
								GameState.choice = 1;
							}
						} else {
							GameState.turnFlag = 255;
						}
					} else if (GameState.counter >= 6) {
						GameState.counter = 0;
						if (GameState.choice >= 2) {
							GameState.counter = 0;
						} else {
							GameState.counter = 0;
							GameState.direction = GameState.choice;
						}
					}
					break;
			}
			// Reaching y 143 ends the run. The column index is (x - 29) / 39, so x 107 gives 2; it
			// must equal lane for a win (dialog 2), otherwise the run is lost (dialog 5). This
			// check comes before this frame's trail entry is written.
			if (GameState.playerY >= 143) {
				GameState.phase = 2;
				if (GameState.lane == (GameState.playerX - 29) / 39) {
					GameState.actorFrame = 13;
					// payReward runs only if no dialog is open yet.
					if (GameState.dialogOpen == 0) {
						payReward();
					}
					openDialog(0, 0, 2);
					GameState.expression = 13;
					Audio.play(982);
				} else {
					GameState.actorFrame = 14;
					openDialog(0, 0, 5);
					GameState.expression = 19;
					Audio.play(983);
				}
			}
			// This records the frame in the trail ring at stepIndex. Straight pieces use 3 +
			// frameParity across and frameParity down. Leaving a sideways leg downward uses 18-19
			// (rightward) or 14-15 (leftward) at counters 11 and 12, and leaving downward uses 6-7
			// (right) or 10-11 (left) at counters 4 and 5. Arriving uses 8-9 or 12-13 across and
			// 16-17 or 20-21 down at counters 0 and 1, after which turnFlag returns to 255.
			switch (GameState.direction) {
				case 0:
					GameState.trailX[GameState.stepIndex] = (short)GameState.playerX;
					GameState.trailY[GameState.stepIndex] = (short)GameState.playerY;
					if (GameState.turnFlag == 255) {
						GameState.trailFrame[GameState.stepIndex] = (byte) (3 + Display.frameParity);
					} else if (GameState.counter == 11 || GameState.counter == 12) {
						if (GameState.turnFlag == 3) {
							GameState.trailFrame[GameState.stepIndex] = (byte) (18 + (GameState.counter - 11));
						}
					} else if ((GameState.counter == 0 || GameState.counter == 1) && GameState.turnFlag == 0) {
						GameState.trailFrame[GameState.stepIndex] = (byte) (8 + GameState.counter);
						if (GameState.counter == 1) {
							GameState.turnFlag = 255;
						}
					}
					break;
				case 1:
					GameState.trailX[GameState.stepIndex] = (short)GameState.playerX;
					GameState.trailY[GameState.stepIndex] = (short)GameState.playerY;
					if (GameState.turnFlag == 255) {
						GameState.trailFrame[GameState.stepIndex] = (byte) (3 + Display.frameParity);
					} else if (GameState.counter == 11 || GameState.counter == 12) {
						if (GameState.turnFlag == 2) {
							GameState.trailFrame[GameState.stepIndex] = (byte) (14 + (GameState.counter - 11));
						}
					} else if ((GameState.counter == 0 || GameState.counter == 1) && GameState.turnFlag == 1) {
						GameState.trailFrame[GameState.stepIndex] = (byte) (12 + GameState.counter);
						if (GameState.counter == 1) {
							GameState.turnFlag = 255;
						}
					}
					break;
				case 2:
					GameState.trailX[GameState.stepIndex] = (short)GameState.playerX;
					GameState.trailY[GameState.stepIndex] = (short)GameState.playerY;
					if (GameState.turnFlag == 255) {
						GameState.trailFrame[GameState.stepIndex] = (byte) (Display.frameParity);
					} else {
						if ((GameState.counter == 4 || GameState.counter == 5) && GameState.turnFlag <= 1) {
							GameState.trailFrame[GameState.stepIndex] = (byte) (6 + (GameState.turnFlag << 2) + (GameState.counter - 4));
						}
						if ((GameState.counter == 0 || GameState.counter == 1) && (GameState.turnFlag == 2 || GameState.turnFlag == 3)) {
							// Subtraction binds tighter than the shift, so this is (turnFlag - 2)
							// << 2, which is 0 for flag 2 and 4 for flag 3.
							GameState.trailFrame[GameState.stepIndex] = (byte) (16 + (GameState.turnFlag - 2 << 2) + GameState.counter);
							if (GameState.counter == 1) {
								GameState.turnFlag = 255;
							}
						}
					}
					break;
			}
			// The ring holds 400 entries, and stepIndex wraps to 0 to overwrite the oldest.
			++GameState.stepIndex;
			if (GameState.stepIndex >= 400) {
				GameState.stepIndex = 0;
			}
		}
		Menu.drawPathBoard();
		Menu.drawPathTrail();
		Menu.drawPathRunner();
		Menu.drawPathGoal();
		if (GameState.paused == 0 && GameState.popup != 63 && GameState.dialogOpen != 1) {
			if (GameState.phase == 1) {
				// While running, actorFrame is re-rolled each time animTimer passes 2.
				GameState.animTimer += GameState.tickStep;
				if (GameState.animTimer > 2) {
					GameState.animTimer = 0;
					GameState.actorFrame = Display.random(8, 13);
				}
			} else {
				if (GameState.phase == 3) {
					GameState.actorFrame = 15;
				}
			}
		}
		Menu.drawBottomBar();
		updatePetPose();
		drawDialogs();
		// Softkeys follow the phase: 757 on the intro and 765 while choosing a column. The right
		// softkey is 760 except during the transition.
		if (GameState.phase == 4) {
			GameState.leftSoftKey = 757;
		}
		if (GameState.phase == 0) {
			GameState.leftSoftKey = 765;
		}
		GameState.rightSoftKey = -1;
		if (GameState.phase != 10 && GameState.phase != 11) {
			GameState.rightSoftKey = 760;
		}
	}

	/**
	 * Runs one frame of the memory game. The phases run 10 and 11 (transition, then every card set
	 * to open), 5 (cards opening), 0 (preview countdown), 1 (cards closing) and 2 (play against
	 * the clock). The game then ends in 3 when the board is cleared or 6 when time runs out.
	 */
	final void updateMemoryGame() {
		Display.clearScreen(0);
		if (GameState.paused == 0 && GameState.popup != 63 && GameState.dialogOpen != 1) {
			switch (GameState.phase) {
				case 0:
					tickTimer();
					break;
				case 1:
					updateCards();
					break;
				case 2:
					updateCards();
					tickTimer();
					GameState.animTimer += GameState.tickStep;
					if (GameState.animTimer > 2) {
						GameState.animTimer = 0;
						GameState.actorFrame = Display.random(5, 11);
					}
					break;
				case 5:
					updateCards();
					break;
			}
		}
		if (GameState.paused == 0 && GameState.popup != 63) {
			Menu.drawCardBoard();
			// The transition ends in phase 5 rather than 0 and sets mode 0 on all 20 slots, so
			// updateCards opens the newly dealt cards first.
			if (GameState.phase == 10) {
				Audio.drawTransition();
				GameState.transitionTimer += GameState.tickStep;
				if (GameState.transitionTimer >= 4) {
					GameState.dialogId = 1;
					GameState.phase = 11;
					GameState.transitionTimer += -4;
				}
			}
			if (GameState.phase == 11) {
				GameState.transitionTimer += GameState.tickStep;
				if (GameState.transitionTimer >= 2) {
					GameState.phase = 5;
					GameState.transitionTimer = 0;
					GameState.dialogOpen = 0;
					int slot = 0;
					while (slot <= 19) {
						GameState.slotMode[slot] = 0;
						++slot;
					}
				}
			}
		}
		Menu.drawBottomBar();
		updatePetPose();
		drawDialogs();
		if (GameState.phase == 0 || GameState.phase == 4) {
			GameState.leftSoftKey = 757;
		}
		if (GameState.phase == 2) {
			GameState.leftSoftKey = 765;
		}
		GameState.rightSoftKey = -1;
		if (GameState.phase != 10 && GameState.phase != 11) {
			GameState.rightSoftKey = 760;
		}
	}

	/**
	 * Counts timer down by tickStep in phases 0 and 2. Running out in the preview (phase 0) starts
	 * closing the cards in phase 1. Running out during play (phase 2) loses with dialog 14. The
	 * timer is then held at 0.
	 */
	private void tickTimer() {
		switch (GameState.phase) {
			case 0:
			case 2:
				GameState.timer += -GameState.tickStep;
				if (GameState.timer < 0) {
					if (GameState.phase == 0) {
						GameState.phase = 1;
					} else if (GameState.phase == 2) {
						GameState.phase = 6;
						GameState.expression = 19;
						GameState.actorFrame = Display.random(14, 18);
						openDialog(0, 1, 14);
						Audio.play(983);
					}
					GameState.timer = 0;
				}
				break;
		}
	}

	/**
	 * Clears all 20 slots, marks the stage's layout of the 16 grid slots as dealt (slotState 0),
	 * gives each dealt slot a value and sets the preview time. Every slot starts in mode 4, which
	 * updateCards leaves unchanged until a phase sets another mode.
	 */
	private static void dealCards() {
		for (int i = 0; i <= 19; ++i) {
			GameState.slotValue[i] = 255;
			GameState.slotState[i] = 255;
			GameState.slotLink[i] = 255;
			GameState.slotMode[i] = 4;
		}
		for (int i = 0; i <= 15; ++i) {
			if (GameState.stage == 0) {
				// Stage 0 deals the middle four slots 5, 6, 9 and 10, and stage 1 deals the two
				// middle rows 4 to 11. Stage 2 deals the middle four plus 1, 2, 13 and 14, stage 3
				// all but the corners, and stage 4 and later all 16.
				if (i == 5 || i == 6 || i == 9 || i == 10) {
					GameState.slotState[i] = 0;
				}
				// pairsLeft is set to the number of dealt slots: 4, 8, 8, 12 and 16 by stage.
				// updateCards lowers it once per removed slot, so a matched pair takes away 2.
				GameState.pairsLeft = 4;
			} else if (GameState.stage == 1) {
				if (i >= 4 && i <= 11) {
					GameState.slotState[i] = 0;
				}
				GameState.pairsLeft = 8;
			} else if (GameState.stage == 2) {
				if (i == 5 || i == 6 || i == 9 || i == 10 || i == 1 || i == 2 || i == 13 || i == 14) {
					GameState.slotState[i] = 0;
				}
				GameState.pairsLeft = 8;
			} else if (GameState.stage == 3) {
				if (i != 0 && i != 3 && i != 12 && i != 15) {
					GameState.slotState[i] = 0;
				}
				GameState.pairsLeft = 12;
			} else if (GameState.stage >= 4) {
				GameState.slotState[i] = 0;
				GameState.pairsLeft = 16;
			}
		}
		// each card value may be dealt at most twice
		int[] valueCounts = new int[8];
		// Values are drawn until one comes up that has been used fewer than twice, so no value
		// appears more than twice. The loop can only end if the stage's random range offers at
		// least half as many values as there are dealt slots: stage 0 draws from random(0, 2) for
		// 4 cards, and stage 4 draws from random(0, 8) for 16.
		int value = 0;
		for (int i = 0; i <= 7; ++i) {
			valueCounts[i] = 0;
		}
		for (int i = 0; i <= 15; ++i) {
			if (GameState.slotState[i] == 0) {
				while (GameState.slotValue[i] == 255) {
					if (GameState.stage == 0) {
						GameState.choice = Display.random(0, 2);
					}
					if (GameState.stage == 1) {
						GameState.choice = Display.random(0, 4);
					}
					if (GameState.stage == 2) {
						GameState.choice = Display.random(0, 4);
					}
					if (GameState.stage == 3) {
						GameState.choice = Display.random(0, 6);
					}
					if (GameState.stage >= 4) {
						GameState.choice = Display.random(0, 8);
					}
					value = GameState.choice;
					if (valueCounts[value] < 2) {
						valueCounts[value]++;
						GameState.slotValue[i] = value;
					}
				}
			}
		}
		// The cursor starts on slot 5, which every layout deals. Stages past 14 get a fixed
		// preview time of 5.
		GameState.playerY = 5;
		if (GameState.stage <= 14) {
			GameState.timer = GameState.memoryTimes[GameState.stage];
		} else {
			GameState.timer = 5;
		}
	}

	/**
	 * Advances each dealt card one step per call by its mode. Mode 0 counts slotState up to 6,
	 * mode 1 down to 0, mode 2 up to 10, and modes 3 and 5 up to 7; mode 4 is left alone. The
	 * phase then decides what a finished animation means.
	 */
	private void updateCards() {
		for (int i = 0; i <= 15; ++i) {
			if (GameState.slotState[i] != 255) {
				if (GameState.slotMode[i] == 0) {
					if (GameState.slotState[i] >= 0 && GameState.slotState[i] <= 5) {
						GameState.slotState[i]++;
					}
				} else if (GameState.slotMode[i] == 1) {
					if (GameState.slotState[i] >= 1 && GameState.slotState[i] <= 6) {
						GameState.slotState[i]--;
					}
				} else if (GameState.slotMode[i] == 2) {
					if (GameState.slotState[i] >= 0 && GameState.slotState[i] <= 9) {
						GameState.slotState[i]++;
					}
				} else if (GameState.slotMode[i] == 3 || GameState.slotMode[i] == 5) {
					if (GameState.slotState[i] >= 0 && GameState.slotState[i] <= 6) {
						GameState.slotState[i]++;
					}
				}
			}
		}
		// Phase 1 closes every card, and slot 10 reaching 0 means the board is closed, so play
		// starts with recallTimes. Past stage 14 the time shrinks by one per stage: stage 16 gets
		// recallTimes[14] - 2.
		if (GameState.phase == 1) {
			for (int i = 0; i <= 15; ++i) {
				GameState.slotMode[i] = 1;
			}
			if (GameState.slotState[10] == 0) {
				GameState.phase = 2;
			}
			if (GameState.phase == 2) {
				if (GameState.stage <= 14) {
					GameState.timer = GameState.recallTimes[GameState.stage];
				} else {
					GameState.timer = GameState.recallTimes[14] - (GameState.stage - 14);
				}
				GameState.expression = 20;
			}
		} else if (GameState.phase == 2) {
			int i = 0;
			i = 0;
			while (i <= 15) {
				if (GameState.slotState[i] != 255) {
					// The second card of a pick (mode 3 or 5) reaches 7 one step after the first
					// card stops at 6 in mode 0. Both are then set to 6: a match moves to mode 2
					// and counts on to 10, while a miss moves to mode 1 and closes.
					if (GameState.slotState[i] == 7 && GameState.slotLink[i] != 255) {
						if (GameState.slotMode[i] == 3) {
							GameState.slotState[i] = 6;
							GameState.slotState[GameState.slotLink[i]] = 6;
							GameState.slotMode[i] = 2;
							GameState.slotMode[GameState.slotLink[i]] = 2;
						} else {
							if (GameState.slotMode[i] == 5) {
								GameState.slotState[i] = 6;
								GameState.slotState[GameState.slotLink[i]] = 6;
								GameState.slotMode[i] = 1;
								GameState.slotMode[GameState.slotLink[i]] = 1;
							}
						}
					}
					// A card reaching 10 is removed. score and pairsLeft change once per card, so
					// a pair adds 2 to score. When pairsLeft reaches 0 the stage is cleared with
					// dialog 8.
					if (GameState.slotState[i] == 10) {
						GameState.slotState[i] = 255;
						++GameState.score;
						GameState.pairsLeft--;
						if (GameState.pairsLeft == 0) {
							GameState.phase = 3;
							GameState.expression = 13;
							GameState.actorFrame = Display.random(11, 14);
							openDialog(0, 0, 8);
							Audio.play(982);
						} else {
							Audio.play(961);
						}
					}
				}
				++i;
			}
		} else if (GameState.phase == 5) {
			// Slot 10 is dealt in every stage layout from dealCards, and all dealt slots animate
			// in step. Its state therefore stands for the whole board, and 6 means every card is
			// fully open.
			if (GameState.slotState[10] == 6) {
				GameState.phase = 0;
			}
			if (GameState.phase == 0) {
				GameState.actorFrame = Display.random(0, 5);
				if (GameState.stage <= 14) {
					GameState.timer = GameState.memoryTimes[GameState.stage];
				} else {
					GameState.timer = 5;
				}
			}
		}
	}

	/**
	 * Runs one frame of the runner game. In phase 1 hurdles and items move left, new ones spawn on
	 * a timer, collisions are checked and the stage follows the score. The transition in phases 10
	 * and 11 returns to phase 1. Drawing and softkeys follow.
	 */
	final void updateRunnerGame() {
		Menu.drawRunnerBackground();
		if (GameState.paused == 0 && GameState.popup != 63 && GameState.dialogOpen != 1) {
			switch (GameState.phase) {
				case 1: {
					// When the score reaches the next stage's threshold, stageProgress starts
					// counting item spawns, and the stage rises on the fourth spawn below. Below
					// stage 24 a count can start; at 24 none starts.
					if (GameState.stage < 24 && GameState.stageProgress == -1 && GameState.score >= GameState.stageScores[GameState.stage + 1]) {
						GameState.stageProgress = 0;
					}
					int i = 0;
					i = 0;
					while (i <= 19) {
						if (GameState.slotState[i] != 255) {
							// Hurdles move left by their speed in slotLink and are freed once x
							// reaches -20.
							GameState.slotValue[i] += -GameState.slotLink[i];
							if (GameState.slotValue[i] <= -20) {
								GameState.slotState[i] = 255;
							}
						}
						++i;
					}
					i = 0;
					i = 0;
					while (i <= 19) {
						// Items move left by itemSpeeds[stage]. slotMode 300 marks a collected
						// item, which the < 300 test stops moving. A good item (itemGood 1) that
						// reaches x -40 uncollected ends the run with dialog 20.
						if (GameState.itemKind[i] != 255 && GameState.slotMode[i] < 300) {
							GameState.slotMode[i] += -GameState.itemSpeeds[GameState.stage];
							if (GameState.slotMode[i] <= -40) {
								if (GameState.itemGood[i] == 1) {
									GameState.expression = 19;
									GameState.phase = 3;
									if (GameState.dialogOpen == 0) {
										payReward();
									}
									openDialog(0, 2, 20);
									Audio.play(983);
									GameState.expression = 21;
								}
								GameState.itemKind[i] = 255;
							}
						}
						++i;
					}
					// stepIndex cycles from 1 to spawnInterval[stage]: it is reset on reaching the
					// interval and raised afterward. With interval 5 it reads 1, 2, 3, 4, 5, 1, so
					// an item spawns every 5 frames. At most one item spawns per cycle, into the
					// first free slot.
					if (GameState.stepIndex == 1) {
						i = 0;
						i = 0;
						while (i <= 19) {
							if (GameState.itemKind[i] == 255) {
								GameState.itemKind[i] = Display.random(0, 3);
								GameState.slotMode[i] = GameState.itemStartX[GameState.stage];
								GameState.itemVariant[i] = Display.random(0, 4);
								// From stage 12 on, good or bad is re-rolled only on blink phase
								// 0. Below 12, while stageProgress is counting, the count advances
								// instead: 0 goes to 1, 2 and 3, and 4 resets it to -1 and raises
								// the stage.
								if (GameState.stage >= 12) {
									if (Display.blinkPhase == 0) {
										GameState.itemGood[i] = Display.random(0, 2);
									}
								} else if (GameState.stageProgress == -1) {
									GameState.itemGood[i] = Display.random(0, 2);
								} else if (++GameState.stageProgress == 4) {
									GameState.stageProgress = -1;
									GameState.stage++;
								}
								// From stage 1 on, a hurdle may come with the item, with chance
								// hurdleChance[stage].
								if (GameState.stage >= 1) {
									if (GameState.stage <= 12) {
										GameState.choice = Display.chance(GameState.hurdleChance[GameState.stage]);
										if (GameState.choice == 1) {
											spawnHurdle();
										}
										break;
									}
									++GameState.enemyTick;
									if (GameState.enemyTick >= 1) {
										GameState.choice = Display.chance(GameState.hurdleChance[GameState.stage]);
										if (GameState.choice == 1) {
											spawnHurdle();
										}
									}
									break;
								}
								break;
							}
							++i;
						}
					}
					if (GameState.stepIndex >= GameState.spawnInterval[GameState.stage]) {
						GameState.stepIndex = 0;
					}
					++GameState.stepIndex;
					// Items are taken only at counter 2 of direction 2, within 23 pixels of
					// playerX. A good item scores and is marked 300; a bad one ends the run with
					// dialog 20. The first item in range decides.
					if (GameState.direction == 2 && GameState.counter == 2) {
						i = 0;
						i = 0;
						while (i <= 19) {
							if (GameState.itemKind[i] != 255 && GameState.slotMode[i] - 23 <= GameState.playerX && GameState.slotMode[i] + 23 >= GameState.playerX) {
								if (GameState.itemGood[i] == 1) {
									++GameState.score;
									GameState.slotMode[i] = 300;
									break;
								}
								GameState.phase = 3;
								GameState.actorFrame = Display.random(25, 27);
								GameState.expression = 19;
								if (GameState.dialogOpen == 0) {
									payReward();
								}
								openDialog(0, 2, 20);
								GameState.expression = 21;
								Audio.play(983);
								break;
							}
							++i;
						}
					}
					// && binds tighter than ||, so hurdles are checked in direction 0, or at
					// counter 0 of direction 1 or 2. A hurdle within 7 pixels of playerX ends the
					// run with dialog 17.
					if (GameState.direction == 0 || GameState.direction == 1 && GameState.counter == 0 || GameState.direction == 2 && GameState.counter == 0) {
						i = 0;
						i = 0;
						while (i <= 19) {
							if (GameState.slotState[i] != 255 && GameState.slotValue[i] - 7 <= GameState.playerX && GameState.slotValue[i] + 7 >= GameState.playerX) {
								GameState.actorFrame = Display.random(27, 29);
								GameState.expression = 19;
								GameState.phase = 3;
								// As in the other end-of-run branches, payReward runs only when no
								// dialog is open yet.
								if (GameState.dialogOpen == 0) {
									payReward();
								}
								openDialog(0, 2, 17);
								GameState.expression = 21;
								Audio.play(983);
								break;
							}
							++i;
						}
					}
					GameState.animTimer += GameState.tickStep;
					if (GameState.animTimer > 2) {
						GameState.animTimer = 0;
						GameState.actorFrame = Display.random(18, 22);
						break;
					}
					break;
				}
			}
			switch (GameState.direction) {
				case 0:
					GameState.expression = 16;
					break;
				case 1:
				case 2:
					GameState.expression = 2;
					break;
			}
		}
		Menu.drawRunnerHurdles();
		Menu.drawRunnerItems();
		Menu.drawRunnerPlayer();
		Menu.drawScoreBlock();
		if (GameState.paused == 0 && GameState.popup != 63) {
			if (GameState.phase == 10) {
				GameState.transitionTimer += GameState.tickStep;
				if (GameState.transitionTimer >= 4) {
					GameState.dialogId = 1;
					GameState.phase = 11;
					GameState.transitionTimer += -4;
				}
			}
			if (GameState.phase == 11) {
				GameState.transitionTimer += GameState.tickStep;
				if (GameState.transitionTimer >= 2) {
					GameState.phase = 1;
					GameState.transitionTimer = 0;
					GameState.dialogOpen = 0;
				}
			}
		}
		Menu.drawBottomBar();
		updatePetPose();
		drawDialogs();
		if (GameState.phase == 0) {
			GameState.leftSoftKey = 757;
		}
		GameState.rightSoftKey = -1;
		if (GameState.phase != 10 && GameState.phase != 11) {
			GameState.rightSoftKey = 760;
		}
	}

	/**
	 * Puts a hurdle into the first free slot of 20, with speed 12 at x = 188 + 12 *
	 * hurdleOffset[stage]. Up to stage 4 the position is always set. After that it is set only
	 * when chance(70) returns 1, and enemyHealth holds the roll.
	 */
	private static void spawnHurdle() {
		int i = 0;
		i = 0;
		while (i <= 19) {
			if (GameState.slotState[i] == 255) {
				GameState.slotState[i] = Display.random(0, 8);
				if (GameState.stage <= 4) {
					GameState.slotValue[i] = 188 + GameState.hurdleOffset[GameState.stage] * 12;
					GameState.slotLink[i] = 12;
					break;
				}
				GameState.enemyHealth = Display.chance(70);
				if (GameState.enemyHealth == 1) {
					GameState.slotValue[i] = 188 + GameState.hurdleOffset[GameState.stage] * 12;
					GameState.slotLink[i] = 12;
					break;
				}
				break;
			} else {
				++i;
			}
		}
	}

	/**
	 * Runs one frame of the fight game. moveX is the enemy pose, 0 to 9; each pose sets actorX,
	 * actorY and choice, the sprite index into fighterFrames, and some also shift the player's
	 * lane or add damage. In phase 2 a small state machine picks the next pose and hitTimer times
	 * the blows. The round ends on damage 5, enemyHealth 0 or moveY below -80.
	 */
	final void updateFightGame() {
		int shake = 0;
		if (GameState.paused == 0 && GameState.popup != 63 && GameState.dialogOpen != 1) {
			switch (GameState.phase) {
				case 0:
					// The tutorial frames hold the enemy in the pose they show. Frames 463 and 467
					// flicker hitTimer with blinkPhase and pick moveX from random(4, 6).
					switch (GameState.actorFrame) {
						case 461:
							GameState.hitTimer = 1;
							break;
						case 462:
							GameState.hitTimer = 1;
							break;
						case 463:
							GameState.hitTimer = Display.blinkPhase;
							GameState.moveX = Display.random(4, 6);
							break;
						case 467:
							GameState.hitTimer = Display.blinkPhase;
							GameState.moveX = Display.random(4, 6);
							break;
					}
					// In the tutorial moveY is clamped to -80..30. Only phase 2 treats going below
					// -80 as a loss.
					if (GameState.moveY > 30) {
						GameState.moveY = 30;
					}
					if (GameState.moveY < -80) {
						GameState.moveY = -80;
					}
					break;
				case 2:
					// hitTimer cycles from 0 to hitInterval[stage] - 1, and poses 4 and 5 land a
					// blow on the frame it is 0.
					GameState.hitTimer++;
					if (GameState.hitInterval[GameState.stage] <= GameState.hitTimer) {
						GameState.hitTimer = 0;
					}
					GameState.timer += GameState.tickStep;
					// Damage is clamped at 5 and loses the round with dialog 29 in phase 4.
					// enemyHealth reaching 0 wins it with dialog 23 in phase 3.
					if (GameState.damage >= 5) {
						GameState.damage = 5;
						GameState.phase = 4;
						openDialog(0, 5, 29);
						GameState.transitionTimer = 0;
						GameState.lane = 2;
						GameState.actorFrame = Display.random(37, 41);
						GameState.expression = 19;
						Audio.play(983);
					}
					if (GameState.enemyHealth <= 0) {
						GameState.enemyHealth = 0;
						GameState.phase = 3;
						openDialog(0, 4, 23);
						GameState.transitionTimer = 0;
						GameState.lane = 2;
						GameState.actorFrame = Display.random(41, 46);
						GameState.expression = 13;
						Audio.play(982);
					}
					if (GameState.moveY > 30) {
						GameState.moveY = 30;
					}
					// Being pushed below -80 in moveY also loses the round, while the upper end is
					// only clamped at 30.
					if (GameState.moveY < -80) {
						GameState.phase = 4;
						openDialog(0, 5, 29);
						GameState.transitionTimer = 0;
						GameState.lane = 2;
						GameState.actorFrame = Display.random(37, 41);
						GameState.expression = 19;
						Audio.play(983);
					}
					if (GameState.tickStep == 1) {
						GameState.expression = 2;
					}
					break;
				case 3:
					GameState.actorY += 2;
					break;
			}
			// Poses act in phases 0 to 2. Pose 1 takes the pose held in stepIndex. Poses 2 and 3
			// move the lane down or up, switch to pose 4 or 5 and add damage at the lane edge.
			// Poses 4 and 5 hit on hitTimer 0 (damage, moveY -5, lane down). Poses 6, 7 and 8
			// chain back to 0 over three frames, and pose 9 takes stepIndex.
			if (GameState.phase >= 0 && GameState.phase <= 2) {
				switch (GameState.moveX) {
					case 0:
						GameState.actorX = 73;
						GameState.actorY = 145;
						GameState.choice = 0;
						break;
					case 1:
						GameState.actorX = 79;
						GameState.actorY = 130;
						GameState.choice = 0;
						GameState.moveX = GameState.stepIndex;
						break;
					case 2:
						GameState.actorX = 84;
						GameState.actorY = 120;
						GameState.choice = 0;
						GameState.moveX = 4;
						GameState.pose = 7;
						GameState.counter = 1;
						GameState.lane--;
						if (GameState.lane < 0) {
							GameState.lane = 0;
							if (GameState.phase == 0 || GameState.phase == 2) {
								++GameState.damage;
							}
						}
						break;
					case 3:
						GameState.actorX = 87;
						GameState.actorY = 107;
						GameState.choice = 3;
						GameState.moveX = 5;
						GameState.pose = 4;
						GameState.counter = 3;
						GameState.lane++;
						if (GameState.lane > 4) {
							GameState.lane = 4;
							if (GameState.phase == 0 || GameState.phase == 2) {
								++GameState.damage;
							}
						}
						break;
					case 4:
						GameState.actorX = 85;
						GameState.actorY = 116 - Display.blinkPhase * 5;
						GameState.choice = 1;
						if (GameState.hitTimer == 0) {
							GameState.choice = 2;
							GameState.actorX = 79;
							GameState.lane--;
							++GameState.damage;
							GameState.moveY += -5;
							if (GameState.lane < 0) {
								GameState.stumble = 1;
								GameState.lane = 0;
							}
						}
						break;
					case 5:
						GameState.actorX = 88;
						GameState.actorY = 95 + Display.blinkPhase * 5;
						GameState.choice = 3;
						if (GameState.hitTimer == 0) {
							++GameState.damage;
							GameState.choice = 4;
							GameState.actorY = 90 + Display.blinkPhase * 5;
							GameState.lane--;
							GameState.moveY += -5;
							if (GameState.lane < 0) {
								GameState.stumble = 1;
								GameState.lane = 0;
							}
						}
						break;
					case 6:
						GameState.actorX = 91;
						GameState.actorY = 140;
						GameState.choice = 5;
						GameState.moveX = 7;
						break;
					case 7:
						GameState.actorX = 87;
						GameState.actorY = 150;
						GameState.choice = 5;
						GameState.moveX = 8;
						break;
					case 8:
						GameState.actorX = 76;
						GameState.actorY = 175;
						GameState.choice = 5;
						GameState.moveX = 0;
						break;
					case 9:
						GameState.actorX = 88;
						GameState.actorY = 120;
						GameState.choice = 0;
						break;
				}
			}
			if (GameState.phase == 2) {
				switch (GameState.moveX) {
					case 0: {
						// From pose 0, random(0, 4) is stored in stepIndex, and 2 or more moves to
						// pose 1. On the next frame pose 1 copies stepIndex into moveX.
						if ((GameState.stepIndex = Display.random(0, 4)) >= 2) {
							++GameState.moveX;
						}
						break;
					}
					case 4: {
						// In poses 4 and 5, stepIndex is re-rolled every attackInterval[stage]
						// frames. A 1 starts the attack chain 6, 7, 8, 0. A 2 switches to the
						// other pose through 9: from 4 it stores 5 and shows pose 9 for one frame.
						// Between re-rolls stepIndex keeps its last value.
						++GameState.attackTimer;
						if (GameState.attackTimer >= GameState.attackInterval[GameState.stage]) {
							GameState.stepIndex = Display.random(0, 3);
							GameState.attackTimer = 0;
						}
						if (GameState.stepIndex == 1) {
							Audio.play(984);
							GameState.moveX = 6;
							GameState.counter = 2;
							GameState.pose = 1;
							break;
						}
						if (GameState.stepIndex != 2) break;
						GameState.stepIndex = 5;
						GameState.moveX = 9;
						break;
					}
					case 5: {
						++GameState.attackTimer;
						if (GameState.attackTimer >= GameState.attackInterval[GameState.stage]) {
							GameState.stepIndex = Display.random(0, 3);
							GameState.attackTimer = 0;
						}
						if (GameState.stepIndex == 1) {
							Audio.play(984);
							GameState.moveX = 6;
							GameState.counter = 2;
							GameState.pose = 1;
							break;
						}
						if (GameState.stepIndex != 2) break;
						GameState.stepIndex = 4;
						GameState.moveX = 9;
						break;
					}
					case 9: {
						GameState.moveX = GameState.stepIndex;
						break;
					}
				}
			}
			GameState.animTimer += GameState.tickStep;
			if (GameState.phase == 2 && GameState.animTimer > 2) {
				GameState.animTimer = 0;
				GameState.actorFrame = Display.random(29, 37);
			}
		}
		// The transition runs phase 10 and then 11 and ends in phase 2 with the dialog closed;
		// drawTransition is drawn during phase 10.
		if (GameState.paused == 0 && GameState.popup != 63) {
			if (GameState.phase == 10) {
				Audio.drawTransition();
				GameState.transitionTimer += GameState.tickStep;
				if (GameState.transitionTimer >= 4) {
					GameState.dialogId = 1;
					GameState.phase = 11;
					GameState.transitionTimer += -4;
				}
			}
			if (GameState.phase == 11) {
				GameState.transitionTimer += GameState.tickStep;
				if (GameState.transitionTimer >= 2) {
					GameState.phase = 2;
					GameState.transitionTimer = 0;
					GameState.dialogOpen = 0;
				}
			}
		}
		Menu.drawFightBackground();
		// The enemy sprite is shifted sideways by moveY, which player moves change by +7 and -4
		// and enemy blows by -5.
		Display.drawSprite(GameState.actorX + GameState.originX + GameState.moveY, GameState.actorY + GameState.originY, GameState.fighterFrames[GameState.choice]);
		Menu.drawFightLine();
		Menu.drawFightTimer();
		Menu.drawHitFlash();
		Menu.drawFightPlayer();
		if (GameState.phase == 0) {
			shake = 0;
			if (GameState.actorFrame == 463 || GameState.actorFrame == 466) {
				shake = Display.blinkPhase << 1;
			}
			// Tutorial sprites 538 and 539 shake by blinkPhase * 2, on frames 463 and 466 and on
			// frames 462 and 464 respectively.
			Display.drawSprite(130 + GameState.originX + shake, GameState.originY + 55, 538);
			shake = 0;
			if (GameState.actorFrame == 462 || GameState.actorFrame == 464) {
				shake = Display.blinkPhase << 1;
			}
			Display.drawSprite(140 + GameState.originX + shake, GameState.originY + 55, 539);
		}
		// Damage drains by one every other frame. During tutorial frames past 466 it is kept, so
		// the value set in handleFightInput stays.
		if (Display.frameParity == 0) {
			if (GameState.phase != 0 || GameState.actorFrame <= 466) {
				--GameState.damage;
			}
			if (GameState.damage <= 0) {
				GameState.damage = 0;
			}
		}
		Menu.drawBottomBar();
		updatePetPose();
		drawDialogs();
		if (GameState.phase == 0) {
			GameState.leftSoftKey = 757;
			GameState.rightSoftKey = 759;
		}
		if (GameState.phase > 0 && GameState.phase < 10) {
			GameState.rightSoftKey = 760;
		}
	}

	/**
	 * Runs one frame of the chase game. The tutorial (phase 0) replays a turn on frames 471 to
	 * 473. In phase 2 the hero moves, chasers steer, move, leave the area and respawn, and they
	 * are sorted by y; touching one ends the run with dialog 35. counter counts chasers that left
	 * the area and becomes the score.
	 */
	final void updateChaseGame() {
		Audio.drawTiled(828, GameState.originX, GameState.originY, 176, 170);
		if (GameState.paused == 0 && GameState.popup != 63 && GameState.dialogOpen != 1) {
			switch (GameState.phase) {
				case 0:
					// On frames 471, 472 and 473 the tutorial turns the hero down the ring, up the
					// ring or around every frame, as handleChaseInput's keys would, and moves it.
					if (GameState.actorFrame == 471) {
						--GameState.direction;
						if (GameState.direction == 0) {
							GameState.direction = 8;
						}
						moveChaseHero();
					}
					if (GameState.actorFrame == 472) {
						++GameState.direction;
						if (GameState.direction == 9) {
							GameState.direction = 1;
						}
						moveChaseHero();
					}
					if (GameState.actorFrame == 473) {
						if (GameState.direction <= 4) {
							GameState.direction += 4;
						} else {
							GameState.direction += -4;
						}
						moveChaseHero();
					}
					break;
				case 2:
					moveChaseHero();
					GameState.expression = 2;
					// Chasers are spawned only on frames with tickStep 1.
					if (GameState.tickStep == 1) {
						spawnChaser();
					}
					GameState.loopIndex = 0;
					while (GameState.loopIndex <= GameState.objectCount - 1) {
						if (GameState.objState[GameState.loopIndex] != 255) {
							// Chasers age by tickStep up to 15. Until then they turn toward the
							// player every 5 frames; at 15 they stop turning and move 7 pixels per
							// frame.
							GameState.objAge[GameState.loopIndex] += GameState.tickStep;
							if (GameState.objAge[GameState.loopIndex] >= 15) {
								GameState.objAge[GameState.loopIndex] = 15;
								GameState.objSpeed[GameState.loopIndex] = 7;
							}
							if (GameState.objAge[GameState.loopIndex] != 15) {
								GameState.objTurn[GameState.loopIndex]++;
								// Each turn moves one step along the ring 1 to 8 toward the
								// diagonal facing the player: 5 below-right, 7 below-left, 3
								// above-right, 1 above-left. The value wraps between 8 and 1. A
								// chaser level with the player on either axis does not turn.
								// Example: with the player below-right, state 7 becomes 6, then 5.
								if (GameState.objTurn[GameState.loopIndex] >= 5) {
									// turn one step toward the player
									if (GameState.playerY > GameState.objY[GameState.loopIndex] && GameState.playerX > GameState.objX[GameState.loopIndex]) {
										if (GameState.objState[GameState.loopIndex] != 5) {
											if (GameState.objState[GameState.loopIndex] > 5) {
												GameState.objState[GameState.loopIndex]--;
											} else {
												GameState.objState[GameState.loopIndex]++;
											}
										}
									} else if (GameState.playerY > GameState.objY[GameState.loopIndex] && GameState.playerX < GameState.objX[GameState.loopIndex]) {
										if (GameState.objState[GameState.loopIndex] != 7) {
											if (GameState.objState[GameState.loopIndex] > 7) {
												GameState.objState[GameState.loopIndex]--;
											} else if (GameState.objState[GameState.loopIndex] < 3) {
												GameState.objState[GameState.loopIndex]--;
												if (GameState.objState[GameState.loopIndex] == 0) {
													GameState.objState[GameState.loopIndex] = 8;
												}
											} else {
												GameState.objState[GameState.loopIndex]++;
											}
										}
									} else if (GameState.playerY < GameState.objY[GameState.loopIndex] && GameState.playerX > GameState.objX[GameState.loopIndex]) {
										if (GameState.objState[GameState.loopIndex] != 3) {
											if (GameState.objState[GameState.loopIndex] < 3) {
												GameState.objState[GameState.loopIndex]++;
											} else if (GameState.objState[GameState.loopIndex] > 7) {
												GameState.objState[GameState.loopIndex]++;
												if (GameState.objState[GameState.loopIndex] == 9) {
													GameState.objState[GameState.loopIndex] = 0;
												}
											} else {
												GameState.objState[GameState.loopIndex]--;
											}
										}
									} else if (GameState.playerY < GameState.objY[GameState.loopIndex] && GameState.playerX < GameState.objX[GameState.loopIndex] && GameState.objState[GameState.loopIndex] != 1) {
										if (GameState.objState[GameState.loopIndex] < 5) {
											GameState.objState[GameState.loopIndex]--;
										} else {
											GameState.objState[GameState.loopIndex]++;
											if (GameState.objState[GameState.loopIndex] == 9) {
												GameState.objState[GameState.loopIndex] = 1;
											}
										}
									}
									GameState.objTurn[GameState.loopIndex] = 0;
								}
								if (GameState.objState[GameState.loopIndex] >= 9) {
									GameState.objState[GameState.loopIndex] = 1;
								}
								if (GameState.objState[GameState.loopIndex] <= 0) {
									GameState.objState[GameState.loopIndex] = 8;
								}
							}
							// Movement uses the same ring as moveChaseHero: states up to 3 move
							// up, 5 to 7 move down, 1, 7 and 8 move left, and 3 to 5 move right.
							if (GameState.objState[GameState.loopIndex] <= 3) {
								GameState.objY[GameState.loopIndex] += -GameState.objSpeed[GameState.loopIndex];
							}
							if (GameState.objState[GameState.loopIndex] >= 5 && GameState.objState[GameState.loopIndex] < 8) {
								GameState.objY[GameState.loopIndex] += GameState.objSpeed[GameState.loopIndex];
							}
							if (GameState.objState[GameState.loopIndex] == 1 || GameState.objState[GameState.loopIndex] == 8 || GameState.objState[GameState.loopIndex] == 7) {
								GameState.objX[GameState.loopIndex] += -GameState.objSpeed[GameState.loopIndex];
							}
							if (GameState.objState[GameState.loopIndex] >= 3 && GameState.objState[GameState.loopIndex] <= 5) {
								GameState.objX[GameState.loopIndex] += GameState.objSpeed[GameState.loopIndex];
							}
							// A chaser at full age more than 15 pixels outside 0..176 by 0..160 is
							// freed, a new one is spawned, and counter rises.
							if (GameState.objAge[GameState.loopIndex] == 15 && (GameState.objY[GameState.loopIndex] < -15 || GameState.objY[GameState.loopIndex] > 175 || GameState.objX[GameState.loopIndex] < -15 || GameState.objX[GameState.loopIndex] > 191)) {
								GameState.objState[GameState.loopIndex] = 255;
								spawnChaser();
								++GameState.counter;
							}
						}
						++GameState.loopIndex;
					}
					// sort chasers by y so they are drawn back to front
					int i = 0;
					// Swapping all six arrays keeps each chaser's fields together. Slot i ends up
					// holding the smallest y among itself and the later active slots, so chasers
					// with lower y come first.
					while (i <= GameState.objectCount - 2) {
						if (GameState.objState[i] != 255) {
							int j = i + 1;
							while (j <= GameState.objectCount - 1) {
								if (GameState.objState[j] != 255 && GameState.objY[j] < GameState.objY[i]) {
									int x = GameState.objX[j];
									int y = GameState.objY[j];
									int state = GameState.objState[j];
									int speed = GameState.objSpeed[j];
									int turn = GameState.objTurn[j];
									int age = GameState.objAge[j];
									GameState.objX[j] = GameState.objX[i];
									GameState.objY[j] = GameState.objY[i];
									GameState.objState[j] = GameState.objState[i];
									GameState.objSpeed[j] = GameState.objSpeed[i];
									GameState.objTurn[j] = GameState.objTurn[i];
									GameState.objAge[j] = GameState.objAge[i];
									GameState.objX[i] = x;
									GameState.objY[i] = y;
									GameState.objState[i] = state;
									GameState.objSpeed[i] = speed;
									GameState.objTurn[i] = turn;
									GameState.objAge[i] = age;
								}
								++j;
							}
						}
						++i;
					}
					i = 0;
					while (i <= GameState.objectCount - 1) {
						// Touching means being within 6 pixels of the player horizontally and 7
						// vertically. The run ends, score takes counter, and the sound depends on
						// whether counter is above 10.
						if (GameState.objState[i] != 255 && GameState.objX[i] - 6 <= GameState.playerX && GameState.objX[i] + 6 >= GameState.playerX && GameState.objY[i] - 7 <= GameState.playerY && GameState.objY[i] + 7 >= GameState.playerY) {
							GameState.damage = 5;
							GameState.phase = 3;
							if (GameState.dialogOpen == 0) {
								payReward();
							}
							openDialog(0, 0, 35);
							GameState.transitionTimer = 0;
							GameState.expression = 11;
							Audio.play(GameState.counter <= 10 ? 983 : 982);
							GameState.score = GameState.counter;
						}
						++i;
					}
					if (GameState.tickStep == 1) {
						GameState.animTimer++;
						if (GameState.animTimer > 2) {
							GameState.animTimer = 0;
							GameState.actorFrame = Display.random(46, 63);
						}
						GameState.timer++;
					}
					break;
            }
		}
		if (GameState.paused == 0 && GameState.popup != 63) {
			if (GameState.phase == 10) {
				GameState.transitionTimer += GameState.tickStep;
				if (GameState.transitionTimer >= 4) {
					GameState.dialogId = 1;
					GameState.phase = 11;
					GameState.transitionTimer += -4;
				}
			}
			if (GameState.phase == 11) {
				GameState.transitionTimer += GameState.tickStep;
				if (GameState.transitionTimer >= 2) {
					GameState.phase = 2;
					GameState.transitionTimer = 0;
					GameState.dialogOpen = 0;
				}
			}
		}
		Menu.drawChaseHero();
		Menu.drawChasers();
		Menu.drawChaseScore();
		Menu.drawBottomBar();
		updatePetPose();
		drawDialogs();
		if (GameState.phase == 0) {
			GameState.leftSoftKey = 757;
			GameState.rightSoftKey = 760;
		}
		if (GameState.phase > 0 && GameState.phase < 10) {
			GameState.rightSoftKey = 759;
		}
	}

	/**
	 * Moves the hero speed pixels along direction, using the ring described in handleChaseInput,
	 * and wraps it on a 181 by 167 area. x below 0 comes back at 181, and y above 167 comes back
	 * at 0.
	 */
	private static void moveChaseHero() {
		if (GameState.direction <= 3) {
			GameState.playerY += -GameState.speed;
		}
		if (GameState.direction >= 5 && GameState.direction < 8) {
			GameState.playerY += GameState.speed;
		}
		if (GameState.direction == 1 || GameState.direction == 8 || GameState.direction == 7) {
			GameState.playerX += -GameState.speed;
		}
		if (GameState.direction >= 3 && GameState.direction <= 5) {
			GameState.playerX += GameState.speed;
		}
		if (GameState.playerX < 0) {
			GameState.playerX = 181;
		} else if (GameState.playerX > 181) {
			GameState.playerX = 0;
		}
		if (GameState.playerY < 0) {
			GameState.playerY = 167;
		} else if (GameState.playerY > 167) {
			GameState.playerY = 0;
		}
	}

	/**
	 * Handles input for the room screen and its shop and storage menus. The menu has ten entries,
	 * chosen by menuCursor (0 to 3 on screen) plus menuScroll (0 to 6). Keys 5 and 20 first accept
	 * a pending message and then check the pet's targetSlot. After that they act on the shop,
	 * storage, the confirm popup or the menu entry.
	 */
	final void handleRoomInput() {
		// While the cheat flag is on, key 1 adds 50000 money before normal handling.
		if (GameState.cheat && Display.keyCode == 1) {
			GameState.money += 50000;
		}
		l1: switch (Display.keyCode) {
			case 2:
			case 18:
				// At storage level 2 the grid is 3 cells wide and 9 cells in all, so up moves back
				// 3 unless that would leave the top row. Otherwise up and down flip confirmChoice
				// between 0 and 1.
				if (GameState.storageMenu == 1 && GameState.storageLevel == 2) {
					GameState.menuChoice += -3;
					if (GameState.menuChoice < 0) {
						GameState.menuChoice += 3;
					}
				} else {
					GameState.confirmChoice = ++GameState.confirmChoice % 2;
				}
				Audio.play(968);
				break;
			case 4:
			case 16:
				if (GameState.shopMenu == 1) {
					GameState.menuChoice--;
					if (GameState.menuChoice < 0) {
						GameState.menuChoice = 2;
					}
				} else if (GameState.storageMenu == 1) {
					--GameState.menuChoice;
					if (GameState.storageLevel == 1) {
						if (GameState.menuChoice < 0) {
							GameState.menuChoice = 2;
						}
					} else if (GameState.menuChoice < 0) {
						GameState.menuChoice = 8;
					}
				} else {
					// Left at cursor 0 scrolls while menuScroll is above 0. At the very top it
					// wraps to cursor 3 and scroll 6, entry 9. Moving also closes any open confirm
					// popup.
					--GameState.menuCursor;
					if (GameState.menuScroll > 0 && GameState.menuCursor == -1) {
						--GameState.menuScroll;
						if (GameState.menuCursor < 0) {
							GameState.menuCursor = 0;
						}
					} else if (GameState.menuCursor < 0) {
						GameState.menuCursor = 3;
						GameState.menuScroll = 6;
					}
					GameState.confirmOpen = 0;
				}
				Audio.play(968);
				break;
			case 5:
			case 20:
				// Accepting a message turns it into the matching speech type (1 to 3, 2 to 4, 5 to
				// 7, 6 to 8) and restarts messageTime, and a gift is also accepted. return keeps
				// the same key from acting on the menu.
				if (GameState.messageType == 1) {
					GameState.messageType = 3;
					GameState.stepHint = 1;
					acceptGift();
					GameState.messageTime = 0;
					return;
				}
				if (GameState.messageType == 2) {
					GameState.messageType = 4;
					GameState.stepHint = 1;
					GameState.messageTime = 0;
					return;
				}
				if (GameState.messageType == 5) {
					GameState.messageType = 7;
					GameState.stepHint = 1;
					GameState.messageTime = 0;
					return;
				}
				if (GameState.messageType == 6) {
					GameState.messageType = 8;
					GameState.stepHint = 1;
					GameState.messageTime = 0;
					return;
				}
				if (GameState.screen == 0) {
					// targetSlot 248 and 254 put the pet back at 157,145 and set cursorMode 3. For
					// 247 and 255 the key does nothing more.
					if (GameState.targetSlot == 248) {
						GameState.petX = 157;
						GameState.petY = 145;
						GameState.cursorMode = 3;
						return;
					}
					if (GameState.targetSlot == 247) {
						return;
					}
					if (GameState.targetSlot == 254) {
						GameState.petX = 157;
						GameState.petY = 145;
						GameState.cursorMode = 3;
						return;
					}
					if (GameState.targetSlot == 255) {
						return;
					}
					if (GameState.shopMenu == 1) {
						// A purchase needs money strictly above the price at prices[42 +
						// menuChoice]. It starts the delivery animation at 167,126, and no money
						// is taken here. Otherwise popup 35 is shown.
						if (GameState.prices[42 + GameState.menuChoice] < GameState.money) {
							GameState.deliveryPhase = 1;
							GameState.shopMenu = 0;
							GameState.deliveryFlag = 1;
							GameState.animX = 167;
							GameState.animY = 126;
							Audio.play(961);
							return;
						}
						GameState.popup = 35;
						return;
					} else {
						if (GameState.storageMenu == 1) {
							// A filled storage cell puts its piece back into the room at 47,154
							// and empties the cell. For needs 0 and 3, unless petState is 4, the
							// pet is set to petState 3 and Audio.chooseTarget runs.
							if (GameState.storedPieces[GameState.menuChoice] != 255) {
								GameState.piecePlaced[GameState.storedPieces[GameState.menuChoice]] = 1;
								GameState.pieceX[GameState.storedPieces[GameState.menuChoice]] = 47;
								GameState.pieceY[GameState.storedPieces[GameState.menuChoice]] = 154;
								GameState.storedPieces[GameState.menuChoice] = 255;
								if (GameState.petState != 4 && (GameState.currentNeed == 0 || GameState.currentNeed == 3)) {
									GameState.petState = 3;
									Audio.chooseTarget();
								}
							}
							break;
						}
						// Handles the confirm popup opened from entry 8. Choice 0 opens screen 1.
						// Choice 1 opens the gallery (screen 10, page 0) for premium players, and
						// popup 9 for others.
						if (GameState.confirmOpen == 1) {
							if (GameState.confirmChoice == 0) {
								GameState.screen = 1;
								Audio.play(964);
							} else if (GameState.confirmChoice == 1) {
								if (GameState.premium >= 1) {
									GameState.screen = 10;
									GameState.menuPage = 0;
								} else {
									GameState.popup = 9;
								}
							}
							GameState.confirmOpen = 0;
							return;
						}
						switch (GameState.menuCursor + GameState.menuScroll) {
							case 0:
								if (GameState.petState < 6) {
									GameState.screen = 12;
									if (GameState.messageType == 1) {
										acceptGift();
									}
									Audio.play(965);
									// Each visit while the mission is done moves to the next of
									// five hints, wrapping from 4 to 0.
									if (GameState.missionDone[GameState.step] == 1 && ++GameState.hintIndex >= 5) {
										GameState.hintIndex = 0;
									}
									break;
								}
								GameState.popup = 31;
								break;
							case 1:
								if (GameState.petState < 6) {
									// On step 22 with a delivery running, this entry advances the
									// quest instead. Otherwise, unless petState is 4, the pet gets
									// petState 3 with target 157,145 and targetSlot 254, which the
									// check above handles on the next press.
									if (GameState.step == 22 && GameState.deliveryPhase >= 1) {
										GameState.confirmOpen = 0;
										advanceQuest();
										GameState.popup = 37;
										return;
									}
									GameState.direction = 0;
									if (GameState.petState != 4) {
										GameState.petState = 3;
										GameState.targetX = 157;
										GameState.targetY = 145;
										GameState.targetSlot = 254;
										return;
									}
									GameState.popup = 37;
									break;
								}
								GameState.popup = 31;
								break;
							case 2:
								Audio.play(961);
								GameState.category = 0;
								GameState.listCursor = 0;
								GameState.listScroll = 0;
								// Opening the shop cycles shopVisits through 0 to 14, sets
								// shopCategory 4 and makes categoryCost half that category's
								// price. With more than 200000 money, rewardTaken[5] still 0, and
								// both random(0, 10) and random(0, 1) giving 0, offer dialog 80
								// opens.
								GameState.shopTimer = -20;
								GameState.screen = 2;
								if (++GameState.shopVisits >= 15) {
									GameState.shopVisits = 0;
								}
								GameState.shopCategory = 4;
								GameState.roll = Display.random(0, 10);
								GameState.categoryCost = 50 * GameState.categoryPrices[GameState.shopCategory] / 100;
								if (GameState.money > 200000 && GameState.roll == 0 && GameState.rewardTaken[5] == 0 && Display.random(0, 1) == 0) {
									openDialog(0, 1, 80);
								}
								offerMission(10);
								GameState.menuLock = 0;
								break;
							case 3:
								GameState.screen = 3;
								GameState.category = 1;
								GameState.listCursor = 0;
								GameState.listScroll = 0;
								GameState.playerY = 25;
								GameState.direction = 2;
								GameState.menuLock = 0;
								Audio.play(961);
								break;
							case 4:
								// Entry 4 gives popup 37 for petState 4 and popup 31 for 6 or
								// more. Otherwise it sets petState 5 and popup 1.
								if (GameState.petState != 4) {
									if (GameState.petState < 6) {
										GameState.popup = 1;
										GameState.popupTimer = 0;
										GameState.petState = 5;
									} else {
										GameState.popup = 31;
									}
								} else {
									GameState.popup = 37;
								}
								Audio.play(965);
								break;
							case 5:
								// The delivery menu needs shopStock above 0 and no delivery under
								// way. On step 22, opening it also advances the quest.
								if (GameState.shopStock > 0) {
									if (GameState.deliveryPhase == 0) {
										Audio.play(967);
										GameState.shopScroll = 0;
										GameState.shopMenu = 1;
										GameState.menuChoice = 0;
										if (GameState.step == 22) {
											advanceQuest();
											return;
										}
									}
									return;
								}
								GameState.popup = 5;
								break;
							case 6:
								if (GameState.storageLevel > 0) {
									Audio.play(966);
									GameState.storageMenu = 1;
									GameState.menuChoice = 0;
									Audio.buildStorageGrid();
									return;
								}
								GameState.popup = 3;
								break;
							case 7:
								GameState.screen = 13;
								Audio.play(964);
								break;
							case 8:
								GameState.confirmOpen = 1;
								GameState.confirmChoice = 0;
								// The confirm popup sits above the cursor, 30 pixels per slot from
								// x 62.
								GameState.popupX = 62 + 30 * GameState.menuCursor;
								GameState.popupY = 165;
								Audio.play(964);
								break;
							case 9:
								Audio.play(968);
								// viewMode toggles between 0 and 1 and is saved at once. In
								// weather 2 updateRoom draws the room layer only in viewMode 1.
								++GameState.viewMode;
								GameState.bellFrame = 0;
								if (GameState.viewMode > 1) {
									GameState.viewMode = 0;
								}
								saveProgress();
								break;
						}
						return;
					}
				}
				break;
			case 6:
			case 17:
				if (GameState.shopMenu == 1) {
					// Right steps the shop choice around 0 to 2, the storage cell around 0 to 2 or
					// 0 to 8, or the menu cursor. At cursor 3 it scrolls until menuScroll is 6,
					// then wraps to entry 0.
					GameState.menuChoice = (GameState.menuChoice + 1) % 3;
				} else if (GameState.storageMenu == 1) {
					GameState.menuChoice++;
					if (GameState.storageLevel == 1) {
						if (GameState.menuChoice > 2) {
							GameState.menuChoice = 0;
						}
					} else if (GameState.menuChoice > 8) {
						GameState.menuChoice = 0;
					}
				} else {
					GameState.menuCursor++;
					if (GameState.menuScroll < 6 && GameState.menuCursor == 4) {
						GameState.menuScroll++;
						if (GameState.menuCursor > 3) {
							GameState.menuCursor = 3;
						}
					} else if (GameState.menuCursor > 3) {
						GameState.menuCursor = 0;
						GameState.menuScroll = 0;
					}
					GameState.confirmOpen = 0;
				}
				Audio.play(968);
				break;
			case 8:
			case 19:
				if (GameState.storageMenu == 1 && GameState.storageLevel == 2) {
					GameState.menuChoice += 3;
					if (GameState.menuChoice > 8) {
						GameState.menuChoice += -3;
					}
				} else {
					GameState.confirmChoice = ++GameState.confirmChoice % 2;
				}
				Audio.play(968);
				break;
			case 11:
				// Key 11 opens the pause menu only when no shop, storage, delivery, busy flag or
				// welcome hint is active.
				if (GameState.shopMenu == 0 && GameState.storageMenu == 0 && GameState.deliveryPhase == 0 && GameState.busy == 0 && GameState.welcomeState == 0) {
					openPauseMenu();
					return;
				}
				break;
			case 10:
				if (GameState.welcomeState != 0 || GameState.shopMenu != 0 || GameState.storageMenu != 0) {
					break;
				}
				GameState.screen = 13;
				Audio.play(964);
				break;
			case 12:
				if (GameState.welcomeState == 0 && GameState.shopMenu == 0 && GameState.storageMenu == 0) {
					GameState.screen = 1;
					Audio.play(964);
				}
				GameState.confirmOpen = 0;
				break;
			// Key 13 closes the shop menu first and otherwise the storage menu; with neither open
			// it does nothing.
			case 13:
				if (GameState.shopMenu == 1) {
					GameState.shopMenu = 0;
					break;
				}
				if (GameState.storageMenu == 1) {
					GameState.storageMenu = 0;
					break;
				}
				break;
		}
	}

	/**
	 * Handles input for the gallery (screen 10), whose pages 0 to 6 wrap both ways. Leaving
	 * returns to the room. When all seven endingFlags are set and dayCount - 100 is below 10, the
	 * ending story (scene 3 on screen 7) starts instead.
	 */
	final void handleGalleryInput() {
		switch (Display.keyCode) {
			case 4:
			case 16:
				--GameState.menuPage;
				if (GameState.menuPage < 0) {
					GameState.menuPage = 6;
				}
				break;
			case 5:
			case 13:
			case 20:
				GameState.screen = 0;
				int i = 0;
				// The loop returns at the first unset flag, so the ending needs all seven, and it
				// is tested only at i = 6.
				while (i <= 6) {
					if (GameState.endingFlags[i] == 0) {
						return;
					}
					if (i == 6 && GameState.endingFlags[i] == 1) {
						if (GameState.dayCount - 100 < 10) {
							GameState.playedGames = 100000;
							GameState.storyText = 742;
							GameState.animFrame = 6;
							GameState.storyScene = 3;
							GameState.screen = 7;
							Audio.play(960);
							return;
						}
						return;
					} else {
						++i;
					}
				}
				break;
			case 6:
			case 17:
				++GameState.menuPage;
				if (GameState.menuPage > 6) {
					GameState.menuPage = 0;
				}
				break;
		}
	}

	/**
	 * Handles input for the arrange list (screen 3) and ignores keys while menuLock is set. The
	 * list shows 6 rows: listCursor is the row, 0 to 5, and listScroll is the first entry shown,
	 * over Audio.countItems() items. Left and right move categories 1 to 4, wrapping, and reset
	 * the list.
	 */
	final void handleInventoryInput() {
		if (GameState.menuLock == 0) {
			int itemCount = Audio.countItems();
			switch (Display.keyCode) {
				case 2:
				case 18:
					Audio.play(968);
					--GameState.listCursor;
					// Up from row 0 scrolls back if it can. From the first entry it wraps to the
					// last: with 9 items it gives row 5 and scroll 3, entry 8, and with 4 items
					// row 3.
					if (GameState.listCursor < 0) {
						if (GameState.listScroll > 0) {
							GameState.listScroll--;
							GameState.listCursor = 0;
						} else {
							GameState.listCursor = itemCount - 1;
							if (itemCount > 6) {
								GameState.listCursor = 5;
								GameState.listScroll = itemCount - 6;
							}
						}
					}
					break;
				case 4:
				case 16:
					Audio.play(968);
					--GameState.category;
					if (GameState.category < 1) {
						GameState.category = 4;
					}
					GameState.listCursor = 0;
					GameState.listScroll = 0;
					break;
				case 5:
				case 20:
					// An unplaced piece opens popup 11, or popup 57 for types 33, 35 and 36; a
					// placed one opens popup 13. choice starts at 0. An empty list ignores the
					// key.
					if (itemCount > 0) {
						if (GameState.piecePlaced[GameState.selectedItem] == 0) {
							GameState.popup = 11;
							if (GameState.pieceType[GameState.selectedItem] == 33 || GameState.pieceType[GameState.selectedItem] == 35 || GameState.pieceType[GameState.selectedItem] == 36) {
								GameState.popup = 57;
							}
							GameState.popupTimer = 0;
						} else {
							GameState.popup = 13;
							GameState.popupTimer = 0;
						}
						GameState.choice = 0;
						break;
					}
					break;
				case 6:
				case 17:
					++GameState.category;
					if (GameState.category > 4) {
						GameState.category = 1;
					}
					GameState.listCursor = 0;
					GameState.listScroll = 0;
					Audio.play(968);
					break;
				case 8:
				case 19:
					Audio.play(968);
					// Down past row 5 scrolls instead, and stepping past the last entry wraps to
					// the top.
					++GameState.listCursor;
					if (GameState.listCursor >= 6) {
						--GameState.listCursor;
						GameState.listScroll++;
					}
					if (GameState.listCursor + GameState.listScroll >= itemCount) {
						GameState.listScroll = 0;
						GameState.listCursor = 0;
					}
					break;
				case 13:
					GameState.screen = 0;
					break;
			}
		}
	}
}
