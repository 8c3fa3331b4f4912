/*
 * A full-screen canvas whose own thread first shows a logo with a loading bar and then drives the
 * game engine once per loop pass. The constructor builds the tile map and engine, loads assets,
 * makes commands from GameScreen.labels, sets state 3 and starts the thread. The thread and paint
 * take turns: state 3 repaints until paint clears the screen and switches to state 2, and state 2
 * fills the bar until loading hands off to the engine. hideNotify stops the thread and pauses the
 * game, and showNotify starts a new one. Key events are filtered, mapped and stored in keyStates.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameScreen2 extends Canvas implements Runnable {
  // 3 = clear screen before loading, 2 = loading bar in progress
  private static int state = 1;
  /**
   * Runs from 0 to just over 100, and drawLoadingBar scales it to the bar width.
   */
  public static int loadProgress;
  public static int screenWidth;
  public static int screenHeight;
  private short savedMode = 0;
  public static int exitFlag = 0;
  public static Thread gameThread;
  public static GameMidlet midlet;
  private GameScreen engine;
  public TileMap painter;
  private Image logoImage;
  /**
   * Indices 0 to 12 are filled from getGameAction, 13 holds internal key 21 and 14 holds internal
   * key 22.
   */
  public boolean[] keyStates;
  public boolean engineReady;
  public int lastKey;
  public boolean keyDown;
  public int menuIndex;
  public static boolean pendingExit = false;
  public boolean showingMenu = false;
  public boolean stopped = false;
  public int savedProgress = 0;
  public boolean resumed = false;
  /**
   * Guards paint so one pass finishes and blits before the next starts drawing.
   */
  public boolean readyToPaint = true;
  /**
   * Off-screen image 132 by 176 (screenWidth - 4 by screenHeight), drawn fully and then copied to
   * the screen in one step.
   */
  private Image backBuffer;
  private Graphics screenGraphics;
  public int selectedIndex = 0;
  public static int lastKeyCode = 0;
  public Command cmdOk;
  public Command cmdCancel;
  public Command cmdNew;
  public Command cmdLoad;
  public Command cmdSave;
  public Command cmdHelp;
  public Command cmdOptions;
  public Command cmdExit;
  public Command cmdBack;
  public Command inputLocked;
  public Command blankCommand;
  public static byte activeSoftKey = -1;
  public static String leftSoftLabel = "sssss";
  public static String rightSoftLabel = "ssdff";

  public static byte fontStyle;
  public static byte textAnchor;

  public GameScreen2(GameMidlet midlet) {
     setFullScreenMode(true);
    // Fixed logical size; every layout in this class is computed from these two values.
    screenWidth = 136;
    screenHeight = 176;
    this.midlet = midlet;
    this.painter = new TileMap();
    this.engine = new GameScreen(this, this.painter);
    this.engine.loadAssets();
    String labels[] = GameScreen.labels;
    cmdOk = new Command(labels[6], Command.OK, 0);
    cmdCancel = new Command(labels[17], Command.OK, 0);
    cmdNew = new Command(labels[0], Command.OK, 0);
    cmdLoad = new Command(labels[1], Command.OK, 1);
    cmdSave = new Command(labels[8], Command.OK, 0);
    cmdHelp = new Command(labels[11], Command.OK, 0);
    cmdOptions = new Command(labels[13], Command.OK, 0);
    cmdExit = new Command(labels[10], Command.OK, 0);
    cmdBack = new Command(labels[7], Command.OK, 0);
    inputLocked = new Command(labels[12], Command.OK, 0);
    blankCommand = new Command(" ", Command.OK, 0);
    loadProgress = 0;
    // run keeps looping only while this field is the running thread, so setting it to null or
    // replacing it ends the old loop.
    gameThread = new Thread(this);
    keyStates = new boolean[15];
    this.menuIndex = 0;

    try {
      logoImage = Image.createImage("/ig.png");
      backBuffer = Image.createImage(screenWidth - 4, screenHeight);

    } catch (Exception ex) {
    }
    // Set before the thread starts so the first paint clears the screen and enters the loading
    // state.
    state = 3;
    gameThread.start();
  }

  public void run() {
    // The loop ends when the canvas is stopped, exitFlag is set or a newer thread has replaced
    // this one.
    while(!stopped && exitFlag == 0 && gameThread == Thread.currentThread()) {
      if (engineReady) {
        this.engine.runCurrentScreen();
        if (engine.quitRequested == 1) {
          midlet.quit();
          break;
        }
      } else if (state == 2) {
        System.out.println("PAGE_LOADING");
        System.out.println("");
        // Progress rises by two per pass with a repaint in between, so the bar is drawn at odd
        // values; from 0 it passes 100 on the 51st pass, at 102.
        ++loadProgress;
        repaint();
        serviceRepaints();
        loadProgress += 1;
        // Handoff: sprites load, engine globals are set and engineReady sends later passes to the
        // engine branch, while the logo is dropped.
        if (loadProgress > 100) {
          this.painter.loadFixedSprites();
          exitFlag = 0;
          GameScreen.menuIndex = 0;
          GameScreen.screenState = 17;
          engineReady = true;
          GameScreen.currentMode = 4;
          this.logoImage = null;
        }
      } else if (state == 3) {
        try {
          // State 3 waits here until paint clears the screen and moves the state to 2.
          Thread.sleep(30L);
        } catch (Exception ex) {
        }

        repaint();
        serviceRepaints();
      }
    }

  }

  public void hideNotify() {
    // Kept so showNotify can restore the bar position.
    savedProgress = loadProgress;
    // Clears all three loop conditions at once, so run exits on its next check.
    if (!stopped) {
      exitFlag = 1;
      stopped = true;
      gameThread = null;
    }

    engine.clearKeys();
    engine.stopSounds();
    // Modes 0, 1 and 2 pause the game, and mode 11 leaves its cutscene flags set; each of these
    // ends in mode 5.
    if (GameScreen.currentMode == 0) {
      engine.pauseGame();
      GameScreen.currentMode = 5;
    } else if (GameScreen.currentMode == 1) {
      engine.pauseGame();
      GameScreen.currentMode = 5;
    } else if (GameScreen.currentMode == 2) {
      engine.pauseGame();
      GameScreen.currentMode = 5;
    } else if (GameScreen.currentMode == 11) {
      this.midlet.hostPaused = false;
      GameScreen.gamePaused = true;
      GameScreen.menuIndex = 0;
      GameScreen.screenState = 1;
      engine.clearKeys();
      GameScreen.currentMode = 5;
      engine.inCutscene = true;
    }

    if (GameScreen.screenState == 10) {
      midlet.hostPaused = true;
    }

  }

  public void showNotify() {
    loadProgress = savedProgress;
    // Only restarts a thread that hideNotify stopped, so repeated calls do not start a second
    // loop.
    if (stopped && gameThread == null) {
      gameThread = new Thread(this);
      resumed = true;
      stopped = false;
      exitFlag = 0;
      gameThread.start();
    }
  }

  /**
   * Draws into backBuffer and copies it to the screen at the end; synchronized with the
   * readyToPaint guard so passes don't overlap.
   */
  public synchronized void paint(Graphics screenGraphics) {
    this.screenGraphics = screenGraphics;
    Graphics graphics = backBuffer.getGraphics();
    // Once exitFlag is 1, nothing is drawn.
    if (exitFlag != 1) {
      if (readyToPaint) {
        readyToPaint = false;
        if (engineReady) {
          // Soft labels follow the camera: the left one at cameraX + 3 with anchor 36
          // (BOTTOM|LEFT), the right one at cameraX + screenWidth - 5 with anchor 40
          // (BOTTOM|RIGHT), both 2 pixels above the bottom.
          engine.drawString(leftSoftLabel ,painter.cameraX + 3, this.painter.cameraY + screenHeight - 2,  textAnchor,  36,fontStyle);
          
          engine.drawString(rightSoftLabel ,painter.cameraX + screenWidth - 5, this.painter.cameraY + screenHeight - 2,  textAnchor ,  40,fontStyle);

          if (GameScreen.loadingShown == 1) {
            this.engine.drawMenuFrame();
            // Anchor 17 is TOP|HCENTER, placed at the screen centre (68, 88).
            engine.drawString(GameScreen.labels[16], screenWidth >> 1, screenHeight >> 1, 1, 17, 1);
          }

          graphics.setClip(0, 0, screenWidth, screenHeight);
          
          this.painter.render(graphics, 0, 0);
          // Starts player 0 looping without end (loop count -1) once it is prefetched and the
          // screen state is 11; failures are ignored.
          if (GameScreen.players[0].getState() == Player.PREFETCHED && GameScreen.screenState == 11) {
            try {
              GameScreen.players[0].realize();
              GameScreen.players[0].setLoopCount(-1);
              GameScreen.players[0].start();
            } catch (Exception ex) {
            }
          }
        } else if (state == 3) {
          graphics.setColor(0);
          graphics.fillRect(0, 0, screenWidth, screenHeight);
          loadProgress = 0;
          // The next thread pass sees state 2 and begins filling the bar.
          state = 2;
        } else if (state == 2) {
          this.drawLoadingBar(graphics);
        }

        graphics.setColor(255, 255, 255);

        this.screenGraphics.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
        // Cleared only inside the guarded block, so the flag returns to true after every pass that
        // drew.
        readyToPaint = true;
      }
    }
  }

  private void drawLoadingBar(Graphics graphics) {
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    graphics.drawImage(this.logoImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
    // With width 136 the bar is 106 wide, so progress 50 fills 53 pixels; the white outline is 108
    // wide so the red fill fits inside it.
    int barWidth = screenWidth - 30;
    int fillWidth = this.loadProgress * barWidth / 100;
    graphics.setColor(16777215);
    graphics.drawRect(14, screenHeight - 20, barWidth + 2, 11);
    graphics.setColor(16711680);
    graphics.fillRect(15, screenHeight - 18, fillWidth, 8);
  }

  // maps the soft keys -1 and -4 to the internal codes 21 and 22
  public int mapKeyCode(int keyCode) {
    int mapped = keyCode;
    if (keyCode == -1) {
      mapped = 21;
    }

    if (keyCode == -4) {
      mapped = 22;
    }

    return mapped;
  }

  public void keyPressed(int keyCode) {
    // In mode 9 the 5 key is ignored completely; the other key handlers use the same rule.
    if (GameScreen.currentMode != 9 || keyCode != KEY_NUM5) {
      System.out.println("keyCode=" + keyCode);
      if (!engine.keysLocked) {
        int mapped = mapKeyCode(keyCode);
        lastKeyCode = mapped;
        // The star key only raises the engine's input flag and still goes through the filters
        // below.
        if (mapped == KEY_STAR) {
          engine.inputPending = true;
        }

        // Modes 9 and 10 record the press before any of the filters below.
        if (GameScreen.currentMode == 9) {
          setKeyState(mapped, true);
        } else if (GameScreen.currentMode == 10) {
          setKeyState(mapped, true);
        }

        // While the engine is drawing, only internal key 22 and -5 get through, unless the screen
        // state is 9 or 5.
        if (engine.drawing && mapped != 22 && mapped != -5) {
          if (GameScreen.screenState != 9 && GameScreen.screenState != 5) {
            return;
          }
        }

        // During a round only internal key 21 and -5 are accepted.
        if (!GameScreen.roundActive || mapped == 21 || mapped == -5) {
          if (mapped != -10) {
            if (engineReady) {
              // Digit keys count only in screen states 10 or 15 with no cursor slot chosen
              // (cursorSlot of -1 or less); any other key passes this test.
              if (mapped < KEY_NUM0 || mapped > KEY_NUM9 || (GameScreen.screenState == 10 || GameScreen.screenState == 15) && engine.cursorSlot <= -1) {
                if (!GameScreen.roundActive || mapped == 21 || mapped == -5) {
                  setKeyState(mapped, true);
                }
              }
            }
          }
        }
      }
    }
  }

  public void keyRepeated(int keyCode) {
    if (GameScreen.currentMode != 9 || keyCode != KEY_NUM5) {
      if (!engine.keysLocked) {
        int mapped = mapKeyCode(keyCode);
        if (engine.drawing && mapped != 22 && mapped != -5) {
          if (GameScreen.screenState != 9 && GameScreen.screenState != 5) {
            return;
          }
        }

        if (!GameScreen.roundActive || mapped == 21 || mapped == -5) {
          // Unlike keyPressed, lastKeyCode changes only after the round filter has passed.
          lastKeyCode = mapped;
          if (mapped != -10) {
            if (engineReady) {
              if (mapped < KEY_NUM0 || mapped > KEY_NUM9 || (GameScreen.screenState == 10 || GameScreen.screenState == 15) && engine.cursorSlot <= -1) {
                setKeyState(mapped, true);
              }
            }
          }
        }
      }
    }
  }

  public void keyReleased(int keyCode) {
    if (GameScreen.currentMode != 9 || keyCode != KEY_NUM5) {
      if (!engine.keysLocked) {
        int mapped = mapKeyCode(keyCode);
        if (engine.drawing && mapped != 22 && mapped != -5) {
          if (GameScreen.screenState != 9 && GameScreen.screenState != 5) {
            return;
          }
        }

        // Release skips the round and digit filters, so a key pressed before a round starts can
        // still be cleared.
        lastKeyCode = 0;
        setKeyState(mapped, false);
      }
    }
  }

  private void setKeyState(int keyCode, boolean flag) {
    // keyDown reflects the most recent press or release of any key.
    this.keyDown = flag;
    int action;
    if (keyCode == 21) {
      keyStates[13] = flag;
    } else if (keyCode == 22) {
      keyStates[14] = flag;
    } else {
      action = 0;

      try {
        // Keys with no game action give 0, and a failing lookup also leaves 0, so both land in
        // keyStates[0].
        action = this.getGameAction(keyCode);
      } catch (Exception ex) {
      }

      // Keeps out values 14 and up, since slot 14 belongs to internal key 22.
      if (action < 14) {
        keyStates[action] = flag;
      }

    }
  }

  /**
   * Empty body, so commands passed to this canvas through this method are never attached.
   */
  public void addCommand(Command cmd) {
  }

  /**
   * Indices 0 to 9 choose a pair of labels, for example 2 gives labels[0] and labels[1]; any other
   * index leaves the labels as they are, or empty if an earlier pair was active, and is still
   * stored as the byte index.
   */
  public void setSoftKeyLabels(int index) {
    if (activeSoftKey > -1) {
      clearSoftKeyLabels();
    }

    String labels[] = GameScreen.labels;
    if (index == 0) {
      leftSoftLabel = labels[6];
      rightSoftLabel = labels[17];
    } else if (index == 1) {
      leftSoftLabel = labels[6];
      rightSoftLabel = "";
    } else 
    	if (index == 2) {
      leftSoftLabel = labels[0];
      rightSoftLabel = labels[1];
    } else if (index == 3) {
      leftSoftLabel = labels[8];
      rightSoftLabel = labels[17];
    } else if (index == 4) {
      leftSoftLabel = "";
      rightSoftLabel = labels[13];
    } else if (index == 5) {
      leftSoftLabel = "";
      rightSoftLabel = labels[10];
    } else if (index == 6) {
      leftSoftLabel = labels[7];
      rightSoftLabel = "";
    } else if (index == 7) {
      leftSoftLabel = "";
      rightSoftLabel = labels[11];
    } else if (index == 8) {
      leftSoftLabel = labels[10];
      rightSoftLabel = "";
    } else if (index == 9) {
    	leftSoftLabel = "";
        rightSoftLabel = "";
    	
    }

    activeSoftKey = (byte) index;
  }

  public void clearSoftKeyLabels() {
    // Empty labels, and -1 marks that no pair is active, so the next setSoftKeyLabels skips
    // clearing.
    leftSoftLabel = "";
    rightSoftLabel = "";
    activeSoftKey = -1;
  }

}
