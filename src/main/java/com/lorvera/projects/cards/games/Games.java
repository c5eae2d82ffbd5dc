/*
 * Enum of the four card games and the single factory for everything game-specific. Each instance
 * method switches on the constant and returns the matching Escoba, Brisca, Chinchon or Gin Rummy
 * class. This lets the rest of the code work through the abstract types RulesData, GameData,
 * MatchData, GameMove, ControlGame, FinishedWidget and Achievements. Adding a game takes a new
 * constant, an app code in FromAppCode, and a case in every switch. A constant without a case
 * falls to default, which returns null, except in TutorialMessageParse where it returns the
 * message unchanged.
 */
package com.lorvera.projects.cards.games;

import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.ControlGame;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.escoba.AIEscoba;
import com.lorvera.projects.cards.games.escoba.AchievementsEscoba;
import com.lorvera.projects.cards.games.escoba.ControlGameEscoba;
import com.lorvera.projects.cards.games.escoba.FinishWidgetEscoba;
import com.lorvera.projects.cards.games.escoba.GameDataEscoba;
import com.lorvera.projects.cards.games.escoba.GameMoveEscoba;
import com.lorvera.projects.cards.games.escoba.MatchDataEscoba;
import com.lorvera.projects.cards.games.escoba.MissionsEscoba;
import com.lorvera.projects.cards.games.escoba.RulesDataEscoba;
import com.lorvera.projects.cards.games.escoba.TutorialEscoba;
import com.lorvera.projects.cards.games.brisca.AchievementsBrisca;
import com.lorvera.projects.cards.games.brisca.ControlGameBrisca;
import com.lorvera.projects.cards.games.brisca.FinishWidgetBrisca;
import com.lorvera.projects.cards.games.brisca.AIBrisca;
import com.lorvera.projects.cards.games.brisca.GameDataBrisca;
import com.lorvera.projects.cards.games.brisca.GameMoveBrisca;
import com.lorvera.projects.cards.games.brisca.MatchDataBrisca;
import com.lorvera.projects.cards.games.brisca.MissionsBrisca;
import com.lorvera.projects.cards.games.brisca.RulesDataBrisca;
import com.lorvera.projects.cards.games.brisca.TutorialBrisca;
import com.lorvera.projects.cards.games.chinchon.AIChinchon;
import com.lorvera.projects.cards.games.chinchon.AchievementsChinchon;
import com.lorvera.projects.cards.games.chinchon.ControlGameChinchon;
import com.lorvera.projects.cards.games.chinchon.FinishWidgetChinchon;
import com.lorvera.projects.cards.games.chinchon.GameDataChinchon;
import com.lorvera.projects.cards.games.chinchon.GameMoveChinchon;
import com.lorvera.projects.cards.games.chinchon.MatchDataChinchon;
import com.lorvera.projects.cards.games.chinchon.MissionsChinchon;
import com.lorvera.projects.cards.games.chinchon.RulesDataChinchon;
import com.lorvera.projects.cards.games.chinchon.TutorialChinchon;
import com.lorvera.projects.cards.games.ginrummy.AIGinRummy;
import com.lorvera.projects.cards.games.ginrummy.AchievementsGinRummy;
import com.lorvera.projects.cards.games.ginrummy.ControlGameGinRummy;
import com.lorvera.projects.cards.games.ginrummy.FinishWidgetGinRummy;
import com.lorvera.projects.cards.games.ginrummy.GameDataGinRummy;
import com.lorvera.projects.cards.games.ginrummy.GameMoveGinRummy;
import com.lorvera.projects.cards.games.ginrummy.MatchDataGinRummy;
import com.lorvera.projects.cards.games.ginrummy.MissionsGinRummy;
import com.lorvera.projects.cards.games.ginrummy.RulesDataGinRummy;
import com.lorvera.projects.cards.games.ginrummy.TutorialGinRummy;

import java.util.Random;

public enum Games {
    BRISCA, CHINCHON, ESCOBA, GINRUMMY;

    /**
     * Maps an app code to its game. Any other string, including null, gives BRISCA; calling equals
     * on the literal keeps a null appCode from throwing. For example, "cardsescoba" gives ESCOBA,
     * while "cardsbrisca" or an empty string both fall through to BRISCA.
     */
    public static Games FromAppCode(String appCode) {
        if ("cardschinchon".equals(appCode)) return CHINCHON;
        if ("cardsescoba".equals(appCode)) return ESCOBA;
        if ("cardsginrummy".equals(appCode)) return GINRUMMY;
        return BRISCA;
    }

    /**
     * Creates a new rules object for this game, which is the argument NewGameData and NewMatchData
     * of the same constant expect.
     */
    public RulesData NewRulesData() {
        switch (this) {
            case ESCOBA: return new RulesDataEscoba();
            case BRISCA: return new RulesDataBrisca();
            case CHINCHON: return new RulesDataChinchon();
            case GINRUMMY: return new RulesDataGinRummy();
            default: return null;
        }
    }

    /**
     * Delegates to this game's missions class to get mission number nMission; what an out-of-range
     * number returns is up to that class.
     */
    public MissionData GetMissionData(AppGlobal appGlobal, int nMission) {
        switch (this) {
            case ESCOBA: return MissionsEscoba.Get(appGlobal, nMission);
            case BRISCA: return MissionsBrisca.Get(appGlobal, nMission);
            case CHINCHON: return MissionsChinchon.Get(appGlobal, nMission);
            case GINRUMMY: return MissionsGinRummy.Get(appGlobal, nMission);
            default: return null;
        }
    }

