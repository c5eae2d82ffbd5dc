/*
 * Runs a card game screen for tutorial, single-player, adventure-mission and online games, each
 * saved in preferences under its own code. The constructor resumes the game named by the last code
 * stored, or creates a new one. RebuildStage builds the layered UI and calls UpdateTurn, which
 * shows the finished panel, waits for the human, schedules an AI move or polls the server. Played
 * moves come back through MoveDone, which saves, records statistics and forwards online moves.
 * Delayed work runs as actions on the current stage, so each rebuild drops pending tasks;
 * callbacks compare a captured ControlGame or Stage with the current one and do nothing if the
 * screen has been rebuilt.
 */
package com.lorvera.projects.cards;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.framework.MessagesOnline;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.libs.framework.online.OnlineErrors;
import com.lorvera.libs.framework.online.OnlineGame;
import com.lorvera.libs.framework.windows.WindowModalTask;
import com.lorvera.libs.utils.WindowModal;
import com.lorvera.libs.utils.WindowQuestion;
import com.lorvera.projects.cards.games.Achievements;
import com.lorvera.projects.cards.games.FinishedWidget;
import com.lorvera.projects.cards.games.GameData;
import com.lorvera.projects.cards.games.GameMove;
import com.lorvera.projects.cards.games.Games;
import com.lorvera.projects.cards.games.MatchData;
import com.lorvera.projects.cards.games.MissionData;
import com.lorvera.projects.cards.games.RulesData;

import java.util.Random;

public class GameScreen extends AbstractScreen implements FinishedWidget.FinishedWidgetListener {
    /**
     * Seconds between server polls; error retries wait three times this, 2.1 s.
     */
    private static final float SECONDS_ONLINE_POLL = 0.7f;

    // tareas con retraso, sobre el stage actual (se descartan al reconstruirlo)
    public class Timers {
        /**
         * The delay is a stage action, so replacing the stage in NewStage silently discards every
         * task still waiting.
         */
        public void Add(float delay, Runnable runnable) {
            stage.addAction(Actions.sequence(Actions.delay(delay), Actions.run(runnable)));
        }
    }

    public final Timers timers = new Timers();
    private final Games game;
    private final Achievements achievements;
    private final OnlineController online = OnlineController.GetInstance();
    /**
     * Non-null only while the waiting window is shown; OnlineWaitStep treats null as the signal to
     * stop re-sending.
     */
    private WindowModalTask windowWaiting = null;
    /**
     * True while a poll is scheduled or in flight, so UpdateTurn never starts a second polling
     * chain; it is cleared on rebuild and when a poll answer arrives.
     */
    private boolean onlinePolling = false;
    private GameState gameState;
    private String code;
    private ControlGame controlGame = null;
    private ControlTutorial controlTutorial = null;
    private FinishedWidget finishedWidget = null;
    private Table layerParticles = null;
    private ControlPlayers controlPlayers = null;
    /**
     * Cleared at the start of every round; set by SetDealtShown and by Undo, and read through
     * IsDealtShown.
     */
    private boolean dealtShown = false;
    /**
     * Set when a finished round is undone, and passed to SaveFinishedRound when that round
     * finishes again.
     */
    private boolean finishedViaUndo = false;
    private Color backColor;

    /** Hay una partida de 1 jugador guardada */
    public static boolean Exists1PlayerGame(AppGlobal appGlobal) {
        // A missing key yields the empty default, which counts as no saved game.
        return !TextUtils.isEmpty(appGlobal.GetPreferences().getString(GameState.CODE_1PLAYER, ""));
    }

    /** Borra la partida de 1 jugador: la siguiente se crea con la configuracion actual */
    public static void Reset1PlayerGame(AppGlobal appGlobal) {
        appGlobal.GetPreferences().remove(GameState.CODE_1PLAYER);
        // The last code is pointed at the now-empty 1-player slot, so the constructor finds
        // nothing there and calls NewGame, which reads the current configuration.
        appGlobal.GetPreferences().putString(GameState.PREF_LASTCODE, GameState.CODE_1PLAYER).flush();
    }

