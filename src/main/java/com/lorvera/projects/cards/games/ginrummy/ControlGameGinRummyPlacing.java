/*
 * Lays out each player's completed groups on that player's table area and animates the card actors
 * there. CalcCardSize picks one card size for everyone from the largest placed-card count, the
 * panel orientation and the number of players. PrepareTable splits a player's table rectangle
 * across its width into one zone per group, in proportion to group size, and TableGroup computes
 * each card's centre inside its zone. ArrangeCards walks every player, group and card, queues
 * staggered move and resize actions, and schedules a timer that empties the hands. It returns the
 * total time all of this takes.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.projects.cards.ActorCard;
import com.lorvera.projects.cards.ActorCardsHand;
import com.lorvera.projects.cards.AppGlobal;

import java.util.ArrayList;

public class ControlGameGinRummyPlacing {

    /**
     * The share of a card's width that neighbouring cards overlap.
     */
    static final float OVERLAP = 0.25f;

    final ControlGameGinRummy controlGame;

    public ControlGameGinRummyPlacing(ControlGameGinRummy controlGame) {
        this.controlGame = controlGame;
    }


    private Vector2 CalcCardSize() {
        GameDataGinRummy gameData = controlGame.gameData;
        Rectangle rectPanel = controlGame.position;

        //mostrar vertical o horizontal
        boolean showTableVertical = rectPanel.height > rectPanel.width;

        // The largest number of placed cards held by any single player, summed over all of that
        // player's groups. The same size is then used for every player, so tables stay consistent.
        int maxCardsRows = 0;
        float cardSize;

        final float FACTOR_CUADRADO = 4.0f;   //como se va a ver una altura y mucho ancho

        for (GameDataGinRummy.Player player : gameData.players) {
            if (player.groupsCompleted != null) {
                int totalCardPlacingThisPlayer=0;
                for (GameDataGinRummy.CardsHandPlaced cardsHandPlaced : player.groupsCompleted) {
                    totalCardPlacingThisPlayer += cardsHandPlaced.size();
                }
                maxCardsRows = Math.max(totalCardPlacingThisPlayer, maxCardsRows);
            }
        }

        float MAX_CARDS_FACTOR_IN_ROW = 1.0f;

        if(gameData.players.length == 3) {
            MAX_CARDS_FACTOR_IN_ROW *= 1.05f;
        } else if(gameData.players.length == 4) {
            MAX_CARDS_FACTOR_IN_ROW *= 1.1f;
        }
        // Overlapping cards take about three quarters of a width each, so 10 cards count as 7.5
        // widths. The height budget is 4 card units, raised to 4.2 with three players and 4.4 with
        // four.
        cardSize = CardsUtils.CalcMaxCardSize(rectPanel.width, rectPanel.height, maxCardsRows * 0.75f, MAX_CARDS_FACTOR_IN_ROW * FACTOR_CUADRADO);


        // In portrait panels the size shrinks a further 8% for three players and 15% for four.
        if(showTableVertical) {

            if(gameData.players.length == 3) {
                cardSize *= 0.92f;
            } else if(gameData.players.length == 4) {
                cardSize *= 0.85f;
            }


        }

        cardSize *= controlGame.GetAppGlobal().GetGameConfig().cardSizeFactor;

        // Height is derived from width through the card aspect factor.
        float height = cardSize / CardsUtils.CARD_FACTOR;

        // Any non-positive result falls back to 1 by 1, so later maths never works with zero or
        // negative sizes.
        if(cardSize <= 0 || height <=0) {
            cardSize = 1;
            height = 1;
        }
        return new Vector2(cardSize, height);
    }

    //calcula posiciones de grupos para hacer figuras, posiciones que hay que repartir entre las que caerán las cartas en el final
    class TableGroup extends ArrayList<Vector2> {
        /**
         * Builds the centre points for one group. howMuchInitX is the fraction of the table width
         * where the group is anchored, and y is the vertical middle of the table.
         */
        TableGroup(Rectangle rectTable, float howMuchInitX, int totalCardPlacing, Vector2 cardSize) {
            int i;
            float height = cardSize.y;
            float width = cardSize.x;
            float y, x;
            float overlap = OVERLAP * width;

            // Trace with width 100 (overlap 25), 3 cards and anchor x 500: 500 + 12.5 - 112.5 + 50
            // gives 450. The step is 100 - 46.25 = 53.75, giving centres at 450, 503.75 and 557.5.
            x = rectTable.x + rectTable.width * howMuchInitX;

            x += overlap/2;     //poniendole overlap
            x -= (totalCardPlacing*width*(1 - OVERLAP)/2);         //quitando la mitad del ancho de todas las cartas
            y = rectTable.y + rectTable.height/2 ;

            x += (width / 2);   //sumando la mitad de una carta

            for (i = 0; i < totalCardPlacing; i++) {

                this.add(new Vector2(x, y));

                x+= width - 1.85f*overlap;
            }
        }
    }

    //calcula posiciones en tabla para los 2+ grupos
    class TablePlayer extends ArrayList<TableGroup> {
        /**
         * Returns null for an out-of-range group or slot, or a null group, and ArrangeCards skips
         * those cards.
         */
        public Vector2 GetPosition(int groupIndex, int posIndex) {
            TableGroup tableGroup;
            if (groupIndex >= 0 && groupIndex < this.size()) {
                tableGroup = this.get(groupIndex);
                if (tableGroup != null && posIndex >= 0 && posIndex < tableGroup.size()) {
                    return tableGroup.get(posIndex);
                }
            }
            return null;
        }
    }

    public TablePlayer PrepareTable(GameDataGinRummy.Player player, Rectangle rectTable, Vector2 cardSize) {
        int totalGroupsPlacing, totalCardsPlacingGroup0, totalCardsPlacingGroup1;
        float group0_zonePlayer;

        // An empty group list also returns null. ArrangeCards then has no groups to loop over, so
        // the null table is never read.
        if(player.groupsCompleted == null || player.groupsCompleted.size() == 0) { return null; }

        totalGroupsPlacing = player.groupsCompleted.size();

        TablePlayer tableGroups = new TablePlayer();

        if(totalGroupsPlacing == 1) {
            totalCardsPlacingGroup0 = player.groupsCompleted.get(0).size();
            // A single group is anchored slightly left of centre, at 45% of the width.
            tableGroups.add(new TableGroup(rectTable, 0.45f, totalCardsPlacingGroup0, cardSize));    //un grupo
        } else if(totalGroupsPlacing == 2) {
            totalCardsPlacingGroup0 = player.groupsCompleted.get(0).size();
            totalCardsPlacingGroup1 = player.groupsCompleted.get(1).size();

            // Example with groups of 3 and 4 cards: zone0 = 3/7, about 0.43. The groups are
            // anchored at about 0.21 and 0.71 of the width.
            group0_zonePlayer = ((float) totalCardsPlacingGroup0) / (totalCardsPlacingGroup0 + totalCardsPlacingGroup1);

            tableGroups.add(new TableGroup(rectTable, group0_zonePlayer/2f, totalCardsPlacingGroup0,       cardSize));    //hasta la mitad
            tableGroups.add(new TableGroup(rectTable, group0_zonePlayer + (1- group0_zonePlayer)/2f, totalCardsPlacingGroup1, cardSize));    //a partir de la mitad
        } else {
            // With three or more groups, each group gets a zone proportional to its size and is
            // anchored at the zone's middle. For sizes 3, 3 and 4 the anchors are 0.15, 0.45 and
            // 0.8.
            int totalCardsPlacing = 0;
            for (GameDataGinRummy.CardsHandPlaced group : player.groupsCompleted) {
                totalCardsPlacing += group.size();
            }
            float zoneStart = 0f;
            for (GameDataGinRummy.CardsHandPlaced group : player.groupsCompleted) {
                float zone = ((float) group.size()) / totalCardsPlacing;
                tableGroups.add(new TableGroup(rectTable, zoneStart + zone/2f, group.size(), cardSize));    //zona proporcional
                zoneStart += zone;
            }
        }





        return tableGroups;
    }



    //mueve las cartas de los grupos completados de cada jugador a su zona de la mesa
    public float ArrangeCards(boolean justPlaced, float delay) {
        float TIME_PER_CARD;

        float xCard;
        float yCard;

        AppGlobal appGlobal = controlGame.appGlobal;
        float TIME_CARDS_DEAL = controlGame.gameScreen.GetAppGlobal().GetGameConstants().TIME_CARDS_DEAL;

        int i, idx;

        GameDataGinRummy gameData = controlGame.gameData;

        float totalTimeActions;
        float xControlSize;
        ControlGameGinRummy.Player controlPlayer;
        GameDataGinRummy.Player player;

        Rectangle rectTable;

        float controlTime;
        int mySecPosPlayer;

        final boolean isOnline = controlGame.gameState.gameMode.IsOnline();
        mySecPosPlayer = controlGame.GetMYPlayerPosGS();


        Vector2 cardSize = CalcCardSize();

        xControlSize = cardSize.x;

        // Each move and each resize lasts a third of the deal time. Cards start 5% of that apart.
        TIME_PER_CARD = TIME_CARDS_DEAL * 0.33f;

        totalTimeActions = 0f;


        // A fresh placement ignores the caller's delay and starts after 0.5 seconds.
        if(justPlaced) {
            controlTime = 0.5f;
        } else {
            controlTime = delay + 0.5f;
        }

        float TIME_BETWEEN_CARDS = TIME_PER_CARD * 0.05f;


        for (i = 0; i < controlGame.players.length; i++) {
            controlPlayer = controlGame.players[i];

            // Control players are mapped to game-data players through posGameState.
            player = gameData.players[controlPlayer.posGameState];

            if (player.groupsCompleted == null) continue;


            rectTable = controlPlayer.actorCardsHand.GetTablePlacing();


            TablePlayer tablePlayer = PrepareTable(player, rectTable, cardSize);

            for(int numGroup=0; numGroup < player.groupsCompleted.size(); numGroup++) {
                GameDataGinRummy.CardsHandPlaced group = player.groupsCompleted.get(numGroup);
                for (idx = 0; idx < group.size(); idx++) {
                    final GameDataGinRummy.CardPlaced cp = group.get(idx);
                    // Cards without an actor, or without a position, are skipped and do not
                    // advance the stagger.
                    ActorCard cardClick = controlGame.FindCard(cp);
                    if (cardClick != null) {

                        final ActorCard actorCard = cardClick;

                        Vector2 destPos = tablePlayer.GetPosition(numGroup, idx);
                        if(destPos != null) {
                            xCard = destPos.x - xControlSize / 2f;
                            yCard = destPos.y - cardSize.y/2f;


                            // controlTime keeps growing across all players and groups, so every
                            // card on the table starts after the one before it.
                            controlTime += TIME_BETWEEN_CARDS;

                            // A sequence runs moveTo first and sizeTo after it, so each card needs
                            // two TIME_PER_CARD after its own delay.
                            actorCard.addAction(Actions.sequence(
                                    //delay
                                    Actions.delay(controlTime),

                                    //mover y luego redimensionar
                                    Actions.moveTo(xCard, yCard, TIME_PER_CARD, Interpolation.sine),
                                    Actions.sizeTo(xControlSize, cardSize.y, TIME_PER_CARD, Interpolation.sine),
                                    //vuelve horizontal
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs when the card has arrived: it is brought to the
                                            // front, laid flat, given a shadow and taken out of
                                            // its hand actor. A border colour is set only for a
                                            // known owner, since the owner can be -1.
                                            actorCard.setZIndex(9999);  //actual front
                                            actorCard.SetRotateXScreen(0);
                                            actorCard.SetShowShadow(true);
                                            appGlobal.Sound("CARD");

                                            ActorCardsHand cardsHand = actorCard.GetActorCardsHand();
                                            if(cardsHand != null) {
                                                cardsHand.RemoveActorCard(actorCard, false);
                                            }
                                            if(cp.playerPosOwner >= 0) {    //puede ser -1
                                                actorCard.SetColorBorder(FinishWidgetGinRummy.GetColorPlayer(isOnline, mySecPosPlayer, cp.playerPosOwner));
                                            }

                                        }
                                    })
                            ));

                        }
                    }
                }

                // Adds an extra gap of two card intervals between groups.
                controlTime += TIME_BETWEEN_CARDS * 2;
            }



        }



        //quito toda la mano para dejar hueco.
        controlGame.gameScreen.timers.Add(controlTime + TIME_PER_CARD*3f, new Runnable() {
            @Override
            public void run() {
                //todas las manos deben vaciarse
                ControlGameGinRummy.Player[] players = controlGame.players;
                // This timer fires after the last card's delay plus three TIME_PER_CARD, which is
                // one more than the move and resize need, and then calls PlaceInEnd on every hand.
                for(ControlGameGinRummy.Player player: players) {
                    player.actorCardsHand.PlaceInEnd();
                }
            }
        });


        // The returned total matches the timer delay. For example, with a deal time of 0.6, a
        // fresh placement and groups of 3 and 4: 0.5 + 7 × 0.0099 + 2 × 0.0198 ≈ 0.609, plus 0.594
        // gives about 1.20 seconds.
        totalTimeActions += controlTime;
        totalTimeActions += TIME_PER_CARD*3f;

        return totalTimeActions;
    }

}
