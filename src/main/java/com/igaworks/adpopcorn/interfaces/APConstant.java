/*
 * Shared constants for the ad SDK: int codes for results and item types, image path strings, store
 * identifiers, and parameter key and value strings. The nested classes hold only static final
 * fields, so they are read as APConstant.BRG_IMG.GIFT_BOX and the like without any instance. The
 * two image classes list the same seventeen constant names. In each pair, the BRG_IMG value is the
 * BRG_IMG_ASSETS value with "com/igaworks/adpopcorn/" put in front.
 */
package com.igaworks.adpopcorn.interfaces;

public class APConstant {
	
	/**
	 * Result codes are grouped by hundreds: 101 to 103 here and 201 to 202 below. No two share a
	 * value, so a single switch can tell them apart.
	 */
	public final static int SUCCESS_TO_GET_CAMPAIGN_INT = 101;
	public final static int FAIL_TO_GET_CAMPAIGN_INT = 102;
	public final static int SHOW_ERROR_DIALOG_INT = 103;
	public final static int BANNER_IMAGE_LOAD_SUCCESS = 201;
	public final static int BANNER_IMAGE_LOAD_FAIL = 202;
	
	//sns type
	public final static int PAGE_TYPE = 1;
	/**
	 * Type values run consecutively from PAGE_TYPE = 1 up to SOCIAL_CPI_TYPE = 8; a new type added
	 * to this run should take 9 to avoid a clash.
	 */
	public final static int REGISTER_TYPE = 2;
	public final static int WATCH_TYPE = 3;
	public final static int LIKE_TYPE = 4;
	public final static int FOLLOW_TYPE = 5;
	public final static int EXECUTE_TYPE = 6;
	public final static int INSTALL_TYPE = 7;
	public final static int SOCIAL_CPI_TYPE = 8;			
	
	/*
	 * 소셜 CPI 인센티브 관련 인터페이스부모 인덱스 301~
	 */
	//Social CPI 리스트에서 터치 이벤트 인덱스
	public final static int SOCIAL_CPI_LIST_CLICK = 301;
	/**
	 * Although it sits under the 301 block, its value is 50, which is outside both that block and
	 * the 1 to 8 type range.
	 */
	public final static int SHOW_ITEM_BOX = 50;
	
	/**
	 * Each path here is package-qualified. The counterpart in BRG_IMG_ASSETS carries the same file
	 * name, so an image added or renamed in one class needs the same change in the other.
	 */
	public class BRG_IMG{

		public final static String EVENT_JOIN_BTN = "com/igaworks/adpopcorn/res/event_join_bt.png";
		public final static String EVENT_BEFORE_JOIN_BTN = "com/igaworks/adpopcorn/res/event_join_bt_gray.png";
		public final static String EVENT_CHECK_BTN = "com/igaworks/adpopcorn/res/event_join_check_bt.png";
		
		public final static String CPI_JOIN_BTN = "com/igaworks/adpopcorn/res/cpi_event_join_bt.png";
		public final static String CPI_BEFORE_JOIN_BTN = "com/igaworks/adpopcorn/res/cpi_event_join_bt_before.png";
		public final static String CPI_EXECUTE_CHECK_BTN = "com/igaworks/adpopcorn/res/cpi_action_check_bt.png";
		public final static String CPI_INSTALL_CHECK_BTN = "com/igaworks/adpopcorn/res/cpi_install_check_bt.png";
		
		public final static String CS_LINK = "com/igaworks/adpopcorn/res/cs_link.png";
		
		public final static String RWD_POPUP_BG_01 = "com/igaworks/adpopcorn/res/reward_popup_bg01_landscape.png";
		public final static String RWD_POPUP_BG_02 = "com/igaworks/adpopcorn/res/reward_popup_bg02_landscape.png";
		public final static String RWD_MORE_BTN = "com/igaworks/adpopcorn/res/reward_popup_more_bt_landscape.png";
		public final static String RWD_CLOSE_BTN = "com/igaworks/adpopcorn/res/reward_popup_close_bt_landscape.png";
		public final static String RWD_LOT_BTN = "com/igaworks/adpopcorn/res/reward_lot_bt_landscape.png";
		public final static String GIFT_BOX = "com/igaworks/adpopcorn/res/gift_box_landscape.png";
		public final static String ITEM_BG = "com/igaworks/adpopcorn/res/item_bg.png";
		
		
		/**
		 * The same constant appears next to CS_LINK in BRG_IMG_ASSETS; only the position differs,
		 * not the file name.
		 */
		public final static String CS_LINK_LAND = "com/igaworks/adpopcorn/res/cs_link_landscape.png";
		public final static String ITEM_NOTICE = "com/igaworks/adpopcorn/res/cpc_item_notice.png";
		
		
		
		
	}
	
	/**
	 * These paths are relative and begin with "res/". For example, EVENT_JOIN_BTN maps to
	 * "res/event_join_bt.png" here and to "com/igaworks/adpopcorn/res/event_join_bt.png" in
	 * BRG_IMG.
	 */
	public class BRG_IMG_ASSETS{

		public final static String EVENT_JOIN_BTN = "res/event_join_bt.png";
		public final static String EVENT_BEFORE_JOIN_BTN = "res/event_join_bt_gray.png";
		public final static String EVENT_CHECK_BTN = "res/event_join_check_bt.png";
		
		public final static String CPI_JOIN_BTN = "res/cpi_event_join_bt.png";
		public final static String CPI_BEFORE_JOIN_BTN = "res/cpi_event_join_bt_before.png";
		public final static String CPI_EXECUTE_CHECK_BTN = "res/cpi_action_check_bt.png";
		public final static String CPI_INSTALL_CHECK_BTN = "res/cpi_install_check_bt.png";
		
		public final static String CS_LINK = "res/cs_link.png";
		public final static String CS_LINK_LAND = "res/cs_link_landscape.png";
		
		public final static String RWD_POPUP_BG_01 = "res/reward_popup_bg01_landscape.png";
		public final static String RWD_POPUP_BG_02 = "res/reward_popup_bg02_landscape.png";
		public final static String RWD_MORE_BTN = "res/reward_popup_more_bt_landscape.png";
		public final static String RWD_CLOSE_BTN = "res/reward_popup_close_bt_landscape.png";
		public final static String RWD_LOT_BTN = "res/reward_lot_bt_landscape.png";
		public final static String GIFT_BOX = "res/gift_box_landscape.png";
		public final static String ITEM_BG = "res/item_bg.png";
		public final static String ITEM_NOTICE = "res/cpc_item_notice.png";
	}
	
	/**
	 * Currently holds a single flag value, 1.
	 */
	public class VIEW{
		public final static int DISABLE_MORE_EVENT_BUTTON = 1;
	}
	
	/**
	 * Only GOOGLE's value matches its constant name in lower case; the other three use different
	 * tokens, so code comparing against these values must use the strings, not the names.
	 */
	public class MARKET {

		public final static String GOOGLE = "google";
		public final static String KT = "olleh";
		public final static String UPLUS = "uplus";
		public final static String SKT = "tstore";
	}
	
	/**
	 * Key holds the parameter names "age" and "gender". Value holds "female" and "male". Nothing
	 * in these classes ties a particular value to a particular key.
	 */
	public class Key {
		public final static String AGE = "age";
		public final static String GENDER = "gender";
	}

	public class Value {
		public final static String FEMALE = "female";
		public final static String MALE = "male";
	}
}
