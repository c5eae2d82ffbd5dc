/*
 * Plays four-in-a-row against the computer, between two players on one device, online, or as a
 * puzzle, each saved in preferences under its own code and resumed from the last code.
 * RebuildStage builds the header, the player rows, the board, a status label and the next-game
 * button, then calls UpdateTurn. Moves from clicks, the AI thread and the server all go through
 * DoMove, which updates and draws the board, sends online moves, saves, handles the end of a game,
 * and after a 0.5 s busy pause either rebuilds or continues with the next turn. The AI runs on a
 * background thread and posts its move back to the render thread.
 */
package com.lorvera.projects.fourinarow;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.Timer;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.framework.MessagesOnline;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.libs.framework.online.OnlineErrors;
import com.lorvera.libs.framework.online.OnlineGame;

import java.util.Random;

// La partida: 1 jugador contra el ordenador, 2 jugadores en el mismo dispositivo, online o un puzle
public class GameScreen extends AbstractScreen {
    /**
     * Seconds between server polls; error retries wait three times this, 2.1 s.
     */
    private static final float SECONDS_ONLINE_POLL = 0.7f;

    private GameState gameState;
    private String code;
    private ControlBoard controlBoard;
    private Label labelStatus;
    private Thread threadIA = null;
    /**
     * busy blocks new moves during the 0.5 s after each move; alive turns false on dispose so late
     * AI and timer callbacks do nothing.
     */
    private boolean busy = false, onlinePolling = false, alive = true;
    private Color backColor;
    private final OnlineController online = OnlineController.GetInstance();

    public static boolean Exists1PlayerGame(AppGlobal appGlobal) {
        GameState g = GameState.LoadFromPreferences(appGlobal.GetPreferences(), GameState.CODE_1PLAYER);
        // In this code GetFinished 0 means the game is still running, 1 or 2 names the winner and
        // 3 is a draw.
        return g != null && g.gameData.GetFinished() == 0;
    }

    // hay partida que mostrar con lastcode (la online solo con su sesion)
    public static boolean ExistsGame(AppGlobal appGlobal) {
        String code = appGlobal.GetPreferences().getString(GameState.PREF_LASTCODE, GameState.CODE_1PLAYER);
        // Any non-online code counts as existing; the online one needs a session id other than 0
        // in the controller.
        return !code.equals(GameState.CODE_ONLINE) || OnlineController.GetInstance().GetGame().id != 0;
    }

    public static void Reset1PlayerGame(AppGlobal appGlobal) {
        GameState g = new GameState();
        // Each Reset overwrites its slot with a fresh game built from the current configuration.
        g.Create1PlayerGame(appGlobal.GetGameConfig(), IA.GetAIName(appGlobal.GetGameConfig().game_ialevel, appGlobal), appGlobal.GetRandom());
        g.SaveToPreferences(appGlobal.GetPreferences(), GameState.CODE_1PLAYER);
    }

    public static void Reset2PlayersGame(AppGlobal appGlobal) {
        GameState g = new GameState();
        g.Create2PlayersGame(appGlobal.GetGameConfig(), appGlobal.GetRandom());
        g.SaveToPreferences(appGlobal.GetPreferences(), GameState.CODE_2PLAYERS);
    }

    public static void ResetPuzzleGame(AppGlobal appGlobal, int pack, int num) {
        GameState g = new GameState();
        g.CreatePuzzle(pack, num, new PuzzlesCurrent(appGlobal, pack).GetPuzzle(num));
        g.SaveToPreferences(appGlobal.GetPreferences(), GameState.CODE_PUZZLE);
    }

    // la partida que el servidor acaba de emparejar (OnlineController)
    public static void ResetOnlineGame(AppGlobal appGlobal) {
        OnlineGame og = OnlineController.GetInstance().GetGame();
        GameState g = new GameState();
        // A negative seat result is clamped to 0, e.g. -1 becomes seat 0.
        g.CreateOnlineGame(og.playerNames, og.playerAvatars, Math.max(0, og.FindsSeat(OnlineController.GetInstance().GetUser().id)));
        g.SaveToPreferences(appGlobal.GetPreferences(), GameState.CODE_ONLINE);
    }

