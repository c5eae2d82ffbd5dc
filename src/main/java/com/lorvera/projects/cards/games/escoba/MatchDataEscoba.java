/*
 * Keeps the score of a whole escoba match: the dealer turn, how many rounds have ended, and for
 * each player a list with one PlayerPoints entry per round. At the end of a round,
 * UpdateOnFinished tallies the captured cards into new entries and awards points. With reverse
 * set, it instead removes the last entries and steps the dealer back. IsFinishedAll, GetResultAll
 * and the winner methods read the summed totals, and ToString and FromString turn the state into a
 * delimited string and back. In a team game only positions 0 and 1 are scored, each standing for a
 * side.
 */
package com.lorvera.projects.cards.games.escoba;

import com.ZaldaNo.Utils.IntToChar;
import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.libs.cards.Card;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.MatchData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class MatchDataEscoba extends MatchData {

	public static boolean RULE_TIE_NO_POINTS = true; //If 2vs2 then ignore Sevens or Oros when a tie

	public int turnDealer = 0; // number of the player, 1 = player[0] (0 is empty!!)
	public int roundsFinished; // counter rounds finished

	public Player[] players = null;
	public final RulesDataEscoba rules;

	public MatchDataEscoba(RulesDataEscoba rules) {
		this.rules = rules;
	}

	@Override
	public void Create(Random random, GameState.GameMode gameMode, int startDealer) {
		int numPlayers = rules.numPlayers;
		players = new Player[numPlayers];
		for (int p = 0; p < players.length; p++) {
			players[p] = new Player();
		}

		// With startDealer below 1, the dealer is drawn at random from 1 to numPlayers.
		turnDealer = (startDealer < 1) ? random.nextInt(numPlayers) + 1 : startDealer;
		roundsFinished = 0;

		if (gameMode == GameState.GameMode.MODE_TUTORIAL)
			TutorialEscoba.InitMatch(this);

	}

	private int MAXsevens() {
		return MAXVal(1);
	}

	private int MAXoros() {
		return MAXVal(2);
	}

	private int MAXcards() {
		return MAXVal(3);
	}

	/**
	 * tipo 1 reads sevens, 2 reads oros and 3 reads captured cards, each taken from the last entry
	 * of every player. Every player must already hold at least one entry or get throws; this holds
	 * once the round's entries are added. With no players the result is 0.
	 */
	private int MAXVal(int tipo) {

		int maxValue = 0;
		if (players == null)
			return maxValue;
		if (players.length <= 0)
			return maxValue;

		for (Player player : players) {
			Player.PlayerPoints getLast = player.points.get(player.points.size() - 1);
			switch (tipo) {
			case 1:
				maxValue = Math.max(maxValue, getLast.countSevens);
				break;
			case 2:
				maxValue = Math.max(maxValue, getLast.countOros);
				break;
			case 3:
				maxValue = Math.max(maxValue, getLast.countCards);
				break;
			}

		}
		return maxValue;
	}

	// update all at end of round
	@Override
	public void UpdateOnFinished(GameState gameState, boolean reverse) {

		GameDataEscoba gameData = (GameDataEscoba) gameState.gameData;

		if (gameData.finished == 0) return;

		RulesDataEscoba rules = (RulesDataEscoba) gameState.rules;
		// A finished value of 10 takes the early-win path: every earlier entry's points are
		// zeroed, so only this round's entry counts afterwards.
		boolean isRoundWinner = (gameData.finished == 10);
		boolean is2vs2 = gameState.rules.GetIsTeamGame();
		int winnerPlayerPos = 0;
		if (isRoundWinner) {
			winnerPlayerPos = gameData.winnerPlayer - 1;
			// Erase the history because the game is finished
			for (int i = 0; i < players.length; i++) {
				Iterator<Player.PlayerPoints> iterator = players[i].points.iterator();
				while (iterator.hasNext()) {
					Player.PlayerPoints p = iterator.next();
					p.points = 0;
				}
			}
		}

		// Add or remove the round list of points
		if (reverse) {
			for (int i = 0; i < players.length; i++) {
				players[i].points.remove(players[i].points.size() - 1);
			}
		} else {
			Player.PlayerPoints playerPoints;
			for (int i = 0; i < players.length; i++) {
				playerPoints = new Player.PlayerPoints();
				players[i].points.add(playerPoints);
			}
			if (!is2vs2) {
				for (int i = 0; i < players.length; i++) {
					Player.PlayerPoints getLast = players[i].points.get(players[i].points.size() - 1);
					// Outside team play each entry counts only that player's own captured cards.
					getLast.UpdateCounts(gameData.players[i]);
				}
			} else {
				// Players 0 and 2 add into position 0, and players 1 and 3 into position 1;
				// UpdateCounts adds to the counts, so the two calls sum both partners. Entries at
				// positions 2 and 3 stay at zero, so they never raise the maxima.
				Player.PlayerPoints getLast1 = players[0].points.get(players[0].points.size() - 1);
				Player.PlayerPoints getLast2 = players[1].points.get(players[1].points.size() - 1);

				getLast1.UpdateCounts(gameData.players[0]);
				getLast1.UpdateCounts(gameData.players[2]);
				getLast2.UpdateCounts(gameData.players[1]);
				getLast2.UpdateCounts(gameData.players[3]);
			}

			int maxPlayer;
			if (is2vs2) {
				maxPlayer = 2;
			} else {
				maxPlayer = players.length; 
			}

			// With two sides, a maximum of 2 sevens, 5 oros or 20 cards is marked with a wins
			// value of 2 and earns no point.
			boolean ignoreTies = (RULE_TIE_NO_POINTS && maxPlayer == 2);

			for (int p = 0; p < maxPlayer; p++) {
				Player.PlayerPoints getLastP = players[p].points.get(players[p].points.size() - 1);
				boolean isDoubleSevens = (rules.doublewhenmonopoly == 1) && (getLastP.countSevens == 4);
				boolean isDoubleOros = (rules.doublewhenmonopoly == 1) && (getLastP.countOros == 10);

				// Example: 2 escobas, the seven of oros and the most sevens, oros and cards give 2
				// + 1 + 1 + 1 + 1 = 6. Holding 4 sevens with doublewhenmonopoly set to 1 makes the
				// sevens worth 2, giving 7.
				getLastP.points += getLastP.countEscobas;
				getLastP.points += getLastP.countSevenOros;
				if (getLastP.countSevens == MAXsevens()) {
					if (ignoreTies && getLastP.countSevens == 2) {
						getLastP.winsSevens = 2;
					} else {
						getLastP.winsSevens = 1;
						getLastP.points += (isDoubleSevens ? 2 : 1);
					}
				}
				if (getLastP.countOros == MAXoros()) {
					if (ignoreTies && getLastP.countOros == 5) {
						getLastP.winsOros = 2;
					} else {
						getLastP.winsOros = 1;
						getLastP.points += (isDoubleOros ? 2 : 1);
					}
				}
				if (getLastP.countCards == MAXcards()) {
					if (ignoreTies && getLastP.countCards == 20) {
						getLastP.winsCards = 2;
					} else {
						getLastP.winsCards = 1;
						getLastP.points++;
					}
				}

				// On an early win every scored position loses its category wins; the winner's
				// points become 1, and each other position is reset to zero counts and zero
				// points.
				if (isRoundWinner) {
					// winner player gets 1 point
					getLastP.winsSevens = 0;
					getLastP.winsOros = 0;
					getLastP.winsCards = 0;
					if (p == winnerPlayerPos) {
						getLastP.points = 1;
					} else {
						getLastP.countEscobas = 0;
						getLastP.countSevenOros = 0;
						getLastP.countSevens = 0;
						getLastP.countOros = 0;
						getLastP.countCards = 0;
						getLastP.points = 0;
					}
				}

			}

		}

		// The dealer turn and round counter move together with the entries, so reversing a round
		// restores both.
		if (reverse) {
			turnDealer = gameData.BeforeTurn(turnDealer);
			roundsFinished--;
		} else {
			turnDealer = gameData.NextTurn(turnDealer);
			roundsFinished++;
		}

	}

	@Override
	public boolean IsFinishedAll(GameState gameState) {
		GameDataEscoba gameData = (GameDataEscoba) gameState.gameData;
		if (gameData.finished == 10)
			return true;

		for (Player player : players) {
			// The match also ends when any single total reaches pointsLimit, as well as on
			// reaching roundsLimit or a finished value of 10.
			if (player.GetTotalPoints() >= rules.pointsLimit) {
				return true;
			}
		}
		if (roundsFinished >= rules.roundsLimit) {
			return true;
		}
		return false;
	}

	@Override
	public ArrayList<String> GetWinnersNames(GameState gameState) {

		EscobaStats stats = new EscobaStats(gameState);
		return stats.GetWinnersNames();

	}

	@Override
	public Result GetResultAll(GameState gameState, int playerChecked) {
		// Stays null while the match is running. Otherwise it is LOST unless playerChecked is
		// among the winners, and WON becomes TIE when every player counts as a winner.
		Result ret = null;

		if (IsFinishedAll(gameState)) {
			ret = Result.LOST;
			EscobaStats stats = new EscobaStats(gameState);
			int ties = 0;
			for (int i = 0; i < players.length; i++) {
				boolean isWinner = stats.GetIsWinnerAll(i);
				if (isWinner)
					ties++;
				if (isWinner && (playerChecked == i))
					ret = Result.WON;
			}

			if (ret == Result.WON) {
				if (ties == players.length)
					ret = Result.TIE;
			}

		}
		return ret;

	}

	public ArrayList<Integer> GetMatchWinnersPos() {
		ArrayList<Integer> ret = null;

		// Team scoring requires exactly four players; the two sides are then positions 0 and 1.
		boolean is2vs2 = rules.GetIsTeamGame() && (players.length == 4);

		int maxPoints = 0;
		int maxPlayer = (is2vs2) ? 2 : players.length; // in team 2 players
		
		for (int i = 0; i < maxPlayer; i++) {
			int totPoints = players[i].GetTotalPoints();
			maxPoints = Math.max(maxPoints, totPoints);
		}
		
		ret = new ArrayList<Integer>();
		for (int i = 0; i < maxPlayer; i++) {
			int totPoints = players[i].GetTotalPoints();
			if (totPoints == maxPoints)
				ret.add(i);
		}

		// Null means every compared position shares the top total, such as 15 and 15 with two
		// sides; GetMatchIsWinner reads that as a win for all.
		if (ret.size() == maxPlayer)
			ret = null;

		return ret;
	}

	public boolean GetMatchIsWinner(GameState gameState, int playerPos) {

		if (!IsFinishedAll(gameState))
			return false;

		ArrayList<Integer> maxPoints = null;
		maxPoints = GetMatchWinnersPos();
		if (maxPoints == null) // if all are equal
			return true;
		
		for (Integer i : maxPoints)
			if (i == playerPos)
				return true;

		return false;
	}

	public static class Player {

		public ArrayList<PlayerPoints> points;

		public Player() {
			points = new ArrayList<PlayerPoints>();
		}

		/**
		 * Each serialized entry must decode to exactly this many ints, in the field order of
		 * PlayerPoints.
		 */
		private static final int NUM_INTS = 9;

		public static class PlayerPoints {
			public int countEscobas = 0;
			public int countSevenOros = 0;
			public int countSevens = 0;
			public int countOros = 0;
			public int countCards = 0;
			public int winsSevens = 0;
			public int winsOros = 0;
			public int winsCards = 0;
			public int points = 0;

			/**
			 * Counts are added to the current values rather than replacing them. A card of suit 1
			 * and number 7 counts at once as the seven of oros, a seven and an oro, and every card
			 * adds one to countCards.
			 */
			public void UpdateCounts(GameDataEscoba.Player player) {
				countEscobas = countEscobas + player.escobas;
				for (Card card : player.cardsWon) {
					if ((card.suit == 1) && (card.number == 7))
						countSevenOros++;
					if (card.number == 7)
						countSevens++;
					if (card.suit == 1)
						countOros++;
					countCards++;
				}
			}

		}

		public int GetLastPoints() {
			if ((points == null) || (points.size() == 0))
				return 0;
			return points.get(points.size() - 1).points;

		}

		public int GetTotalPoints() {
			if ((points == null) || (points.size() == 0))
				return 0;
			int tot = 0;
			for (PlayerPoints p : points) {
				tot += p.points;
			}
			return tot;

		}

		public int GetTotalEscobas() {
			if ((points == null) || (points.size() == 0))
				return 0;
			int tot = 0;
			for (PlayerPoints p : points) {
				tot += p.countEscobas;
			}
			return tot;

		}

		/**
		 * Sums only the first number entries, so number 3 over five rounds adds entries 0 to 2; a
		 * number above the size sums all of them.
		 */
		public int GetTotalPoints(int number) {
			if ((points == null) || (points.size() == 0))
				return 0;
			int tot = 0;
			for (int i = 0; i < Math.min(number, points.size()); i++)
				tot += points.get(i).points;
			return tot;

		}

		public void clear() {
			points = new ArrayList<PlayerPoints>();
		}

		/**
		 * Returns 0 on success or empty input, -11 when a part does not decode to exactly NUM_INTS
		 * values, and -1 when parsing throws. Entries read before a failure stay in the list.
		 */
		public int FromString(String value) {
			clear();
			if (TextUtils.isEmpty(value))
				return 0;
			
			try {
				final String[] splitPoints = TextUtils.split(value, '.');
				if (splitPoints != null) {
					
					for (String str : splitPoints) {
						int[] dd = IntToChar.FromString(str);
						if (dd == null) return -11;
						if (dd.length != NUM_INTS) return -11;
						PlayerPoints playerPoints = new PlayerPoints();
						playerPoints.countEscobas = dd[0];
						playerPoints.countSevenOros = dd[1];
						playerPoints.countSevens = dd[2];
						playerPoints.countOros = dd[3];
						playerPoints.countCards = dd[4];
						playerPoints.winsSevens = dd[5];
						playerPoints.winsOros = dd[6];
						playerPoints.winsCards = dd[7];
						playerPoints.points = dd[8];
						points.add(playerPoints);
					}
					
				}
			} catch (Exception e) {
				return -1;
			}
			return 0;
		}

		public String ToString() {

			if ((points == null) || (points.size() == 0))
				return "";
			StringBuilder str = new StringBuilder();

			for (PlayerPoints playerPoints : points) {
				str.append(IntToChar.ToString(new int[]{playerPoints.countEscobas, playerPoints.countSevenOros, playerPoints.countSevens, 
						playerPoints.countOros, playerPoints.countCards, playerPoints.winsSevens, playerPoints.winsOros, playerPoints.winsCards, playerPoints.points
						}));
				str.append('.');
			}

			return str.toString();
		}

	}

	@Override
	public String ToString() {
		if (players == null)
			return "";
		StringBuilder str = new StringBuilder();
		// The layout is dealer;rounds; followed by each player's data and a ';', so the string
		// ends with a separator.
		str.append(this.turnDealer + ";");
		str.append(this.roundsFinished + ";");
		for (int i = 0; i < players.length; i++) {
			str.append(players[i].ToString() + ";");
		}
		return str.toString();
		
	}

	/** -2 Wrong field number
	 * -3 Wrong player data
	 */
	@Override
	public int FromString(String value) {
		Clear();
		if (TextUtils.isEmpty(value))
			return 0;
		
		// The split limit of 2 + numPlayers matches the two header fields and the one field per
		// player written by ToString. Empty input returns 0 with players left null.
		int n = 2 + rules.numPlayers;
		String[] split = TextUtils.split(value, ';', n);
		if (split == null) return -2;
		int i = 0;
		turnDealer = TextUtils.parseInt(split[i++]);
		roundsFinished = TextUtils.parseInt(split[i++]);
		
		players = new Player[rules.numPlayers];
		for (int p = 0; p < players.length; p++) {
			players[p] = new Player();
			if (players[p].FromString(split[i++]) != 0) return -3;
		}
		return 0;
	}

	private void Clear() {
		turnDealer = 0;
		roundsFinished = 0;
		players = null;
	}

	@Override
	public int GetRoundsFinished() {
		return this.roundsFinished;
	}

	@Override
	public int GetTurnDealer() {
		return this.turnDealer;
	}
	
}