    /**
     * Casts rules to this game's rules class, so passing rules built for another game throws
     * ClassCastException here. Build the rules with NewRulesData on the same constant first.
     */
    public GameData NewGameData(RulesData rules) {
        switch (this) {
            case ESCOBA: return new GameDataEscoba((RulesDataEscoba) rules);
            case BRISCA: return new GameDataBrisca((RulesDataBrisca) rules);
            case CHINCHON: return new GameDataChinchon((RulesDataChinchon) rules);
            case GINRUMMY: return new GameDataGinRummy((RulesDataGinRummy) rules);
            default: return null;
        }
    }

    /**
     * Applies the same cast as NewGameData, so the rules must belong to this game.
     */
    public MatchData NewMatchData(RulesData rules) {
        switch (this) {
            case ESCOBA: return new MatchDataEscoba((RulesDataEscoba) rules);
            case BRISCA: return new MatchDataBrisca((RulesDataBrisca) rules);
            case CHINCHON: return new MatchDataChinchon((RulesDataChinchon) rules);
            case GINRUMMY: return new MatchDataGinRummy((RulesDataGinRummy) rules);
            default: return null;
        }
    }

    /**
     * Creates a new move instance of this game's move class on each call.
     */
    public GameMove NewGameMove() {
        switch (this) {
            case ESCOBA: return new GameMoveEscoba();
            case BRISCA: return new GameMoveBrisca();
            case CHINCHON: return new GameMoveChinchon();
            case GINRUMMY: return new GameMoveGinRummy();
            default: return null;
        }
    }

    /**
     * Creates a new controller on each call; nothing is cached here.
     */
    public ControlGame NewControlGame() {
        switch (this) {
            case ESCOBA: return new ControlGameEscoba();
            case BRISCA: return new ControlGameBrisca();
            case CHINCHON: return new ControlGameChinchon();
            case GINRUMMY: return new ControlGameGinRummy();
            default: return null;
        }
    }

    /**
     * Creates a new per-game end-of-round panel; nothing in this method configures it.
     */
    public FinishedWidget NewFinishedWidget() {
        switch (this) {
            case ESCOBA: return new FinishWidgetEscoba();
            case BRISCA: return new FinishWidgetBrisca();
            case CHINCHON: return new FinishWidgetChinchon();
            case GINRUMMY: return new FinishWidgetGinRummy();
            default: return null;
        }
    }

    /**
     * WindowStats calls this each time it opens, so each opening works with a new instance.
     */
    public Achievements NewAchievements(AppGlobal appGlobal) {
        switch (this) {
            case ESCOBA: return new AchievementsEscoba(appGlobal);
            case BRISCA: return new AchievementsBrisca(appGlobal);
            case CHINCHON: return new AchievementsChinchon(appGlobal);
            case GINRUMMY: return new AchievementsGinRummy(appGlobal);
            default: return null;
        }
    }

    // partida guardada del tutorial, su jugada forzada y sus mensajes
    public String GetTutorialSaveGame(AppGlobal appGlobal) {
        switch (this) {
            // Each tutorial class returns its saved game as a string built with appGlobal.
            case ESCOBA: return TutorialEscoba.GetSaveGame(appGlobal);
            case BRISCA: return TutorialBrisca.GetSaveGame(appGlobal);
            case CHINCHON: return TutorialChinchon.GetSaveGame(appGlobal);
            case GINRUMMY: return TutorialGinRummy.GetSaveGame(appGlobal);
            default: return null;
        }
    }

    /**
     * Returns the move the game's tutorial class gives for the current state of gameState.
     */
    public GameMove GetTutorialMove(GameState gameState) {
        switch (this) {
            case ESCOBA: return TutorialEscoba.GetMove(gameState);
            case BRISCA: return TutorialBrisca.GetMove(gameState);
            case CHINCHON: return TutorialChinchon.GetMove(gameState);
            case GINRUMMY: return TutorialGinRummy.GetMove(gameState);
            default: return null;
        }
    }

    /**
     * Hands the message to the game's tutorial class for parsing against the current state. Unlike
     * the other methods, its default returns the message unchanged rather than null.
     */
    public String TutorialMessageParse(String message, AppGlobal appGlobal, GameState gameState) {
        switch (this) {
            case ESCOBA: return TutorialEscoba.MessageParse(message, appGlobal, gameState);
            case BRISCA: return TutorialBrisca.MessageParse(message, appGlobal, gameState);
            case CHINCHON: return TutorialChinchon.MessageParse(message, appGlobal, gameState);
            case GINRUMMY: return TutorialGinRummy.MessageParse(message, appGlobal, gameState);
            default: return message;
        }
    }

    /**
     * The Random comes from the caller and is passed unchanged to the game's AI along with the
     * state.
     */
    public GameMove GetAIMove(GameState gameState, Random random) {
        switch (this) {
            case ESCOBA: return AIEscoba.GetAIMove(gameState, random);
            case BRISCA: return AIBrisca.GetAIMove(gameState, random);
            case CHINCHON: return AIChinchon.GetAIMove(gameState, random);
            case GINRUMMY: return AIGinRummy.GetAIMove(gameState, random);
            default: return null;
        }
    }
}