    /** La siguiente partida es la online que tiene el OnlineController */
    public static void ResetOnlineGame(AppGlobal appGlobal) {
        appGlobal.GetPreferences().remove(GameState.CODE_ONLINE);
        // With the slot removed and the last code set to online, the constructor finds no state
        // and builds one from the controller's current game in NewOnlineGame.
        appGlobal.GetPreferences().putString(GameState.PREF_LASTCODE, GameState.CODE_ONLINE).flush();
    }

    /** Borra la partida de la mision del hueco slot (1..3) de la aventura */
    public static void ResetAdventureMission(AppGlobal appGlobal, int slot) {
        // The slot number is appended to the prefix, e.g. slot 2 gives CODE_ADVENTURE + "2".
        String code = GameState.CODE_ADVENTURE + slot;
        appGlobal.GetPreferences().remove(code);
        // If the removed mission was the one to resume, the next screen opens the 1-player game
        // instead of starting that mission again.
        if (code.equals(appGlobal.GetPreferences().getString(GameState.PREF_LASTCODE, "")))
            appGlobal.GetPreferences().putString(GameState.PREF_LASTCODE, GameState.CODE_1PLAYER);
        appGlobal.GetPreferences().flush();
    }

    public GameScreen(MainGame mainGame, int origenScreen) {
        // Only the adventure and online screens are kept as the back target; any other origin
        // returns to the menu.
        super(mainGame, MainGame.SCREEN_GAME, origenScreen == MainGame.SCREEN_ADVENTURE || origenScreen == MainGame.SCREEN_ONLINE
                || origenScreen == MainGame.SCREEN_ONLINE_CUS ? origenScreen : MainGame.SCREEN_MENU);
        AppGlobal appGlobal = GetAppGlobal();
        game = appGlobal.GetGameID();
        achievements = game.NewAchievements(appGlobal);
        code = appGlobal.GetPreferences().getString(GameState.PREF_LASTCODE, GameState.CODE_1PLAYER);
        gameState = GameState.LoadFromPreferences(appGlobal.GetPreferences(), game);
        // una partida online solo sigue con su sesion abierta en el servidor
        if (code.equals(GameState.CODE_ONLINE) && online.GetGame().id == 0) {
            code = GameState.CODE_1PLAYER;
            appGlobal.GetPreferences().putString(GameState.PREF_LASTCODE, code);
            gameState = GameState.LoadFromPreferences(appGlobal.GetPreferences(), game);
        }
        // A resumed state is given the current user's online id before use.
        if (gameState != null) gameState.myOnlineId = online.GetUser().id;
        // Order of fallbacks: online, then adventure, then NewGame, which also runs when
        // NewAdventureGame finds no mission and leaves gameState null.
        if (gameState == null && code.equals(GameState.CODE_ONLINE)) NewOnlineGame();
        if (gameState == null && code.startsWith(GameState.CODE_ADVENTURE)) NewAdventureGame();
        if (gameState == null) NewGame();
    }

    // partida nueva de la mision que se juega en el hueco de la aventura que indica code
    private void NewAdventureGame() {
        AppGlobal appGlobal = GetAppGlobal();
        Adventure adventure = new Adventure(appGlobal.GetPreferences());
        adventure.Load();
        MissionData mission = game.GetMissionData(appGlobal, adventure.GetPlayNMission());
        // Without mission data gameState stays null, and the constructor falls through to NewGame.
        if (mission == null) return;
        gameState = new GameState();
        gameState.CreateAdventureGame(game, mission, appGlobal.GetGameConfig(), appGlobal.GetRandom());
        RoundStarted();
    }

    // partida nueva de 1 jugador con la configuracion
    private void NewGame() {
        AppGlobal appGlobal = GetAppGlobal();
        code = GameState.CODE_1PLAYER;
        gameState = new GameState();
        gameState.Create1PlayerGame(game, appGlobal.GetGameConfig(), appGlobal.GetRandom());
        RoundStarted();
    }

