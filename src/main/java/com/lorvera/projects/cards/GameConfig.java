/*
 * Holds the card game's user settings and persists each one in a libGDX Preferences store under a
 * fixed "config_" key. The constructor fills every field with a default, and Load then replaces
 * them with stored values, falling back to the same defaults when a key is absent. Each setter or
 * toggle updates its field, writes the matching key and flushes, so a key name must be the same in
 * Load and in its setter or the value will not survive a restart. The theme number drives the
 * colour getters, the light-background test and the background image added by SetImageBackground.
 * AppGlobal supplies the current game, locale, platform hooks and assets.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.projects.cards.games.AI;
import com.lorvera.projects.cards.games.Games;

public class GameConfig {
	/**
	 * Default theme 14 is an image theme, so a fresh install gets a background image from
	 * SetImageBackground rather than a flat colour.
	 */
	private static final int THEME_DEFAULT = 14;
	private static final String REVERSECARDNAME_DEFAULT = "reverso2";
	private static final float CARDSIZEFACTOR_DEFAULT = 0.95f;
	private static final int FONTSIZE_DEFAULT = 3;

	/**
	 * Must stay sorted ascending: SetCardSizeFactor steps to the neighbouring entry and clamps to
	 * the first or last one.
	 */
	private final static float [ ] CARDS_SIZE_FACTORS = { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 0.95f, 1f, 1.05f, 1.1f, 1.15f, 1.20f, 1.25f }; 
	private final static DeckType DECKTYPE_DEFAULT_BRISCA = DeckType.SPANISH48;
	private final static DeckType DECKTYPE_DEFAULT_GINRUMMY = DeckType.POKER_G;
	private final static DeckType DECKTYPE_DEFAULT_CHINCHON = DeckType.SPANISH48_SOL;
	private final static DeckType DECKTYPE_DEFAULT_ESCOBA = DeckType.SPANISH48_SOL;
	private final static DeckType DECKTYPE_DEFAULT_OTHER = DeckType.SPANISH48;

	/**
	 * Shared constant; the constructor copies it into colorBackCustom, so later set() calls on
	 * that field do not change this default.
	 */
	private final static Color COLOR_DEFAULT_BACK_CUSTOM = new Color(0x4200e9ff);
	private final static Color COLOR_BLUE_BACK = new Color(0x2861afff);		
	private final static Color COLOR_LIGHT_BACK = new Color(0xF2F2F2ff);	
	private final static Color COLOR_DARK_BACK = new Color(0x202020ff);		
	private final static Color COLOR_GREEN_BACK = new Color(0x034C03ff);
	
	private final static Color COLOR_BLUE_FORE = new Color(0xCDE7F2ff);		
	private final static Color COLOR_LIGHT_FORE = new Color(0x1A288Aff);	
	private final static Color COLOR_DARK_FORE = new Color(0x1E824Cff);		
	private final static Color COLOR_GREEN_FORE = new Color(0xCCFFCCff);

	private final static Color COLOR_IMA10_FORE = new Color(0xCCFFCCff);
	private final static Color COLOR_IMA11_FORE = new Color(0xBBBBBBff);
	private final static Color COLOR_IMA12_FORE = new Color(0x000000ff);
	private final static Color COLOR_IMA13_FORE = new Color(0xccccccff);
	private final static Color COLOR_IMA14_FORE = new Color(0xFFFFFFff);
	private final static Color COLOR_IMA15_FORE = new Color(0xffffffff);
	private final static Color COLOR_IMA16_FORE = new Color(0x202080ff);
	private final static Color COLOR_IMA17_FORE = new Color(0x5C3566ff);
	private final static Color COLOR_IMA18_FORE = new Color(0x000000ff);
	private final static Color COLOR_IMA19_FORE = new Color(0xffffffff);
	private final static Color COLOR_IMA20_FORE = new Color(0xffffffff);
	private final static Color COLOR_IMA21_FORE = new Color(0x002000ff);
	private final static Color COLOR_IMA22_FORE = new Color(0xffffffff);
	
	/**
	 * Plain themes 1 to 4 use fixed colours. The custom theme picks dark grey or white by the
	 * brightness of the custom background, and image themes 10 to 22 each have their own colour.
	 */
	public Color GetColorThemeFore() 
	{
		if(theme== THEME_BLUE)
			return COLOR_BLUE_FORE;
		else if(theme== THEME_LIGHT)
			return COLOR_LIGHT_FORE;
		else if(theme== THEME_DARK)
			return COLOR_DARK_FORE;
		else if(theme== THEME_GREEN)
			return COLOR_GREEN_FORE;
		else if(theme== THEME_CUSTOM)
			return IsBackLightColor() ? Color.DARK_GRAY : Color.WHITE;
		else if(theme >= THEME_IMA_FIRST) 
		{
			// Only reached for themes of 10 and above; a value above 22 that is not 99 matches no
			// case and falls to the final return.
			switch(theme) 
			{
				case THEME_IMA10: return COLOR_IMA10_FORE;
				case THEME_IMA11: return COLOR_IMA11_FORE;
				case THEME_IMA12: return COLOR_IMA12_FORE;
				case THEME_IMA13: return COLOR_IMA13_FORE;
				case THEME_IMA14: return COLOR_IMA14_FORE;
				case THEME_IMA15: return COLOR_IMA15_FORE;
				case THEME_IMA16: return COLOR_IMA16_FORE;
				case THEME_IMA17: return COLOR_IMA17_FORE;
				case THEME_IMA18: return COLOR_IMA18_FORE;
				case THEME_IMA19: return COLOR_IMA19_FORE;
				case THEME_IMA20: return COLOR_IMA20_FORE;
				case THEME_IMA21: return COLOR_IMA21_FORE;
				case THEME_IMA22: return COLOR_IMA22_FORE;
			}
		}
		return COLOR_BLUE_BACK;
	}

	/**
	 * Only plain and custom themes have a distinct background colour; every image theme, including
	 * the default 14, returns the blue background, which the image from SetImageBackground then
	 * covers.
	 */
	public Color GetColorThemeBack() 
	{
		if(theme== THEME_BLUE)
			return COLOR_BLUE_BACK;
		else if(theme== THEME_LIGHT)
			return COLOR_LIGHT_BACK;
		else if(theme== THEME_DARK)
			return COLOR_DARK_BACK;
		else if(theme== THEME_GREEN)
			return COLOR_GREEN_BACK;
		else if(theme== THEME_CUSTOM)
			return colorBackCustom;
		return COLOR_BLUE_BACK;
	}
	
	public boolean IsBackCustom() {
		return theme== THEME_CUSTOM;
	}

	/**
	 * Decides whether foreground content needs dark colours. For the custom theme it measures the
	 * stored colour; otherwise it relies on a fixed list of themes with light backgrounds.
	 */
	public boolean IsBackLightColor() {
		if(IsBackCustom()) {
			if(ColorUtils.IsColorBrightnessLight(colorBackCustom))
				return true;
		}
		else {
			// Image themes not listed here, such as the default 14, count as dark backgrounds.
			if(theme==THEME_LIGHT || theme == THEME_IMA12 || theme == THEME_IMA16 || theme == THEME_IMA17 || theme == THEME_IMA20 )
				return true;
		}
		return false;
	}

	public final static int THEME_IMA10 = 10;
	public final static int THEME_IMA11 = 11;
	public final static int THEME_IMA12 = 12;
	public final static int THEME_IMA13 = 13;
	public final static int THEME_IMA14 = 14;
	public final static int THEME_IMA15 = 15;
	public final static int THEME_IMA16 = 16;
	public final static int THEME_IMA17 = 17;
	public final static int THEME_IMA18 = 18;
	public final static int THEME_IMA19 = 19;
	public final static int THEME_IMA20 = 20;
	public final static int THEME_IMA21 = 21;
	public final static int THEME_IMA22 = 22;
	/**
	 * Lower bound for image themes; GetColorThemeFore and SetImageBackground test theme >= this
	 * value.
	 */
	public final static int THEME_IMA_FIRST = THEME_IMA10;
	
	/**
	 * Kept well above the image range so SetImageBackground's upper bound (theme >= 99) excludes
	 * it.
	 */
	public final static int THEME_CUSTOM = 99; 
	
	public final static int THEME_BLUE = 1;
	public final static int THEME_LIGHT = 2;
	public final static int THEME_DARK = 3;
	public final static int THEME_GREEN = 4;
	
	private final AppGlobal appGlobal;
	
	public final static int IALEVEL_DEFAULT = 3;
	public final static int NUMPLAYERS_DEFAULT = 2;
	/**
	 * Stored in game_numplayers to mean four players in two teams; GetIsTeamGame2vs2 and
	 * GetCountPlayers compare against the literal 104.
	 */
	public final static int NUMPLAYERS_2vs2 = 104;
	public static final int ORIENTATION_DEFAULT = 0;
	
	public final static String NAME1_DEFAULT = "David";
	public final static String NAME2_DEFAULT = "Maria";
	
	public String langDefault;
	public boolean sounds;
	public float sounds_volume;
	public boolean particles;

	public int orientation;
	
	public boolean notifications;

	private final Preferences prefs;
		
	public String game_name0;
	public String game_avatar0;
	public String game_name1;
	public String game_avatar1;
	public String game_name2;
	public String game_avatar2;

	public float userFontFactor;
	
	public int theme;

	public int game_ialevel2;
	public int game_ialevel3;
	public int game_ialevel4;
	public int game_numplayers;
	
	public int fontSize;
	public int fullscreen;
	public Color colorBackCustom;
	
	public DeckType deckType; 
	public String reverseCardName;
	
	public float cardSizeFactor;
	public int animationsSpeed;
	public boolean onlineChatNotifications;
	
	public int chinchonAutoGroup;
	
	/**
	 * Sets in-memory defaults only and reads no preferences; Load must run afterwards to apply
	 * stored values.
	 */
	public GameConfig (AppGlobal appGlobal, Preferences prefs) {
		this.game_name0="";
		this.game_avatar0="0";
		this.game_name1=NAME1_DEFAULT;
		this.game_avatar1="A04";
		this.game_name2=NAME2_DEFAULT;
		this.game_avatar2="FE04";
		this.game_numplayers = 2;

		this.langDefault="";
		this.sounds = true;
		this.sounds_volume = 1f;
		this.particles = true;
        this.orientation = ORIENTATION_DEFAULT;
        
        this.notifications = true;

	    this.userFontFactor = 1f;
	    this.theme = GameConfig.THEME_DEFAULT;
		this.game_ialevel2 = GameConfig.IALEVEL_DEFAULT;
		this.game_ialevel3 = GameConfig.IALEVEL_DEFAULT;
		this.game_ialevel4 = GameConfig.IALEVEL_DEFAULT;
		this.fontSize = FONTSIZE_DEFAULT;
		// 1 means fullscreen, 0 windowed; ToggleFullscreen flips between the two.
		this.fullscreen = 1; //default true
		// A copy, so SetColorBackCustom and Load can mutate this instance in place without
		// touching the shared default.
		this.colorBackCustom = new Color(COLOR_DEFAULT_BACK_CUSTOM);
		this.deckType = DECKTYPE_DEFAULT_OTHER; //se sobreescribe en Load
		
		this.reverseCardName = REVERSECARDNAME_DEFAULT;
		this.cardSizeFactor = CARDSIZEFACTOR_DEFAULT;
		this.animationsSpeed = 100; 
		this.onlineChatNotifications = true;
		
		this.appGlobal = appGlobal;
		this.prefs = prefs;
		this.chinchonAutoGroup = 0;
	}
	
	/**
	 * Needs appGlobal to already report the current game, because the fallback deck type depends
	 * on it: for example Chinchon and Escoba fall back to the Spanish 48 deck with sol, and
	 * unknown games to the plain Spanish 48 deck.
	 */
	public void Load() 
	{
		DeckType deckTypeDefault = DECKTYPE_DEFAULT_OTHER;
		if(appGlobal.GetGameID() == Games.BRISCA)
			deckTypeDefault = DECKTYPE_DEFAULT_BRISCA;
		else if(appGlobal.GetGameID() == Games.CHINCHON)
			deckTypeDefault = DECKTYPE_DEFAULT_CHINCHON;
		else if(appGlobal.GetGameID() == Games.ESCOBA)
			deckTypeDefault = DECKTYPE_DEFAULT_ESCOBA;
		else if(appGlobal.GetGameID() == Games.GINRUMMY)
			deckTypeDefault = DECKTYPE_DEFAULT_GINRUMMY;
		
		langDefault = prefs.getString("config_langDefault", "");
		
		sounds = prefs.getBoolean("config_sounds", true);
		sounds_volume = prefs.getFloat("config_sounds_volume", 1f);
		
		orientation = prefs.getInteger("config_orientation", ORIENTATION_DEFAULT);

		notifications = prefs.getBoolean("config_notifications", true);

		theme = prefs.getInteger("config_theme", THEME_DEFAULT);
		// The colour is stored as one RGBA8888 integer and decoded back with set(int), updating
		// the existing Color object.
		colorBackCustom.set(prefs.getInteger("config_colorbackCustom", Color.rgba8888(COLOR_DEFAULT_BACK_CUSTOM)));
		
		game_numplayers = prefs.getInteger("config_game_numplayers", NUMPLAYERS_DEFAULT);
		// Player 2's level uses the key without a numeric suffix; SetGameIALevel writes the same
		// key for player 2.
		game_ialevel2 = prefs.getInteger("config_game_ialevel", IALEVEL_DEFAULT);
		game_ialevel3 = prefs.getInteger("config_game_ialevel3", IALEVEL_DEFAULT);
		game_ialevel4 = prefs.getInteger("config_game_ialevel4", IALEVEL_DEFAULT);
		game_name0 = prefs.getString("config_game_name0",  "");
		game_avatar0 = prefs.getString("config_game_avatar0", "0");
		game_name1 = prefs.getString("config_game_name1",  NAME1_DEFAULT);
		game_avatar1 = prefs.getString("config_game_avatar1", "A04");
		game_name2 = prefs.getString("config_game_name2",  NAME2_DEFAULT);
		game_avatar2 = prefs.getString("config_game_avatar2", "FE04");

		
		fullscreen= prefs.getInteger("config_fullscreen", 1);
		fontSize= prefs.getInteger("config_fontSize", FONTSIZE_DEFAULT);
		// A stored number that DeckType.toType does not recognise yields null, and the next line
		// replaces it with the game's default.
		deckType = DeckType.toType(prefs.getInteger("config_deckType", deckTypeDefault.toNumber()));
		if(deckType==null)
			deckType = deckTypeDefault;
		reverseCardName = prefs.getString("config_reverseCardName", REVERSECARDNAME_DEFAULT);
		cardSizeFactor = prefs.getFloat("config_cardSizeFactor", CARDSIZEFACTOR_DEFAULT);
		animationsSpeed = prefs.getInteger("config_animationsSpeed", 100);
		onlineChatNotifications = prefs.getBoolean("config_onlineChatNotifications", true);
		
		chinchonAutoGroup = prefs.getInteger("config_chinchonAutoGroup", 0);
	}
	
	/** No theme has a horizontal background image; vertical images are rotated instead. */
	public static boolean ThemeHasHorizontal (int theme) {
		return false;
	}

	/**
	 * A two-letter locale such as "es" gives "_es". Null or any other length, such as "pt_BR",
	 * gives "_en".
	 */
	public String GetLangSufix() {
		String lc = this.appGlobal.GetLangCurrentLocale(); 
		if(lc!=null && lc.length()==2)
			return "_" + lc;
		else
			return "_en";
	}

	/**
	 * Same rule as GetLangSufix without the underscore: a two-letter locale is returned as is,
	 * anything else gives "en".
	 */
	public String GetLangCode() {
		String lc = this.appGlobal.GetLangCurrentLocale(); 
		if(lc!=null && lc.length()==2)
			return lc;
		else
			return "en";
	}

	public void SetLangDefault(String lang) {
		this.langDefault = lang;
		prefs.putString("config_langDefault",  lang);
		prefs.flush();
	}

	public boolean GetIsTeamGame2vs2() {
		return this.game_numplayers == 104;
	}
	
	/**
	 * Maps the stored value to a seat count: 104 gives 4, and 2, 3 or 4 are returned unchanged.
	 * Any other stored value, such as 0 or 7, gives 2, so callers always get a count from 2 to 4.
	 */
	public int GetCountPlayers() {
		if(this.game_numplayers == 104)
			return 4;
		else if(this.game_numplayers >= 2 && this.game_numplayers <= 4) {
			return this.game_numplayers;
		}
		else
			return 2;
	}

	/**
	 * Only seats 2 to 4 have stored levels; any other seat number, including 0 and 1, gets
	 * IALEVEL_DEFAULT (3).
	 */
	public int GetGameIALevel(int playerNum) {
		switch(playerNum) {
			case 2: return this.game_ialevel2;
			case 3: return this.game_ialevel3;
			case 4: return this.game_ialevel4;
			default: return IALEVEL_DEFAULT;
		}
	}
	
	public void ToggleSounds() {
		sounds = !sounds;
		prefs.putBoolean("config_sounds", sounds);
		prefs.flush();
	}

	public void SetSoundsVolume(float volume) {
		sounds_volume = volume;
		prefs.putFloat("config_sounds_volume",  sounds_volume);
		prefs.flush();
	}

	public void SetTheme(int theme) {
		this.theme = theme;
		prefs.putInteger("config_theme", this.theme);
		prefs.flush();
	}

	public void SetColorBackCustom(Color colorBackCustom) {
		this.colorBackCustom.set(colorBackCustom);
		prefs.putInteger("config_colorbackCustom", Color.rgba8888(this.colorBackCustom));
		prefs.flush();
	}

	public void SetOrientation(int orientation) {
		this.orientation = orientation;
		prefs.putInteger("config_orientation", this.orientation);
		prefs.flush();
	}

	public void SetFontSize(int fontSize) {
		this.fontSize = fontSize;
		prefs.putInteger("config_fontSize", this.fontSize);
		prefs.flush();
	}

	/**
	 * Only switching notifications on calls the platform hook; switching them off just stores the
	 * flag.
	 */
	public void ToggleNotifications(AppGlobal appGlobal) {
		notifications = !notifications;
		prefs.putBoolean("config_notifications", notifications);
		prefs.flush();
		if(notifications) {
			appGlobal.GetPlatformParameters().SetNotificationsEnabled();
		}
	}

	public void SetGameIALevel(int nivel, int numjugador) {
		String config_key="config_game_ialevel";
		switch(numjugador) {
			case 2: 
				this.game_ialevel2=nivel;
				config_key ="config_game_ialevel";
				break;
			case 3: 
				this.game_ialevel3=nivel;
				config_key ="config_game_ialevel3";
				break;
			case 4: 
				this.game_ialevel4=nivel;
				config_key ="config_game_ialevel4";
				break;
		}
		prefs.putInteger(config_key, nivel);
		prefs.flush();
		
	}

	public void SetGameName(String name, int player) {
		if(player==0) {
			this.game_name0=name;
			prefs.putString("config_game_name0", name);
		}
		else if(player==1) {
			this.game_name1=name;
			prefs.putString("config_game_name1", name);
		}
		else if(player==2) {
			this.game_name2=name;
			prefs.putString("config_game_name2", name);
		}
		prefs.flush();
		
	}

	public void SetGameAvatar(String ava, int player) {
		if(player==0) {
			this.game_avatar0=ava;
			prefs.putString("config_game_avatar0", ava);
		}
		else if(player==1) {
			this.game_avatar1=ava;
			prefs.putString("config_game_avatar1", ava);
		}
		else if(player==2) {
			this.game_avatar2=ava;
			prefs.putString("config_game_avatar2", ava);
		}
		prefs.flush();
		
	}
	
	/**
	 * Levels 1 to 10 map to an AI avatar id, anything else to "0". Seats without a stored level
	 * get level 3 from GetGameIALevel and so that level's avatar.
	 */
	public String GetAvatarFromIA(int iPlayer) {
		int level = GetGameIALevel(iPlayer);
		if(level>=1 && level<=10) 
			return AI.GetAIAvatar(level);
		else
			return "0";
	}

	/**
	 * Only 2, 3, 4 and the team value 104 are kept; any other value is replaced by 2 before being
	 * stored.
	 */
	public void SetNumPlayers(int numplayers) {
		if(numplayers==2 ||numplayers==3 ||numplayers==4 ||numplayers==104)
			this.game_numplayers=numplayers;
		else
			this.game_numplayers=NUMPLAYERS_DEFAULT;
		prefs.putInteger("config_game_numplayers", this.game_numplayers);
		prefs.flush();
	}
	
	/** Adds the theme's background image to the table, only for image themes. */
	public void SetImageBackground(Stage stage, Table tbTable) 
	{
		// Skips plain themes (below 10) and the custom theme 99, so only image themes add an
		// actor.
		if(theme < THEME_IMA_FIRST || theme >= 99) return;
		
		boolean fVertical = stage.getWidth() < stage.getHeight();
		// Since ThemeHasHorizontal always returns false, every landscape stage takes the rotated
		// branch and only the "v" images are loaded.
		boolean fRotate = !fVertical && ! ThemeHasHorizontal(theme);
		
		Image imaBackground = new Image();
		imaBackground.setName("IMA_background");
		
		if(fRotate) {
			// The asset name is built from the theme number, for example theme 14 loads "back14v".
			imaBackground.setDrawable(new TextureRegionDrawable(GetAppGlobal().GetAssets().GetBackground("back" + theme + "v")));
			// With scene2d's default origin at the image's bottom-left corner, a 90-degree turn
			// swings the image to the left of its position. Sizing it height by width and placing
			// it at x = stage width makes it cover the stage exactly: the local corner (0, w)
			// lands on (0, 0) and (h, 0) lands on (w, h).
			imaBackground.setRotation(90);
			imaBackground.setSize(stage.getHeight(), stage.getWidth());
			imaBackground.setPosition(stage.getWidth(), 0);
		}
		else {
			imaBackground.setDrawable(new TextureRegionDrawable(GetAppGlobal().GetAssets().GetBackground("back" + theme + (fVertical?"v":"h"))));
			imaBackground.setSize(stage.getWidth(), stage.getHeight());
			imaBackground.setPosition(0, 0);
		}

		// The image is added to the given table as a plain actor, drawn in child order.
		tbTable.addActor(imaBackground);
	}

	public final AppGlobal GetAppGlobal() {
		return appGlobal;
	}

	public void ToggleFullscreen() {
		fullscreen= fullscreen==1 ? 0 : 1;
		// putInteger returns the Preferences object, so flush can be chained.
		prefs.putInteger("config_fullscreen", fullscreen).flush();
	}

	public void SetDeckType(DeckType deckType) {
		this.deckType = deckType;
		prefs.putInteger("config_deckType", this.deckType.toNumber());
		prefs.flush();
	}
	
	public void SetReverseCardName(String reverseCardName) {
		this.reverseCardName = reverseCardName;
		prefs.putString("config_reverseCardName", reverseCardName);
		prefs.flush();
	}

	/**
	 * upDown == -1 steps one entry down in CARDS_SIZE_FACTORS; any other value steps one entry up.
	 * The result is stored and flushed.
	 */
	public void SetCardSizeFactor(int upDown) {
		float newFactor = cardSizeFactor;
		int index;
		if(upDown==-1) //smaller
		{
			boolean correctUp = false;
			// The labelled block lets a found step jump past the reset below. Going down from
			// 0.95, the scan from 1.25 first meets 0.95 <= 0.95, then takes the next entry, 0.9,
			// and breaks.
			instead:
			{
				for(index = CARDS_SIZE_FACTORS.length -1; index >= 0; index--) {
					float f = CARDS_SIZE_FACTORS[index];
					if(!correctUp) {
						if(newFactor>=f)
							correctUp = true;
					}
					else {
						correctUp= true;
						newFactor = f;
						break instead;
					}
				}
				// Only reached when the loop ends without a break, meaning no smaller entry
				// exists. For example at 0.5 the next line clamps to the first entry.
				correctUp = false;
			}
			if(!correctUp) newFactor = CARDS_SIZE_FACTORS[0];
		}
		else //bigger
		{
			boolean correctDown = false;
			instead:
			{
				// Mirror of the downward scan: from 0.95 it matches 0.95, takes the next entry 1.0
				// and breaks. At 1.25 no entry follows, so the value is clamped to the last entry.
				for(float f : CARDS_SIZE_FACTORS) {
					if(!correctDown) {
						if(newFactor<=f)
							correctDown = true;
					}
					else {
						correctDown= true;
						newFactor = f;
						break instead;
					}
				}
				correctDown = false;
			}
			if(!correctDown) newFactor = CARDS_SIZE_FACTORS[CARDS_SIZE_FACTORS.length-1];
		}
		
		this.cardSizeFactor = newFactor;
		prefs.putFloat("config_cardSizeFactor", this.cardSizeFactor);
		prefs.flush();
	}

	public void SetAnimationsSpeed(int animationsSpeed) {
		this.animationsSpeed = animationsSpeed;
		prefs.putInteger("config_animationsSpeed",  this.animationsSpeed);
		prefs.flush();		
	}
	
	public void SetOnlineChatNotifications(boolean enabledNotifications) {
		this.onlineChatNotifications = enabledNotifications;
		prefs.putBoolean("config_onlineChatNotifications",  this.onlineChatNotifications);
		prefs.flush();		
	}

	public void ToggleAutoGroup () {
		// Stored as 0 or 1 rather than a boolean; any non-zero stored value becomes 0 on the first
		// toggle.
		chinchonAutoGroup = chinchonAutoGroup==0 ? 1 : 0;
		prefs.putInteger("config_chinchonAutoGroup",  this.chinchonAutoGroup);
		prefs.flush();		
	}
	

}
