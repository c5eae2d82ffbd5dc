/*
 * Reads two language-specific text files from a fixed absolute directory, one of word lists and
 * one of level definitions, parses them into records, and shows one of the two lists in a scroll
 * pane for inspection. A two-button widget at the top switches lists. The choice and the scroll
 * offset are stored in preferences, so every rebuild of the stage restores them. Tapping an entry
 * builds WordSearchParameters and a WordSearchData, stores the resulting GameState in preferences
 * under its game code and under "lastcode", then switches to the game screen. The static
 * PlayWithParams and PlayNavigate reuse the same files, the same game-code layout and the same
 * preference keys so other screens can replay a level or step to a neighbouring one.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.Log;
import com.lorvera.libs.pixmapUtils.PixmapCache;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.UIUtils;

import java.util.ArrayList;

public class DebugLevelsScreen extends AbstractScreen {

    /**
     * Root for every file read on this screen: the word and level files sit directly in it and
     * images in its Images subfolder, joined with backslash separators.
     */
    private static final String DEBUG_PATH = "D:\\Dev\\Studio\\PROYECTOS\\APPS\\WordSearch\\Words";
    /**
     * Shared fallback records that the id lookups return when nothing matches, so callers can read
     * title and words without null checks. Because they are shared, any change to them would show
     * up in every later failed lookup.
     */
    private static WordsData WordsDataNULL = new WordsData();
    private static LevelData LevelDataNULL = new LevelData();

    FPSLogger fpsLogger;

    GameConfig gameConfig;

    ControlHeader controlHeader = null;

    Color backColor = Color.LIGHT_GRAY;

    /**
     * Set by RebuildStage and cleared by the next render after the stage has been drawn, so the
     * saved scroll offset is applied once per rebuild.
     */
    boolean mustPostInitialize = false;

    ScrollPane scrollPane;

    /**
     * Filled from appGlobal.pad in buildUILayer before any widget is created. The widgets' Create
     * methods read these values for their margins.
     */
    float pad, pad2, pad4;

    /**
     * Set in the constructor from the language suffix, for example "words" + suffix + ".txt". They
     * name the files read below and are shown on the toggle buttons.
     */
    String fileName1 = "";
    String fileName2 = "";

    /**
     * Any value other than 1 selects the levels list. It is read from preferences in the
     * constructor and changed only through Button.
     */
    int whatData = 1; //1 words - 2 levels
    ArrayList<WordsData> wordsData;
    ArrayList<LevelData> levelsData;

    public ArrayList<WordsData> LoadWords() {
        return LoadWords(this, fileName1);
    }

    /**
     * Reads the whole file as UTF-8. On a read failure it shows a toast and goes on with an empty
     * string, so the result can be an empty list. Blank lines and lines starting with '#' are
     * skipped. Every other line becomes a record even when it is malformed, with problems gathered
     * in its error text. Expected line format is id|image|title|comma-separated words. For
     * example, "A01|cat|Animals|dog, ox, elephant" keeps dog and elephant if their letters are
     * allowed, rejects ox as short, and gives an average of (3+8)/2 = 5.5.
     */
    public static ArrayList<WordsData> LoadWords(AbstractScreen screen, String fileName) {
        // Characters allowed for the current language. WordValid checks every letter against this
        // string.
        String LETTERS = WordSearchData.GetAllChars(screen.GetAppGlobal().GetGameConfigLangCode());
        Log.d("@@@MAIN", "READ " + fileName);
        FileHandle fh = Gdx.files.absolute(DEBUG_PATH + "\\" + fileName);

        String sAll = "";
        try {
            sAll= fh.readString("UTF-8");
        } catch (Exception ex) {
            screen.ShowToast("ERROR: "+ex.getLocalizedMessage());
        }
        String[] lines = TextUtils.split(sAll, '\n');
        Log.d("@@@MAIN", "   Process lines :"+ (lines == null ? "NO FILE" : lines.length));
        ArrayList<WordsData> wordsData = new ArrayList<>();
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if ((!TextUtils.isEmpty(line) && line.charAt(0) != '#')) {
                    WordsData wd = new WordsData();
                    // The record is added before parsing so a bad line still appears in the list,
                    // where its widget shows the error in place of the title.
                    wordsData.add(wd);
                    String[] parts = TextUtils.split(line, '|');
                    wd.id = parts[0];
                    // Only a line with exactly four fields is parsed further. Otherwise just the
                    // id is filled in and the error is recorded.
                    if (parts.length == 4) {
                        wd.image = parts[1];
                        wd.title = parts[2];
                        int totalLettrs = 0;
                        String[] wds = TextUtils.split(parts[3], ',');
                        if (wds != null && wds.length > 0) {
                            for (int j = 0; j < wds.length; j++) {
                                boolean valid = true;
                                String w = wds[j].trim();
                                // A word can fail several checks at once and collect one error per
                                // failure. Only words of 3 to 13 characters whose letters all pass
                                // WordValid are kept.
                                if (w.length() <= 2) {
                                    valid = false;
                                    wd.AddError("PalabraCorta (" + w + ")");
                                }
                                if (!WordValid(LETTERS, w)) {
                                    valid = false;
                                    wd.AddError("PalabraNoValida (" + w + ")");
                                }
                                if (w.length() >= 14) {
                                    valid = false;
                                    wd.AddError("PalabraLarga (" + w + ")");
                                }
                                if (valid) {
                                    wd.words.add(w);
                                    totalLettrs += w.length();
                                }
                            }
                        }
                        // Float division, so when no word survived the result is 0/0 = NaN, and
                        // the info label prints it as such.
                        wd.wordsSizeMed = (float) totalLettrs / (float) wd.words.size();
                    } else {
                        wd.AddError("Error no 4 pipes");
                    }
                }
            }
        }
        return wordsData;
    }

    /**
     * Works on the upper-cased word, so LETTERS must contain the upper-case forms for a match.
     * Empty, one-character words, any space and any character not in LETTERS give false.
     */
    public static boolean WordValid(String LETTERS, String word) {
        if (!TextUtils.isEmpty(word)) {
            if (word.length() <= 1) return false;
            String s = word.toUpperCase();
            for (int j = 0; j < s.length(); j++) {
                char c = s.charAt(j);
                if (c == ' ') return false;
                if (LETTERS.indexOf(c) == -1) {
                    return false;
                }
            }
            return true;
        } else return false;
    }

    public ArrayList<LevelData> LoadLevels() {
        return LoadLevels(this, fileName2);
    }

    /**
     * Same reading, skipping and error-record rules as LoadWords. The line format is
     * id|world|wordsDataId|WxH|wordCount|seed1,seed2. For example, "00012|3|A01|8x10|6|17,42"
     * gives world 3, width 8, height 10, 6 words to find and seeds 17 and 42.
     */
    public static ArrayList<LevelData> LoadLevels(AbstractScreen screen, String fileName) {
        Log.d("@@@MAIN", "READ " + fileName);
        FileHandle fh = Gdx.files.absolute(DEBUG_PATH + "\\" + fileName);

        String sAll = "";
        try {
            sAll= fh.readString("UTF-8");
        } catch (Exception ex) {
            screen.ShowToast("ERROR: "+ex.getLocalizedMessage());
        }
        String[] lines = TextUtils.split(sAll, '\n');
        Log.d("@@@MAIN", "   Process lines :"+ (lines == null ? "NO FILE" : lines.length));
        ArrayList<LevelData> levelData = new ArrayList<>();
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if ((!TextUtils.isEmpty(line) && line.charAt(0) != '#')) {
                    LevelData ld = new LevelData();
                    levelData.add(ld);
                    String[] parts = TextUtils.split(line, '|');
                    ld.id = parts[0];
                    // Six fields means five '|' separators. The raw line is kept in allText only
                    // for well-formed lines and is shown as the widget's info text.
                    if (parts.length == 6) {
                        ld.allText = line;
                        ld.wordlNum = TextUtils.parseInt(parts[1]);
                        ld.wordsDataId = parts[2];
                        ld.width = ParseInt(parts[3], 'x', 0);
                        ld.height = ParseInt(parts[3], 'x', 1);
                        ld.countWordsToFind = TextUtils.parseInt(parts[4]);
                        ld.seed1 = ParseInt(parts[5], ',', 0);
                        ld.seed2 = ParseInt(parts[5], ',', 1);
                    } else {
                        ld.error = "Error no 5 pipes";
                    }
                }
            }
        }
        return levelData;
    }

    /**
     * Splits s on c and parses the part at index, returning 0 when that part is missing. For
     * example, ("8x10", 'x', 1) gives 10, while ("8", 'x', 1) gives 0.
     */
    private static int ParseInt(String s, char c, int index) {
        String[] parts;
        parts = TextUtils.split(s, c);
        if (parts != null && index>=0 && index < parts.length) {
            return TextUtils.parseInt(parts[index]);
        } else return 0;
    }

    /**
     * Any exception while loading is swallowed, so a missing or unreadable image yields null
     * instead of an error.
     */
    public static Texture GetTexture(String imagename) {
        Texture t = null;
        try {
            FileHandle fh = Gdx.files.absolute(DEBUG_PATH + "\\Images\\" + imagename);
            t = new Texture(fh);
        } catch (Exception ex) {
        }
        return t;
    }

    /**
     * Pixmaps are cached in PixmapCache under "texturesPIX_" + name. On a miss the texture data is
     * prepared if needed and its pixmap is taken and cached. When loading fails nothing is cached
     * and null is returned, so the next call tries the file again.
     */
    public static Pixmap GetPixmap(String imagename){
        String key = "texturesPIX_" + imagename;
        Pixmap pix = PixmapCache.GetCache().Exists(key);
        if (pix==null) {
            Texture t = GetTexture(imagename);
            if (t == null) return null;
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            if (!t.getTextureData().isPrepared()) t.getTextureData().prepare();
            pix = t.getTextureData().consumePixmap();
            PixmapCache.GetCache().Add(key, pix);
        }
        return pix;
    }

	private String GetTitle() {

		return "DEBUG - Niveles";
	}

	/**
	 * The stage is made the input processor here and again in every RebuildStage, because each
	 * rebuild replaces the stage.
	 */
	public DebugLevelsScreen(MainGame mainGame) {
		super(mainGame, MainGame.SCREEN_DEBUG_LEVELS, MainGame.SCREEN_MENU);

		Gdx.input.setInputProcessor(stage);
        fpsLogger = new FPSLogger();
        gameConfig = GetAppGlobal().GetGameConfig();
        String langSuffix = gameConfig.GetLangSufix();
        fileName1 = "words" + langSuffix + ".txt";
        fileName2 = "levels" + langSuffix + ".txt";
        // Defaults to the words list (1) when no choice has been stored yet.
        whatData = mainGame.appGlobal.GetPreferences().getInteger("DebugLevelsScren_whatData",1);
	}

	@Override
	public void render(float dt) {

		// Clears with the theme colour that RebuildStage read, then draws the toast on top of the
		// stage.
		ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1.0f);
		float delta = Gdx.graphics.getDeltaTime();
		stage.act(delta);
		stage.draw();

		if (toast!=null) {
			toast.render(Gdx.graphics.getDeltaTime());
		}

		// Runs after the first act and draw of a rebuilt stage, so the scroll pane has been laid
		// out and knows its scroll range before setScrollY is applied.
		if (mustPostInitialize) {
			mustPostInitialize = false;
			PostInitializeControls();
		}
	}


	@Override
	public void resize(int width, int height) {
		super.resize(width,height);
		// The whole UI is rebuilt for the new size, which also reloads both data files.
		RebuildStage();
	}

	@Override
	public void pause() {
		super.pause();
		// Stores the scroll offset so the rebuild in resume, or a later visit, can restore it.
		SaveScrollPos();
	}

	@Override
	public void resume() {
		super.resume();
		RebuildStage();
	}

	public Skin GetSkin() {
		return mainGame.appGlobal.GetSkin();
	}

	/**
	 * Both files are loaded before buildUILayer because the toggle buttons show their record
	 * counts and the list rows are built from them. The final flag asks render to restore the
	 * saved scroll offset.
	 */
	@Override
	public void RebuildStage() {
		backColor = GetAppGlobal().GetGameConfig().GetTheme().ui.colorBack;
		NewStage();
        wordsData = LoadWords();
        levelsData = LoadLevels();
		Stack gr = new Stack();
		Table tBackground = buildBackgroundLayer();
		gr.add(tBackground);
		Table tTable = buildUILayer();
		gr.add(tTable);
		stage.addActor(gr);
		Gdx.input.setInputProcessor(stage); //esto es necesario sino, no se activan los listeners
		helper_AddStageBackListener(stage);
		mustPostInitialize = true;
	}

	/**
	 * Converts stage fractions to a rectangle. For example, on an 800x600 stage, (0, 1, 0.93, 1)
	 * gives x 0, y 558, width 800 and height 42, which is the header strip.
	 */
	private Rectangle getScreenRect(float xpct1, float xpct2, float ypct1, float ypct2) {
		float w = stage.getWidth();
		float h = stage.getHeight();
		float x1 = xpct1 * w;
		float y1 = ypct1 * h;
		return new Rectangle(x1, y1, w * xpct2 - x1, h * ypct2 - y1);
	}

	private Table buildBackgroundLayer() {
		Table layer = new Table();
		float layerWidth = stage.getWidth();
		float layerHeight = stage.getHeight();
		return layer;
	}

	private String GetSizeLabel() {
		return gameConfig.set_size + " x " + gameConfig.set_size;
	}

	private String GetLevelLabel() {
		return GetAppGlobal().LANG_GET("level" + gameConfig.set_level);
	}

	/**
	 * Lays out a header over the top 7% and a scroll pane from 0.5% to 92.5% of the height. The
	 * pane holds the toggle widget followed by one row per record of the selected list.
	 */
	private Table buildUILayer() {

	    AppGlobal appGlobal = GetAppGlobal();
		float stageWidth = stage.getWidth();
		float stageHeight = stage.getHeight();

		pad = appGlobal.pad;
		pad2 = pad / 2f;
		pad4 = pad / 4f;

		Table layer = new Table();
		controlHeader = new ControlHeader(this);
		controlHeader.Create(appGlobal, layer, getScreenRect(0, 1, 0.93f, 1), GetTitle(),false);


		Rectangle r = getScreenRect(0, 1, 0.005f, 0.92f + 0.005f);
		Skin skin = GetSkin();

		Table tScrollList = new Table(skin);

		// Rows take 90% of the stage width, halved in landscape. For example, 1280x720 gives
		// round(1152/2) = 576, while 720x1280 gives 648.
		float buttonWidth = Math.round(stageWidth * 0.9f  / (stageWidth > stageHeight ? 2 : 1));

		float buttonHeight = Math.round(appGlobal.charsizey * 4f);
		Color colorButtons = new Color(0x404a47cc);
		ButtonsWidget buttonsWidget = new ButtonsWidget();
		float butWW =  buttonsWidget.Create(appGlobal, buttonWidth, colorButtons);
		tScrollList.row();
		tScrollList.add(buttonsWidget).size(buttonWidth, butWW)
				.padLeft(appGlobal.pad/4f)
				.padRight(appGlobal.pad/4f)
				.padTop(appGlobal.pad/2f);


		// One listener is shared by all rows. Each row's user object is its index in the list now
		// shown, and Play indexes that same list according to whatData.
		ClickListener clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Integer id = (Integer) event.getListenerActor().getUserObject();
				Play(id);
			}
		};

		if (whatData==1) {
            Color colorW = new Color(0x202a67cc);
            for (int i = 0; i < wordsData.size(); i++) {
                WordsWidget w = new WordsWidget();
                w.setUserObject(i);
                w.addListener(clickListener);
                w.setTouchable(Touchable.enabled);
                float hW = w.Create(appGlobal, buttonWidth, colorW, wordsData.get(i));
                tScrollList.row();
                tScrollList.add(w).size(buttonWidth, hW)
                        .padLeft(appGlobal.pad / 4f)
                        .padRight(appGlobal.pad / 4f)
                        .padTop(appGlobal.pad / 2f);
            }
        } else {
            for (int i = 0; i < levelsData.size(); i++) {

                LevelData ld = levelsData.get(i);

                // The row colour comes from the level's world number and is darkened by half.
                int colorLevel = Colors.GetColor(1, ld.wordlNum);
                Color colorL = new Color(colorLevel);
                Color colorWL = new Color(ColorUtils.ColorDarken(colorL, 0.5f));
                LevelWidget w = new LevelWidget();
                w.setUserObject(i);
                w.addListener(clickListener);
                w.setTouchable(Touchable.enabled);
                float hW = w.Create(appGlobal, buttonWidth, colorWL, ld);
                float tpadW = 0;
                // Extra top padding appears only where the world number changes from the previous
                // row, so levels are visually grouped by world. The first row gets none.
                if (i > 0 && levelsData.get(i).wordlNum!=levelsData.get(i-1).wordlNum) tpadW = appGlobal.pad;
                tScrollList.row();
                tScrollList.add(w).size(buttonWidth, hW)
                        .padLeft(appGlobal.pad / 4f)
                        .padRight(appGlobal.pad / 4f)
                        .padTop(tpadW);
            }
        }
		ScrollPane scrollPane = new ScrollPane(tScrollList, skin, "scrollpane_transparent");
		scrollPane.setSize(r.width, r.height);
		scrollPane.setPosition(r.x,r.y);
		layer.addActor(scrollPane);

		// Kept in the field so SaveScrollPos and PostInitializeControls reach the current pane.
		this.scrollPane = scrollPane;
		return layer;
	}

	private void PostInitializeControls(){
		// Preferences.getFloat without a default returns 0 when the key is absent, so the first
		// visit starts at the top.
		float scrollY = GetAppGlobal().GetPreferences().getFloat("DebugLevelsScren_getScrollY");
		scrollPane.setScrollY(scrollY);
	}

	/**
	 * Two side-by-side toggle buttons, each half the row width minus pad. The one matching
	 * whatData gets the green style and a green background. Create returns butHeight, while each
	 * button is butHeight - pad tall and placed at pad2, leaving pad2 of margin above and below.
	 */
	public class ButtonsWidget extends Table {
		public float Create(AppGlobal appGlobal, float widgetWidth, Color colorDone) {
			this.setName("ButtonWidget");

			NinePatch bgROUND = new NinePatch(
					new NinePatch(appGlobal.GetMyAssets().GetUITextureAtlas().findRegion("butcustom"), 30, 30, 30, 30),
					colorDone);
			NinePatchDrawable bgWordROUND = new NinePatchDrawable(bgROUND);
			this.setBackground(bgWordROUND);

			Color colorModeSelPres = new Color(0xffffff80);
			Color colorModeSelAct = new Color(0xd2d2e2ff);
			Color colorBut = new Color(0x2b95ffff);
			Color colorButSel = new Color(0x21cf00ff);
			Color colorBut2 = new Color(0x22229bff);
			Color colorButSel2 = new Color(0x496d41ff);

			float butHeight = appGlobal.charsizey * 2.5f + pad ;

			ClickListener click = new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Actor virtualbutton = event.getListenerActor();
					// The actor name identifies the button: "but1" selects words (1), and anything
					// else selects levels (2).
					Button(virtualbutton.getName().equals("but1") ? 1 : 2);
				}
			};

			TextButton but1 = new TextButton(fileName1 + "\n("+wordsData.size()+")", GetSkin());
			UIStyles.ApplyStyle(but1, 0.5f);
			UIStyles.ApplyStyle(but1, whatData== 1 ? UIStyles.Styles.STYLE_GREEN : UIStyles.Styles.STYLE_TRANSPARENT, GetAppGlobal().GetAssets().uiControlsAtlas);
			but1.setName("but1");
			but1.setPosition(pad2, pad2);
			but1.setSize(widgetWidth/2f - pad, butHeight - pad);
			but1.addListener(click);
			addActor(but1);

			TextButton but2 = new TextButton(fileName2 + "\n("+levelsData.size()+")", GetSkin());
			UIStyles.ApplyStyle(but2, 0.5f);
			UIStyles.ApplyStyle(but2, whatData== 2 ? UIStyles.Styles.STYLE_GREEN : UIStyles.Styles.STYLE_TRANSPARENT, GetAppGlobal().GetAssets().uiControlsAtlas);
			but2.setName("but2");
			but2.setPosition(but1.getX() + but1.getWidth() + pad2, pad2);
			but2.setSize(widgetWidth/2f - pad, butHeight - pad);
			but2.addListener(click);
			addActor(but2);

			SpriteDrawable bgButSel =  UIActorCreator.Background(Color.GREEN);

			if (whatData==1) {
				but1.setBackground(bgButSel);
			} else {
				but2.setBackground(bgButSel);
			}

			return butHeight;
		}
	}



	/**
	 * Stores and flushes the choice before rebuilding, so the constructor and later rebuilds see
	 * it. The rebuild restores the last saved scroll offset, not the one of the list just left.
	 */
	private void Button(int i) {
		whatData = i;
		mainGame.appGlobal.GetPreferences().putInteger("DebugLevelsScren_whatData",whatData).flush();
		RebuildStage();
	}

	/**
	 * scrollPane is null until the first buildUILayer, so nothing is saved before then.
	 */
	private void SaveScrollPos() {
		AppGlobal appGlobal = GetAppGlobal();
		if (scrollPane != null) {
			appGlobal.GetPreferences().putFloat("DebugLevelsScren_getScrollY", scrollPane.getScrollY()).flush();
		}
	}

	private void Play(int id) {
		// Saves the scroll offset first so the list reopens at the same place when the player
		// returns.
		SaveScrollPos();

        AppGlobal appGlobal = GetAppGlobal();

        GameState gameState = new GameState();
        gameState.gameMode = 1;

        // Word-list mode uses a fixed 13x16 grid, a word count of 99 and seeds of 1, with every
        // kept word upper-cased. The game code is "WDSd_" + id.
        if (whatData == 1) {
            WordsData wd = wordsData.get(id);

            WordSearchParameters wsp = new WordSearchParameters();
            wsp.mode = 1;
            wsp.language = 2;
            wsp.category = 50;
            wsp.level = 2;
            wsp.numwords = 99;
            wsp.sizex = 13;
            wsp.sizey = 16;
            wsp.random_seed_words = 1;
            wsp.random_seed_grid = 1;
            wsp.gamecode = "WDS" + "d_" + wd.id;
            wsp.title = wd.title;
            wsp.explanation = wd.title;

            ArrayList<CharSequence> realwordItemsUpper = new ArrayList<>();
            for (String w : wd.words) {
                String wUp = w.toUpperCase();
                realwordItemsUpper.add(wUp);
            }


            WordSearchData wordSearchData = WordSearchData.PrepareNew(wsp, realwordItemsUpper);

            gameState.state = 20;
            gameState.wordSearchData = wordSearchData;
        } else {

            LevelData ld = levelsData.get(id);
            // An unknown wordsDataId gives the shared empty record, so the puzzle gets an empty
            // title and no words.
            WordsData wd = WordsDataGetById(ld.wordsDataId);


            WordSearchParameters wsp = new WordSearchParameters();
            wsp.mode = 1;
            wsp.language = 2;
            wsp.category = 50;
            wsp.level = 2;
            wsp.numwords = ld.countWordsToFind;
            wsp.sizex = ld.width;
            wsp.sizey = ld.height;
            wsp.random_seed_words = ld.seed1;
            wsp.random_seed_grid = ld.seed2;
            // Produces WDSl_<id>_<world>_<wordsDataId>, which PlayWithParams and PlayNavigate
            // split back on '_'. An id containing '_' would change the part count there.
            wsp.gamecode = "WDS" + "l_" + ld.id+"_"+ld.wordlNum+"_"+ld.wordsDataId;
            wsp.title = wd.title;
            wsp.explanation = wd.title;

            // Words longer than the larger grid side cannot fit and are dropped. For example, an
            // 8x10 level keeps only words of up to 10 letters.
            int maxDimension = Math.max(wsp.sizex, wsp.sizey);
            ArrayList<CharSequence> realwordItemsUpper = new ArrayList<>();
            for (String w : wd.words) {
                if (w.length() <= maxDimension) {
                    realwordItemsUpper.add(w.toUpperCase());
                }
            }


            WordSearchData wordSearchData = WordSearchData.PrepareNew(wsp, realwordItemsUpper);

            gameState.state = 20;
            gameState.wordSearchData = wordSearchData;
        }
        // The state is stored under its own code and "lastcode" is pointed at that code. It is
        // flushed before the screen change so the game screen can read it.
        String code = gameState.GetGameCode();
        String state = gameState.ToString();
        Preferences prefs = mainGame.appGlobal.GetPreferences();
        prefs.putString("lastcode", code);
        prefs.putString(code, state);
        prefs.flush();

        mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
    }

    /**
     * Linear search where the first match wins for duplicate ids. No match gives the shared empty
     * record.
     */
    WordsData WordsDataGetById(String id){
        for (WordsData s:wordsData) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return WordsDataNULL;
    }

    private static WordsData WordsDataGetByIdStatic(ArrayList<WordsData> wordsData, String id){
        for (WordsData s:wordsData) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return WordsDataNULL;
    }

    private static LevelData LevelDataGetByIdStatic(ArrayList<LevelData> levelData, String id){
        for (LevelData s:levelData) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return LevelDataNULL;
    }

    /**
     * One parsed line of the words file. words holds only the entries that passed validation, and
     * wordsSizeMed is their average length.
     */
    private static class WordsData {
	    String id = "";
	    String title = "";
	    String image = "";
	    String error = "";
	    ArrayList<String> words = new ArrayList<String>();
        float wordsSizeMed = 0;

        /**
         * Joins messages with " + ". For example, a short word with a bad letter gives
         * "PalabraCorta (ox) + PalabraNoValida (ox)".
         */
        public void AddError(String s){
	        if (error.length() > 0) { error+= " + "; }
	        error+= s;
        }
    }

    /**
     * The defaults of a 5x5 grid, one word and seeds of 1 stay in place for malformed lines, where
     * only id is set. A null wordsDataId matches no words record.
     */
    private static class LevelData {
        String id = "";
        int wordlNum = 0;
        String wordsDataId;
        int width = 5;
        int height = 5;
        int countWordsToFind = 1;
        int seed1 = 1;
        int seed2 = 1;
        String allText = "";
        String error = "";
    }


    /**
     * Card for one words record: the title, or the error text wrapped in a red colour tag, across
     * the top. It also shows a square thumbnail of at most a fifth of the width at the bottom
     * left, and a line with the image name, word count and average length beside it. It returns
     * the card height, charsizey * 3.5 + pad.
     */
    public class WordsWidget extends Table {
        public float Create(AppGlobal appGlobal, float widgetWidth, Color colorDone, WordsData wordsData) {
            this.setName("WordWidget"+wordsData.id);

            NinePatch bgROUND = new NinePatch(
                    new NinePatch(appGlobal.GetMyAssets().GetUITextureAtlas().findRegion("butcustom"), 30, 30, 30, 30),
                    colorDone);
            NinePatchDrawable bgWordROUND = new NinePatchDrawable(bgROUND);
            this.setBackground(bgWordROUND);

            Color colorModeSelPres = new Color(0xffffff80);
            Color colorModeSelAct = new Color(0xd2d2e2ff);
            Color colorBut = new Color(0x2b95ffff);
            Color colorButSel = new Color(0x21cf00ff);
            Color colorBut2 = new Color(0x22229bff);
            Color colorButSel2 = new Color(0x496d41ff);

            float wordHeight = appGlobal.charsizey * 3.5f + pad ;


            String id = wordsData.id + " : " + wordsData.title;
            if (wordsData.error.length() > 0) id = wordsData.id + " :[#FF4040] " + wordsData.error;
            Label labelWord = new Label(id, appGlobal.GetSkin(), "label_small");
            UIUtils.LabelScaleToFitW(labelWord, widgetWidth * 0.99f);
            labelWord.setPosition(pad,wordHeight-labelWord.getHeight()+pad2, Align.left);
            addActor(labelWord);



            float iW = Math.min(widgetWidth/5f, appGlobal.charsizey * 3f);
            float iH = iW;
            float X = pad;
            float Y = 0;
            // Image files are looked up as the lower-cased image field plus ".png". A missing file
            // just leaves out the thumbnail.
            Pixmap pix = GetPixmap(wordsData.image.toLowerCase()+".png");
            if (pix != null) {
                // Each card makes its own Texture from the shared cached pixmap.
                TextureRegion imageController = new TextureRegion(new Texture(pix));
                Image imageBut = new Image(imageController);
                imageBut.setSize(iW - pad2, iH - pad2);
                imageBut.setPosition(X + pad4, Y + pad4);
                this.addActor(imageBut);
            }

            String info = wordsData.image + " | "+ wordsData.words.size() + " palabras | "+String.format("%.2f", wordsData.wordsSizeMed)+" tam. medio";
            Label labelInfo = new Label(info, appGlobal.GetSkin(), "label_tiny");
            UIUtils.LabelScaleToFitW(labelInfo, widgetWidth * 0.7f);
            labelInfo.setPosition(Y + iW + pad, 0 + pad + pad2, Align.left);
            addActor(labelInfo);

            return wordHeight;
        }
    }

    /**
     * Same layout as WordsWidget, but the title and thumbnail come from the linked words record,
     * looked up by wordsDataId, and the info line shows the raw level line.
     */
    public class LevelWidget extends Table {
        public float Create(AppGlobal appGlobal, float widgetWidth, Color colorDone, LevelData levelData) {
            WordsData wd = WordsDataGetById(levelData.wordsDataId);
            this.setName("LevelWidget"+levelData.id);

            NinePatch bgROUND = new NinePatch(
                    new NinePatch(appGlobal.GetMyAssets().GetUITextureAtlas().findRegion("butcustom"), 30, 30, 30, 30),
                    colorDone);
            NinePatchDrawable bgLevelROUND = new NinePatchDrawable(bgROUND);
            this.setBackground(bgLevelROUND);

            Color colorModeSelPres = new Color(0xffffff80);
            Color colorModeSelAct = new Color(0xd2d2e2ff);
            Color colorBut = new Color(0x2b95ffff);
            Color colorButSel = new Color(0x21cf00ff);
            Color colorBut2 = new Color(0x22229bff);
            Color colorButSel2 = new Color(0x496d41ff);

            float levelHeight = appGlobal.charsizey * 3.5f + pad ;


            String id = levelData.id + " : " + wd.title;
            if (levelData.error.length() > 0) id = levelData.id + " :[#FF4040] " + levelData.error;
            Label labelLevel = new Label(id, appGlobal.GetSkin(), "label_small");
            UIUtils.LabelScaleToFitW(labelLevel, widgetWidth * 0.99f);
            labelLevel.setPosition(pad,levelHeight-labelLevel.getHeight()+pad2, Align.left);
            addActor(labelLevel);



            float iW = Math.min(widgetWidth/5f, appGlobal.charsizey * 3f);
            float iH = iW;
            float X = pad;
            float Y = 0;
            Pixmap pix = GetPixmap(wd.image.toLowerCase()+".png");
            if (pix != null) {
                TextureRegion imageController = new TextureRegion(new Texture(pix));
                Image imageBut = new Image(imageController);
                imageBut.setSize(iW - pad2, iH - pad2);
                imageBut.setPosition(X + pad4, Y + pad4);
                this.addActor(imageBut);
            }

            Label labelInfo = new Label(levelData.allText, appGlobal.GetSkin(), "label_small");
            UIUtils.LabelScaleToFitW(labelInfo, widgetWidth * 0.7f);
            labelInfo.setPosition(pad + iW, 0 + pad + pad2, Align.left);
            addActor(labelInfo);

            return levelHeight;
        }
    }


    /**
     * Only works for level game codes. It reloads the words file and takes the word record from
     * the code, but takes size, word count and seeds from params, so a replay can differ from the
     * file. It stores the new state like Play does but does not change screen. It also rebuilds a
     * line in the levels-file format, copies it to the clipboard if asked, and always logs it.
     */
    public static void PlayWithParams(AbstractScreen screen, WordSearchParameters params, boolean clipboard) {
        AppGlobal appGlobal = screen.GetAppGlobal();
        if (!params.gamecode.contains("WDSl_")) {
            screen.ShowToast("Solo disponible en Levels_xx.txt");
            return;
        }
        ArrayList<WordsData> wordsData = LoadWords(screen, "words" + appGlobal.GetGameConfig().GetLangSufix() + ".txt");

        //gamecode: WDSl_<id>_<wordlNum>_<wordsDataId>
        String[] parts = TextUtils.split(params.gamecode, '_');
        String levelId;
        int wordlNum;
        String wordsDataId;
        // A code that does not split into exactly four parts leaves the ids empty, which finds no
        // words record and yields an empty word list.
        if (parts.length == 4) {
            levelId = parts[1];
            wordlNum = TextUtils.parseInt(parts[2]);
            wordsDataId = parts[3];
        } else {
            levelId = "";
            wordlNum = 0;
            wordsDataId = "";
        }

        GameState gameState = new GameState();
        gameState.gameMode = 1;

        WordsData wd = WordsDataGetByIdStatic(wordsData, wordsDataId);

        WordSearchParameters wsp = new WordSearchParameters();
        wsp.mode = 1;
        wsp.language = 2;
        wsp.category = 50;
        wsp.level = 2;
        wsp.numwords = params.numwords;
        wsp.sizex = params.sizex;
        wsp.sizey = params.sizey;
        wsp.random_seed_words = params.random_seed_words;
        wsp.random_seed_grid = params.random_seed_grid;
        wsp.gamecode = "WDS" + "l_" + levelId+"_"+wordlNum+"_"+wordsDataId;
        wsp.title = wd.title;
        wsp.explanation = wd.title;

        int maxDimension = Math.max(wsp.sizex, wsp.sizey);
        ArrayList<CharSequence> realwordItemsUpper = new ArrayList<>();
        for (String w : wd.words) {
            if (w.length() <= maxDimension) {
                realwordItemsUpper.add(w.toUpperCase());
            }
        }
        WordSearchData wordSearchData = WordSearchData.PrepareNew(wsp, realwordItemsUpper);

        gameState.state = 20;
        gameState.wordSearchData = wordSearchData;

        String code = gameState.GetGameCode();
        String state = gameState.ToString();
        Preferences prefs = appGlobal.GetPreferences();
        prefs.putString("lastcode", code);
        prefs.putString(code, state);
        prefs.flush();

        // Matches LoadLevels' format. For example, level 00012, world 3, words A01, an 8x10 grid,
        // 6 words and seeds 17,42 give "00012|3|A01|8x10|6|17,42".
        String line = levelId+"|"+wordlNum+"|"+wordsDataId+"|"+params.sizex+"x"+params.sizey+"|"
                +params.numwords+"|"+params.random_seed_words+","+params.random_seed_grid;
        if (clipboard) {
            Gdx.app.getClipboard().setContents(line);
            screen.ShowToast("\u00a1COPIADO!\n" + line);
        }
        Log.d("@@@MAIN", "LAST -> "+ line);
    }


    /**
     * Steps to the level before or after the one in the current code. It rebuilds that level from
     * both files and stores it as the last game without changing screen.
     */
    public static void PlayNavigate(AbstractScreen screen, WordSearchParameters params, boolean previous) {
        AppGlobal appGlobal = screen.GetAppGlobal();
        if (!params.gamecode.contains("WDSl_")) {
            screen.ShowToast("Solo disponible en Levels_xx.txt");
            return;
        }
        String langSuffix = appGlobal.GetGameConfig().GetLangSufix();
        String fileName1 = "words" + langSuffix + ".txt";
        String fileName2 = "levels" + langSuffix + ".txt";

        ArrayList<WordsData> wordsData = LoadWords(screen,fileName1);
        ArrayList<LevelData> levels = LoadLevels(screen,fileName2);

        //nivel anterior o siguiente al del gamecode actual
        String[] parts = TextUtils.split(params.gamecode, '_');
        // The level number is shifted by one and re-padded to five digits. For example, "00012"
        // with next gives 13 and then "00013". Level ids in the file must use this padding to be
        // found.
        int levelNum = TextUtils.parseInt(parts.length == 4 ? parts[1] : "") + (previous ? -1 : 1);
        String levelId = String.format("%05d", levelNum);

        GameState gameState = new GameState();
        gameState.gameMode = 1;

        // A missing id gives the shared default level, a 5x5 grid with one word and seeds of 1,
        // whose null wordsDataId then yields the empty words record.
        LevelData ld = LevelDataGetByIdStatic(levels, levelId);
        WordsData wd = WordsDataGetByIdStatic(wordsData, ld.wordsDataId);

        WordSearchParameters wsp = new WordSearchParameters();
        wsp.mode = 1;
        wsp.language = 2;
        wsp.category = 50;
        wsp.level = 2;
        wsp.numwords = ld.countWordsToFind;
        wsp.sizex = ld.width;
        wsp.sizey = ld.height;
        wsp.random_seed_words = ld.seed1;
        wsp.random_seed_grid = ld.seed2;
        wsp.gamecode = "WDS" + "l_" + ld.id+"_"+ ld.wordlNum +"_"+ld.wordsDataId;
        wsp.title = wd.title;
        wsp.explanation = wd.title;

        int maxDimension = Math.max(wsp.sizex, wsp.sizey);
        ArrayList<CharSequence> realwordItemsUpper = new ArrayList<>();
        for (String w : wd.words) {
            if (w.length() <= maxDimension) {
                realwordItemsUpper.add(w.toUpperCase());
            }
        }
        WordSearchData wordSearchData = WordSearchData.PrepareNew(wsp, realwordItemsUpper);

        gameState.state = 20;
        gameState.wordSearchData = wordSearchData;

        String code = gameState.GetGameCode();
        String state = gameState.ToString();
        Preferences prefs = appGlobal.GetPreferences();
        prefs.putString("lastcode", code);
        prefs.putString(code, state);
        prefs.flush();

        Log.d("@@@MAIN", "ToLoad -> "+ levelId);
    }

}