    // partida online que el servidor acaba de emparejar
    private void NewOnlineGame() {
        OnlineGame og = online.GetGame();
        code = GameState.CODE_ONLINE;
        gameState = new GameState();
        gameState.CreateOnlineGame(game, og.ranked ? GameState.GameMode.MODE_ONLINE : GameState.GameMode.MODE_ONLINE_CUS, og, online.GetUser().id);
        RoundStarted();
    }

    // ronda nueva: se reparte con animacion, se cuenta y se guarda
    private void RoundStarted() {
        dealtShown = false;
        finishedViaUndo = false;
        achievements.SaveNewRound(gameState);
        Save();
    }

    private void Save() {
        // Once a tutorial game is finished its state is no longer written, so preferences keep the
        // last state saved before the finish.
        if (gameState.gameMode == GameState.GameMode.MODE_TUTORIAL && gameState.gameData.IsFinished()) return;
        gameState.SaveToPreferences(GetAppGlobal().GetPreferences(), code);
    }

    public GameState GetGameState() {
        return gameState;
    }

    public ControlGame GetControlGame() {
        return controlGame;
    }

    public ControlTutorial GetControlTutorial() {
        return controlTutorial;
    }

    public Table GetParticlesLayer() {
        return layerParticles;
    }

    public ControlPlayers GetControlPlayers() {
        return controlPlayers;
    }

    public boolean IsDealtShown() {
        return dealtShown;
    }

    public void SetDealtShown() {
        dealtShown = true;
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // The toast is dropped once its render call returns false.
        if (toast != null && !toast.render(Gdx.graphics.getDeltaTime())) toast = null;
    }

    @Override
    public void resize(int width, int height) {
        // Any resize rebuilds the whole stage; pending timers are lost, and the UpdateTurn call at
        // the end of RebuildStage schedules the turn again.
        RebuildStage();
    }

    @Override
    public void pause() {
        Save();
    }

    @Override
    public void RebuildStage() {
        AppGlobal appGlobal = GetAppGlobal();
        backColor = appGlobal.GetGameConfig().GetColorThemeBack();
        NewStage();
        // Clearing these lets ShowFinished create a fresh panel and UpdateTurn start a new poll on
        // the new stage.
        finishedWidget = null;
        onlinePolling = false;

        Table layerBackground = new Table();
        appGlobal.GetGameConfig().SetImageBackground(stage, layerBackground);
        Table layerGame = new Table();
        Table layerUI = new Table();
        layerParticles = new Table();
        // Stack children are drawn in the order added, so particles and the finished panel, which
        // goes into layerParticles, sit above the game and UI.
        Stack st = new Stack();
        st.setFillParent(true);
        st.add(layerBackground);
        st.add(layerGame);
        st.add(layerUI);
        st.add(layerParticles);
        stage.addActor(st);

        Rectangle rectHeader = ControlHeader.GetSize(appGlobal, stage);
        new ControlHeader(this).Create(appGlobal, layerUI, rectHeader, appGlobal.LANG_GET("NAME"), true, true);
        // Slots count icon widths from the right edge: x = right - (pad/2 + size) * slot; with
        // width 400, height 40 and pad 10, size is 28 and slot 3 lands at 400 - 33*3 = 301.
        AddHeaderButton(layerUI, rectHeader, 3, "butundo", "undo", new Runnable() {
            @Override
            public void run() {
                Undo();
            }
        }).setVisible(gameState.IsUndoAvailable());
        AddHeaderButton(layerUI, rectHeader, 4, "butresign", "resign", new Runnable() {
            @Override
            public void run() {
                Resign();
            }
        });

        controlPlayers = new ControlPlayers(this, layerUI, rectHeader);
        controlGame = game.NewControlGame();
        // The game area runs from the bottom of the stage up to the bottom of the header.
        controlGame.Create(this, stage, layerGame, new Rectangle(0, 0, stage.getWidth(), rectHeader.y));
        controlGame.CreateUI(layerUI);
        controlTutorial = gameState.gameMode == GameState.GameMode.MODE_TUTORIAL ? new ControlTutorial(this, layerUI, new Rectangle(0, 0, stage.getWidth(), rectHeader.y)) : null;

        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
        // Waiting twice the dealing time lets the deal finish before an AI move or the finished
        // panel.
        UpdateTurn(false, controlGame.GetDealingTime() * 2);
    }