    public GameScreen(MainGame mainGame, int previous) {
        super(mainGame, MainGame.SCREEN_GAME, previous == MainGame.SCREEN_PUZZLES1 || previous == MainGame.SCREEN_ONLINE
                || previous == MainGame.SCREEN_SET2PLAYERS || previous == MainGame.SCREEN_SET1PLAYER ? previous : MainGame.SCREEN_MENU);
        AppGlobal appGlobal = GetAppGlobal();
        code = appGlobal.GetPreferences().getString(GameState.PREF_LASTCODE, GameState.CODE_1PLAYER);
        gameState = GameState.LoadFromPreferences(appGlobal.GetPreferences(), code);
        // With no saved state for the last code, a new 1-player game is created, saved and loaded
        // back.
        if (gameState == null) {
            code = GameState.CODE_1PLAYER;
            Reset1PlayerGame(appGlobal);
            gameState = GameState.LoadFromPreferences(appGlobal.GetPreferences(), code);
        }
    }

    public GameState GetGameState() {
        return gameState;
    }

    private void Save() {
        gameState.SaveToPreferences(GetAppGlobal().GetPreferences(), code);
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        if (toast != null && !toast.render(Gdx.graphics.getDeltaTime())) toast = null;
    }

    @Override
    public void resize(int width, int height) {
        RebuildStage();
    }

    @Override
    public void pause() {
        Save();
    }

    @Override
    public void dispose() {
        // alive is cleared before interrupting, so a move already posted from the AI thread is
        // ignored.
        alive = false;
        if (threadIA != null) threadIA.interrupt();
        super.dispose();
    }

    @Override
    public void RebuildStage() {
        final AppGlobal appGlobal = GetAppGlobal();
        backColor = appGlobal.GetGameConfig().GetColorThemeBack();
        NewStage();
        // Flags are reset because the delayed actions that would clear them belonged to the old
        // stage.
        busy = false;
        onlinePolling = false;
        Table layer = new Table();
        Stack st = new Stack();
        st.setFillParent(true);
        st.add(layer);
        stage.addActor(st);

        float w = stage.getWidth(), h = stage.getHeight(), pad = appGlobal.pad;
        Rectangle rectHeader = ControlHeader.GetSize(appGlobal, stage);
        new ControlHeader(this).Create(appGlobal, layer, rectHeader, appGlobal.LANG_GET("NAME"), false, false);
        float size = rectHeader.height * 0.7f;
        ControlHeader.AddIcon(appGlobal, layer, "butsettings2", rectHeader.x + rectHeader.width - pad / 2 - size, rectHeader.y + (rectHeader.height - size) / 2, size, new Runnable() {
            @Override
            public void run() {
                new WindowMenuOptions(GameScreen.this).show(stage);
            }
        }).setName("menuoptions");

        // jugadores: ficha, nombre y partidas ganadas; el del turno resaltado
        float rowH = appGlobal.charsizey * 2.2f;
        for (int p = 1; p <= 2; p++) {
            // Rows go downward from the header: player p sits rowH * p below it, e.g. with rowH 44
            // player 2 is 88 below plus half a pad.
            float y = rectHeader.y - pad / 2 - rowH * p;
            Image piece = new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("grey_circle"));
            piece.setColor(ControlBoard.GetPieceColor(p));
            piece.setBounds(pad, y + rowH * 0.1f, rowH * 0.8f, rowH * 0.8f);
            layer.addActor(piece);
            // In a puzzle player 1 uses the configured game name and player 2 the AI name, and no
            // wins count is shown.
            String name = gameState.gameMode == GameState.GameMode.MODE_PUZZLE ? (p == 1 ? appGlobal.GetGameConfig().GetGameName(0) : IA.GetAIName(gameState.ialevel, appGlobal)) : gameState.names[p - 1];
            Label label = new Label(name + (gameState.gameMode == GameState.GameMode.MODE_PUZZLE ? "" : "   " + gameState.wins[p - 1]), appGlobal.GetSkin(), "label_small");
            label.setName("player" + p);
            // Gold marks the player to move, only while the game is unfinished.
            label.setColor(gameState.gameData.currentTurn == p && gameState.gameData.GetFinished() == 0 ? Color.GOLD : appGlobal.GetGameConfig().GetColorThemeFore());
            label.setPosition(pad * 2 + rowH, y + rowH / 2, Align.left);
            layer.addActor(label);
        }

        float boardTop = rectHeader.y - pad - rowH * 2.5f;
        float bottom = appGlobal.charsizey * 7f;
        controlBoard = new ControlBoard();
        // The board fills the space between the status area, charsizey * 7 from the bottom, and
        // the player rows.
        controlBoard.Create(appGlobal, stage, layer, new Rectangle(pad, bottom, w - pad * 2, boardTop - bottom), gameState.gameData, true, new ControlBoard.ColumnListener() {
            @Override
            public void ColumnClicked(int col) {
                // Clicks are ignored during the busy pause, on the other side's turn, and for
                // invalid columns.
                if (!busy && gameState.IsHumanTurn() && gameState.gameData.IsValidMove(col)) DoMove(col);
            }
        });

