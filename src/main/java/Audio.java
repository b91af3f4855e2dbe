/**
 * Game logic and drawing for the pet room, all working on the static fields of GameState. Buying
 * goes through buyItem, which tidies the slot arrays (compactSlots), rebuilds the 3x3 storage
 * grid (buildStorageGrid), stores the item in the first free slot and refreshes the resale totals
 * (recomputeTotals). chooseTarget then picks the slot the pet acts on, and applyUpgrade later adds
 * targetGain to stat targetStat. Slot arrays use 255 for an empty slot, and the scans stop or skip
 * there. Most other methods draw one screen or HUD element per call and advance small frame
 * timers; the board passes share GameState.slotIndex with drawEntityOverlay.
 */
class Audio
  extends Display
{
  /**
   * Line bounds shared by showText. wrapLines fills them with start/end pairs, so the 20
   * entries hold at most 10 lines.
   */
  private static short[] wrapSegments = new short[20];
  /**
   * Number of lines wrapLines returned for currentText. showText reuses it on every frame until
   * the text changes.
   */
  private static int segmentCount;
  /**
   * Last message showText wrapped. It is compared by reference, so a different String object
   * with equal contents is wrapped again.
   */
  private static String currentText;
  private String text;
  private int lineCount;
  /**
   * Per-instance start/end pairs for drawTextBlock, rewrapped on every call; holds up to 10 lines.
   */
  private short[] lineBounds = new short[20];
  
  /**
   * Sets hintCount to 1 only when moving menuCursor by step would land on the position the current
   * tutorialStep waits for; every other case leaves it 0. The guard passes only on blinkFrame 1,
   * outside events, when not busy and in screenMode 0. E.g. tutorialStep 1 with cursor 8 and step
   * 1 passes, since 8 >= 6 and 9 >= 9.
   */
  static void checkHintAhead(int step)
  {
    GameState.hintCount = 0;
    if ((Display.blinkFrame == 1) && (GameState.stepHint != 1) && (GameState.messageType != 1) && (GameState.busy == 0) && (GameState.screen == 0)) {
      switch (GameState.step)
      {
      case 1: 
        if ((GameState.menuCursor >= 6) && (GameState.menuCursor + step >= 9)) {
          GameState.hintCount += 1;
        }
        break;
      case 2: 
        // Step 2 also needs menuScroll 0 and an exact landing on 8, unlike step 1, which accepts
        // any landing at or past 9.
        if ((GameState.menuScroll == 0) && (GameState.menuCursor >= 5) && (GameState.menuCursor + step == 8)) {
          GameState.hintCount += 1;
        }
        break;
      case 3: 
        if ((GameState.menuCursor <= 4) && (GameState.menuCursor + step == 1)) {
          GameState.hintCount += 1;
        }
        break;
      case 4: 
      case 5: 
      case 6: 
        // Steps 4 to 6 share one target (2) and all wait for tutorialWait to be 0. Steps 7 and 8
        // below do the same for 3.
        if ((GameState.stepCounter == 0) && (GameState.menuCursor <= 2) && (GameState.menuCursor + step == 2)) {
          GameState.hintCount += 1;
        }
        break;
      case 7: 
      case 8: 
        if ((GameState.stepCounter == 0) && (GameState.menuCursor <= 3) && (GameState.menuCursor + step == 3)) {
          GameState.hintCount += 1;
        }
        break;
      case 9: 
        // Step 9 accepts a move to 4 only from cursor 3..7, so step -2 from cursor 6 fires but the
        // same step from cursor 8 does not.
        if ((GameState.stepCounter == 0) && (GameState.menuCursor >= 3) && (GameState.menuCursor <= 7) && (GameState.menuCursor + step == 4)) {
          GameState.hintCount += 1;
        }
        break;
      default: 
        break;
      }
    }
  }
  
  /**
   * Uses the same guard as checkHintAhead, but tests where the cursor already is rather than
   * where a move lands. hintCount becomes 1 when the cursor sits past the step's target (beyond 1,
   * 2 or 3). For step 9 it needs the cursor exactly at 6 and dialogCount below 1.
   */
  static void checkHintAfter()
  {
    GameState.hintCount = 0;
    if ((Display.blinkFrame == 1) && (GameState.stepHint != 1) && (GameState.messageType != 1) && (GameState.busy == 0) && (GameState.screen == 0)) {
      switch (GameState.step)
      {
      case 3: 
        if (GameState.menuCursor > 1) {
          GameState.hintCount += 1;
        }
        break;
      case 4: 
      case 5: 
      case 6: 
        if ((GameState.stepCounter == 0) && (GameState.menuCursor > 2)) {
          GameState.hintCount += 1;
        }
        break;
      case 7: 
      case 8: 
        if ((GameState.stepCounter == 0) && (GameState.menuCursor > 3)) {
          GameState.hintCount += 1;
        }
        break;
      case 9: 
        if ((GameState.dialogCount < 1) && (GameState.stepCounter == 0) && (GameState.menuCursor == 6)) {
          GameState.hintCount += 1;
        }
        break;
      default: 
        break;
      }
    }
  }
  
  /**
   * Unlike the other two checks, this one acts only when blinkFrame is 0. All three reset
   * hintCount to 0 first, so whichever runs last in a frame decides its value. Step 0 always
   * yields 1. Steps 1 and 2 yield 1 while the cursor is still below 6 or 5, and step 9 only at
   * cursor 0 once tutorialWait is 0.
   */
  static void checkHintStart()
  {
    GameState.hintCount = 0;
    if ((Display.blinkFrame == 0) && (GameState.stepHint != 1) && (GameState.messageType != 1) && (GameState.busy == 0) && (GameState.screen == 0)) {
      switch (GameState.step)
      {
      case 0: 
        GameState.hintCount += 1;
        break;
      case 1: 
        if (GameState.menuCursor < 6) {
          GameState.hintCount += 1;
        }
        break;
      case 2: 
        if (GameState.menuCursor < 5) {
          GameState.hintCount += 1;
        }
        break;
      case 9: 
        if ((GameState.stepCounter == 0) && (GameState.menuCursor == 0)) {
          GameState.hintCount += 1;
        }
        break;
      default: 
        break;
      }
    }
  }
  
  /**
   * targetStat is 1-based, so the stat index is targetStat - 1. The old value is saved as a 0..50
   * bar length in shownStatBar and statBarTimer restarts, so drawHealthBar shows the gain for 8
   * frames before catching up. E.g. stat 80 with gain 30 gives shownStatBar 40; the stat becomes
   * 110 and is clamped to 100.
   */
  static void applyUpgrade()
  {
    GameState.shownStat = GameState.targetStat - 1;
    GameState.shownStatBar = GameState.stats[GameState.targetStat - 1] * 50 / 100;
    GameState.statBarTimer = 0;
    GameState.stats[GameState.targetStat - 1] += GameState.targetGain;
    if (GameState.stats[GameState.targetStat - 1] > 100) {
      GameState.stats[GameState.targetStat - 1] = 100;
    }
    GameState.expression = 0;
  }
  
  // item effects are encoded as stat * 100 + amount
  static void chooseTarget()
  {
    // Picks the item the pet goes for next, only while petState is not 4, 6 or 7. Slots are
    // scanned in order and the scan stops at the first 255, so items after an empty slot are never
    // considered. Each effect code splits into stat and amount, e.g. 315 gives stat 3 and amount
    // 15. The result goes to targetSlot, targetGain and targetStat.
    if ((GameState.petState != 7) && (GameState.petState != 6) && (GameState.petState != 4))
    {
      // targetGain 0 doubles as "nothing found", because the decision after the loop tests
      // targetGain > 0.
      GameState.targetSlot = 0;
      GameState.targetGain = 0;
      for (int i = 0; i < GameState.slotCount; i++)
      {
        if (GameState.slotItem[i] == 255) {
          break;
        }
        if (GameState.slotPlaced[i] == 1)
        {
          // Placed items whose stat equals currentNeed + 1 compete on their full amount, and the
          // highest wins. When random(50) returns 1, the scan either stops after a new best (not
          // for need 0) or takes a lower item anyway and stops. So the choice is usually, but not
          // always, the best.
          if (GameState.itemEffect[GameState.slotItem[i]] / 100 == GameState.currentNeed + 1) {
            if (GameState.targetGain < GameState.itemEffect[GameState.slotItem[i]] - (GameState.itemEffect[GameState.slotItem[i]] / 100 * 100))
            {
              GameState.targetSlot = i;
              GameState.targetGain = (GameState.itemEffect[GameState.slotItem[i]] - (GameState.itemEffect[GameState.slotItem[i]] / 100 * 100));
              GameState.targetStat = (GameState.itemEffect[GameState.slotItem[i]] / 100);
              if ((random(50) == 1) && (GameState.currentNeed != 0)) {
                break;
              }
            }
            else if (random(50) == 1)
            {
              GameState.targetSlot = i;
              GameState.targetGain = (GameState.itemEffect[GameState.slotItem[i]] - (GameState.itemEffect[GameState.slotItem[i]] / 100 * 100));
              GameState.targetStat = (GameState.itemEffect[GameState.slotItem[i]] / 100);
              break;
            }
          }
          // With currentNeed 0, stat-4 items also compete, but only a quarter of their amount is
          // compared while the full amount is stored. E.g. with a best gain of 10 so far, effect
          // 460 gives 60 / 4 = 15 > 10. This slot wins and targetGain becomes 60, which later
          // items must then beat.
          if ((GameState.currentNeed == 0) && (GameState.itemEffect[GameState.slotItem[i]] / 100 == 4)) {
            if (GameState.targetGain < (GameState.itemEffect[GameState.slotItem[i]] - GameState.itemEffect[GameState.slotItem[i]] / 100 * 100) / 4)
            {
              GameState.targetSlot = i;
              GameState.targetGain = (GameState.itemEffect[GameState.slotItem[i]] - (GameState.itemEffect[GameState.slotItem[i]] / 100 * 100));
              GameState.targetStat = (GameState.itemEffect[GameState.slotItem[i]] / 100);
              if ((random(50) == 1) && (GameState.currentNeed != 0)) {
                break;
              }
            }
            else if (random(50) == 1)
            {
              GameState.targetSlot = i;
              GameState.targetGain = (GameState.itemEffect[GameState.slotItem[i]] - (GameState.itemEffect[GameState.slotItem[i]] / 100 * 100));
              GameState.targetStat = (GameState.itemEffect[GameState.slotItem[i]] / 100);
              break;
            }
          }
          // With currentNeed 3, items 29 and 30 compete by the same quarter rule, whatever their
          // stat.
          if ((GameState.currentNeed == 3) && ((GameState.slotItem[i] == 29) || (GameState.slotItem[i] == 30))) {
            if (GameState.targetGain < (GameState.itemEffect[GameState.slotItem[i]] - GameState.itemEffect[GameState.slotItem[i]] / 100 * 100) / 4)
            {
              GameState.targetSlot = i;
              GameState.targetGain = (GameState.itemEffect[GameState.slotItem[i]] - (GameState.itemEffect[GameState.slotItem[i]] / 100 * 100));
              GameState.targetStat = (GameState.itemEffect[GameState.slotItem[i]] / 100);
              if ((random(50) == 1) && (GameState.currentNeed != 0)) {
                break;
              }
            }
            else if (random(50) == 1)
            {
              GameState.targetSlot = i;
              GameState.targetGain = (GameState.itemEffect[GameState.slotItem[i]] - (GameState.itemEffect[GameState.slotItem[i]] / 100 * 100));
              GameState.targetStat = (GameState.itemEffect[GameState.slotItem[i]] / 100);
              break;
            }
          }
        }
        else if ((GameState.slotPlaced[i] == 0) && (GameState.slotItem[i] == 36) && (GameState.currentNeed == 2)) {
          // Item 36 counts only while it is not placed and only for currentNeed 2. Here a
          // random(50) hit after a new best always stops the scan.
          if (GameState.targetGain < GameState.itemEffect[GameState.slotItem[i]] - GameState.itemEffect[GameState.slotItem[i]] / 100 * 100)
          {
            GameState.targetSlot = i;
            GameState.targetGain = (GameState.itemEffect[GameState.slotItem[i]] - (GameState.itemEffect[GameState.slotItem[i]] / 100 * 100));
            GameState.targetStat = (GameState.itemEffect[GameState.slotItem[i]] / 100);
            if (random(50) == 1) {
              break;
            }
          }
          else if (random(50) == 1)
          {
            GameState.targetSlot = i;
            GameState.targetGain = (GameState.itemEffect[GameState.slotItem[i]] - (GameState.itemEffect[GameState.slotItem[i]] / 100 * 100));
            GameState.targetStat = (GameState.itemEffect[GameState.slotItem[i]] / 100);
            break;
          }
        }
      }
      // A positive gain means a candidate was found. Item 36 starts petState 4 at once, with
      // effectFrame -1 so drawEntityOverlay shows no effect yet. Other items only set
      // targetX/targetY from the slot position plus that item's itemOffsetY.
      if ((GameState.targetSlot >= 0) && (GameState.targetGain > 0))
      {
        if (GameState.slotItem[GameState.targetSlot] == 36)
        {
          GameState.petState = 4;
          GameState.petTimer = 0;
          GameState.effectFrame = -1;
        }
        else
        {
          GameState.targetX = GameState.slotX[GameState.targetSlot];
          GameState.targetY = (GameState.slotY[GameState.targetSlot] + GameState.itemOffsetY[GameState.slotItem[GameState.targetSlot]]);
        }
      }
      else if (GameState.happiness <= 75)
      {
        GameState.petState = 1;
        GameState.expression = 18;
        GameState.petTimer = 0;
        GameState.effectFrame = -1;
        GameState.actionRepeat = 5;
        GameState.actionStep = 0;
        GameState.bubbleVisible = 1;
        GameState.bubbleIndex = GameState.currentNeed;
      }
      else
      {
        GameState.petState = 0;
      }
    }
  }
  
  /**
   * Buys the list entry under the cursor: item = rangeStart + selectedRow + scrollOffset, e.g. 19
   * + 2 + 1 = 22. Slots are tidied and the storage grid rebuilt before the price is paid, so the
   * new item takes the first free slot. updateDelivery also calls this with rangeStart 42 to buy
   * items 42..44.
   */
  final void buyItem()
  {
    int item = GameState.menuPage + GameState.listCursor + GameState.listScroll;
    if (GameState.money >= GameState.itemPrice[item])
    {
      compactSlots();
      buildStorageGrid();
      GameState.money -= GameState.itemPrice[item];
      GameState.slotIndex = 0;
      // items above 5 are only added once
      while ((GameState.slotIndex < GameState.slotCount) && ((GameState.slotItem[GameState.slotIndex] != item) || (item <= 5)))
      {
        // 255 marks an empty slot, and the item goes into the first one reached.
        if (GameState.slotItem[GameState.slotIndex] == 255)
        {
          GameState.slotItem[GameState.slotIndex] = item;
          if (item == 35) {
            GameState.hasItem35 = 1;
          }
          if (item == 33) {
            GameState.hasItem33 = 1;
          }
          if (item == 40) {
            GameState.hasItem40 = 1;
          }
          // Items 37 and 38 remember the day they were bought. drawFloorItems ages their look
          // every 3 days from that day.
          if (item == 37)
          {
            GameState.timedItem[0] = 37;
            GameState.timedItemDay[0] = GameState.dayCount;
          }
          if (item == 38)
          {
            GameState.timedItem[1] = 38;
            GameState.timedItemDay[1] = GameState.dayCount;
          }
          if (item == 34) {
            GameState.hasItem34 = 1;
          }
          // Items 0..5 go through the storage grid when storageLevel is above 0. Cells are tried
          // from 0 to the last cell, 2 + (storageLevel - 1) * 6 as in buildStorageGrid's capacity: cell
          // 2 at level 1, cell 8 at level 2. The first free
          // cell takes this slot. If the last cell is already full, the item is placed in the room
          // at (47, 154) instead.
          if (item <= 5)
          {
            if (GameState.storageLevel > 0)
            {
              for (int cell = 0; cell <= 2 + (GameState.storageLevel - 1) * 6; cell++) {
                if ((cell == 2 + (GameState.storageLevel - 1) * 6) && (GameState.gridSlot[cell] != 255))
                {
                  GameState.slotPlaced[GameState.slotIndex] = 1;
                  GameState.slotX[GameState.slotIndex] = 47;
                  GameState.slotY[GameState.slotIndex] = 154;
                }
                if (GameState.gridSlot[cell] == 255)
                {
                  if (GameState.slotItem[GameState.slotIndex] <= 5) {
                    GameState.gridSlot[cell] = GameState.slotIndex;
                  }
                  break;
                }
              }
            }
            else
            {
              // Without storage the item is placed at once at (47, 154). A pet in a state below 6
              // whose need is 0 or 3 then switches to petState 3 and picks a target immediately.
              GameState.slotPlaced[GameState.slotIndex] = 1;
              GameState.slotX[GameState.slotIndex] = 47;
              GameState.slotY[GameState.slotIndex] = 154;
              if ((GameState.petState < 6) && ((GameState.currentNeed == 0) || (GameState.currentNeed == 3)))
              {
                GameState.petState = 3;
                chooseTarget();
              }
            }
          }
          else if ((item >= 42) && (item <= 44))
          {
            // Items 42..44 are placed in the room at (120, 154).
            GameState.slotPlaced[GameState.slotIndex] = 1;
            GameState.slotX[GameState.slotIndex] = 120;
            GameState.slotY[GameState.slotIndex] = 154;
          }
          // ownedCount and ownedValue are refreshed after the new item is stored, just before the
          // loop exits.
          recomputeTotals();
          break;
        }
        GameState.slotIndex += 1;
      }
      // Some items raise stats[4], with no 100 cap here, and restart statBarTimer. Item 18 matches
      // the first test and gets +5, so the third branch gives +3 only to items 14..17.
      if ((item == 8) || (item == 10) || (item == 12) || (item == 18))
      {
        GameState.stats[4] += 5;
        GameState.statBarTimer = 0;
      }
      else if ((item == 9) || (item == 11) || (item == 13))
      {
        GameState.stats[4] += 8;
        GameState.statBarTimer = 0;
      }
      else if ((item >= 14) && (item <= 18))
      {
        GameState.stats[4] += 3;
        GameState.statBarTimer = 0;
      }
    }
    // Lets tutorial step 10 complete once item 33 is owned.
    checkUnlock();
  }
  
  static void compactSlots()
  {
    // For each empty slot below the last one, the entry from the following slot is moved into it
    // and that slot is emptied. The >= 0 test accepts any entry, 255 included, so the move always
    // comes from the very next slot. While the pet is in state 3 or 4, targetSlot follows a moved
    // target entry to its new index.
    for (int i = 0; i < GameState.slotCount - 1; i++) {
      if (GameState.slotItem[i] == 255) {
        for (int j = i + 1; j < GameState.slotCount; j++) {
          if (GameState.slotItem[j] >= 0)
          {
            if (((GameState.petState == 3) || (GameState.petState == 4)) && (GameState.targetSlot == j)) {
              GameState.targetSlot = i;
            }
            GameState.slotItem[i] = GameState.slotItem[j];
            GameState.slotPlaced[i] = GameState.slotPlaced[j];
            GameState.slotX[i] = GameState.slotX[j];
            GameState.slotY[i] = GameState.slotY[j];
            GameState.slotItem[j] = 255;
            GameState.slotPlaced[j] = 0;
            GameState.slotX[j] = 0;
            GameState.slotY[j] = 0;
            break;
          }
        }
      }
    }
  }
  
  /**
   * Rebuilds the 9-cell storage grid from scratch: every cell is set to 255 first. Then, when
   * storageLevel is above 0, slots holding items 0..5 are assigned to cells in slot order.
   * Capacity is 3 + (storageLevel - 1) * 6 cells, so 3 at level 1 and 9 at level 2. A slot put
   * into a cell is marked unplaced (slotPlaced 0).
   */
  static void buildStorageGrid()
  {
    for (int i = 0; i <= 8; i++) {
      GameState.gridSlot[i] = 255;
    }
    if (GameState.storageLevel > 0)
    {
      // slot index carries over from one grid cell to the next
      int slot = 0;
      for (int cell = 0; cell <= 8; cell++) {
        // At the first cell past capacity, every remaining item 0..5 is placed in the room at (47,
        // 154), and cell = 9 ends the outer loop. At level 2 capacity is 9, so this branch is
        // never reached.
        if (cell >= 3 + (GameState.storageLevel - 1) * 6)
        {
          for (; slot < GameState.slotCount; slot++) {
            if ((GameState.slotItem[slot] != 255) && (GameState.slotItem[slot] <= 5)) {
              // While the pet is in state 3 or 4, its targetSlot keeps its current placement and
              // coordinates.
              if ((GameState.petState != 3) && (GameState.petState != 4))
              {
                GameState.slotPlaced[slot] = 1;
                GameState.slotX[slot] = 47;
                GameState.slotY[slot] = 154;
              }
              else if (GameState.targetSlot != slot)
              {
                GameState.slotPlaced[slot] = 1;
                GameState.slotX[slot] = 47;
                GameState.slotY[slot] = 154;
              }
            }
          }
          cell = 9;
        }
        else if (GameState.gridSlot[cell] == 255)
        {
          // Every cell was just cleared, so this branch runs for each cell within capacity. The
          // shared slot counter moves past the chosen slot, so each cell gets the next eligible
          // slot. Once eligible slots run out, the later cells stay 255.
          for (; slot < GameState.slotCount; slot++) {
            if ((GameState.slotItem[slot] != 255) && (GameState.slotItem[slot] <= 5))
            {
              if ((GameState.petState != 3) && (GameState.petState != 4))
              {
                GameState.gridSlot[cell] = slot;
                GameState.slotPlaced[slot] = 0;
                slot++;
                break;
              }
              // In state 3 or 4 the target slot is skipped, and the next eligible slot fills the
              // cell instead.
              if (GameState.targetSlot != slot)
              {
                GameState.gridSlot[cell] = slot;
                GameState.slotPlaced[slot] = 0;
                slot++;
                break;
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Counts slots holding items 6..41 and sums their resale value, which is three quarters of the
   * price by integer halving: price 250 gives 125 + 62 = 187. Items 0..5 and 42 upward are left
   * out, and 255 fails the range test anyway. drawArrangeMenu shows the same per-item value.
   */
  static void recomputeTotals()
  {
    GameState.ownedCount = 0;
    GameState.ownedValue = 0;
    for (int i = 0; i < GameState.slotCount; i++) {
      if ((GameState.slotItem[i] != 255) && (GameState.slotItem[i] >= 6) && (GameState.slotItem[i] <= 41))
      {
        GameState.ownedCount += 1;
        GameState.ownedValue = (GameState.ownedValue + GameState.itemPrice[GameState.slotItem[i]] / 2 + GameState.itemPrice[GameState.slotItem[i]] / 2 / 2);
      }
    }
  }
  
  /**
   * Acts only if the current tutorial step is not yet done, and only step 10 has a rule. Once item
   * 33 is owned, the step is marked done, lastTutorial records it, tutorialWait clears and event
   * state 2 starts with eventTimer 100000.
   */
  static void checkUnlock()
  {
    if (GameState.tutorialDone[GameState.step] == 0) {
      switch (GameState.step)
      {
      default: 
        break;
      case 10: 
        if (GameState.hasItem33 >= 1)
        {
          GameState.stepCounter = 0;
          GameState.giftIndex = GameState.step;
          GameState.tutorialDone[GameState.step] = 1;
          GameState.messageType = 1;
          GameState.stepHint = 2;
          GameState.tutorialDone[GameState.step] = 1;
          GameState.playedGames = 100000;
        }
        break;
      }
    }
  }
  
  /**
   * Queues -2 in pendingMusic, which stops every sound, as updateIntro does on its way back.
   */
  static void stopSound()
  {
    GameState.pendingMusic = -2;
  }
  
  /**
   * Queues sound id in pendingMusic, which the frame after this one starts.
   */
  static void play(int id)
  {
    GameState.pendingMusic = id;
  }
  
  /**
   * Sets the inclusive rangeStart and rangeEnd for the current category, then returns how many
   * slots hold an item in that range. In screenMode 2, category 1 starts at 8 instead of 6. An
   * unknown category keeps the previous range. Empty slots (255) lie past every range and are
   * never counted.
   */
  static int countItems()
  {
    switch (GameState.category)
    {
    case 0: 
      GameState.menuPage = 0;
      GameState.menuIndex = 5;
      break;
    case 1: 
      GameState.menuPage = 6;
      GameState.menuIndex = 18;
      if (GameState.screen == 2) {
        GameState.menuPage = 8;
      }
      break;
    case 2: 
      GameState.menuPage = 19;
      GameState.menuIndex = 26;
      break;
    case 3: 
      GameState.menuPage = 27;
      GameState.menuIndex = 34;
      break;
    case 4: 
      GameState.menuPage = 35;
      GameState.menuIndex = 41;
    }
    int count = 0;
    for (int j = 0; j < GameState.slotCount; j++) {
      if ((GameState.slotItem[j] >= GameState.menuPage) && (GameState.slotItem[j] <= GameState.menuIndex)) {
        count++;
      }
    }
    return count;
  }
  
  /**
   * Covers the box with copies of the sprite from its top-left corner, and the clip trims tiles
   * that overhang the right or bottom edge. Sprite width and height must be positive or the loops
   * never end. E.g. a box 20 wide with 8 px tiles draws at offsets 0, 8 and 16, the last one cut
   * to 4 px.
   */
  static void drawTiled(int sprite, int x, int y, int width, int height)
  {
    Display.setClip(x, y, width, height);
    int tileWidth = Packed.getWidth(sprite);
    int tileHeight = Packed.getHeight(sprite);
    for (int offsetY = 0; offsetY < height; offsetY += tileHeight) {
      for (int offsetX = 0; offsetX < width; offsetX += tileWidth) {
        Display.drawSprite(x + offsetX, y + offsetY, sprite);
      }
    }
    Display.resetClip();
  }
  
  /**
   * Rounded box with fill colour 0, border colour 3 and corner value 10. Like the other Display
   * rectangle calls here, the arguments are corners, not width and height.
   */
  static void drawDialogFrame(int x1, int y1, int x2, int y2)
  {
    Display.setColor(0);
    Display.fillRoundRect(x1, y1, x2, y2, 10);
    Display.setColor(3);
    Display.drawRoundRect(x1, y1, x2, y2, 10);
  }
  
  /**
   * Same fill-then-border order as drawDialogFrame, but with square corners and caller-chosen colours;
   * the border is drawn last so it stays on top.
   */
  static void drawBox(int x1, int y1, int x2, int y2, int fillColor, int borderColor)
  {
    Display.setColor(fillColor);
    Display.fillRect(x1, y1, x2, y2);
    Display.setColor(borderColor);
    Display.drawRect(x1, y1, x2, y2);
  }
  
  // each table entry holds a color and the rectangle's corners relative to (x, y)
  static void drawSprites(int x, int y, int offset, int count)
  {
    // Walks count entries of 5 ints starting at offset. drawProfile passes offset 16 and count
    // 18, which reads table indices 16 through 105.
    for (; count-- > 0; offset += 5)
    {
      Display.setColorValue(GameState.rectTable[offset]);
      Display.fillRect(x + GameState.rectTable[(offset + 1)], y + GameState.rectTable[(offset + 2)], x + GameState.rectTable[(offset + 3)], y + GameState.rectTable[(offset + 4)]);
    }
  }
  
  /**
   * Breaks text into lines no wider than maxWidth and writes each line's start and end index into
   * bounds, plus its pixel width when flag bit 0 is set; returns the line count. A '|' forces a
   * line break and is skipped. Leading spaces of each line are dropped. Writing stops once count
   * reaches bounds.length, so 20 entries hold 10 lines of pairs.
   */
  public static int wrapLines(String text, Font font, int maxWidth, short[] bounds, int flags)
  {
    int length = text.length();
    int pos = 0;
    int breakPos = 0;
    int afterWord = 0;
    int count = 0;
    char c = '\000';
    while ((pos < length) && (count < bounds.length))
    {
      // Skips spaces before the line; c keeps the first non-space character.
      while (pos < length)
      {
        c = text.charAt(pos);
        if (c != ' ') {
          break;
        }
        pos++;
      }
      int width = 0;
      int start = pos;
      // afterWord is 1 while inside a word. At the first space after a word, breakPos records that
      // position, so a run of spaces marks only its start.
      afterWord = 1;
      // Characters are added until width passes maxWidth, the text ends, or a '|' is read. The
      // character that pushed width past maxWidth is already counted, so pos is one beyond it.
      while ((width <= maxWidth) && (pos < length) && ((c = text.charAt(pos)) != '|'))
      {
        if (c == ' ')
        {
          if (afterWord != 0)
          {
            breakPos = pos;
            afterWord = 0;
          }
        }
        else {
          afterWord = 1;
        }
        width += font.charWidth(c);
        pos++;
      }
      // On overflow, the line ends at the last recorded space if that space lies inside this line.
      // When no space was seen, breakPos still holds the previous line's end, which is never
      // greater than start. With no space, the line is cut before the overflowing character: with
      // widths of 3 and maxWidth 10, "abcdef" reaches width 12 at pos 4, giving line "abc" and a
      // next line starting at "d". A single character wider than maxWidth makes no progress, so
      // maxWidth must cover the widest character.
      if (width > maxWidth) {
        if (breakPos > start)
        {
          pos = breakPos;
        }
        else
        {
          pos--;
          breakPos = pos;
        }
      }
      else
      {
        // Stopped at '|' or at the end of the text: the line ends here, and pos++ steps over the
        // '|'.
        breakPos = pos;
        pos++;
      }
      // A line is recorded when it has characters or was ended by '|', so "a||b" yields an empty
      // line between "a" and "b".
      if ((breakPos > start) || (c == '|'))
      {
        bounds[(count++)] = ((short)start);
        bounds[(count++)] = ((short)breakPos);
        if ((flags & 0x1) != 0)
        {
          int lineWidth = font.substringWidth(text, start, breakPos - start);
          bounds[(count++)] = ((short)lineWidth);
        }
      }
    }
    // Each line takes 3 entries with widths and 2 without, so count divides back to the number of
    // lines.
    int lines = count;
    if ((flags & 0x1) != 0) {
      lines /= 3;
    } else {
      lines /= 2;
    }
    return lines;
  }
  
  /**
   * Draws a bubble box sized to the wrapped text: 112 px wrap width inside a 120 px box, 4 px
   * padding, and height lines * lineHeight + 8. Wrapping is cached in wrapSegments and redone only
   * when a different String object arrives. A null message draws the box without text.
   */
  static void showText(String message)
  {
    if (currentText != message)
    {
      currentText = message;
      if (currentText != null) {
        segmentCount = wrapLines(currentText, Display.smallFont, 112, wrapSegments, 0);
      }
    }
    int lineHeight = Display.smallFont.getHeight();
    int boxHeight = segmentCount * lineHeight + 8;
    int x = 13 + GameState.screenLeft;
    // The box bottom sits 40 px above screenBottom and the box grows upward with the number of
    // lines. The tail sprite hangs from its bottom edge, 25 px in from the left.
    int y = GameState.screenBottom - 40 - boxHeight;
    drawDialogFrame(x, y, x + 120, y + boxHeight);
    Display.drawSpriteLayer(x + 25, y + boxHeight - 1, GameState.bubbleSprites[4], 0);
    if (currentText != null)
    {
      x += 4;
      y += 4;
      for (int line = 0; line < segmentCount; line++)
      {
        int start = wrapSegments[(line * 2)];
        int end = wrapSegments[(line * 2 + 1)];
        Display.smallFont.drawSubstring(Display.graphics, currentText, x, y, start, end - start);
        y += lineHeight;
      }
    }
  }
  
  /**
   * Wraps message to width - 6 and draws it line by line from y + 3. With x == -1 the lines are
   * centred on centerX (anchor 17) inside a two-border box drawn here, and in that case y == -1
   * also centres the box vertically. Any other x draws left-anchored text (anchor 20) with no box.
   */
  final void drawTextBlock(String message, int x, int y, int width, Font font)
  {
    this.text = message;
    this.lineCount = wrapLines(this.text, font, width - 6, this.lineBounds, 0);
    int lineHeight = font.getHeight();
    int boxHeight = lineHeight * this.lineCount + 6;
    int anchor = 20;
    if (x == -1)
    {
      x = GameState.centerX;
      if (y == -1) {
        // E.g. 3 lines of 10 px give boxHeight 36, so the box top is centerY - 18.
        y = GameState.centerY - boxHeight / 2;
      }
      anchor = 17;
      int halfWidth = width / 2;
      drawBox(GameState.centerX - halfWidth, y, GameState.centerX + halfWidth, y + boxHeight, 126, 86);
      Display.setColor(121);
      // The inner border in colour 121 sits one pixel inside the outer border.
      Display.drawRect(GameState.centerX + 1 - halfWidth, y + 1, GameState.centerX - 1 + halfWidth, y - 1 + boxHeight);
    }
    y += 3;
    for (int line = 0; line < this.lineCount; line++)
    {
      int start = this.lineBounds[(line * 2)];
      int lineLength = this.lineBounds[(line * 2 + 1)] - start;
      font.drawSubstringAnchored(Display.graphics, this.text, x, y, start, lineLength, anchor);
      y += lineHeight;
    }
  }
  
  /**
   * Paints the room in order: background and frame strips in theme colours, frame sprites
   * recoloured with the theme palette, room sprites 831..846, extra pieces by roomLevel, fixed
   * pieces 875..882, HUD sprites, the day counter and the weather.
   */
  static void drawMainScreen()
  {
    drawBackground();
    drawRoom();
  }
  
  /**
   * First part of drawMainScreen: everything but the weather, from the theme background to the
   * day counter. StageScene draws it first and the bottom bar over it.
   */
  static void drawBackground()
  {
    Display.clearScreen(GameState.themeColors[0][GameState.theme]);
    Display.setColor(GameState.themeColors[1][GameState.theme]);
    Display.fillRect(GameState.screenLeft + 12, GameState.screenTop + 4, GameState.screenLeft + 160, GameState.screenTop + 16);
    Display.fillRect(GameState.screenLeft + 2, GameState.screenTop + 21, GameState.screenLeft + 10, GameState.screenTop + 121);
    Display.fillRect(GameState.screenLeft + 160, GameState.screenTop + 21, GameState.screenLeft + 174, GameState.screenTop + 122);
    Display.setColor(130);
    Display.fillRect(17 + GameState.screenLeft, GameState.screenBottom - 90, 157 + GameState.screenLeft, GameState.screenBottom - 35);
    Display.drawSpritePalette(GameState.screenLeft, GameState.screenTop, GameState.leftFrameSprites[0], GameState.themePalettes[GameState.theme]);
    Display.drawSpritePalette(GameState.screenLeft, GameState.screenTop, GameState.leftFrameSprites[1], GameState.themePalettes[GameState.theme]);
    Display.drawSpritePalette(GameState.screenLeft, GameState.screenTop, GameState.leftFrameSprites[2], GameState.themePalettes[GameState.theme]);
    Display.drawSpritePalette(GameState.screenLeft, GameState.screenBottom - 95, GameState.leftFrameSprites[3], GameState.themePalettes[GameState.theme]);
    Display.drawSpritePalette(GameState.screenRight, GameState.screenTop, GameState.rightFrameSprites[0], GameState.themePalettes[GameState.theme]);
    Display.drawSpritePalette(GameState.screenRight, GameState.screenTop, GameState.rightFrameSprites[1], GameState.themePalettes[GameState.theme]);
    Display.drawSpritePalette(GameState.screenRight, GameState.screenTop, GameState.rightFrameSprites[2], GameState.themePalettes[GameState.theme]);
    Display.drawSpritePalette(GameState.screenRight, GameState.screenBottom - 95, GameState.rightFrameSprites[3], GameState.themePalettes[GameState.theme]);
    Display.drawSpritePalette(GameState.screenLeft, GameState.screenTop, GameState.topFrameSprites[0], GameState.themePalettes[GameState.theme]);
    Display.drawSpritePalette(GameState.screenLeft, GameState.screenTop, GameState.topFrameSprites[1], GameState.themePalettes[GameState.theme]);
    Display.drawSprite(GameState.screenLeft + 17, GameState.screenBottom - 95, GameState.topFrameSprites[(GameState.theme + 2)]);
    int palette = 0;
    // The palette depends only on theme: theme 0 uses 0, themes 1 and 3 use 1, themes 2 and 4 use
    // 2. Any other theme keeps the starting value 0.
    for (int sprite = 831; sprite <= 846; sprite++)
    {
      if (GameState.theme == 0) {
        palette = 0;
      } else if ((GameState.theme == 1) || (GameState.theme == 3)) {
        palette = 1;
      } else if ((GameState.theme == 2) || (GameState.theme == 4)) {
        palette = 2;
      }
      Display.drawSpritePalette(GameState.screenLeft, GameState.screenTop, sprite, GameState.roomPalettes[palette]);
    }
    int j;
    if (GameState.roomLevel >= 0)
    {
      // roomLevel sets how many sprites from 849 are drawn, as 26 * (roomLevel + 1) / 4. Level 0
      // draws 6 sprites and level 3 draws all 26 (849..874).
      j = 26 * (GameState.roomLevel + 1) / 4;
      for (int k = 0; k < j; k++) {
        Display.drawSprite(GameState.screenLeft, GameState.screenTop, k + 849);
      }
    }
    if (GameState.roomLevel >= 1) {
      for (j = 847; j <= 848; j++) {
        Display.drawSprite(GameState.screenLeft, GameState.screenTop, j);
      }
    }
    for (j = 875; j <= 882; j++) {
      Display.drawSprite(GameState.screenLeft, GameState.screenTop, j);
    }
    Display.drawSprite(GameState.screenLeft, GameState.screenBottom - 43, GameState.hudSprites[4]);
    Display.drawSprite(GameState.screenLeft, GameState.screenBottom - 43, GameState.hudSprites[5]);
    Display.drawSprite(GameState.screenLeft + 53, GameState.screenTop + 35, GameState.iconSprites[2]);
    Display.drawSprite(GameState.screenLeft + 58, GameState.screenTop + 35, GameState.iconSprites[5]);
    Display.numberFont.drawString(Display.graphics, String.valueOf(GameState.dayCount), GameState.screenLeft + 54, GameState.screenTop + 37, 17);
  }
  
  /**
   * Second part of drawMainScreen: the weather sprites over the room. StageScene skips it for
   * weather 2 outside view 1, where nothing would be drawn anyway.
   */
  static void drawRoom()
  {
    int j;
    // Weather sprites appear only with windowState 1, weatherType 2 or more and a screenMode other
    // than 7.
    if ((GameState.viewMode == 1) && (GameState.weather >= 2) && (GameState.screen != 7)) {
      for (j = 0; j <= 2; j++) {
        Display.drawSprite(GameState.centerX, GameState.screenTop, GameState.weatherSprites[j]);
      }
    }
  }
  
  /**
   * Draws the dialog for the current message and sets the soft key labels to match it. At
   * messageStage 0 the base sprite bobs with blinkFrame on odd clock[2] values and stays still on
   * even ones. Later stages fix the base at 40 px above centre and lift the top sprite by 10 px
   * per stage.
   */
  final void drawVisitorOffer()
  {
    if (GameState.gambleState == 0)
    {
      // On odd clock[2] values with tickStep 1 and no pause, nextScreen is set to 967. The request
      // is made again on every frame that meets these conditions.
      if ((GameState.paused != 1) && (GameState.clock[2] % 2 != 0) && (GameState.tickStep == 1)) {
        GameState.pendingMusic = 967;
      }
      if (GameState.clock[2] % 2 == 0)
      {
        Display.drawSprite(GameState.centerX, GameState.centerY - 20, GameState.dialogSprites[8]);
        Display.drawSpriteLayer(GameState.centerX, GameState.centerY - 20, GameState.dialogSprites[8], 1);
      }
      else
      {
        Display.drawSprite(GameState.centerX, GameState.centerY - 20 - (Display.blinkFrame << 2), GameState.dialogSprites[8]);
        Display.drawSpriteLayer(GameState.centerX, GameState.centerY - 20 - (Display.blinkFrame << 2), GameState.dialogSprites[8], 1);
      }
    }
    else
    {
      Display.drawSprite(GameState.centerX, GameState.centerY - 40, GameState.dialogSprites[8]);
      Display.drawSpriteLayer(GameState.centerX, GameState.centerY - 40, GameState.dialogSprites[8], 1);
    }
    Display.drawSprite(GameState.centerX, GameState.centerY - 20 - GameState.gambleState * 10, GameState.dialogSprites[0]);
    Display.drawSpriteLayer(GameState.centerX, GameState.centerY - 20 - GameState.gambleState * 10, GameState.dialogSprites[0], 1);
    String message = "";
    if (GameState.gambleState == 0)
    {
      message = Strings.getString(802);
      GameState.leftSoftKey = 763;
      GameState.rightSoftKey = 764;
    }
    else if (GameState.gambleStage == -1)
    {
      // messageKind -1 shows entry messageIndex of the list at 247, with a single soft key (right
      // key -1).
      message = Strings.getString(247 + GameState.eventIndex);
      GameState.leftSoftKey = 758;
      GameState.rightSoftKey = -1;
    }
    else if (GameState.gambleStage == 0)
    {
      // Kinds 0 and 3 read the same string, 13 entries after 247 + messageParam; they differ only
      // in their soft keys.
      message = Strings.getString(247 + GameState.gambleResult + 13);
      GameState.leftSoftKey = 763;
      GameState.rightSoftKey = 764;
    }
    else if (GameState.gambleStage == 1)
    {
      message = Strings.getString(265);
      GameState.leftSoftKey = 763;
      GameState.rightSoftKey = 764;
    }
    else if (GameState.gambleStage == 2)
    {
      // rewardValue -10 selects fixed texts. Otherwise the value, multiplied by 10000, is
      // formatted into the text for param 3 or 4. Any other param leaves the message empty.
      if (GameState.wager == -10)
      {
        if (GameState.gambleResult == 3) {
          message = Strings.getString(803);
        }
        if (GameState.gambleResult == 4) {
          message = Strings.getString(804);
        }
      }
      else
      {
        if (GameState.gambleResult == 3) {
          message = Display.formatValue(805, GameState.wager * 10000);
        }
        if (GameState.gambleResult == 4) {
          message = Display.formatValue(806, GameState.wager * 10000);
        }
      }
      GameState.leftSoftKey = 763;
      GameState.rightSoftKey = 764;
    }
    else if (GameState.gambleStage == 3)
    {
      message = Strings.getString(247 + GameState.gambleResult + 13);
      GameState.leftSoftKey = 758;
      GameState.rightSoftKey = -1;
    }
    // The text is centred (x -1) in a 120 px box whose top moves up with messageStage, like the
    // dialog sprites.
    drawTextBlock(message, -1, GameState.centerY - GameState.gambleState * 10 + 15, 120, Display.smallFont);
  }
  
  /**
   * Clears a 50 px track four rows high, then draws two bars from x, the second over the first.
   * Where the first bar is longer, the difference shows in firstColor. Rows 0 and 2 start one
   * pixel right of rows 1 and 3, giving slanted ends. A length of 0 or less skips that bar.
   */
  static void drawBar(int x, int y, int firstLength, int secondLength, int firstColor, int secondColor)
  {
    Display.setColor(0);
    Display.fillRect(x + 1, y, x + 1 + 50, y + 3);
    if (firstLength > 0)
    {
      Display.setColor(firstColor);
      Display.drawHLine(x + 1, x + 1 + firstLength, y);
      Display.drawHLine(x, x + firstLength, y + 1);
      Display.drawHLine(x + 1, x + 1 + firstLength, y + 2);
      Display.drawHLine(x, x + firstLength, y + 3);
    }
    if (secondLength > 0)
    {
      Display.setColor(secondColor);
      Display.drawHLine(x + 1, x + 1 + secondLength, y);
      Display.drawHLine(x, x + secondLength, y + 1);
      Display.drawHLine(x + 1, x + 1 + secondLength, y + 2);
      Display.drawHLine(x, x + secondLength, y + 3);
    }
  }
  
  /**
   * Shows stat shownStat as a 0..50 bar, value * 50 / 100. shownStatBar holds the old length from
   * applyUpgrade, and for up to 8 frames after statBarTimer resets both lengths are drawn, with
   * the change in statColors[1]. After that, shownStatBar jumps to the new length. E.g. old 30 and
   * new 45: 45 px in colour 1 under 30 px in colour 0, so 15 px stand out.
   */
  final void drawHealthBar()
  {
    int barLength = GameState.stats[GameState.shownStat] * 50 / 100;
    GameState.statBarTimer += 1;
    if (GameState.statBarTimer > 8) {
      GameState.shownStatBar = barLength;
    }
    if (GameState.shownStatBar < barLength) {
      drawBar(GameState.screenLeft + 10, GameState.screenTop + 17, barLength, GameState.shownStatBar, GameState.statColors[1][GameState.shownStat], GameState.statColors[0][GameState.shownStat]);
    } else if (GameState.shownStatBar > barLength) {
      drawBar(GameState.screenLeft + 10, GameState.screenTop + 17, GameState.shownStatBar, barLength, GameState.statColors[1][GameState.shownStat], GameState.statColors[0][GameState.shownStat]);
    } else {
      // Once settled, the full bar is drawn in statColors[0], and the second bar is only 1 px long
      // in the same colour.
      drawBar(GameState.screenLeft + 10, GameState.screenTop + 17, GameState.shownStatBar, 1, GameState.statColors[0][GameState.shownStat], GameState.statColors[0][GameState.shownStat]);
    }
    Display.drawSprite(GameState.screenLeft + 10 - 10, GameState.screenTop + 17, GameState.statIcons[GameState.shownStat]);
  }
  
  /**
   * Uses the same lag scheme for happiness, with its own moodBarTimer; the length is happiness *
   * 2, not scaled to 50. The marker sprite follows the end of whichever length is larger. A
   * settled bar turns colour 181 at happiness 15 or less.
   */
  final void drawLevelBar()
  {
    int barLength = GameState.happiness * 100 / 50;
    GameState.moodBarTimer += 1;
    if (GameState.moodBarTimer > 8) {
      GameState.shownMoodBar = barLength;
    }
    if (GameState.shownMoodBar < barLength)
    {
      drawBar(GameState.screenLeft + 10, GameState.screenTop + 17, barLength, GameState.shownMoodBar, 115, 117);
      Display.drawSprite(GameState.screenLeft + 10 + 1 + barLength, GameState.screenTop + 17, GameState.hudSprites[14]);
    }
    else if (GameState.shownMoodBar > barLength)
    {
      drawBar(GameState.screenLeft + 10, GameState.screenTop + 17, GameState.shownMoodBar, barLength, 115, 117);
      Display.drawSprite(GameState.screenLeft + 10 + 1 + GameState.shownMoodBar, GameState.screenTop + 17, GameState.hudSprites[14]);
    }
    else
    {
      int color;
      if (GameState.happiness <= 15) {
        color = 181;
      } else {
        color = 117;
      }
      drawBar(GameState.screenLeft + 10, GameState.screenTop + 17, GameState.shownMoodBar, 1, color, color);
      Display.drawSprite(GameState.screenLeft + 10 + 1 + GameState.shownMoodBar, GameState.screenTop + 17, GameState.hudSprites[14]);
    }
    Display.drawSprite(GameState.screenLeft + 10 - 10, GameState.screenTop + 17, GameState.hudSprites[13]);
  }
  
  /**
   * Shows the text for the need bubble set by chooseTarget, string 72 + bubbleIndex.
   */
  final void drawTitle()
  {
    showText(Strings.getString(72 + GameState.bubbleIndex));
  }
  
  /**
   * Draws the full stats page: six stat rows 13 px apart, each with a 92 px bar filled to stats[i]
   * percent (stat 50 gives 46 px). Below them come a five-icon happiness row and a wealth bar. The
   * page sets a single left soft key.
   */
  static void drawStatsPanel()
  {
    Display.setRgb(192, 160, 128);
    Display.fillRect(GameState.centerX - 68, 10 + GameState.screenTop, GameState.centerX + 68, 147 + GameState.screenTop);
    for (int i = 0; i <= 2; i++)
    {
      Display.drawSprite(GameState.centerX, GameState.screenTop + 80, GameState.statsPanelSprites[i]);
      Display.drawSpriteLayer(GameState.centerX, GameState.screenTop + 80, GameState.statsPanelSprites[i], 1);
    }
    Display.setRgb(192, 128, 0);
    Display.fillRect(GameState.centerX - 68, GameState.screenTop + 21, GameState.centerX + 68, GameState.screenTop + 21 + 1);
    Display.fillRect(GameState.centerX - 68, GameState.screenTop + 110, GameState.centerX + 68, GameState.screenTop + 110 + 1);
    Display.drawSpriteAnchored(GameState.centerX, GameState.screenTop + 21, GameState.statsPanelSprites[4], 3);
    int rowY = GameState.screenTop + 36;
    for (int i = 0; i <= 5; i++)
    {
      Display.setTextColor(3);
      Display.drawText(GameState.centerX - 65, rowY, i + 783, 6);
      Display.setColor(0);
      Display.fillRect(GameState.centerX - 27, rowY - 3, GameState.centerX - 27 + 92, rowY + 3);
      Display.setColor(GameState.statFillColors[i]);
      Display.fillRect(GameState.centerX - 27, rowY - 3, GameState.centerX - 27 + 92 * GameState.stats[i] / 100, rowY + 3);
      Display.drawSprite(GameState.centerX - 27, rowY - 3, GameState.statsPanelSprites[3]);
      rowY += 13;
    }
    Display.drawText(GameState.centerX - 65, GameState.screenTop + 120, 789, 6);
    int iconWidth = Packed.getWidth(649);
    // Each icon is drawn empty (649), then full (650) under a clip from the first icon's left edge
    // that is happiness percent of all five icons wide. So happiness 60 fills three icons, and at
    // 100 or more no clip is set.
    for (int i = 0; i < 5; i++)
    {
      Display.drawSpriteAnchored(GameState.centerX - 10 + i * iconWidth, 120 + GameState.screenTop, 649, 6);
      if (GameState.happiness < 100) {
        Display.setClip(GameState.centerX - 10, 0, iconWidth * 5 * GameState.happiness / 100, Display.screenHeight);
      }
      Display.drawSpriteAnchored(GameState.centerX - 10 + i * iconWidth, 120 + GameState.screenTop, 650, 6);
      Display.resetClip();
    }
    Display.drawText(GameState.centerX - 65, GameState.screenTop + 135, 790, 6);
    Display.setColor(0);
    Display.fillRect(GameState.centerX - 27, GameState.screenTop + 135 - 3, GameState.centerX - 27 + 92, GameState.screenTop + 135 + 3);
    Display.setRgb(255, 0, 0);
    int fillLength;
    // Wealth bar: money plus resale value, counted in whole steps of 50000, then turned into 92 px
    // as a percentage and capped at 92. A total of 2,500,000 gives 50 steps and 46 px; 5,000,000
    // or more fills the bar.
    if ((fillLength = 92 * ((GameState.money + GameState.ownedValue) / 50000) / 100) > 92) {
      fillLength = 92;
    }
    Display.fillRect(GameState.centerX - 27, GameState.screenTop + 135 - 3, GameState.centerX - 27 + fillLength, GameState.screenTop + 135 + 3);
    Display.setRgb(192, 128, 0);
    Display.drawRect(GameState.centerX - 27, GameState.screenTop + 135 - 3, GameState.centerX - 27 + 92, GameState.screenTop + 135 + 3);
    Display.setColor(3);
    Display.drawRect(GameState.centerX - 27 + 1, GameState.screenTop + 135 - 3 + 1, GameState.centerX - 27 + 92 - 1, GameState.screenTop + 135 + 3 - 1);
    GameState.leftSoftKey = 758;
    GameState.rightSoftKey = -1;
  }
  
  /**
   * The first pass draws a shadowSprites entry for every placed item on layer 0, except
   * selectedSlot in screenMode 4. Item ranges map onto one table: 19..27 to 0..8, 29..32 to 9..12,
   * 34 to 13, 37..39 to 14..16 and 41 to 17; anything else uses 0.
   */
  static void drawItemShadows()
  {
    for (int i = 0; i < GameState.slotCount; i++) {
      if ((GameState.slotPlaced[i] >= 1) && (GameState.itemLayer[GameState.slotItem[i]] == 0))
      {
        if (((GameState.selectedItem != i) || (GameState.screen != 4)))
        {
          int shadow = 0;
          if ((GameState.slotItem[i] >= 19) && (GameState.slotItem[i] <= 27)) {
            shadow = GameState.slotItem[i] - 19;
          } else if ((GameState.slotItem[i] >= 29) && (GameState.slotItem[i] <= 32)) {
            shadow = GameState.slotItem[i] - 20;
          } else if ((GameState.slotItem[i] >= 37) && (GameState.slotItem[i] <= 39)) {
            shadow = GameState.slotItem[i] - 23;
          } else if (GameState.slotItem[i] == 34) {
            shadow = 13;
          } else if (GameState.slotItem[i] == 41) {
            shadow = 17;
          }
          Display.drawSprite(GameState.slotX[i] + GameState.screenLeft, GameState.slotY[i] + GameState.screenTop, GameState.shadowSprites[shadow]);
        }
      }
    }
    // Then draws pet sprite 11, or sprite 12 during jumpPhase 2..3 of petState 2. In petState 4 it
    // is drawn only for target item 22 in the first 4 actionTimer ticks. Nothing is drawn in
    // screenMode 7.
    if (7 != GameState.screen) {
      if (GameState.petState != 4)
      {
        if ((GameState.petState == 2) && (GameState.jumpPhase >= 2) && (GameState.jumpPhase < 4)) {
          Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.petSprites[12]);
        } else {
          Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.petSprites[11]);
        }
      }
      else if ((GameState.slotItem[GameState.targetSlot] == 22) && (GameState.petTimer <= 3)) {
        Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.petSprites[11]);
      }
    }
  }
  
  /**
   * Purchase choice for items 42..44: three options 44 px apart, the selected one raised to
   * centerY + 20 and the others at + 42. A price box shows item 42 + selectedOption. The dialog
   * bobs with blinkFrame for the first 7 calls after popupTimer is reset, then stays still.
   */
  static void drawDeliveryMenu()
  {
    if (GameState.popupTimer <= 6)
    {
      Display.drawSprite(GameState.centerX, GameState.centerY - 20 - Display.blinkFrame, GameState.dialogSprites[8]);
      Display.drawSpriteLayer(GameState.centerX, GameState.centerY - 20 - Display.blinkFrame, GameState.dialogSprites[8], 1);
      GameState.popupTimer += 1;
    }
    else
    {
      Display.drawSprite(GameState.centerX, GameState.centerY - 20, GameState.dialogSprites[8]);
      Display.drawSpriteLayer(GameState.centerX, GameState.centerY - 20, GameState.dialogSprites[8], 1);
    }
    Display.drawSprite(GameState.centerX, GameState.centerY - 20, GameState.dialogSprites[0]);
    Display.drawSpriteLayer(GameState.centerX, GameState.centerY - 20, GameState.dialogSprites[0], 1);
    Display.setTextColor(3);
    int x = GameState.centerX - 44;
    for (int j = 0; j <= 2; j++)
    {
      if (GameState.menuChoice == j)
      {
        Display.drawSpriteAnchored(x, GameState.centerY + 20, 579, 3);
        Display.drawText(x, GameState.centerY + 20, j + 432, 3);
      }
      else
      {
        Display.drawSpriteAnchored(x, GameState.centerY + 42, 579, 3);
        Display.drawText(x, GameState.centerY + 42, j + 432, 3);
      }
      x += 44;
    }
    int boxY = GameState.centerY - 70;
    drawDialogFrame(GameState.centerX - 44, boxY, GameState.centerX + 44, boxY + 17);
    GameState.textBuffer = Display.formatValue(807, GameState.itemPrice[(GameState.menuChoice + 42)]);
    Display.drawString(GameState.centerX, boxY + 8, GameState.textBuffer, 3);
    GameState.leftSoftKey = 765;
    GameState.rightSoftKey = 762;
  }
  
  /**
   * Draws the storage grid that buildStorageGrid builds. At storageLevel 2 the frame is tall and all
   * three rows are drawn; otherwise only row 0 is. Cell i*3+j sits 31 px across and 38 px down
   * from its neighbours. gridSlot holds a slot index, so the sprite comes from that slot's
   * slotItem. The cursor sprite marks the cell equal to selectedOption.
   */
  static void drawStorageMenu()
  {
    if (GameState.storageLevel == 2) {
      drawDialogFrame(GameState.centerX - 63, 23 + GameState.screenTop, GameState.centerX + 63, 150 + GameState.screenTop);
    } else {
      drawDialogFrame(GameState.centerX - 63, 23 + GameState.screenTop, GameState.centerX + 63, 75 + GameState.screenTop);
    }
    for (int i = 0; i <= 2; i++) {
      if ((i == 0) || (GameState.storageLevel == 2))
      {
        Display.drawSprite(GameState.centerX, 54 + i * 38 + GameState.screenTop, GameState.dialogSprites[2]);
        Display.drawSprite(GameState.centerX, 54 + i * 38 + GameState.screenTop, GameState.dialogSprites[6]);
        Display.drawSprite(GameState.centerX, 54 + i * 38 + GameState.screenTop, GameState.dialogSprites[7]);
      }
    }
    if (GameState.storageLevel == 2) {
      for (int i = 0; i <= 1; i++)
      {
        Display.drawSpriteAnchored(GameState.centerX + 31, 55 + i * 38 + GameState.screenTop, GameState.dialogSprites[5], 17);
        Display.drawSpriteAnchored(GameState.centerX - 31, 55 + i * 38 + GameState.screenTop, GameState.dialogSprites[5], 17);
        Display.drawSpriteAnchored(GameState.centerX, 55 + i * 38 + GameState.screenTop, GameState.dialogSprites[4], 17);
      }
    }
    for (int i = 0; i <= 2; i++) {
      for (int j = 0; j <= 2; j++)
      {
        if (GameState.gridSlot[(i * 3 + j)] != 255) {
          Display.drawSprite(GameState.centerX + (j - 1) * 31, 39 + i * 38 + GameState.screenTop, GameState.itemSprites[GameState.slotItem[GameState.gridSlot[(i * 3 + j)]]]);
        }
        if (i * 3 + j == GameState.menuChoice) {
          Display.drawSprite(GameState.centerX + (j - 1) * 31, 39 + i * 38 + GameState.screenTop, 498);
        }
      }
    }
    GameState.leftSoftKey = 765;
    GameState.rightSoftKey = 762;
  }
  
  /**
   * Runs one frame of the entrance animation per call. Phase 1 opens (animX 0..5), drops a sprite
   * 24 px per frame to y 145, and waits until tickStep totals reach 7. Phase 2 lifts the sprite
   * back above the top with petY following it. Phase 3 closes (animX back to 0), and phase 4
   * returns to the main screen and applies the pending stat gain. Pausing stops the vertical
   * movement but drawing continues.
   */
  final void updateIntro()
  {
    int i;
    switch (GameState.entrancePhase)
    {
    case 1: 
      // 29 strips 5 px apart cover y 0 to 140, and their frame follows animX.
      for (i = 0; i < 29; i++) {
        Display.drawSprite(GameState.centerX, GameState.screenTop + i * 5, GameState.entranceSprites[(3 + GameState.animX)]);
      }
      if (GameState.animX > 0) {
        Display.drawSprite(GameState.centerX, 145 + GameState.screenTop, GameState.entranceSprites[(8 + GameState.animX)]);
      }
      if (GameState.animX == 5)
      {
        if (GameState.animY < 145) {
          Display.drawSpriteAnchored(GameState.centerX, GameState.screenTop + GameState.animY, GameState.entranceSprites[0], 33);
        } else {
          Display.drawSpriteAnchored(GameState.centerX, GameState.screenTop + GameState.animY, GameState.entranceSprites[Display.animFrame], 33);
        }
        if (GameState.paused == 0) {
          GameState.animY += 24;
        }
      }
      if (GameState.animX < 5) {
        GameState.animX += 1;
      }
      if (GameState.animY >= 145)
      {
        GameState.animY = 145;
        GameState.entranceTimer += GameState.tickStep;
        // On leaving phase 1, petY moves 24 px down once when not paused.
        if (GameState.entranceTimer >= 7)
        {
          GameState.entrancePhase += 1;
          if (GameState.paused == 0) {
            GameState.petY += 24;
          }
        }
      }
      break;
    case 2: 
      for (i = 0; i < 29; i++) {
        Display.drawSprite(GameState.centerX, 0 + i * 5 + GameState.screenTop, GameState.entranceSprites[(3 + GameState.animX)]);
      }
      Display.drawSprite(GameState.centerX, 145 + GameState.screenTop, GameState.entranceSprites[(8 + GameState.animX)]);
      Display.drawSpriteAnchored(GameState.centerX, GameState.animY + GameState.screenTop, GameState.entranceSprites[0], 33);
      if (GameState.paused == 0)
      {
        GameState.animY -= 24;
        GameState.petY = (GameState.animY + 12);
      }
      // Once animY reaches -15 or less, the pet state becomes 6 and timers[3] restarts.
      if (GameState.animY <= -15)
      {
        GameState.entrancePhase += 1;
        GameState.petState = 6;
        GameState.timers[3] = 0;
      }
      break;
    case 3: 
      for (i = 0; i < 29; i++) {
        Display.drawSprite(GameState.centerX, 0 + i * 5 + GameState.screenTop, GameState.entranceSprites[(3 + GameState.animX)]);
      }
      if (GameState.animX > 0) {
        Display.drawSprite(GameState.centerX, 145 + GameState.screenTop, GameState.entranceSprites[(8 + GameState.animX)]);
      }
      if (GameState.paused == 0) {
        GameState.animX -= 1;
      }
      // animX falls by 1 per unpaused frame. When it reaches -1 it is reset to 0 so that later
      // code indexes frame 0.
      if (GameState.animX == -1)
      {
        GameState.animX = 0;
        GameState.entrancePhase += 1;
      }
      break;
    case 4: 
      // Phase 4 runs for a single call. It resets state to the main screen, applies targetStat and
      // targetGain through applyUpgrade, and paints the room directly.
      GameState.entrancePhase = 0;
      GameState.pendingMusic = -2;
      GameState.screen = 0;
      GameState.petState = 6;
      GameState.timers[3] = 0;
      applyUpgrade();
      drawMainScreen();
    }
  }
  
  /**
   * Moves the delivery sprite along a fixed path at 3 px per unpaused frame. It goes down-left
   * until y 150, then left until x 120 where the purchase happens, right until x 143, and up-right
   * until y 126. Finally it hands over to chooseTarget if petState is 0, 1 or 2. deliveryFlag
   * tells drawUpperItems which parts of items 7..9 to hide.
   */
  final void updateDelivery()
  {
    switch (GameState.deliveryPhase)
    {
    case 1: 
      Display.drawSprite(GameState.animX + GameState.screenLeft, GameState.animY + GameState.screenTop, GameState.deliverySprites[Display.animFrame]);
      Display.drawSprite(GameState.animX + GameState.screenLeft, GameState.animY + GameState.screenTop, GameState.deliverySprites[3]);
      if (GameState.paused == 0)
      {
        GameState.animY += 3;
        GameState.animX -= 3;
      }
      GameState.deliveryFlag = 1;
      // The overshoot past y 150 is undone by one step before phase 2 starts.
      if (GameState.animY >= 150)
      {
        if (GameState.paused == 0)
        {
          GameState.animX += 3;
          GameState.animY -= 3;
        }
        GameState.deliveryPhase = 2;
      }
      break;
    case 2: 
      Display.drawSprite(GameState.animX + GameState.screenLeft, GameState.animY + GameState.screenTop, GameState.deliverySprites[Display.animFrame]);
      Display.drawSprite(GameState.animX + GameState.screenLeft, GameState.animY + GameState.screenTop, GameState.deliverySprites[3]);
      if (GameState.paused == 0) {
        GameState.animX -= 3;
      }
      // buyItem buys item 42 + selectedOption: rangeStart 42, scrollOffset 0 and selectedRow =
      // selectedOption make its index sum exactly that.
      if (GameState.animX <= 120)
      {
        GameState.listScroll = 0;
        GameState.menuPage = 42;
        GameState.listCursor = GameState.menuChoice;
        buyItem();
        GameState.deliveryPhase = 3;
      }
      GameState.deliveryFlag = 0;
      break;
    case 3: 
      Display.drawSpriteLayer(GameState.animX + GameState.screenLeft, GameState.animY + GameState.screenTop, GameState.deliverySprites[Display.animFrame], 1);
      if (GameState.paused == 0) {
        GameState.animX += 3;
      }
      if (GameState.animX >= 143) {
        GameState.deliveryPhase = 4;
      }
      break;
    case 4: 
      Display.drawSpriteLayer(GameState.animX + GameState.screenLeft, GameState.animY + GameState.screenTop, GameState.deliverySprites[Display.animFrame], 1);
      if (GameState.paused == 0)
      {
        GameState.animX += 3;
        GameState.animY -= 3;
      }
      if (GameState.animY <= 126) {
        GameState.deliveryPhase = 5;
      }
      GameState.deliveryFlag = 1;
      break;
    case 5: 
      GameState.deliveryPhase = 0;
      GameState.deliveryFlag = 1;
      // deliveryPhase is cleared before this check, so the sequence ends even when chooseTarget is
      // skipped.
      if ((GameState.petState != 0) && (GameState.petState != 1) && (GameState.petState != 2)) {
        break;
      }
      chooseTarget();
    }
  }
  
  /**
   * Shows alert sprites 17 and 18 on the first two calls of each cycle. The timer runs from -1 up
   * to 59 and then wraps to -1, so the cycle is 61 calls long with the sprites shown on 2 of them.
   */
  static void drawAlert()
  {
    if (GameState.alertTimer == 0) {
      Display.drawSprite(220 + GameState.screenLeft, GameState.screenBottom - 220, GameState.hudSprites[17]);
    } else if (GameState.alertTimer == 1) {
      Display.drawSprite(220 + GameState.screenLeft, GameState.screenBottom - 220, GameState.hudSprites[18]);
    }
    GameState.alertTimer += 1;
    if (GameState.alertTimer >= 60) {
      GameState.alertTimer = -1;
    }
  }
  
  final void updateGauge()
  {
    int secondLength = 0;
    int firstLength = 0;
    // target is the distance above the current level's threshold, in fiftieths of the gap to the
    // next threshold. With thresholds 1000 and 6000 and a total of 3500, target is 2500 / 100 = 25
    // px. The gap must be at least 50 or the divisor is 0, and level + 1 must index
    // levelThresholds.
    int target = ((GameState.money + GameState.ownedValue) - GameState.levelThresholds[GameState.level]) / ((GameState.levelThresholds[(GameState.level + 1)] - GameState.levelThresholds[GameState.level]) / 50);
    // When shownLevelBar differs from the comparison value, both lengths are drawn. shownLevelBar
    // then jumps to target after 8 calls of levelBarTimer.
    if (GameState.shownLevelBar < (GameState.money + GameState.ownedValue) / (GameState.levelThresholds[(GameState.level + 1)] / 50))
    {
      if (target > 0)
      {
        firstLength = target;
        secondLength = GameState.shownLevelBar;
      }
      GameState.levelBarTimer += 1;
      if (GameState.levelBarTimer > 7)
      {
        GameState.levelBarTimer = 0;
        GameState.shownLevelBar = target;
      }
    }
    else if (GameState.shownLevelBar > (GameState.money + GameState.ownedValue) / (GameState.levelThresholds[(GameState.level + 1)] / 50))
    {
      if (target > 0)
      {
        firstLength = GameState.shownLevelBar;
        secondLength = target;
      }
      GameState.levelBarTimer += 1;
      if (GameState.levelBarTimer > 7)
      {
        GameState.levelBarTimer = 0;
        GameState.shownLevelBar = target;
      }
    }
    else if (target > 0)
    {
      // When the values are equal, only the settled length is drawn, as the second bar in colour
      // 109.
      secondLength = GameState.shownLevelBar;
    }
    drawBar(GameState.screenLeft + 10, GameState.screenTop + 7, firstLength, secondLength, 121, 109);
    Display.drawSprite(GameState.screenLeft + 10 - 12, GameState.screenTop + 7 - 2, GameState.hudSprites[11]);
  }
  
  /**
   * Caption box near the bottom, 123 px wide from x = screenLeft + 47. It is 18 px tall normally
   * and 10 px when size is 2. Text is drawn at the vertical middle only for a textId above 0, so 0
   * or less gives an empty box.
   */
  static void drawBottomPanel(int textId, int size)
  {
    int x = GameState.screenLeft + 47;
    int top = GameState.screenBottom - 30;
    int bottom = top + 18;
    if (size == 2)
    {
      top = GameState.screenBottom - 21;
      bottom = top + 10;
    }
    drawDialogFrame(x, top, x + 123, bottom);
    Display.drawSprite(x, bottom, GameState.hudSprites[8]);
    if (textId > 0)
    {
      Display.setTextStyle(3, 20);
      Display.drawTextBox(x + 5, top + (bottom - top) / 2, 113, textId, 1, 16);
    }
  }
  
  /**
   * Draws the pet for the current petState. In states 0 and 3 it sways one pixel left and right
   * with blinkFrame (x + 1 - 2 * blinkFrame) and carries a mood sprite. Happiness 90 and up uses
   * emote 6/7, 80 and up 20/21, 10 or less 2/3, 20 or less 10/11, and other values none. In
   * screenMode 4 the pet is drawn still and without a mood sprite.
   */
  static void drawPet()
  {
    switch (GameState.petState)
    {
    case 0: 
    case 3: 
      if (GameState.screen == 4)
      {
        Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.petSprites[GameState.petFrame]);
        break;
      }
      Display.drawSprite(GameState.petX + 1 + Display.blinkFrame * -2 + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.petSprites[GameState.petFrame]);
      if (GameState.happiness >= 90) {
        Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.emoteSprites[(Display.blinkFrame + 6)]);
      } else if (GameState.happiness >= 80) {
        Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.emoteSprites[(Display.blinkFrame + 20)]);
      } else if (GameState.happiness <= 10) {
        Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.emoteSprites[(Display.blinkFrame + 2)]);
      } else if (GameState.happiness <= 20) {
        Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.emoteSprites[(Display.blinkFrame + 10)]);
      }
      break;
    case 1: 
      // Action 22 replaces the pet with the action sprite set.
      if (22 == GameState.expression)
      {
        Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.petActionSprites[GameState.actionFrame]);
        break;
      }
      Display.drawSprite(GameState.petX + GameState.actorOffset + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.petSprites[GameState.petFrame]);
      if (GameState.hasEffect == 1) {
        Display.drawSprite(GameState.petX + GameState.actorOffset + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.emoteSprites[GameState.actorPose]);
      }
      break;
    case 2: 
      // petState 2 lifts the pet by jumpHeights[jumpPhase]. It uses sprite 2 on phases 2 and 4,
      // sprite 9 on phase 3 and sprite 1 otherwise.
      if ((GameState.jumpPhase == 2) || (GameState.jumpPhase == 4)) {
        Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY - GameState.jumpHeights[GameState.jumpPhase] + GameState.screenTop, GameState.petSprites[2]);
      } else if (GameState.jumpPhase == 3) {
        Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY - GameState.jumpHeights[GameState.jumpPhase] + GameState.screenTop, GameState.petSprites[9]);
      } else {
        Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY - GameState.jumpHeights[GameState.jumpPhase] + GameState.screenTop, GameState.petSprites[1]);
      }
      break;
    case 4: 
      // A targetSlot above 240 draws nothing. Item 36 uses the action sprites, and items 22..24
      // hide the pet from actionTimer 4 to 75.
      if (GameState.targetSlot <= 240)
      {
        if (GameState.slotItem[GameState.targetSlot] == 36)
        {
          Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.petActionSprites[GameState.actionFrame]);
          break;
        }
        if ((GameState.slotItem[GameState.targetSlot] >= 22) && (GameState.slotItem[GameState.targetSlot] <= 24))
        {
          if ((GameState.petTimer <= 3) || (GameState.petTimer >= 76)) {
            Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.petSprites[GameState.petFrame]);
          }
        }
        else {
          Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.petSprites[GameState.petFrame]);
        }
        if (GameState.hasEffect == 1) {
          Display.drawSprite(GameState.petX + GameState.actorOffset + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.emoteSprites[GameState.actorPose]);
        }
      }
      break;
    case 5: 
    case 11: 
      Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.petSprites[Display.animFrame]);
      Display.drawSprite(GameState.petX + GameState.screenLeft, GameState.petY + GameState.screenTop, GameState.petSprites[Display.animFrame]);
    }
  }
  
  /**
   * Layers the portrait at (13, screenBottom - 33) in order: base, state layer, optional overlay
   * (255 means none), emote, fixed layer, accessories, then level pieces. Level 0 draws
   * levelSprites 0..3 and level 1 draws 4..7. Levels 3, 4 and 5 draw one sprite each (8, 9, 10),
   * the last two with their layer 1 as well. Level 2 draws none.
   */
  static void drawPetPortrait()
  {
    Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.portraitSprites[0]);
    if (GameState.portraitState == 0) {
      Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.portraitSprites[1]);
    }
    if (GameState.portraitState == 1) {
      Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.portraitSprites[2]);
    }
    if (GameState.portraitOverlay < 255) {
      Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.portraitSprites[GameState.portraitOverlay]);
    }
    if ((GameState.hasEffect == 1) && (GameState.petState != 3))
    {
      if ((GameState.hasEffect == 1) && (GameState.actorPose != 22) && (GameState.actorPose != 23)) {
        Display.drawSprite(13 + GameState.actorOffset + GameState.screenLeft + 25, GameState.screenBottom - 33, GameState.emoteSprites[GameState.actorPose]);
      }
      // For actions 11, 12, 23 and 26, sprite 12 slides down 4 px per emoteTimer step while
      // emoteTimer is 3 or less.
      if ((GameState.actorPose != 2) && (GameState.actorPose != 22) && (GameState.actorPose != 23) && ((GameState.expression == 23) || (GameState.expression == 11) || (GameState.expression == 12) || (GameState.expression == 26)) && (GameState.emoteTimer <= 3)) {
        Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33 + (GameState.emoteTimer << 2), GameState.portraitSprites[12]);
      }
    }
    Display.drawSprite(13 + GameState.screenLeft, 0 + GameState.screenBottom - 33, GameState.portraitSprites[3]);
    if (GameState.accessoryFlag == 1) {
      Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.portraitSprites[4]);
    }
    if (GameState.accessoryKind == 1) {
      Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.portraitSprites[5]);
    }
    if (GameState.accessoryKind == 2) {
      Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.portraitSprites[6]);
    }
    int i;
    switch (GameState.level)
    {
    case 0: 
      for (i = 0; i <= 3; i++) {
        Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.levelSprites[i]);
      }
      break;
    case 1: 
      for (i = 0; i <= 3; i++) {
        Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.levelSprites[(i + 4)]);
      }
      break;
    case 3: 
      Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.levelSprites[8]);
      break;
    case 4: 
      Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.levelSprites[9]);
      Display.drawSpriteLayer(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.levelSprites[9], 1);
      break;
    case 5: 
      Display.drawSprite(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.levelSprites[10]);
      Display.drawSpriteLayer(13 + GameState.screenLeft, GameState.screenBottom - 33, GameState.levelSprites[10], 1);
    }
  }
  
  /**
   * Draws a two-line popup above popupX/popupY. Its width is the wider of strings 776 and 777 plus
   * 16, centred on popupX but pushed left so it ends 3 px inside screenRight. Its bottom edge is
   * at popupY and its height is two lines plus 8. The popupChoice row gets a highlight band behind
   * its text, and colours here are full RGB values.
   */
  static void drawMenuPopup()
  {
    Display.setTextColor(3);
    Font font;
    int lineHeight = (font = Display.getFont()).getHeight();
    int firstWidth = font.stringWidth(Strings.getString(776));
    int width = font.stringWidth(Strings.getString(777));
    if (firstWidth > width) {
      width = firstWidth;
    }
    width += 16;
    int x = GameState.screenLeft + GameState.popupX - width / 2;
    int y = GameState.screenTop + GameState.popupY - lineHeight * 2 - 8;
    if (x + width > GameState.screenRight - 3) {
      x = GameState.screenRight - 3 - width;
    }
    Display.setColorValue(16314843);
    Display.fillRect(x, y, x + width, GameState.screenTop + GameState.popupY);
    Display.setColorValue(0);
    Display.drawRect(x, y, x + width, GameState.screenTop + GameState.popupY);
    x += 4;
    width -= 8;
    y += 4;
    for (int n = 0; n < 2; n++)
    {
      if (n == GameState.confirmChoice)
      {
        Display.setColorValue(12104091);
        Display.fillRect(x, y, x + width, y + lineHeight);
      }
      Display.drawText(x + width / 2, y, n + 776, 17);
      y += lineHeight;
    }
  }
  
  /**
   * Draws the profile page: background rectangles from rectTable, a border around the first of
   * them, and six profile sprites, those above the current level in lockedPalette. It then adds
   * labels, two date formats from startDate (index 1 shown plus one), and level title 730 + level.
   * The values shown are money, resale value, item count and the sum of money and resale value.
   * Extra sprites depend on level: 651/652 plus a set for levels 0 and 1, and 653/654 from level
   * 3, with a further set for 4 or 5.
   */
  static void drawProfile()
  {
    int x = GameState.screenLeft + 15;
    int y = GameState.screenTop + 10;
    drawSprites(x, y, 16, 18);
    Display.setColorValue(0);
    Display.drawRect(x + GameState.rectTable[17], y + GameState.rectTable[18], x + GameState.rectTable[19], y + GameState.rectTable[20]);
    Display.drawSpriteAnchored(x + 1, y, 620, 24);
    Display.drawSpriteAnchored(x + GameState.rectTable[19] - 1, y, 621, 20);
    for (int k = 0; k <= 5; k++) {
      Display.drawSpritePalette(x + 90, y + 60, GameState.profileSprites[k], GameState.level >= k ? null : GameState.lockedPalette);
    }
    Display.drawSprite(x + 131, y + 148, 622);
    Display.setTextStyle(3, 24);
    for (int k = 0; k < 4; k++)
    {
      Display.drawText(x + 39, y + 10 + k * 12, k + 792, 20);
      Display.drawText(x + 2, y + 101 + k * 12, k + 798, 20);
    }
    Display.drawText(GameState.centerX, y + 90, 797, 17);
    int rowY = y + 10;
    Display.setTextColor(109);
    // String 791 is outlined by drawing it in colour 109 shifted one pixel in each direction, then
    // in colour 3 on top.
    Display.drawText(x + 115 + 1, rowY, 791, 17);
    Display.drawText(x + 115 - 1, rowY, 791, 17);
    Display.drawText(x + 115, rowY - 1, 791, 17);
    Display.drawText(x + 115, rowY + 1, 791, 17);
    Display.setTextColor(3);
    Display.drawText(x + 115, rowY, 791, 17);
    Display.drawText(x + 115, rowY + 12, 808, 17);
    GameState.textBuffer = Display.formatValues(809, GameState.startDate[1] + 1, GameState.startDate[2], GameState.startDate[0]);
    Display.drawString(x + 115, rowY + 24, GameState.textBuffer, 17);
    GameState.textBuffer = Display.formatValues(810, GameState.startDate[0], GameState.startDate[1] + 1, GameState.startDate[2]);
    Display.drawString(x + 115, rowY + 36, GameState.textBuffer, 17);
    Display.drawText(x + 2, y + 75, 730 + GameState.level, 20);
    int valueY = y + 101;
    GameState.textBuffer = Display.formatValue(807, GameState.money);
    Display.drawLabel(x + 142, valueY, GameState.textBuffer);
    GameState.textBuffer = Display.formatValue(807, GameState.ownedValue);
    Display.drawLabel(x + 142, valueY + 12, GameState.textBuffer);
    GameState.textBuffer = Display.formatValue(813, GameState.ownedCount);
    Display.drawLabel(x + 142, valueY + 24, GameState.textBuffer);
    GameState.textBuffer = Display.formatValue(807, GameState.money + GameState.ownedValue);
    Display.drawLabel(x + 142, valueY + 36, GameState.textBuffer);
    GameState.leftSoftKey = 758;
    GameState.rightSoftKey = -1;
    x += 64;
    y -= 7;
    Display.drawSprite(x, y, 619);
    if (GameState.level <= 1)
    {
      Display.drawSprite(x, y, 651);
      Display.drawSprite(x, y, 652);
      if (GameState.level == 0) {
        for (int k = 655; k <= 660; k++) {
          Display.drawSprite(x, y, k);
        }
      } else {
        for (int k = 661; k <= 664; k++) {
          Display.drawSprite(x, y, k);
        }
      }
    }
    if (GameState.level >= 3)
    {
      Display.drawSprite(x, y, 653);
      Display.drawSprite(x, y, 654);
      if (GameState.level == 4) {
        for (int k = 665; k <= 667; k++) {
          Display.drawSprite(x, y, k);
        }
      } else if (GameState.level == 5) {
        for (int k = 668; k <= 673; k++) {
          Display.drawSprite(x, y, k);
        }
      }
    }
  }
  
  /**
   * Here rangeStart serves as the selected icon index 0..6. The text box shows string 415 +
   * rangeStart if that entry is unlocked, else 817, and the selected icon bobs 2 px with
   * blinkFrame. Locked icons use their own palette from lockedPalettes, and icon 4 also draws
   * optionIcons[7] with it. optionState above 1 dims the four background sprites, and state 1 uses
   * darker fill colours.
   */
  static void drawGallery()
  {
    int[] palette = null;
    if (GameState.optionState > 1) {
      palette = GameState.dimPalette;
    }
    for (int i = 0; i < 4; i++) {
      Display.drawSpritePalette(GameState.centerX, 30 + GameState.screenTop, GameState.optionSprites[i], palette);
    }
    Display.setColor(3);
    Display.drawHLine(36 + GameState.screenLeft, 140 + GameState.screenLeft, 30 + GameState.screenTop);
    if (GameState.optionState == 1) {
      Display.setRgb(128, 64, 0);
    } else {
      Display.setRgb(255, 224, 0);
    }
    Display.fillRect(36 + GameState.screenLeft, 31 + GameState.screenTop, 140 + GameState.screenLeft, 89 + GameState.screenTop);
    if (GameState.optionState == 1) {
      Display.setRgb(192, 128, 0);
    } else {
      Display.setRgb(255, 240, 0);
    }
    Display.fillRect(36 + GameState.screenLeft, 93 + GameState.screenTop, 140 + GameState.screenLeft, 113 + GameState.screenTop);
    drawDialogFrame(GameState.centerX - 65, GameState.screenTop + 142, GameState.centerX + 65, GameState.screenTop + 142 + 14);
    Display.setTextColor(3);
    Display.drawTextBox(GameState.centerX - 65 + 20, 149 + GameState.screenTop, 90, GameState.unlocked[GameState.menuPage] == 1 ? 415 + GameState.menuPage : 817, 0, 21);
    Display.drawText(GameState.centerX - 65 + 3, 149 + GameState.screenTop, 815, 6);
    Display.drawText(GameState.centerX + 65 - 3, 149 + GameState.screenTop, 816, 10);
    GameState.leftSoftKey = -1;
    GameState.rightSoftKey = 762;
    for (int i = 0; i <= 6; i++)
    {
      int[] iconPalette = GameState.unlocked[i] == 1 ? null : GameState.lockedPalettes[i];
      int offsetY = GameState.menuPage == i ? Display.blinkFrame << 1 : 0;
      Display.drawSpritePalette(82 + GameState.screenLeft, 70 + GameState.screenTop + offsetY, GameState.optionIcons[i], iconPalette);
      if (i == 4) {
        Display.drawSpritePalette(82 + GameState.screenLeft, 70 + GameState.screenTop + offsetY, GameState.optionIcons[7], iconPalette);
      }
    }
  }
  
  /**
   * Draws layer-0 placed items in slot order, using GameState.slotIndex as the loop counter;
   * drawEntityOverlay reads it to know which slot it decorates. slotPlaced 2 skips the item sprite
   * but the slot still gets overlays. Item 34 bobs 2 px with blinkFrame and carries an animated
   * effect.
   */
  final void drawFloorItems()
  {
    GameState.slotIndex = 0;
    while (GameState.slotIndex < GameState.slotCount)
    {
      if ((GameState.slotPlaced[GameState.slotIndex] >= 1) && (GameState.itemLayer[GameState.slotItem[GameState.slotIndex]] == 0))
      {
        if (GameState.slotPlaced[GameState.slotIndex] != 2) {
          if (GameState.slotItem[GameState.slotIndex] == 34) {
            Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + (Display.blinkFrame << 1) + GameState.screenTop, GameState.itemSprites[GameState.slotItem[GameState.slotIndex]]);
            Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + (Display.blinkFrame << 1) + GameState.screenTop, GameState.effectSprites[(Display.animFrame + 27)]);
          } else {
            Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + GameState.screenTop, GameState.itemSprites[GameState.slotItem[GameState.slotIndex]]);
          }
        }
        int age;
        if ((GameState.slotItem[GameState.slotIndex] == 37) || (GameState.slotItem[GameState.slotIndex] == 38))
        {
          // Items 37 and 38 age in 3-day steps from the day buyItem stored, capped at 3. After 7
          // days age is 2, and effectSprites[22] (item 37) or [25] (item 38) is drawn.
          if ((age = (GameState.dayCount - GameState.timedItemDay[(0 + (GameState.slotItem[GameState.slotIndex] - 37))]) / 3) > 3) {
            age = 3;
          }
          if (age > 0) {
            Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + GameState.screenTop, GameState.effectSprites[(age + 20 + (GameState.slotItem[GameState.slotIndex] - 37) * 3)]);
          }
        }
        drawEntityOverlay();
        // drawPet runs after each such item, except item 28, while petLayer is 0 or more. So the
        // pet may be drawn several times in a frame, with the last drawing on top.
        if ((GameState.actorLayer >= 0) && (GameState.slotItem[GameState.slotIndex] != 28)) {
          drawPet();
        }
        int height = Packed.getHeight(GameState.itemSprites[GameState.slotItem[GameState.slotIndex]]);
        int offsetY = Packed.getOffsetY(GameState.itemSprites[GameState.slotItem[GameState.slotIndex]]);
        // During petState 2 the pet is also drawn after any item whose bottom edge (slotY + height
        // - offsetY) is above petY, so it covers that item.
        if ((GameState.slotY[GameState.slotIndex] + height - offsetY < GameState.petY) && (GameState.petState == 2)) {
          drawPet();
        }
      }
      GameState.slotIndex += 1;
    }
  }
  
  /**
   * Second drawing pass for placed items with itemLayer above 0, after the sprite chosen by 64 +
   * blinkFrame + 2 * weatherType. Items 6, 10 and 11 get four part sprites from offsets 0, 4 and
   * 8, and items 7, 8 and 9 get two from 12, 14 and 16. The pass ends with the window, plus the
   * bell sprite on the first two calls after bellFrame is reset.
   */
  final void drawUpperItems()
  {
    Display.drawSprite(134 + GameState.screenLeft, 67 + GameState.screenTop, 64 + Display.blinkFrame + (GameState.weather << 1));
    for (GameState.slotIndex = 0; GameState.slotIndex < GameState.slotCount; GameState.slotIndex += 1) {
      if ((GameState.slotPlaced[GameState.slotIndex] >= 1) && (GameState.itemLayer[GameState.slotItem[GameState.slotIndex]] > 0))
      {
        GameState.partOffset = -1;
        if (GameState.slotItem[GameState.slotIndex] == 6) {
          GameState.partOffset = 0;
        }
        if (GameState.slotItem[GameState.slotIndex] == 10) {
          GameState.partOffset = 4;
        }
        if (GameState.slotItem[GameState.slotIndex] == 11) {
          GameState.partOffset = 8;
        }
        if (GameState.partOffset >= 0) {
          for (int k = 0; k <= 3; k++) {
            Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + GameState.screenTop, GameState.partSprites[(k + GameState.partOffset)]);
          }
        }
        GameState.partOffset = -1;
        if (GameState.slotItem[GameState.slotIndex] == 7) {
          GameState.partOffset = 12;
        }
        if (GameState.slotItem[GameState.slotIndex] == 8) {
          GameState.partOffset = 14;
        }
        if (GameState.slotItem[GameState.slotIndex] == 9) {
          GameState.partOffset = 16;
        }
        // While deliveryFlag is 1, the second part (13, 15 or 17) is left out, and below, items
        // 7..9 skip their main sprite as well.
        if (GameState.partOffset > 0) {
          for (int j = 0; j <= 1; j++) {
            if (GameState.deliveryFlag != 1)
            {
              Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + GameState.screenTop, GameState.partSprites[(j + GameState.partOffset)]);
            }
            else if (((GameState.partOffset + j != 13) && (GameState.partOffset + j != 15) && (GameState.partOffset + j != 17)))
            {
              Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + GameState.screenTop, GameState.partSprites[(j + GameState.partOffset)]);
            }
          }
        }
        if (GameState.deliveryFlag == 1)
        {
          if ((GameState.slotItem[GameState.slotIndex] != 7) && (GameState.slotItem[GameState.slotIndex] != 8) && (GameState.slotItem[GameState.slotIndex] != 9))
          {
            Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + GameState.screenTop, GameState.itemSprites[GameState.slotItem[GameState.slotIndex]]);
            // Item 18 gets sprite 45 on top once dayCount reaches 110.
            if ((GameState.dayCount - 100 >= 10) && (GameState.slotItem[GameState.slotIndex] == 18)) {
              Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + GameState.screenTop, GameState.itemSprites[45]);
            }
          }
        }
        else
        {
          Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + GameState.screenTop, GameState.itemSprites[GameState.slotItem[GameState.slotIndex]]);
          if ((GameState.dayCount - 100 >= 10) && (GameState.slotItem[GameState.slotIndex] == 18)) {
            Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + GameState.screenTop, GameState.itemSprites[45]);
          }
        }
        drawEntityOverlay();
        // Item 28 draws the pet right after it while petState is 4.
        if ((GameState.slotItem[GameState.slotIndex] == 28) && (GameState.petState == 4)) {
          drawPet();
        }
      }
    }
    Display.drawSprite(GameState.centerX, GameState.screenTop, 73 + GameState.viewMode);
    Display.drawSprite(GameState.centerX, GameState.screenTop, 72);
    if (GameState.bellFrame <= 1) {
      Display.drawSprite(GameState.centerX + 13, GameState.screenTop + 11, 498 + GameState.bellFrame);
    }
    GameState.bellFrame += 1;
  }
  
  /**
   * Decorates the slot at GameState.slotIndex, so it must be called from a loop that keeps
   * slotIndex current. In petState 4 the pet's target gets frame effectFrame once it is not -1,
   * from effectSprites for items 6..41 and from foodEffectSprites otherwise. With sparkleOn 1,
   * items 29 and 30 show effectSprites 30 and 31.
   */
  private static void drawEntityOverlay()
  {
    if ((GameState.targetSlot == GameState.slotIndex) && (GameState.petState == 4) && (GameState.effectFrame != -1))
    {
      if ((GameState.slotItem[GameState.slotIndex] > 5) && (GameState.slotItem[GameState.slotIndex] < 42)) {
        Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + GameState.screenTop, GameState.effectSprites[GameState.effectFrame]);
      } else {
        Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + GameState.screenTop, GameState.foodEffectSprites[GameState.effectFrame]);
      }
    }
    if ((GameState.lightOn == 1) && ((GameState.slotItem[GameState.slotIndex] == 29) || (GameState.slotItem[GameState.slotIndex] == 30))) {
      Display.drawSprite(GameState.slotX[GameState.slotIndex] + GameState.screenLeft, GameState.slotY[GameState.slotIndex] + GameState.screenTop, GameState.effectSprites[(GameState.slotItem[GameState.slotIndex] + 1)]);
    }
  }
  
  /**
   * Draws selectedSlot's item on top with cursor sprite 499. Item 34 keeps the same 2 px bob and
   * effect as in drawFloorItems.
   */
  static void drawCursor()
  {
    if (GameState.slotItem[GameState.selectedItem] == 34)
    {
      Display.drawSprite(GameState.slotX[GameState.selectedItem] + GameState.screenLeft, GameState.slotY[GameState.selectedItem] + (Display.blinkFrame << 1) + GameState.screenTop, GameState.itemSprites[GameState.slotItem[GameState.selectedItem]]);
      Display.drawSprite(GameState.slotX[GameState.selectedItem] + GameState.screenLeft, GameState.slotY[GameState.selectedItem] + (Display.blinkFrame << 1) + GameState.screenTop, GameState.effectSprites[(Display.animFrame + 27)]);
    }
    else
    {
      Display.drawSprite(GameState.slotX[GameState.selectedItem] + GameState.screenLeft, GameState.slotY[GameState.selectedItem] + GameState.screenTop, GameState.itemSprites[GameState.slotItem[GameState.selectedItem]]);
    }
    Display.drawSprite(GameState.slotX[GameState.selectedItem] + GameState.screenLeft, GameState.slotY[GameState.selectedItem] + GameState.screenTop, 499);
  }
  
  /**
   * Draws the bubble at bubbleX/bubbleY: cap sprites, side lines at +0 and +32, and a light fill
   * between rows 3 and 26. Icon bubbleIndex goes on top, bobbing one pixel with blinkFrame.
   */
  static void drawBubble()
  {
    Display.drawSprite(GameState.bubbleX + GameState.screenLeft, GameState.bubbleY + GameState.screenTop, GameState.iconSprites[3]);
    Display.drawSprite(GameState.bubbleX + GameState.screenLeft, GameState.bubbleY + GameState.screenTop, GameState.iconSprites[4]);
    Display.setColor(3);
    Display.drawVLine(GameState.bubbleX + GameState.screenLeft, GameState.bubbleY + 3 + GameState.screenTop, GameState.bubbleY + 26 + GameState.screenTop);
    Display.drawVLine(GameState.bubbleX + 32 + GameState.screenLeft, GameState.bubbleY + 3 + GameState.screenTop, GameState.bubbleY + 26 + GameState.screenTop);
    Display.setRgb(232, 225, 203);
    Display.fillRect(GameState.bubbleX + 1 + GameState.screenLeft, GameState.bubbleY + 3 + GameState.screenTop, GameState.bubbleX + 31 + GameState.screenLeft, GameState.bubbleY + 26 + GameState.screenTop);
    Display.drawSprite(GameState.bubbleX + GameState.screenLeft, GameState.bubbleY + Display.blinkFrame + GameState.screenTop, GameState.bubbleIcons[GameState.bubbleIndex]);
  }
  
  /**
   * Shop list for the current category; countItems is called only for the range it sets.
   * rows is capped at 5, so up to 6 entries show. Category 0 (0..5) shows all six, and category 2
   * (19..26) at scrollOffset 0 gives 7, capped to 5, again six rows. Entries below their required
   * experience show string 817 and no price.
   */
  final void drawShop()
  {
    drawFrameBackground();
    for (int i = 0; i <= 2; i++) {
      Display.drawSprite(60 + GameState.screenLeft, 12 + GameState.screenTop, GameState.shopSprites[i]);
    }
    Display.drawSprite(100 + GameState.screenLeft, 0 + GameState.screenTop, GameState.shopSprites[3]);
    if (GameState.shopTimer < 10)
    {
      if (Display.blinkFrame == 0) {
        Display.drawSprite(60 + GameState.screenLeft, 12 + GameState.screenTop, GameState.shopSprites[4]);
      }
      Display.drawSprite(60 + GameState.screenLeft, 12 + GameState.screenTop, GameState.shopSprites[(5 + Display.blinkFrame)]);
    }
    else
    {
      Display.drawSprite(60 + GameState.screenLeft, 12 + GameState.screenTop, GameState.shopSprites[5]);
    }
    GameState.shopTimer += 1;
    countItems();
    int rows;
    if ((rows = GameState.menuIndex - GameState.menuPage - GameState.listScroll) >= 6) {
      rows = 5;
    }
    for (int row = 0; row <= rows; row++)
    {
      int x = 23 + GameState.screenLeft;
      int y = 87 + row * 15 + GameState.screenTop;
      int nameId = 817;
      if (GameState.unlockLevel >= GameState.itemRequirement[(row + GameState.menuPage + GameState.listScroll)]) {
        nameId = row + 318 + GameState.menuPage + GameState.listScroll;
      }
      // The selected row uses a text box; other rows are clipped to 75 px.
      if (row == GameState.listCursor)
      {
        Display.setTextColor(109);
        Display.drawTextBox(x, y, 75, nameId, 0, 4);
      }
      else
      {
        Display.setTextColor(0);
        Display.setClip(x, GameState.screenTop, 75, GameState.screenBottom);
        Display.drawTextClipped(x, y, nameId, 0);
      }
    }
    int selected = GameState.menuPage + GameState.listCursor + GameState.listScroll;
    for (int row = 0; row <= rows; row++)
    {
      Display.setTextColor(row == GameState.listCursor ? 109 : 3);
      if (GameState.unlockLevel >= GameState.itemRequirement[(row + GameState.menuPage + GameState.listScroll)])
      {
        GameState.textBuffer = String.valueOf(GameState.itemPrice[(row + GameState.menuPage + GameState.listScroll)]);
        int priceX = 144 + GameState.screenLeft;
        int y = 87 + row * 15 + GameState.screenTop;
        Display.drawString(priceX, y, GameState.textBuffer, 24);
        // When the selected entry is above 5, a row whose item sits in a slot gets marker 547 and
        // text 879 over its price. The slot scan stops at the first empty slot.
        for (int slot = 0; slot < GameState.slotCount; slot++)
        {
          if (GameState.slotItem[slot] == 255) {
            break;
          }
          if ((GameState.slotItem[slot] == 
            GameState.menuPage + row + GameState.listScroll) && (selected > 5))
          {
            Display.drawSprite(88 + GameState.screenLeft, y - 1, 547);
            Display.drawText(priceX, y, 879, 24);
          }
        }
      }
    }
    Display.setTextColor(3);
    // A negative shopTimer shows hint 301 + hintIndex instead of the item description. While
    // drawTextBox returns a positive value, this decrement cancels the increment above and holds
    // the timer, never below -7. Otherwise the timer climbs by one per frame back to 0 and the
    // description returns.
    if (GameState.shopTimer < 0)
    {
      if (Display.drawTextBox(GameState.screenLeft + 14, 65 + GameState.screenTop, 147, 301 + GameState.shopVisits, 1, 3) > 0) {
        if (GameState.shopTimer > -7) {
          GameState.shopTimer -= 1;
        }
      }
    }
    else
    {
      int descriptionId = 819;
      if (GameState.unlockLevel >= GameState.itemRequirement[selected]) {
        descriptionId = selected + 370;
      }
      Display.drawTextBox(GameState.screenLeft + 14, 65 + GameState.screenTop, 147, descriptionId, 1, 5);
    }
    // Preview of the selected item at (137, 29). Items 10 and 11 add four part sprites from
    // offsets 4 and 8.
    if (GameState.unlockLevel >= GameState.itemRequirement[selected])
    {
      GameState.partOffset = 0;
      if (selected == 10) {
        GameState.partOffset = 4;
      }
      if (selected == 11) {
        GameState.partOffset = 8;
      }
      Display.drawSprite(137 + GameState.screenLeft, 29 + GameState.screenTop, GameState.itemSprites[selected]);
      if (GameState.partOffset > 0) {
        for (int part = 0; part <= 3; part++) {
          Display.drawSprite(137 + GameState.screenLeft, 29 + GameState.screenTop, GameState.partSprites[(GameState.partOffset + part)]);
        }
      }
    }
  }
  
  /**
   * Shared backdrop for the shop and sell screens: dark fill, a counter strip only in screenMode
   * 2, side posts, floor tiles every 35 px, six row separators and category tabs. Tabs run from
   * screenMode - 2 up to 4 and are centred. Mode 2 draws five tabs starting at centerX - 45, and
   * mode 3 draws four from centerX - 36. The active tab uses sprite 521 + tab + 5.
   */
  private static void drawFrameBackground()
  {
    Display.setRgb(44, 29, 0);
    Display.fillRect(GameState.screenLeft, GameState.screenTop, GameState.screenRight, GameState.screenBottom);
    if (GameState.screen == 2)
    {
      Display.drawSprite(GameState.screenLeft, 53 + GameState.screenTop, GameState.shopFrameSprites[0]);
      Display.drawSprite(GameState.screenLeft, 53 + GameState.screenTop, GameState.shopFrameSprites[1]);
      Display.drawSprite(GameState.screenRight - 1, 53 + GameState.screenTop, GameState.shopFrameSprites[2]);
      for (int x = GameState.screenLeft + 32; x < GameState.screenRight - 16; x += 16) {
        Display.drawSprite(x, 53 + GameState.screenTop, GameState.shopFrameSprites[3]);
      }
    }
    for (int m = 0; m <= 1; m++)
    {
      Display.drawSprite(10 + m * 144 + GameState.screenLeft, 86 + GameState.screenTop, GameState.shopFrameSprites[4]);
      Display.drawSprite(10 + m * 144 + GameState.screenLeft, 86 + GameState.screenTop, GameState.shopFrameSprites[5]);
    }
    for (int x = GameState.screenLeft; x <= GameState.screenRight; x += 35) {
      Display.drawSprite(x, GameState.screenBottom, x == GameState.screenLeft ? 548 : 549);
    }
    for (int m = 0; m < 6; m++) {
      Display.drawSprite(98 + GameState.screenLeft, 86 + m * 15 + GameState.screenTop, 546);
    }
    int tabX = GameState.centerX - 18 * (GameState.screen == 2 ? 5 : 4) / 2;
    for (int tab = GameState.screen - 2; tab <= 4; tab++)
    {
      int bounce = 0;
      // In tutorial steps 4..8 with tutorialWait 0, the tab named for that step drops 1 px on
      // blinkFrame 1.
      if ((GameState.stepCounter == 0) && 
        (Display.blinkFrame == 1) && (((GameState.step == 4) && (tab == 0)) || ((GameState.step == 5) && (tab == 4)) || ((GameState.step == 6) && (tab == 0)) || ((GameState.step == 7) && (tab == 3)) || ((GameState.step == 8) && (tab == 2)))) {
        bounce++;
      }
      Display.drawSprite(tabX, bounce + GameState.screenBottom - 18, 521 + (GameState.category == tab ? tab + 5 : tab));
      tabX += 18;
    }
    GameState.leftSoftKey = 765;
    GameState.rightSoftKey = 762;
  }
  
  /**
   * Sell list: the owned items of the current category, one per row, skipping the first
   * scrollOffset matches. Each shows its resale value, three quarters of the price as in
   * recomputeTotals. The selected row sets selectedSlot to its slot and shows a preview with part
   * sprites.
   */
  final void drawArrangeMenu()
  {
    drawFrameBackground();
    Display.drawSprite(52 + GameState.screenLeft, 22 + GameState.screenTop, GameState.shopSprites[3]);
    Display.drawSprite(10 + GameState.screenLeft, 66 + GameState.screenTop, 550);
    Display.drawSprite(30 + GameState.screenLeft, 71 + GameState.screenTop, 551);
    Display.drawSprite(120 + GameState.screenLeft, 53 + GameState.screenTop, 552);
    Display.setColor(0);
    Display.drawVLine(7 + GameState.screenLeft, 25 + GameState.screenTop, GameState.hookY + GameState.screenTop);
    Display.drawSprite(0 + GameState.screenLeft, 0 + GameState.screenTop, 553);
    Display.drawSprite(7 + GameState.screenLeft, GameState.hookY + GameState.screenTop, 554);
    // The hook swings between 25 and 100. y moves first and the speed flips only after y has
    // passed a bound, so y may overshoot by one step.
    if ((GameState.hookY += GameState.hookSpeed) < 25) {
      GameState.hookSpeed = (-GameState.hookSpeed);
    } else if (GameState.hookY > 100) {
      GameState.hookSpeed = (-GameState.hookSpeed);
    }
    countItems();
    int rows;
    if ((rows = GameState.menuIndex - GameState.menuPage - GameState.listScroll) >= 6) {
      rows = 5;
    }
    int skip = GameState.listScroll;
    int slot = -1;
    int row = 0;
    while (row <= rows)
    {
      int rowY = 87 + row * 15 + GameState.screenTop;
      // Each pass of the inner loop advances slot until it finds a match and draws it. Once slots
      // run out, the remaining rows pass without drawing, so the outer loop always ends after rows
      // + 1 rows.
      while (true)
      {
        slot++;
        if (slot < GameState.slotCount)
        {
          // skip items outside the category and the ones scrolled past
          if ((GameState.slotItem[slot] < GameState.menuPage) || (GameState.slotItem[slot] > GameState.menuIndex) || (--skip >= 0)) {
            continue;
          }
          if (row == GameState.listCursor)
          {
            Display.setTextColor(109);
            Display.drawTextBox(23 + GameState.screenLeft, rowY, 75, 318 + GameState.slotItem[slot], 0, 4);
            Display.drawSprite(88 + GameState.screenLeft, 50 + GameState.screenTop, GameState.itemSprites[GameState.slotItem[slot]]);
            GameState.selectedItem = slot;
            switch (GameState.slotItem[slot])
            {
            case 6: 
              GameState.partOffset = 0;
              break;
            case 10: 
              GameState.partOffset = 4;
              break;
            case 11: 
              GameState.partOffset = 8;
              break;
            default: 
              GameState.partOffset = -1;
            }
            if (GameState.partOffset >= 0) {
              for (int part = 0; part <= 3; part++) {
                Display.drawSprite(88 + GameState.screenLeft, 50 + GameState.screenTop, GameState.partSprites[(GameState.partOffset + part)]);
              }
            }
          }
          else
          {
            Display.setTextColor(0);
            Display.setClip(23 + GameState.screenLeft, GameState.screenTop, 75, GameState.screenBottom);
            Display.drawTextClipped(23 + GameState.screenLeft, rowY, 318 + GameState.slotItem[slot], 0);
          }
          Display.setTextColor(GameState.listCursor == row ? 109 : 3);
          GameState.textBuffer = String.valueOf(GameState.itemPrice
            [GameState.slotItem[slot]] / 2 + GameState.itemPrice[GameState.slotItem[slot]] / 2 / 2);
          Display.drawString(144 + GameState.screenLeft, rowY, GameState.textBuffer, 24);
          int markX = 88 + GameState.screenLeft;
          int markY = 86 + row * 15 + GameState.screenTop;
          // Placed items, and items with itemLayer 254 or 255, show marker 547 and text 881 over
          // the price. itemLayer 255 then also draws text 880.
          if ((GameState.slotPlaced[slot] == 1) || (GameState.itemLayer[GameState.slotItem[slot]] >= 254))
          {
            Display.drawSprite(markX, markY, 547);
            Display.drawText(144 + GameState.screenLeft, rowY, 881, 24);
          }
          if (GameState.itemLayer[GameState.slotItem[slot]] >= 254) {
            Display.drawSprite(markX, markY, 547);
          }
          if (GameState.itemLayer[GameState.slotItem[slot]] == 255) {
            Display.drawText(144 + GameState.screenLeft, rowY, 880, 24);
          }
        }
        row++;
        break;
      }
    }
  }
  
  /**
   * Outing menu of five rows 22 px apart. The selected category is drawn flush (inset 0) with
   * fill 121 and a full text box. The other rows are inset 2 px, with label text clipped to the
   * box. Locked rows are covered with tiled sprite 919.
   */
  final void drawOutingMenu()
  {
    Display.clearScreen(1);
    Display.drawSpriteAnchored(GameState.centerX, GameState.screenTop + 18, GameState.menuSprites[0], 3);
    Display.drawSpriteAnchored(GameState.screenLeft + 16, 35 + GameState.screenTop, GameState.menuSprites[4], 17);
    Display.drawSpriteAnchored(GameState.screenLeft + 160, 20 + GameState.screenTop, GameState.menuSprites[3], 17);
    Display.drawSpriteAnchored(GameState.screenLeft + 160, 41 + GameState.screenTop, GameState.menuSprites[1], 17);
    Display.drawSpriteAnchored(GameState.screenLeft + 160, 120 + GameState.screenTop, GameState.menuSprites[2], 17);
    // The menu style is swapped in for the labels, and defaultStyle is restored at the end. An
    // early return between the two would leave menuStyle active.
    Display.currentStyle = GameState.menuStyle;
    for (int i = 0; i <= 4; i++)
    {
      // Category 0 stays locked through tutorialStep 9, and categories 2, 3 and 4 until items 35,
      // 40 and 34 are owned. Any category with categoryLocked set is also locked.
      int locked = ((i == 0) && (GameState.step <= 9)) || ((i == 2) && (GameState.hasItem35 == 0)) || ((i == 3) && (GameState.hasItem40 == 0)) || ((i == 4) && (GameState.hasItem34 == 0)) || (GameState.categoryLocked[i] != 0) ? 1 : 0;
      int inset = 2;
      int iconFill = 0;
      int labelFill = 1;
      if (GameState.category == i)
      {
        inset = 0;
        iconFill = 121;
        labelFill = 121;
      }
      int iconX = GameState.screenLeft + 32;
      int rowY = GameState.screenTop + 38 + i * 22;
      drawBox(iconX + inset, rowY + inset, iconX + 22 - inset, rowY + 22 - inset, iconFill, 3);
      Display.drawSpriteAnchored(iconX + 11, rowY + 11, GameState.categoryIcons[i], 3);
      if (locked != 0) {
        drawTiled(919, iconX + inset, rowY + inset, 22 - inset * 2, 22 - inset * 2);
      }
      int labelX = GameState.screenLeft + 57;
      drawBox(labelX + inset, rowY + inset, labelX + 84 - inset, rowY + 22 - inset, labelFill, 3);
      if (GameState.category == i)
      {
        Display.drawTextBox(labelX + 5, rowY + 11, 74, i + 778, 0, 20);
      }
      else
      {
        Display.setClip(labelX + inset + 5, 0, 84 - inset * 2 - 10, 
          Display.screenHeight);
        Display.drawTextClipped(labelX + inset + 5, rowY + 11, i + 778, 
          2);
      }
      if (locked != 0) {
        drawTiled(919, labelX + inset, rowY + inset, 84 - inset * 2, 22 - inset * 2);
      }
    }
    Display.currentStyle = GameState.defaultStyle;
  }
  
  /**
   * Tiles sprite from (x, y) to the right edge of the screen, rows tiles high (drawTiled).
   */
  static void drawTiledBackground(int x, int y, int sprite, int rows)
  {
    drawTiled(sprite, x, y, GameState.screenRight - x, rows * Packed.getHeight(sprite));
  }
  
  /**
   * Bottom of the placing screen (screen 4): a caption box naming the piece being moved (text 318
   * + item, as in the shop list), select to drop it and back to put it away, as handlePlacingInput reads
   * the keys.
   */
  static void drawPlacement()
  {
    drawBottomPanel(318 + GameState.slotItem[GameState.selectedItem], 0);
    GameState.leftSoftKey = 765;
    GameState.rightSoftKey = 762;
  }
  
  /**
   * Fade-in under the countdown of the memory game and the fight (phase 10): the screen is shaded
   * by 100, 75, 50 and 25 percent while transitionTimer counts 0 to 3, and not at all once a key
   * has pushed the timer past them.
   */
  static void drawTransition()
  {
    int percent = 100 - GameState.transitionTimer * 25;
    if (percent > 0) {
      Display.applyShade(percent);
    }
  }
  
  /**
   * Tutorial hint on bottom-menu tab tab, run before each tab is drawn while step is 9 or lower:
   * slideOffset becomes 1 when moving the cursor onto that tab lands where the step waits
   * (checkHintAhead, on blinkFrame 1), so that tab is drawn one pixel higher.
   */
  static void prepareTab(int tab)
  {
    checkHintAhead(tab - GameState.menuCursor);
    GameState.slideOffset = GameState.hintCount;
  }
  
  /**
   * Tutorial hint on the left arrow (image 538): slideOffset becomes 1 while the cursor sits past
   * the step's target (checkHintAfter, on blinkFrame 1), so the arrow is drawn one pixel further
   * left.
   */
  static void beginIconEffect()
  {
    checkHintAfter();
    GameState.slideOffset = GameState.hintCount;
  }
  
  /**
   * Ends the arrow hint: slideOffset goes back to 0 for the right arrow and everything after it.
   */
  static void endIconEffect()
  {
    GameState.slideOffset = 0;
  }
  
  /**
   * Marker for waiting notices above the right end of the bottom bar: a box holding noticeCount
   * that bobs one pixel every four frames of noticeTick (RoomScene.tick). Select in the room clears
   * noticeCount and with it the marker.
   */
  static void drawNotice()
  {
    int x = GameState.screenRight - 30;
    int y = GameState.screenBottom - 62 + ((GameState.noticeTick >> 2) & 1);
    drawDialogFrame(x, y, x + 24, y + 14);
    Display.numberFont.drawString(Display.graphics, String.valueOf(GameState.noticeCount), x + 12, y + 3, 17);
  }
}