    private Image AddHeaderButton(Table layer, Rectangle rect, int slot, String region, String name, final Runnable action) {
        AppGlobal appGlobal = GetAppGlobal();
        float size = rect.height * 0.7f;
        Image image = ControlHeader.AddIcon(appGlobal, layer, region, rect.x + rect.width - (appGlobal.pad / 2 + size) * slot, rect.y + (rect.height - size) / 2, size, action);
        image.setName(name);
        return image;
    }

    /** Siguiente turno: fin de ronda, o jugada de la IA, o espera al jugador */
    public void UpdateTurn(boolean unused, float delay) {
        // Looked up by the name given in AddHeaderButton; the null check covers a call made before
        // the button exists.
        if (stage.getRoot().findActor("undo") != null)
            stage.getRoot().findActor("undo").setVisible(gameState.IsUndoAvailable());
        if (controlTutorial != null) controlTutorial.UpdateMessage();
        if (gameState.gameData.IsFinished()) {
            ShowFinished(false, delay);
            return;
        }
        // On a human turn nothing is scheduled; the move arrives from ControlGame input.
        if (gameState.IsHumanTurn()) return;
        // The captured control identifies this stage build; after a rebuild controlGame is a new
        // object and the pending callback does nothing.
        final ControlGame control = controlGame;
        if (gameState.gameMode.IsOnline()) {
            if (onlinePolling) return;
            onlinePolling = true;
            timers.Add(delay + SECONDS_ONLINE_POLL, new Runnable() {
                @Override
                public void run() {
                    if (control == controlGame) OnlineGetMove(control);
                }
            });
            return;
        }
        timers.Add(delay + GetAppGlobal().GetGameConstants().TIME_CARDS_IAMOVE, new Runnable() {
            @Override
            public void run() {
                // State is re-checked when the timer fires, because an undo, resign or rebuild may
                // have changed it during the delay.
                if (control != controlGame || gameState.gameData.IsFinished() || gameState.IsHumanTurn()) return;
                // In the tutorial the other side plays the scripted move instead of an AI choice.
                GameMove move = controlTutorial != null ? controlTutorial.GetMove() : game.GetAIMove(gameState, GetAppGlobal().GetRandom());
                control.DoMove(move, 0);
            }
        });
    }

    /** Jugada hecha: se guarda, y al acabar la ronda se apuntan las estadisticas */
    public void MoveDone(GameMove move) {
        Save();
        if (gameState.gameData.IsFinished()) achievements.SaveFinishedRound(gameState, finishedViaUndo);
        if (!gameState.gameMode.IsOnline()) return;
        // la jugada de este dispositivo va al servidor (las que llegan de el ya las tiene)
        int numMove = gameState.gameData.GetMovesSize() - 1;
        final boolean finished = gameState.match.IsFinishedAll(gameState);
        // el final se avisa despues de que el servidor tenga la ultima jugada
        if (move != null && online.GetGame().moves.size() == numMove) {
            final int round = OnlineRound();
            final String text = move.ToString();
            // An anonymous Runnable is used so this refers to it and can be passed as the resend
            // action, which repeats the same send after a connection error.
            new Runnable() {
                @Override
                public void run() {
                    online.SendMove(round, numMove, text, new OnlineResponse(!finished ? null : new Runnable() {
                        @Override
                        public void run() {
                            OnlineSendFinished(false);
                        }
                    }, this));
                }
            }.run();
        } else if (finished) OnlineSendFinished(move == null);
    }

    // ronda en juego de la partida online (las terminadas ya estan contadas en la partida)
    private int OnlineRound() {
        // GetRoundsFinished already counts the current round once it ends, so one is subtracted:
        // with 2 rounds done and the current one in play the result is 2, and after it ends the
        // count becomes 3 and the result stays 2.
        return gameState.match.GetRoundsFinished() - (gameState.gameData.IsFinished() ? 1 : 0);
    }

