package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

import java.util.ArrayList;

public class Game_SolMakePairs extends Game {
    private static final int NUMROWS=3, NUMCOLS=3;

    // --- Layout Horizontal (Landscape) ---
    private static final float LAYOUT_HOR_MARGIN_X1 = 0.30f; // before
    private static final float LAYOUT_HOR_MARGIN_X2 = 0.50f; // after
    private static final float LAYOUT_HOR_MARGIN_Y1 = 0.10f; // top
    private static final float LAYOUT_HOR_MARGIN_Y2 = 0.70f; // bottom

    // --- Layout Vertical (Portrait) ---
    private static final float LAYOUT_VER_MARGIN_X1 = 0.35f; // before
    private static final float LAYOUT_VER_MARGIN_X2 = 0.35f; // after
    private static final float LAYOUT_VER_MARGIN_Y1 = 0.12f; // top
    private static final float LAYOUT_VER_MARGIN_Y2 = 0.68f; // bottom

    private GameState_SolMakePairs gameState;
    private GameScreen gameScreen; // Referencia a la pantalla del juego
    private Stage stage; // Referencia al escenario

    private float screenX = 0;
    private float screenY = 0;
    private float notchX = 0;
    private float cardX = 0;
    private float cardY = 0;
    private int layout; // 1=horizontal, 2=vertical
    private float cardOverlapXY; // Cantidad de píxeles de desplazamiento para el mazo total

    private Table cardsLayer;

    private Rectangle[][] grid; // Estructura para guardar las posiciones calculadas

    private ArrayList<Integer> posSelected; // Para guardar las posiciones seleccionadas de las cartas

    private Image[] selectorActorG, selectorActorR; // Array para los actores de selección

    private float selectorActorDx, selectorActorDy; // Para ajustar el tamaño del actor de selección

    public Game_SolMakePairs(GameScreen gameScreen, Stage stage) {
        // Guarda la referencia a la pantalla del juego y al escenario
        this.gameScreen = gameScreen;
        this.stage = stage;
        posSelected = new ArrayList<Integer>();
        // Three selectors of each colour match the three-card selection limit in SelToggle.
        selectorActorG = new Image[3];
        selectorActorR = new Image[3];

        gameState = new GameState_SolMakePairs();
    }
    @Override
    public AppGlobal GetAppGlobal() {
        return gameScreen.GetAppGlobal();
    }