        labelStatus = new Label("", appGlobal.GetSkin(), "default");
        labelStatus.setName("status");
        labelStatus.setColor(appGlobal.GetGameConfig().GetColorThemeFore());
        labelStatus.setAlignment(Align.center);
        labelStatus.setBounds(0, appGlobal.charsizey * 4.5f, w, appGlobal.charsizey * 2);
        layer.addActor(labelStatus);

        TextButton next = new TextButton("", appGlobal.GetSkin(), "button_big");
        next.setName("nextgame");
        next.setBounds(w * 0.15f, appGlobal.charsizey * 0.8f, w * 0.7f, appGlobal.charsizey * 3.2f);
        next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                NextGame();
            }
        });
        layer.addActor(next);

        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
        UpdateTurn(0.5f);
    }

    private void DoMove(int col) {
        int player = gameState.gameData.currentTurn;
        // The column height before the move is the row the new piece occupies.
        int row = gameState.gameData.boardData.GetColumnHeight(col);
        gameState.DoMove(col);
        controlBoard.AddPiece(col, row, player, true);
        final int f = gameState.gameData.GetFinished();
        final int numMove = gameState.gameData.moves.size() - 1;
        // numMove is the new move's index; e.g. after 7 moves it is 6, and the move is sent only
        // if it is this device's and the server holds exactly 6, i.e. it is new to the server.
        boolean send = gameState.gameMode == GameState.GameMode.MODE_ONLINE && player == gameState.myPlayer && online.GetGame().moves.size() == numMove;
        // el final se avisa despues de que el servidor tenga la ultima jugada
        if (send) new Runnable() {
            @Override
            public void run() {
                online.SendMove(0, numMove, "" + col, new OnlineResponse(f == 0 ? null : new Runnable() {
                    @Override
                    public void run() {
                        OnlineSendFinished(f);
                    }
                }, this));
            }
        }.run();
        Save();
        // When the move was sent, the finish is reported from its ok callback; otherwise
        // GameFinished reports it now.
        if (f != 0) GameFinished(f, !send);
        // Set after the move so neither clicks nor the AI or online callbacks play again until the
        // delayed action clears it.
        busy = true;
        stage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                busy = false;
                // A finished or lost game is rebuilt to refresh the player rows and show the
                // next-game button; otherwise play moves on.
                if (gameState.gameData.GetFinished() != 0 || gameState.IsPuzzleLost()) RebuildStage();
                else UpdateTurn(0);
            }
        })));
        UpdateLabels();
    }

    // fin: estadisticas (1 jugador), puzle resuelto, aviso al servidor (online)
    private void GameFinished(int f, boolean sendOnline) {
        AppGlobal appGlobal = GetAppGlobal();
        if (gameState.gameMode == GameState.GameMode.MODE_1PLAYER) new Stats(appGlobal, "ia" + gameState.ialevel).AddFinished(f);
        if (gameState.gameMode == GameState.GameMode.MODE_PUZZLE && f == 1)
            new PuzzlesCurrent(appGlobal, gameState.puzzlePack).SetCompleted(gameState.puzzleNum);
        if (gameState.gameMode == GameState.GameMode.MODE_ONLINE && sendOnline) OnlineSendFinished(f);
        // A draw plays sound 2; otherwise sound 1 plays when it is now the human's turn, the
        // winner is this device's player, or in 2-player mode, and sound 2 in every other case.
        appGlobal.Sound(f == 3 ? 2 : gameState.IsHumanTurn() || f == gameState.myPlayer || gameState.gameMode == GameState.GameMode.MODE_2PLAYERS ? 1 : 2);
    }

    private void OnlineSendFinished(int f) {
        OnlineGame og = online.GetGame();
        // The winner's server id comes from seat f - 1; a draw reports 0.
        online.SendFinished(f == 3 ? 0 : og.playerIds[f - 1], false, new OnlineResponse(null));
    }

    private void UpdateLabels() {
        AppGlobal appGlobal = GetAppGlobal();
        GameData g = gameState.gameData;
        int f = g.GetFinished();
        String text;
        // Order matters: a lost puzzle wins over any other text, then draw, then a winner, then
        // the puzzle move count, then whose turn it is.
        if (gameState.IsPuzzleLost()) text = appGlobal.LANG_GET("puzzle_failed");
        else if (f == 3) text = appGlobal.LANG_GET("game_draw");
        else if (f != 0) text = appGlobal.LANG_GET("game_wins").replace("%s", PlayerName(f))
                + (gameState.IsMatchFinished() && gameState.numwins > 1 ? " " + appGlobal.LANG_GET("game_match_won") : "");
        else if (gameState.gameMode == GameState.GameMode.MODE_PUZZLE)
            text = appGlobal.LANG_GET("puzzle_moves").replace("%d", "" + gameState.puzzleMoves);
        else text = appGlobal.LANG_GET("game_turn").replace("%s", PlayerName(g.currentTurn));
        labelStatus.setText(text);
        TextButton next = stage.getRoot().findActor("nextgame");
        boolean over = f != 0 || gameState.IsPuzzleLost();
        next.setVisible(over);
        // Puzzle: next after a win, retry otherwise; online: rematch; other modes: new series when
        // the match is over, else next game.
        next.setText(gameState.gameMode == GameState.GameMode.MODE_PUZZLE ? appGlobal.LANG_GET(f == 1 ? "puzzle_next" : "puzzle_retry")
                : gameState.gameMode == GameState.GameMode.MODE_ONLINE ? appGlobal.LANG_GET("game_rematch")
                : appGlobal.LANG_GET(gameState.IsMatchFinished() ? "game_newmatch" : "game_next"));
    }

    private String PlayerName(int player) {
        if (gameState.gameMode == GameState.GameMode.MODE_PUZZLE)
            return player == 1 ? GetAppGlobal().GetGameConfig().GetGameName(0) : IA.GetAIName(gameState.ialevel, GetAppGlobal());
        return gameState.names[player - 1];
    }

    // turno siguiente: el ordenador piensa en otro hilo; online se espera la jugada del rival
    private void UpdateTurn(float delay) {
        UpdateLabels();
        // Nothing is scheduled when the game is over, the puzzle is lost, or a human must move.
        if (gameState.gameData.GetFinished() != 0 || gameState.IsPuzzleLost() || gameState.IsHumanTurn()) return;
        if (gameState.gameMode == GameState.GameMode.MODE_ONLINE) {
            // Only one poll chain at a time; the flag clears when the poll answer arrives or the
            // stage is rebuilt.
            if (onlinePolling) return;
            onlinePolling = true;
            stage.addAction(Actions.sequence(Actions.delay(delay + SECONDS_ONLINE_POLL), Actions.run(new Runnable() {
                @Override
                public void run() {
                    OnlineGetMove();
                }
            })));
            return;
        }
        IAMove(delay);
    }

    private synchronized void IAMove(final float delay) {
        // Synchronized with this check, at most one AI thread runs at a time.
        if (threadIA != null && threadIA.isAlive()) return;
        // The thread searches a BoardData built from the current board, and current records which
        // game the move was computed for.
        final BoardData copy = new BoardData(gameState.gameData.boardData);
        final int player = gameState.gameData.currentTurn, level = gameState.ialevel;
        final GameData current = gameState.gameData;
        final Random random = GetAppGlobal().GetRandom();
        threadIA = new Thread(new Runnable() {
            @Override
            public void run() {
                final int col = IA.GetMove(random, copy, player, level);
                try {
                    // The move waits the given delay plus 0.4 s, e.g. 0.5 gives 900 ms; an
                    // interrupt during the sleep drops the move.
                    Thread.sleep((long) (delay * 1000) + 400);
                } catch (InterruptedException e) {
                    return;
                }
                // The move is applied on the render thread, and only if the screen is alive, the
                // same game is still running, no move is pending and the column is still valid.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (alive && current == gameState.gameData && !busy && gameState.gameData.IsValidMove(col)) DoMove(col);
                    }
                });
            }
        });
        threadIA.start();
    }

    private void OnlineGetMove() {
        final com.badlogic.gdx.scenes.scene2d.Stage current = stage;
        online.UpdateGame(new OnlineResponse(new Runnable() {
            @Override
            public void run() {
                // A rebuild since the request makes current differ from stage, and that rebuild's
                // UpdateTurn starts its own poll.
                if (current != stage) return;
                onlinePolling = false;
                OnlineGame og = online.GetGame();
                int n = gameState.gameData.moves.size();
                // n is the index of the next move; the server stores each move as its column
                // number.
                if (og.moves.size() > n && !busy) DoMove(TextUtils.parseInt(og.moves.get(n)));
                else UpdateTurn(0);
            }
        }));
    }

    // partida siguiente (o serie nueva); puzle: el siguiente o repetir; online: revancha por el servidor
    private void NextGame() {
        AppGlobal appGlobal = GetAppGlobal();
        if (gameState.gameMode == GameState.GameMode.MODE_PUZZLE) {
            PuzzlesCurrent pc = new PuzzlesCurrent(appGlobal, gameState.puzzlePack);
            // A solved puzzle advances and wraps: with 20 puzzles, 5 goes to 6 and 20 goes to 1;
            // an unsolved one is retried.
            int num = gameState.gameData.GetFinished() == 1 ? gameState.puzzleNum % pc.GetCount() + 1 : gameState.puzzleNum;
            gameState.CreatePuzzle(gameState.puzzlePack, num, pc.GetPuzzle(num));
        } else if (gameState.gameMode == GameState.GameMode.MODE_ONLINE) {
            OnlineRematch();
            return;
        } else {
            gameState.NextGame(appGlobal.GetRandom());
        }
        Save();
        RebuildStage();
    }

    public void GameRestart() {
        if (gameState.gameMode == GameState.GameMode.MODE_ONLINE) return;
        if (gameState.gameMode == GameState.GameMode.MODE_PUZZLE) {
            gameState.CreatePuzzle(gameState.puzzlePack, gameState.puzzleNum, new PuzzlesCurrent(GetAppGlobal(), gameState.puzzlePack).GetPuzzle(gameState.puzzleNum));
        } else {
            // A new game in the same mode, starting with the same player as before.
            gameState.gameData = new GameData(gameState.gameData.firstTurn);
        }
        // el ordenador que aun piensa la partida anterior no impide que piense la nueva
        if (threadIA != null) threadIA.interrupt();
        threadIA = null;
        Save();
        RebuildStage();
    }

    private void OnlineRematch() {
        // The button is hidden so the rematch request is not sent twice while waiting.
        labelStatus.setText(Messages.GET(GetAppGlobal(), MessagesOnline.Preparing_game));
        stage.getRoot().findActor("nextgame").setVisible(false);
        online.SendRematch(new OnlineResponse(new Runnable() {
            @Override
            public void run() {
                // No rematch yet: ask again after one poll interval.
                if (online.GetGame().rematchId == 0) {
                    stage.addAction(Actions.sequence(Actions.delay(SECONDS_ONLINE_POLL), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            OnlineRematch();
                        }
                    })));
                    return;
                }
                online.StartRematch();
                online.UpdateGame(new OnlineResponse(new Runnable() {
                    @Override
                    public void run() {
                        // The series score is kept before the reset replaces the state.
                        int[] wins = {gameState.wins[0], gameState.wins[1]};
                        String old0 = gameState.names[0];
                        ResetOnlineGame(GetAppGlobal());
                        gameState = GameState.LoadFromPreferences(GetAppGlobal().GetPreferences(), code);
                        // la revancha cambia el orden de los asientos: el marcador sigue a cada jugador
                        boolean swapped = !gameState.names[0].equals(old0);
                        // e.g. wins {3, 1} become {1, 3} when the new seat 0 holds the other
                        // player.
                        gameState.wins[0] = swapped ? wins[1] : wins[0];
                        gameState.wins[1] = swapped ? wins[0] : wins[1];
                        Save();
                        RebuildStage();
                    }
                }));
            }
        }));
    }

    // los errores se avisan; sin conexion se envia de nuevo lo que el servidor aun no tiene (resend)
    private class OnlineResponse implements OnlineController.Response {
        final Runnable ok, resend;

        OnlineResponse(Runnable ok) {
            this(ok, null);
        }

        OnlineResponse(Runnable ok, Runnable resend) {
            this.ok = ok;
            this.resend = resend;
        }

        @Override
        public void Ok(String response) {
            if (ok != null) ok.run();
        }

        @Override
        public void Error(int errorCode, String errorText) {
            OnlineErrors.ShowErrorToast(GameScreen.this, GetAppGlobal(), errorCode, errorText);
            // el envio de nuevo no va en el stage: al acabar la partida se reconstruye y perderia sus acciones
            if (resend != null && errorCode == OnlineErrors.ERROR_CONNECTION) Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (alive) resend.run();
                }
            }, SECONDS_ONLINE_POLL * 3);
            else if (ok != null) stage.addAction(Actions.sequence(Actions.delay(SECONDS_ONLINE_POLL * 3), Actions.run(ok)));
        }
    }
}