    private void OnlineSendFinished(final boolean resign) {
        int winnerId = 0;
        // Stays 0 when no position has a WON result; if several have it, the last one wins.
        for (int pos = 0; pos < gameState.players.Size(); pos++)
            if (gameState.match.GetResultAll(gameState, pos) == MatchData.Result.WON) winnerId = gameState.players.GetPlayerByPos(pos).onlineId;
        final int winner = winnerId;
        new Runnable() {
            @Override
            public void run() {
                // The Runnable passes itself as resend, so a connection error repeats this finish
                // report.
                online.SendFinished(winner, resign, new OnlineResponse(null, this));
            }
        }.run();
    }

    // la jugada del rival, cuando el servidor la tiene; si no, se vuelve a preguntar
    private void OnlineGetMove(final ControlGame control) {
        online.UpdateGame(new OnlineResponse(new Runnable() {
            @Override
            public void run() {
                if (control != controlGame) return;
                // Cleared before any branch so the UpdateTurn calls below can schedule the next
                // poll.
                onlinePolling = false;
                if (gameState.gameData.IsFinished()) return;
                OnlineGame og = online.GetGame();
                int numMove = gameState.gameData.GetMovesSize();
                // The server's next move is used only if it is for this round and beyond the moves
                // already applied; when it cannot be parsed to 0 or DoMove rejects it, polling
                // resumes after one interval.
                if (og.round == OnlineRound() && og.moves.size() > numMove) {
                    GameMove move = game.NewGameMove();
                    if (move.FromString(og.moves.get(numMove)) == 0 && control.DoMove(move, 0)) return;
                    UpdateTurn(false, SECONDS_ONLINE_POLL);
                } else if (og.finished && og.winner == gameState.myOnlineId) {
                    // el rival ha abandonado
                    gameState.gameData.Resign(gameState.GetMyPosPlayer());
                    // MoveDone(null) then saves and records the round, and with no move to send
                    // reports the finish as a resignation if the whole match is over; the rebuild
                    // shows the finished panel.
                    gameState.match.UpdateOnFinished(gameState, false);
                    MoveDone(null);
                    RebuildStage();
                } else {
                    // Nothing new yet: UpdateTurn schedules another poll SECONDS_ONLINE_POLL from
                    // now.
                    UpdateTurn(false, 0);
                }
            }
        }));
    }