    @Override
    public void PrepareRebuild(Stage stage) {
        // Este método se llama cuando la pantalla se redimensiona.
        // Debes recalcular las dimensiones y posiciones de todo.
        this.stage = stage;
        this.screenX = GameScreen.GetWidth(stage);
        this.screenY = GameScreen.GetHeight(stage);
        notchX = GameScreen.GetNotchX();

        // 1. Determinar si estamos en orientación horizontal o vertical.
        layout = (screenX > screenY) ? 1 : 2;

        // 2. Calcular el tamaño máximo de carta para que el layout quepa.
        // La función de CardsUtils nos ayuda con esto.
        // Necesitas saber cuántas cartas se mostrarán (ej. 9 para el grid).

        if (layout == 1) {
            // The extra 1.2 and 1.5 factors leave room for the margins. Portrait reserves more
            // height for the deck under the grid.
            cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, NUMCOLS * 1.2f, NUMROWS * 1.2f);
        } else {
            cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, NUMCOLS * 1.2f, NUMROWS * 1.5f);
        }

        cardY = cardX / CardsUtils.CARD_FACTOR;

        // 3. Recalcular la cantidad de desplazamiento para el mazo total si es necesario.
        cardOverlapXY = cardX / 350; // 10px para 3500px de ancho
    }

    @Override
    public Table PrepareSelectionLayer() {
        // Si no necesitas una capa de selección, puedes devolver una tabla vacía o null.
        // O una que contenga botones como "Pista" o "Barajar".
        Table table = new Table();
        return table;
    }

    @Override
    public Table PrepareCardsLayer() {
        // - Construye la estructura Table o Actor del juego.
        // - Crea las cartas (ActorCard).

        // Usar posiciones absolutas

        cardsLayer = new Table(); // Nuevo actor que contendrá todas las cartas

        float margX1,margX2,margY1,margY2;
        float availableY = screenY - (NUMROWS * cardY);
        float availableX = screenX - (NUMCOLS * cardX);
        if (layout == 1) {
            margY1 = availableY * LAYOUT_HOR_MARGIN_Y1;
            // With availableY=200: top 20, gap between rows 20, and 140 left under the grid.
            // Portrait gives 24, 20 and 136.
            margY2 = (availableY - margY1 - availableY * LAYOUT_HOR_MARGIN_Y2) / 2; // Espacio entre cartas verticalmente
            margX1 = availableX * LAYOUT_HOR_MARGIN_X1;
            // Landscape gives a gap of 0.1 and leaves 0.5 of the free width on the right. Portrait
            // keeps 0.35 on both sides with a 0.15 gap.
            margX2 = (availableX - margX1 - availableX * LAYOUT_HOR_MARGIN_X2) / 2; // Espacio entre cartas horizontalmente
        } else {
            margY1 = availableY * LAYOUT_VER_MARGIN_Y1;
            margY2 = (availableY - margY1 - availableY * LAYOUT_VER_MARGIN_Y2) / 2; // Espacio entre cartas verticalmente
            margX1 = availableX * LAYOUT_VER_MARGIN_X1;
            margX2 = (availableX - margX1 - availableX * LAYOUT_VER_MARGIN_X2) / 2; // Espacio entre cartas horizontalmente
        }
        // The notch is added after the gaps are derived, so it only shifts the grid right.
        margX1 += notchX;

        grid = new Rectangle[NUMROWS][NUMCOLS]; //tamaño grid

        // El origen (0,0) está en la esquina INFERIOR IZQUIERDA.
        // Calculamos la posición de la primera carta (fila 0, columna 0).
        // Empezamos por la IZQUIERDA.
        float startX = margX1;
        // Empezamos por ARRIBA. La Y es desde arriba hacia abajo.
        float startY = screenY - margY1;

        for (int row = 0; row < NUMROWS; row++) {
            for (int col = 0; col < NUMCOLS; col++) {
                // La coordenada X crece correctamente de izquierda a derecha.
                float newX = startX + (col * cardX) + (col * margX2);

                // La coordenada Y ahora RESTA el desplazamiento y la altura de la carta
                // para moverse hacia abajo.
                float newY = startY - cardY - (row * (cardY + margY2));

                grid[row][col] = new Rectangle(newX, newY, cardX, cardY);
            }
        }


        // Cards start below the screen only while dealing. Otherwise they are placed directly.
        boolean deal = gameState.state == 10; // Repartiendo
        float initialX = (screenX / 2f) - (cardX / 2f); // Posición inicial X (centro pantalla)
        float initialY = 0 - cardY*1.5f; // Posición inicial Y (fuera de pantalla)
        int posActor = 0;
        for(int row=0;row<NUMROWS;row++)
        {
            for(int col=0;col<NUMCOLS;col++)
            {
                if (gameState.grid != null && gameState.grid.size() > posActor) {
                    Card c = gameState.grid.get(posActor);
                    // posActor advances even for null cards, so each actor name keeps matching its
                    // index in gameState.grid (row*NUMCOLS+col) when slots are empty.
                    posActor++;
                    if (!c.isNull()) {
                        String name = "CARDPOS_"+(posActor-1);
                        ActorCard cardActor = new ActorCard(this, c, grid[row][col].x, grid[row][col].y, cardX, cardY, name);
                        cardActor.SetCanTouch(true);
                        if (deal)
                        {
                            // For row 2, col 2 the delay is 0.36+0.06 = 0.42 s, so rows arrive in
                            // turn.
                            float delayAnim = row*0.17999999f + col*0.03f; // Retardo para la animación
                            float endX = cardActor.getX();
                            float endY = cardActor.getY();
                            cardActor.setPosition(initialX, initialY); // Establecer la posición inicial
                            cardActor.addAction(Actions.sequence(
                                    Actions.delay(delayAnim), // Retardo para la animación
                                    Actions.moveTo(endX, endY, 1.0f, Interpolation.sine) // Mover a la posición final
                            ));
                            // With NUMCOLS=3 only column 0 matches, giving one sound per row.
                            if (col%5==0)
                                cardActor.PlaySoundDelayed(1, delayAnim+0.4f);

                        }
                        cardsLayer.addActor(cardActor); // Añadir la carta al layer
                    }
                }

            }
        }

        float xini,yini;

        //mazo total
        if (layout == 1) {
            // This reduces to (screenX + last column x) / 2. With screenX=1000 and x=600 the deck
            // starts at 800.
            xini = (screenX - cardX*1.2f + (grid[0][NUMCOLS-1].x + cardX*1.2f)) / 2f;
            yini = (screenY/2f)-(cardY*0.75f);
        } else
        {
            float area = grid[NUMROWS-1][0].y - cardY - margY2; // Límite superior del área libre bajo el grid
            // yini never exceeds area, so the deck top stays at least margY2 below the bottom row.
            yini = Math.min((cardY + margY2 + area) / 2f, area);
            xini = (screenX/2f)-(cardX/2f);
        }


        // Later deck cards are added later, so they draw on top of the stack.
        for (int elem=0;elem<gameState.deckAll.size();elem++) {
            Card c = gameState.deckAll.get(elem);

            ActorCard cardActor = new ActorCard(this, c,
                    xini+elem*cardOverlapXY,
                    yini+elem*cardOverlapXY,
                    cardX, cardY,
                    "DECK_"+c.toString());

            if (deal) {
                float endX = cardActor.getX();
                float endY = cardActor.getY();
                cardActor.setPosition(initialX, initialY); // Establecer la posición inicial
                cardActor.addAction(Actions.sequence(
                        Actions.delay(1.0f), // Retardo para la animación
                        Actions.moveTo(endX, endY, 1.0f, Interpolation.sine) // Mover a la posición final
                ));
            }

            cardsLayer.addActor(cardActor); // Añadir la carta al layer
        }

        // Actores de selección (ya previstos en el array)
        for (int tipo=0;tipo<2;tipo++) {
            Image[] a = (tipo==0 ? selectorActorG : selectorActorR);
            for (int elem = 0; elem < a.length; elem++) {
                a[elem] = new Image(gameScreen.GetAppGlobal().GetAssets().uiControlsAtlas.findRegion(tipo==0?"cardborderg":"cardborderr"));
                a[elem].setSize(cardX, cardY); // Tamaño de la carta
                a[elem].setPosition(0, 0); // Posición inicial
                a[elem].setScale(1.2f); // Un poco mayor que la carta
                a[elem].setVisible(false);
                a[elem].setTouchable(Touchable.disabled);
                cardsLayer.addActor(a[elem]); // Añadir al layer pero invisible
            }
        }
        // Border images scale from their bottom-left origin. Shifting by half the extra size
        // centres them, e.g. cardX=100 gives an offset of 10.
        selectorActorDx = (selectorActorG[0].getWidth()*selectorActorG[0].getScaleX() - cardX) / 2f;
        selectorActorDy = (selectorActorG[0].getHeight()*selectorActorG[0].getScaleY() - cardY) / 2f;
        // The selector images were just recreated, so any stored selection is dropped and drawn
        // again empty.
        SelClear();
        return cardsLayer;
    }

    @Override
    public boolean IsDeckCompatible(DeckType deckTypeBase, DeckType deckTypeReceptacle) {
        // Compatibles si tienen el mismo número de cartas por palo.
        return (DeckType.GetNumCardsPerSuit(deckTypeBase) == DeckType.GetNumCardsPerSuit(deckTypeReceptacle));
    }

    @Override
    public boolean CardTouching(ActorCard actor, float x, float y, int pointer) {
        // Aquí se maneja la lógica al tocar una carta
        if (pointer == 1) {
            return !gameState.IsFinished(); // Solo se puede tocar si no ha terminado el juego
        }
        if (pointer == 3) // tap
        {
            String actorName = actor.getName();
            // "CARDPOS_" is 8 characters, so substring(8) is the grid index. Deck cards
            // ("DECK_...") and cards already removed (empty name) give -1.
            int posGrid = actorName.indexOf("CARDPOS_") >= 0 ? Integer.parseInt(actor.getName().substring(8)) : -1;

            SelToggle(posGrid);
            // 99 keeps the touched card above the selector borders, which use z-index 90.
            actor.setZIndex(99);
        }
        return true;
    }

    private Rectangle getRectFromPos(int posGrid)
    {
        if (posGrid >= 0)
        {
            int row = gameState.GetRowFromPos(posGrid);
            int col = gameState.GetColFromPos(posGrid);
            return grid[row][col];
        }
        return null;
    }

    private void SelToggle(int posGrid)
    {
        boolean añadido=false;
        for(int elem=0;elem<posSelected.size();elem++)
        {
            // Comparing with an int unboxes the Integer, so == compares values. The remove below
            // takes an int index, not a value.
            if (posSelected.get(elem) == posGrid)
            {
                //Quitarlo
                posSelected.remove(elem);
                añadido=true; //No añadir
                break;
            }
        }
        // At most 3 positions are kept. A fourth tap drops the oldest, at index 0.
        if (!añadido)
        {
            //Añadir
            if (posSelected.size()>=3)
            {
                //Quitar el primero
                posSelected.remove(0);
            }
            posSelected.add(posGrid);

        }
        //Actualizar todos
        SelUpdate();
    }

    private void SelClear()
    {
        posSelected.clear();
        SelUpdate();
    }

    private ActorCard getActorCard(int pos)
    {
        if (pos >= 0) {
            return (ActorCard) cardsLayer.findActor("CARDPOS_"+pos);
        }
        return null; // Si no hay posición válida
    }

    private void updateZIndex(int pos)
    {
        ActorCard actor = getActorCard(pos);
        if (actor != null)
            actor.setZIndex(99);
    }

    private void moveCardOut(ActorCard actor)
    {
        if (actor==null) return;
        actor.SetCanTouch(false);
        // The empty name makes later taps parse -1 and keeps findActor from returning this actor,
        // so the dealt replacement can take "CARDPOS_" plus the same index.
        actor.setName(""); //Quitar el nombre, para que no pueda tocarse
        float targetX = -cardX; // Mover fuera de la pantalla
        float targetY = 0 - cardY*1.5f; // Mover fuera de la pantalla
        // The random delay of up to 0.2 s staggers the cards leaving together.
        float delay = GetAppGlobal().GetRandom().nextFloat()*0.2f; // Retardo aleatorio
        actor.addAction(Actions.sequence(
                Actions.delay(delay), // Retardo para dar sensación de ráfaga
                Actions.moveTo(targetX, targetY, 1.0f,Interpolation.sine)
        ));
        actor.PlaySoundDelayed(1, delay);
    }

    private void SelUpdate()
    {
        // Se llama después de quitar o añadir una seleccion (SelClear,SelToggle)
        for(int tipo=0;tipo<2;tipo++) {
            // Recorrer los actores de selección y ocultarlos primero
            Image[] a = (tipo == 0 ? selectorActorG : selectorActorR);
            for (int elem = 0; elem < a.length; elem++) {
                // Ocultar todos los actores de selección
                a[elem].setVisible(false);
                // clearActions stops a fadeOut still running, and WHITE restores the alpha it left
                // at 0.
                a[elem].clearActions(); // Limpiar acciones previas si las hay
                a[elem].setColor(Color.WHITE); // Restaurar color original
            }
        }
        boolean valid=false;
        // One card is always shown as valid. Two cards pass -1 as the third position.
        if (posSelected.size()==1)
        {
            valid= true;
        } else if (posSelected.size()==2) //2 cartas
        {
            valid = gameState.IsSelectionValid(posSelected.get(0),posSelected.get(1),-1);
        } else if (posSelected.size()==3) //3 cartas
        {
            valid = gameState.IsSelectionValid(posSelected.get(0), posSelected.get(1), posSelected.get(2));
        }
        // Si la selección es válida, mostrar el actor de selección verde
        // Si no es válida, mostrar el rojo
        // Si no hay selección, ocultar el actor

        Image[] a = (valid ? selectorActorG : selectorActorR); // Verde si es válida, rojo si no
        for(int elem=0;elem<posSelected.size();elem++) {
            // Actualizar la posición del actor de selección
            int posGrid = posSelected.get(elem);
            Rectangle rect = getRectFromPos(posGrid);
            // A -1 entry (a touch outside the grid) ends the update here. Later selectors stay
            // hidden and no move is tried.
            if (rect == null ) return; //salir

            a[elem].setPosition(rect.x - selectorActorDx, rect.y - selectorActorDy); // Ajustar posición
            a[elem].setVisible(true); // Mostrar el actor de selección
            a[elem].setZIndex(90);
            updateZIndex(posGrid);
            if (valid) {
                if (posSelected.size() >= 2){
                    // Valid pairs and triples fade their borders while the cards leave.
                    a[elem].addAction(Actions.fadeOut(0.6f));
                }
            }
        }
        if (valid && posSelected.size() >= 2) {

            // Cards and positions are read before Move, which changes gameState.grid at these
            // positions.
            Card c1 = new Card(gameState.grid.get(posSelected.get(0)));
            Card c2 = new Card(gameState.grid.get(posSelected.get(1)));
            Card c3 = posSelected.size() >= 3 ? new Card(gameState.grid.get(posSelected.get(2))) : null;
            int pos1 = posSelected.get(0);
            int pos2 = posSelected.get(1);
            int pos3 = posSelected.size() >= 3 ? posSelected.get(2) : -1;


            if (gameState.Move(
                    new GameState_SolMakePairs.Command_SolMakePairs(pos1, c1, pos2, c2, pos3, c3))) {

                if (GetAppGlobal().GetGameConfig().particles) {
                    if (pos1 >= 0)
                        Particles.CardCreate(gameScreen, getRectFromPos(pos1), 0.2f);
                    if (pos2 >= 0)
                        Particles.CardCreate(gameScreen, getRectFromPos(pos2), 0.2f);
                    if (pos3 >= 0)
                        Particles.CardCreate(gameScreen, getRectFromPos(pos3), 0.2f);
                }

                // The old actors must be renamed before the loop below gives a deck actor the same
                // "CARDPOS_" name, because findActor returns the first match.
                if (pos1 >= 0)
                    moveCardOut(getActorCard(pos1));
                if (pos2 >= 0)
                    moveCardOut(getActorCard(pos2));
                if (pos3 >= 0)
                    moveCardOut(getActorCard(pos3));

                // After Move, each selected slot holds its newly dealt card. The deck actor
                // showing that card is flipped face up, slid into the slot and named as a grid
                // card.
                for (int elem = 0; elem < posSelected.size(); elem++) {
                    int pos = posSelected.get(elem);
                    Card c = gameState.grid.get(pos);
                    if (c != null && !c.isNull()) {
                        ActorCard ac = (ActorCard) cardsLayer.findActor("DECK_" + c.toString());
                        if (ac == null)
                            ac = (ActorCard) cardsLayer.findActor("DECK_R" + c.toString());
                        if (ac != null) {
                            Rectangle rect = getRectFromPos(pos);
                            ac.SetReverse(false);

                            ac.addAction(Actions.sequence(
                                    Actions.delay((elem+1)*0.2f), // Retardo para la animación
                                    Actions.moveTo(rect.x,rect.y, 0.6f,Interpolation.sine)
                            ));
                            ac.SetCanTouch(true);
                            ac.setName("CARDPOS_" + pos);
                            gameScreen.GetAppGlobal().Sound(1);
                        }
                    }
                }
                if (gameState.IsFinished()) {
                    gameScreen.GameFinished();
                }
            }
            // The selection is cleared after any valid pair or triple, whether Move accepted it or
            // not.
            posSelected.clear();
        }
    }

    @Override
    public void CardDragging(ActorCard actor, float x, float y, int pointer) {

    }

    @Override
    public int GetPointsTimePosition() {
        // Devuelve la posición de los puntos y el tiempo según la orientación
        return layout == 1 ? 2 : 1;
    }

    @Override
    public GameState GetState() {
        return gameState;
    }

    @Override
    public boolean UndoAdmitted() {
        return true;
    }
}
