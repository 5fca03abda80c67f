package com.syvelin.officeonphone;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int back_black=2131230808;
        public static final int back_white=2131230809;
        public static final int bg_dialog_free_video_ad=2131230810;
        public static final int bg_white_corner_20=2131230811;
        public static final int btn_ad=2131230812;
        public static final int btn_vip=2131230821;
        public static final int camera_icon=2131230822;
        public static final int check=2131230879;
        public static final int check_checked=2131230880;
        public static final int check_unchecked=2131230881;
        public static final int checked=2131230882;
        public static final int close=2131230883;
        public static final int contact_us=2131230903;
        public static final int contact_us_phone=2131230904;
        public static final int default_head=2131230905;
        public static final int delete_file=2131230906;
        public static final int doc=2131230912;
        public static final int doc_opts_bg=2131230913;
        public static final int doc_selected=2131230914;
        public static final int doc_selector=2131230915;
        public static final int doc_type_unknown=2131230916;
        public static final int doc_unselected=2131230917;
        public static final int edit_file=2131230918;
        public static final int enter=2131230920;
        public static final int home=2131231004;
        public static final int home_selected=2131231005;
        public static final int home_unselected=2131231006;
        public static final int ic_launcher_background=2131231046;
        public static final int ic_launcher_foreground=2131231047;
        public static final int img_spash_tips=2131231196;
        public static final int import_file=2131231197;
        public static final int loading=2131231198;
        public static final int login_bg=2131231200;
        public static final int login_btn_bg=2131231201;
        public static final int mine=2131231288;
        public static final int mine_selected=2131231289;
        public static final int mine_unselected=2131231290;
        public static final int more=2131231291;
        public static final int more_opts=2131231292;
        public static final int new_document=2131231332;
        public static final int new_page=2131231333;
        public static final int new_table=2131231334;
        public static final int no_doc=2131231335;
        public static final int pay_ali=2131231348;
        public static final int pay_result=2131231349;
        public static final int pay_wechat=2131231350;
        public static final int pdf=2131231351;
        public static final int play_big=2131231354;
        public static final int play_small=2131231355;
        public static final int ppt=2131231356;
        public static final int recommend=2131231398;
        public static final int rename_file=2131231399;
        public static final int scan_text=2131231400;
        public static final int scan_text_button_bg=2131231401;
        public static final int share_file=2131231402;
        public static final int startup=2131231403;
        public static final int tab_doc=2131231404;
        public static final int tab_doc_selected=2131231405;
        public static final int tab_doc_unselected=2131231406;
        public static final int tab_page=2131231407;
        public static final int tab_page_selected=2131231408;
        public static final int tab_page_unselected=2131231409;
        public static final int tab_table=2131231410;
        public static final int tab_table_selected=2131231411;
        public static final int tab_table_unselected=2131231412;
        public static final int tab_templates_bg=2131231413;
        public static final int template=2131231414;
        public static final int to_pdf=2131231417;
        public static final int user_skill=2131231421;
        public static final int vip=2131231451;
        public static final int vip_banner=2131231452;
        public static final int vip_card_bg=2131231453;
        public static final int vip_detail=2131231454;
        public static final int vip_icon=2131231455;
        public static final int vip_product_bg=2131231456;
        public static final int vip_select=2131231457;
        public static final int xsl=2131231458;
        private drawable() {
        }
    }

    public static final class id {
        public static final int FirstFragment=2131361797;
        public static final int SecondFragment=2131361805;
        public static final int action_FirstFragment_to_SecondFragment=2131361843;
        public static final int action_SecondFragment_to_FirstFragment=2131361844;
        public static final int ad=2131361864;
        public static final int ad_container=2131361866;
        public static final int add=2131361875;
        public static final int back=2131361895;
        public static final int button_first=2131361914;
        public static final int button_second=2131361916;
        public static final int buy=2131361917;
        public static final int buyBtn=2131361918;
        public static final int call_phone=2131361920;
        public static final int cancel=2131361921;
        public static final int cancelLayout=2131361922;
        public static final int checkbox=2131361954;
        public static final int close=2131361967;
        public static final int code=2131361968;
        public static final int confirm=2131361971;
        public static final int content=2131361976;
        public static final int copy=2131361981;
        public static final int delete=2131361994;
        public static final int deleteUser=2131361995;
        public static final int emptyView=2131362025;
        public static final int expireInfo=2131362087;
        public static final int finish=2131362096;
        public static final int finishLayout=2131362097;
        public static final int getCode=2131362113;
        public static final int goVip=2131362117;
        public static final int icon=2131362130;
        public static final int info=2131362138;
        public static final int linearLayout=2131362157;
        public static final int list=2131362158;
        public static final int loading=2131362164;
        public static final int login=2131362167;
        public static final int loginLayout=2131362168;
        public static final int logout=2131362169;
        public static final int message=2131362192;
        public static final int more=2131362201;
        public static final int more_templates=2131362202;
        public static final int more_ticks=2131362203;
        public static final int msg=2131362258;
        public static final int name=2131362283;
        public static final int nav_graph=2131362285;
        public static final int nav_host_fragment_content_main=2131362287;
        public static final int noVipPart=2131362295;
        public static final int opts=2131362304;
        public static final int originalPrice=2131362305;
        public static final int otherVideos=2131362306;
        public static final int pager=2131362310;
        public static final int payMethod=2131362319;
        public static final int phone=2131362323;
        public static final int player=2131362335;
        public static final int previewView=2131362339;
        public static final int price=2131362341;
        public static final int privacy=2131362342;
        public static final int products=2131362343;
        public static final int purchaseNotes=2131362348;
        public static final int recommend=2131362351;
        public static final int restorePurchase=2131362353;
        public static final int root=2131362359;
        public static final int selectedView=2131362386;
        public static final int send_mail=2131362388;
        public static final int surface_container=2131362429;
        public static final int tabs=2131362433;
        public static final int takePicture=2131362447;
        public static final int templates=2131362448;
        public static final int text=2131362453;
        public static final int textview_first=2131362472;
        public static final int textview_second=2131362473;
        public static final int thumb=2131362474;
        public static final int tickVideos=2131362475;
        public static final int title=2131362477;
        public static final int toPDF=2131362481;
        public static final int tools=2131362484;
        public static final int typeIcon=2131362501;
        public static final int userAgree=2131362507;
        public static final int userName=2131362508;
        public static final int videos=2131362510;
        public static final int view=2131362511;
        public static final int vip=2131362517;
        public static final int vipInfo1=2131362518;
        public static final int vipInfo2=2131362519;
        public static final int vipPart=2131362520;
        public static final int webview=2131362525;
        private id() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher=2131623936;
        private mipmap() {
        }
    }

    public static final class string {
        public static final int about_us=2131820571;
        public static final int app_desc=2131820573;
        public static final int app_name=2131820574;
        public static final int check_buy=2131820633;
        public static final int contact_us=2131820654;
        public static final int first_fragment_label=2131820729;
        public static final int hello_first_fragment=2131820730;
        public static final int hello_second_fragment=2131820731;
        public static final int next=2131820826;
        public static final int previous=2131820838;
        public static final int privacy_policy=2131820839;
        public static final int second_fragment_label=2131820841;
        public static final int share_app=2131820842;
        public static final int support_us=2131820844;
        public static final int title_activity_main2=2131820848;
        public static final int user_agree=2131820849;
        private string() {
        }
    }

    public static final class xml {
        public static final int file_provider=2132017152;
        public static final int network_security_config=2132017153;
        public static final int pangle_file_paths=2132017154;
        private xml() {
        }
    }

    public static final class color {
        public static final int background_color=2131099677;
        public static final int black=2131099682;
        public static final int purple_200=2131099897;
        public static final int purple_500=2131099898;
        public static final int purple_700=2131099899;
        public static final int tab_file_list_title_color=2131099914;
        public static final int tab_tempalte_bg_color=2131099915;
        public static final int teal_200=2131099916;
        public static final int teal_700=2131099917;
        public static final int white=2131099922;
        private color() {
        }
    }

    public static final class style {
        public static final int HeadsUpDialogAnimation=2131886349;
        public static final int HeadsUpDialogTheme=2131886350;
        public static final int Theme_OfficeOnPhone=2131886611;
        public static final int Theme_OfficeOnPhone_AppBarOverlay=2131886612;
        public static final int Theme_OfficeOnPhone_Dialog=2131886613;
        public static final int Theme_OfficeOnPhone_NoActionBar=2131886614;
        public static final int Theme_OfficeOnPhone_Transparent=2131886615;
        public static final int Theme_Splash=2131886616;
        private style() {
        }
    }

    public static final class layout {
        public static final int about_us=2131558428;
        public static final int activity_camera=2131558429;
        public static final int activity_editor=2131558430;
        public static final int activity_login=2131558431;
        public static final int activity_main=2131558432;
        public static final int activity_paying_dialog=2131558433;
        public static final int activity_purchase_notes=2131558435;
        public static final int activity_select_doc=2131558436;
        public static final int activity_templates=2131558437;
        public static final int activity_text_scan_result=2131558438;
        public static final int activity_ticks_videos=2131558439;
        public static final int activity_to_pdf=2131558440;
        public static final int activity_user=2131558441;
        public static final int activity_video_ad=2131558442;
        public static final int activity_video_play=2131558443;
        public static final int activity_vip=2131558444;
        public static final int activity_webview=2131558445;
        public static final int contact_us=2131558453;
        public static final int content_main=2131558454;
        public static final int dialog_confirm_delete=2131558471;
        public static final int dialog_confirm_privacy=2131558472;
        public static final int dialog_doc_opts=2131558473;
        public static final int dialog_heads_up=2131558474;
        public static final int dialog_loading=2131558475;
        public static final int dialog_video_ad=2131558476;
        public static final int empty_control_video=2131558477;
        public static final int fragment_doc_list=2131558488;
        public static final int fragment_file_list=2131558489;
        public static final int fragment_first=2131558490;
        public static final int fragment_home=2131558491;
        public static final int fragment_mine=2131558492;
        public static final int fragment_second=2131558493;
        public static final int fragment_template_list=2131558494;
        public static final int item_doc_opts_list=2131558495;
        public static final int item_document_list=2131558496;
        public static final int item_home_template=2131558497;
        public static final int item_mine_list=2131558498;
        public static final int item_select_doc_list=2131558499;
        public static final int item_tick_video=2131558500;
        public static final int item_to_pdf_list=2131558501;
        public static final int item_tools=2131558502;
        public static final int item_vip_pay=2131558503;
        public static final int item_vip_product=2131558504;
        public static final int splash=2131558591;
        public static final int tab_file_list=2131558593;
        public static final int tab_home=2131558594;
        public static final int tab_templates=2131558595;
        private layout() {
        }
    }

    public static final class navigation {
        public static final int nav_graph=2131689472;
        private navigation() {
        }
    }

    public static final class anim {
        public static final int rotate_anim=2130772004;
        private anim() {
        }
    }
}