    // respuesta del servidor: los errores se avisan; la conexion perdida se reintenta al preguntar de nuevo,
    // o al enviar de nuevo lo que el servidor aun no tiene (resend)
    private class OnlineResponse implements OnlineController.Response {
        /**
         * ok runs on success; resend, if given, repeats a send that failed for lack of connection.
         */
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
            // Both retries are stage timers and are lost on rebuild; ok is re-run after errors
            // even though the request failed, so polling loops keep going with the controller's
            // cached data.
            if (resend != null && errorCode == OnlineErrors.ERROR_CONNECTION) timers.Add(SECONDS_ONLINE_POLL * 3, resend);
            else if (ok != null) timers.Add(SECONDS_ONLINE_POLL * 3, ok);
        }
    }

    public void ShowFinished(boolean immediate, float delay) {
        // When the match is over but the server has not yet marked it finished, the screen keeps
        // polling and shows the panel only once it has, since its points come from the server.
        if (gameState.gameMode.IsOnline() && gameState.match.IsFinishedAll(gameState) && !online.GetGame().finished) {
            // los puntos online y la revancha los da el servidor al acabar la partida
            final Stage current = stage;
            timers.Add(SECONDS_ONLINE_POLL, new Runnable() {
                @Override
                public void run() {
                    online.UpdateGame(new OnlineResponse(new Runnable() {
                        @Override
                        public void run() {
                            // A rebuild in the meantime makes current differ from stage, and that
                            // rebuild's UpdateTurn starts its own check.
                            if (current == stage) ShowFinished(true, 0);
                        }
                    }));
                }
            });
            return;
        }
        // immediate shows the panel at once; otherwise it appears 0.5 s after the given delay.
        timers.Add(immediate ? 0 : delay + 0.5f, new Runnable() {
            @Override
            public void run() {
                // Both the polling path and UpdateTurn can reach here; this keeps a single panel
                // per stage.
                if (finishedWidget != null) return;
                AppGlobal appGlobal = GetAppGlobal();
                finishedWidget = game.NewFinishedWidget();
                finishedWidget.setName("finished");
                // The panel covers the game area below the header.
                finishedWidget.setSize(stage.getWidth(), ControlHeader.GetSize(appGlobal, stage).y);
                finishedWidget.Create(appGlobal, GameScreen.this, gameState, online, GameScreen.this);
                layerParticles.addActor(finishedWidget);
                if (gameState.gameMode.IsOnline()) finishedWidget.UpdateOnlineFinishedPoints(online.GetGame().points);
                if (gameState.gameData.GetResultRound(gameState, gameState.GetMyPosPlayer()) == GameData.Result.WON)
                    Particles.WinCreate(appGlobal, layerParticles, stage);
            }
        });
    }

    private void Undo() {
        if (!gameState.IsUndoAvailable()) return;
        GameData gameData = gameState.gameData;
        if (gameData.IsFinished()) {
            // Undoing a finished round first reverts the match result with UpdateOnFinished(…,
            // true) and flags the next finish as reached through undo.
            gameState.match.UpdateOnFinished(gameState, true);
            finishedViaUndo = true;
        }
        // Moves are undone until it is the human's turn again or none are left, so the AI replies
        // after the human's last move are removed along with it.
        do {
            gameData.UndoMove();
        } while (gameData.ExistsMoves() && !gameState.IsHumanTurn());
        // Marked as shown so the rebuilt stage does not treat the undone round as freshly dealt.
        dealtShown = true;
        Save();
        RebuildStage();
    }

    private void Resign() {
        if (gameState.gameData.IsFinished()) return;
        final AppGlobal appGlobal = GetAppGlobal();
        new WindowQuestion(appGlobal.GetSkin(), appGlobal.LANG_GET("resign_title"), appGlobal.LANG_GET("resign_question"),
                appGlobal.LANG_GET("label_yes"), appGlobal.LANG_GET("label_no"), new WindowQuestion.WindowQuestionListenerYes() {
            @Override
            public void PressedYes() {
                GameData gameData = gameState.gameData;
                gameData.Resign(gameData.NextTurn(gameState.GetMyPosPlayer() + 1) - 1);
                gameState.match.UpdateOnFinished(gameState, false);
                MoveDone(null);
                RebuildStage();
            }
        }).show(stage);
    }

    @Override
    public void ButtonNextRoundOrNewGame(boolean allFinished) {
        // Checks run in order: a finished online match returns to the previous screen, an online
        // round asks the server, the tutorial returns to the menu, a finished adventure returns to
        // the adventure screen, and otherwise a new game or the next round starts locally.
        if (allFinished && gameState.gameMode.IsOnline()) {
            mainGame.ChangeScreen(previousScreen, MainGame.SCREEN_MENU);
            return;
        }
        if (gameState.gameMode.IsOnline()) {
            OnlineSendNextRound();
            return;
        }
        if (gameState.gameMode == GameState.GameMode.MODE_TUTORIAL) {
            mainGame.ChangeScreen(MainGame.SCREEN_MENU, 0);
            return;
        }
        if (allFinished && gameState.gameMode == GameState.GameMode.MODE_ADVENTURE) {
            mainGame.ChangeScreen(MainGame.SCREEN_ADVENTURE, MainGame.SCREEN_MENU);
            return;
        }
        if (allFinished) {
            NewGame();
        } else {
            gameState.NextRound(game, GetAppGlobal().GetRandom());
            RoundStarted();
        }
        RebuildStage();
    }

    @Override
    public void ButtonSendRematch() {
        // The rematch request is repeated every poll interval until the server reports a rematch
        // id, then the new online game is loaded and the wait ends.
        OnlineWait(new Runnable() {
            @Override
            public void run() {
                online.SendRematch(OnlineWaitStep(this, new Runnable() {
                    @Override
                    public void run() {
                        // Returning without ending the wait leaves windowWaiting set, so
                        // OnlineWaitStep schedules SendRematch again.
                        if (online.GetGame().rematchId == 0) return;
                        online.StartRematch();
                        online.UpdateGame(new OnlineResponse(new Runnable() {
                            @Override
                            public void run() {
                                NewOnlineGame();
                                OnlineWaitEnd();
                            }
                        }));
                    }
                }));
            }
        });
    }

    // siguiente ronda cuando todos la han pedido; el reparto sale de la semilla y la ronda
    public void OnlineSendNextRound() {
        // Captured before sending, so the check below can tell when the server has moved past this
        // round.
        final int round = OnlineRound();
        OnlineWait(new Runnable() {
            @Override
            public void run() {
                online.SendNextRound(round, OnlineWaitStep(this, new Runnable() {
                    @Override
                    public void run() {
                        OnlineGame og = online.GetGame();
                        if (og.round <= round) return;
                        // Every device seeds the deal the same way; e.g. seed 1000 and round 3
                        // give new Random(1003).
                        gameState.NextRound(game, new Random(og.seed + og.round));
                        RoundStarted();
                        OnlineWaitEnd();
                    }
                }));
            }
        });
    }

    // ventana de espera mientras el servidor no responde lo que falta; send se repite cada poco
    private void OnlineWait(Runnable send) {
        AppGlobal appGlobal = GetAppGlobal();
        // The task does no work; the window only blocks input, and it cannot be cancelled, so the
        // wait ends only through OnlineWaitEnd.
        windowWaiting = new WindowModalTask(appGlobal, Messages.GET(appGlobal, MessagesOnline.Preparing_game), new WindowModalTask.WorkListener() {
            @Override
            public void DoWork(WindowModalTask w) {
            }
        }).setNoCancellable();
        windowWaiting.show(stage);
        send.run();
    }

    private OnlineController.Response OnlineWaitStep(final Runnable send, final Runnable check) {
        // This response has no resend, so an error re-runs this ok after 2.1 s, checking the
        // cached data and then sending again.
        return new OnlineResponse(new Runnable() {
            @Override
            public void run() {
                if (windowWaiting == null) return;
                check.run();
                // If check ended the wait, windowWaiting is now null and the loop stops; otherwise
                // the request is sent again after one interval.
                if (windowWaiting != null) timers.Add(SECONDS_ONLINE_POLL, send);
            }
        });
    }

    private void OnlineWaitEnd() {
        windowWaiting.hide();
        windowWaiting = null;
        // The rebuild shows the new round or game and restarts the turn.
        RebuildStage();
    }

    @Override
    public void ButtonShowHideCards() {
        // The returned value is the new visibility, mirrored on the panel's button.
        boolean visible = controlGame.FinishedShowHideCards();
        if (finishedWidget != null) finishedWidget.UpdateButtonShowCards(visible);
    }

    @Override
    public void ButtonShowGameInfo() {
        final AppGlobal appGlobal = GetAppGlobal();
        new WindowModal(appGlobal.LANG_GET("finish_button_gameinfo"), appGlobal.GetSkin(), "dialog") {
            @Override
            public void InitializeControls(Stage stage) {
                pad(appGlobal.pad);
                padTop(appGlobal.pad * 3);
                // Each rule becomes one row: short description on the left, value on the right.
                for (RulesData.Rule rule : gameState.rules.GetRules(appGlobal)) {
                    getContentTable().add(new Label(rule.shortDescription, appGlobal.GetSkin(), "label_small")).left().padRight(appGlobal.pad);
                    getContentTable().add(new Label(rule.value, appGlobal.GetSkin(), "label_small")).right();
                    getContentTable().row();
                }
                button(appGlobal.LANG_GET("but_label_close"));
            }
        }.show(stage);
    }

    @Override
    // el panel se aparta a la izquierda: queda su pestaña para volver a mostrarlo
    public void Hide() {
        // Moves the panel one full stage width to the left over 0.3 s; Show slides it back to x 0.
        if (finishedWidget != null) finishedWidget.addAction(Actions.moveTo(-stage.getWidth(), finishedWidget.getY(), 0.3f));
    }

    @Override
    public void Show() {
        if (finishedWidget != null) finishedWidget.addAction(Actions.moveTo(0, finishedWidget.getY(), 0.3f));
    }
}
