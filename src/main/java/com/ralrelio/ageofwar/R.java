package com.ralrelio.ageofwar;

/**
 * 获取Android中资源handle给Java用的类。
 */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int AppBackgroundColor=0x7f040000;
        public static final int BgColor=0x7f040006;
        public static final int TextColorBlack=0x7f040001;
        public static final int TextColorBlue=0x7f040003;
        public static final int TextColorGray=0x7f040004;
        public static final int TextColorRed=0x7f040005;
        public static final int TextColorWhite=0x7f040002;
        public static final int error_message=0x7f040008;
        public static final int screen_background=0x7f040007;
    }
    public static final class drawable {
        public static final int ic_coins=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int ic_marketplace_apps=0x7f02000a;
        public static final int ic_write_comments=0x7f02000b;
        public static final int icon=0x7f020002;
        public static final int info=0x7f020003;
        public static final int infoicon=0x7f020004;
        public static final int line=0x7f020005;
        public static final int line3=0x7f020006;
        public static final int splash=0x7f020007;
        public static final int title_bg=0x7f020008;
        public static final int title_logo=0x7f020009;
    }
    public static final class id {
        public static final int AlipayTitle=0x7f050003;
        public static final int AlipayTitleIcon=0x7f050004;
        public static final int AlipayTitleItemName=0x7f050005;
        public static final int DetailInfoItemCanvas=0x7f05001c;
        public static final int ProductListView=0x7f050027;
        public static final int bg=0x7f050011;
        public static final int body=0x7f050020;
        public static final int button_exit=0x7f050016;
        public static final int button_exit1=0x7f050002;
        public static final int button_waps=0x7f050001;
        public static final int buy_button=0x7f050017;
        public static final int description=0x7f05000c;
        public static final int editText1=0x7f050009;
        public static final int gameView=0x7f05000e;
        public static final int icon=0x7f05001d;
        public static final int imageButton1=0x7f050008;
        public static final int imageButton2=0x7f05000b;
        public static final int imageView1=0x7f050007;
        public static final int item_choices=0x7f050018;
        public static final int item_name=0x7f050014;
        public static final int item_quantity=0x7f050015;
        public static final int list=0x7f050026;
        public static final int loading=0x7f050013;
        public static final int log=0x7f05001b;
        public static final int logo=0x7f050012;
        public static final int message=0x7f050006;
        public static final int owned_items=0x7f05001a;
        public static final int payload_edit_button=0x7f050019;
        public static final int payload_text=0x7f05000d;
        public static final int price=0x7f05001f;
        public static final int relativeLayout1=0x7f050021;
        public static final int subject=0x7f05001e;
        public static final int tapjoyAd=0x7f050010;
        public static final int textView1=0x7f05000a;
        public static final int text_coins=0x7f050000;
        public static final int title=0x7f050025;
        public static final int txtfavname=0x7f050022;
        public static final int txtfavpath=0x7f050023;
        public static final int txtstatus=0x7f050024;
        public static final int wapsAd=0x7f05000f;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int alipay_title_320_480=0x7f030001;
        public static final int billing_not_supported=0x7f030002;
        public static final int cap_share=0x7f030003;
        public static final int edit_payload=0x7f030004;
        public static final int game=0x7f030005;
        public static final int item_row=0x7f030006;
        public static final int list=0x7f030007;
        public static final int main=0x7f030008;
        public static final int product_item=0x7f030009;
        public static final int promo_gameitem=0x7f03000a;
        public static final int promo_gamelist=0x7f03000b;
        public static final int remote_service_binding=0x7f03000c;
    }
    public static final class string {
        public static final int Cancel=0x7f06000f;
        public static final int Ensure=0x7f06000e;
        public static final int activity_remote_service_binding=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int billing_not_supported_message=0x7f06001b;
        public static final int billing_not_supported_title=0x7f06001a;
        public static final int bodyHint=0x7f060007;
        public static final int buy=0x7f060021;
        public static final int buy_10000_points=0x7f06002c;
        public static final int buy_150000_points=0x7f060030;
        public static final int buy_20000_points=0x7f06002d;
        public static final int buy_3000_points=0x7f06002b;
        public static final int buy_45000_points=0x7f06002e;
        public static final int buy_70000_points=0x7f06002f;
        public static final int cannot_connect_message=0x7f06001d;
        public static final int cannot_connect_title=0x7f06001c;
        public static final int charsetHint=0x7f06000a;
        public static final int check_sign_failed=0x7f060010;
        public static final int confirm_install=0x7f06000d;
        public static final int confirm_install_hint=0x7f06000c;
        public static final int edit_payload=0x7f060023;
        public static final int edit_payload_accept=0x7f060025;
        public static final int edit_payload_clear=0x7f060026;
        public static final int edit_payload_title=0x7f060024;
        public static final int email=0x7f060034;
        public static final int help_url=0x7f060020;
        public static final int items_for_sale=0x7f060027;
        public static final int items_you_own=0x7f060028;
        public static final int learn_more=0x7f06001f;
        public static final int notify_urlHint=0x7f060009;
        public static final int out_trade_noHint=0x7f060005;
        public static final int partnerHint=0x7f060003;
        public static final int purchasefailed=0x7f060044;
        public static final int recent_transactions=0x7f060029;
        public static final int remote_call_failed=0x7f060002;
        public static final int restoring_transactions=0x7f06001e;
        public static final int select_item=0x7f060022;
        public static final int sellerHint=0x7f060004;
        public static final int share_email_title=0x7f060033;
        public static final int share_game_title=0x7f06002a;
        public static final int share_title=0x7f060032;
        public static final int signTypeHint=0x7f06000b;
        public static final int str_alreadyget=0x7f060015;
        public static final int str_buypoints=0x7f060039;
        public static final int str_buypts=0x7f060047;
        public static final int str_cancel=0x7f06003e;
        public static final int str_cancelled=0x7f060046;
        public static final int str_confirm=0x7f060018;
        public static final int str_download=0x7f060013;
        public static final int str_entername=0x7f06003c;
        public static final int str_exit=0x7f060011;
        public static final int str_freepts=0x7f06003f;
        public static final int str_get=0x7f060017;
        public static final int str_getmoney=0x7f060042;
        public static final int str_getpptsdescript=0x7f060019;
        public static final int str_getpts=0x7f060014;
        public static final int str_gift=0x7f060041;
        public static final int str_knowthat=0x7f06003a;
        public static final int str_listtitle=0x7f060012;
        public static final int str_no=0x7f060037;
        public static final int str_notget=0x7f060016;
        public static final int str_ok=0x7f06003d;
        public static final int str_player=0x7f06003b;
        public static final int str_pleasewait=0x7f060045;
        public static final int str_purchasefinishing=0x7f060048;
        public static final int str_rate=0x7f060043;
        public static final int str_share=0x7f060031;
        public static final int str_sureexit=0x7f060035;
        public static final int str_tips=0x7f060038;
        public static final int str_tryother=0x7f060040;
        public static final int str_yes=0x7f060036;
        public static final int subjectHint=0x7f060006;
        public static final int total_feeHint=0x7f060008;
    }
    public static final class style {
        public static final int AlipayBGCanvas320x480=0x7f070000;
        public static final int AlipayDealQueryContentText320x480=0x7f070007;
        public static final int AlipayEditText320x480=0x7f07000f;
        public static final int AlipayInfoText320x480=0x7f070013;
        public static final int AlipayInputCanvas320x480=0x7f070001;
        public static final int AlipayInputContentText320x480=0x7f070006;
        public static final int AlipayInputEditText320x480=0x7f07000d;
        public static final int AlipayInputLongNameText320x480=0x7f070004;
        public static final int AlipayListInfoCenterText320x480=0x7f07000a;
        public static final int AlipayListInfoLineText320x480=0x7f07000b;
        public static final int AlipayListInfoMoneyText320x480=0x7f070009;
        public static final int AlipayLoginPasswordInputEditText320x480=0x7f07000e;
        public static final int AlipayMoneyInputEditText320x480=0x7f070010;
        public static final int AlipayMoneyUnit320x480=0x7f07000c;
        public static final int AlipayNormalButtonStyle320x480=0x7f070011;
        public static final int AlipayNormalText320x480=0x7f070008;
        public static final int AlipayRadioButtonStyle320x480=0x7f070012;
        public static final int InfoText320x480=0x7f070003;
        public static final int InputLongNameBeforeEditText320x480=0x7f070005;
        public static final int InputLongNameTextBeforeEdit320x480=0x7f070002;
    }
}
