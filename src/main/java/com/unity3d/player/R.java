package com.unity3d.player;

public final class R {

	private R() {}

	public static final class drawable {

		private drawable() {}

		public static final int dbs_bg_large = 2131099792;
		public static final int dbs_bg_small = 2131099793;
		public static final int challenge_bg_large = 2131099744;
		public static final int challenge_bg_small = 2131099745;

		public static final int play_now_button= 2131099826;
		public static final int claim_button = 2131099749;

		public static final int tag_day_1 = 2131099827;
		public static final int tag_day_2 = 2131099828;
		public static final int tag_day_3 = 2131099829;
		public static final int tag_day_4 = 2131099830;
		public static final int tag_day_5 = 2131099831;

		public static final int app_icon_large = 2131099734;
		public static final int app_icon_small = 2131099735;

		public static final int dbs_day1_text_large= 2131099794;
		public static final int dbs_day1_text_small= 2131099795;

		public static final int dbs_day2_text_large= 2131099796;
		public static final int dbs_day2_text_small= 2131099797;

		public static final int dbs_day3_text_large= 2131099798;
		public static final int dbs_day3_text_small= 2131099799;

		public static final int dbs_day4_text_large= 2131099800;
		public static final int dbs_day4_text_small= 2131099801;

		public static final int dbs_day5_text_large= 2131099802;
		public static final int dbs_day5_text_small= 2131099803;

		public static final int dbs_day6_text_large= 2131099804;
		public static final int dbs_day6_text_small= 2131099805;

		public static final int challenge_icon= 2131099746;

		public static final int challenge_text_large= 2131099747;
		public static final int challenge_text_small= 2131099748;

		public static final int gift_box_blue= 2131099808;
		public static final int gift_box_yellow= 2131099811;
		public static final int gift_box_rays= 2131099810;

		public static final int gift_box_pink= 2131099809;

		public static final int dbs_lapser_text_large= 2131099806;
		public static final int dbs_lapser_text_small= 2131099807;

		public static final int travel_bonus_text_large = 2131099837;
		public static final int travel_bonus_text_small = 2131099838;
		public static final int travel_bonus_bg_large = 2131099834;
		public static final int travel_bonus_bg_small = 2131099835;
		public static final int travel_bonus_icon = 2131099836;

	}

	public static final class layout {

		private layout() {}

		public static final int daily_bonus_large = 2131361830;
		public static final int daily_bonus_small = 2131361831;

		public static final int travel_bonus_large = 2131361851;
		public static final int travel_bonus_small = 2131361852;

		public static final int challenge_notif_small= 2131361823;
		public static final int challenge_notif_large= 2131361822;

	
	}

	public static final class id {

		private id() {}

		public static final int dbs_large_text = 2131165293;
		public static final int dbs_large_gift_box = 2131165290;
		public static final int dbs_large_gift_box_tag = 2131165292;
		public static final int dbs_large_gift_box_rays = 2131165291;
		public static final int dbs_small_text = 2131165297;
		public static final int dbs_small_gift_box = 2131165294;
		public static final int dbs_small_gift_box_tag = 2131165296;
		public static final int dbs_small_gift_box_rays = 2131165295;

	}

}
