package com.galbevel.baselib;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }
        public static final int evvenia_base_color_alert_bg_ff = 2131099670;
        public static final int evvenia_base_color_alert_content = 2131099671;
        public static final int evvenia_base_color_toast_bg = 2131099672;
        public static final int evvenia_base_color_toast_bg_stroke = 2131099673;
        public static final int evvenia_base_color_toast_text = 2131099674;
        public static final int evvenia_base_color_web_backgroud = 2131099675;
        public static final int evvenia_base_loading_bg = 2131099676;
        public static final int evvenia_base_loading_text = 2131099677;
        public static final int evvenia_base_no_net_retry_tips = 2131099678;
        public static final int evvenia_base_webview_fail_bg = 2131099679;
    }

    public static final class dimen {
        private dimen() {

        }
        public static final int evvenia_base_dimen_0 = 2131165198;
        public static final int evvenia_base_dimen_1 = 2131165199;
        public static final int evvenia_base_dimen_10 = 2131165200;
        public static final int evvenia_base_dimen_104 = 2131165201;
        public static final int evvenia_base_dimen_11 = 2131165202;
        public static final int evvenia_base_dimen_12 = 2131165203;
        public static final int evvenia_base_dimen_13 = 2131165204;
        public static final int evvenia_base_dimen_14 = 2131165205;
        public static final int evvenia_base_dimen_15 = 2131165206;
        public static final int evvenia_base_dimen_153 = 2131165207;
        public static final int evvenia_base_dimen_16 = 2131165208;
        public static final int evvenia_base_dimen_17 = 2131165209;
        public static final int evvenia_base_dimen_18 = 2131165210;
        public static final int evvenia_base_dimen_19 = 2131165211;
        public static final int evvenia_base_dimen_2 = 2131165212;
        public static final int evvenia_base_dimen_20 = 2131165213;
        public static final int evvenia_base_dimen_206 = 2131165214;
        public static final int evvenia_base_dimen_21 = 2131165215;
        public static final int evvenia_base_dimen_22 = 2131165216;
        public static final int evvenia_base_dimen_23 = 2131165217;
        public static final int evvenia_base_dimen_24 = 2131165218;
        public static final int evvenia_base_dimen_25 = 2131165219;
        public static final int evvenia_base_dimen_26 = 2131165220;
        public static final int evvenia_base_dimen_27 = 2131165221;
        public static final int evvenia_base_dimen_270 = 2131165222;
        public static final int evvenia_base_dimen_28 = 2131165223;
        public static final int evvenia_base_dimen_29 = 2131165224;
        public static final int evvenia_base_dimen_3 = 2131165225;
        public static final int evvenia_base_dimen_30 = 2131165226;
        public static final int evvenia_base_dimen_31 = 2131165227;
        public static final int evvenia_base_dimen_313 = 2131165228;
        public static final int evvenia_base_dimen_32 = 2131165229;
        public static final int evvenia_base_dimen_33 = 2131165230;
        public static final int evvenia_base_dimen_34 = 2131165231;
        public static final int evvenia_base_dimen_35 = 2131165232;
        public static final int evvenia_base_dimen_36 = 2131165233;
        public static final int evvenia_base_dimen_37 = 2131165234;
        public static final int evvenia_base_dimen_38 = 2131165235;
        public static final int evvenia_base_dimen_39 = 2131165236;
        public static final int evvenia_base_dimen_4 = 2131165237;
        public static final int evvenia_base_dimen_40 = 2131165238;
        public static final int evvenia_base_dimen_41 = 2131165239;
        public static final int evvenia_base_dimen_42 = 2131165240;
        public static final int evvenia_base_dimen_43 = 2131165241;
        public static final int evvenia_base_dimen_44 = 2131165242;
        public static final int evvenia_base_dimen_45 = 2131165243;
        public static final int evvenia_base_dimen_46 = 2131165244;
        public static final int evvenia_base_dimen_47 = 2131165245;
        public static final int evvenia_base_dimen_48 = 2131165246;
        public static final int evvenia_base_dimen_49 = 2131165247;
        public static final int evvenia_base_dimen_5 = 2131165248;
        public static final int evvenia_base_dimen_50 = 2131165249;
        public static final int evvenia_base_dimen_51 = 2131165250;
        public static final int evvenia_base_dimen_52 = 2131165251;
        public static final int evvenia_base_dimen_53 = 2131165252;
        public static final int evvenia_base_dimen_54 = 2131165253;
        public static final int evvenia_base_dimen_55 = 2131165254;
        public static final int evvenia_base_dimen_56 = 2131165255;
        public static final int evvenia_base_dimen_57 = 2131165256;
        public static final int evvenia_base_dimen_58 = 2131165257;
        public static final int evvenia_base_dimen_59 = 2131165258;
        public static final int evvenia_base_dimen_6 = 2131165259;
        public static final int evvenia_base_dimen_60 = 2131165260;
        public static final int evvenia_base_dimen_61 = 2131165261;
        public static final int evvenia_base_dimen_62 = 2131165262;
        public static final int evvenia_base_dimen_63 = 2131165263;
        public static final int evvenia_base_dimen_64 = 2131165264;
        public static final int evvenia_base_dimen_65 = 2131165265;
        public static final int evvenia_base_dimen_66 = 2131165266;
        public static final int evvenia_base_dimen_67 = 2131165267;
        public static final int evvenia_base_dimen_68 = 2131165268;
        public static final int evvenia_base_dimen_69 = 2131165269;
        public static final int evvenia_base_dimen_7 = 2131165270;
        public static final int evvenia_base_dimen_70 = 2131165271;
        public static final int evvenia_base_dimen_71 = 2131165272;
        public static final int evvenia_base_dimen_72 = 2131165273;
        public static final int evvenia_base_dimen_73 = 2131165274;
        public static final int evvenia_base_dimen_74 = 2131165275;
        public static final int evvenia_base_dimen_75 = 2131165276;
        public static final int evvenia_base_dimen_76 = 2131165277;
        public static final int evvenia_base_dimen_77 = 2131165278;
        public static final int evvenia_base_dimen_78 = 2131165279;
        public static final int evvenia_base_dimen_79 = 2131165280;
        public static final int evvenia_base_dimen_8 = 2131165281;
        public static final int evvenia_base_dimen_80 = 2131165282;
        public static final int evvenia_base_dimen_81 = 2131165283;
        public static final int evvenia_base_dimen_82 = 2131165284;
        public static final int evvenia_base_dimen_83 = 2131165285;
        public static final int evvenia_base_dimen_84 = 2131165286;
        public static final int evvenia_base_dimen_85 = 2131165287;
        public static final int evvenia_base_dimen_86 = 2131165288;
        public static final int evvenia_base_dimen_87 = 2131165289;
        public static final int evvenia_base_dimen_88 = 2131165290;
        public static final int evvenia_base_dimen_89 = 2131165291;
        public static final int evvenia_base_dimen_9 = 2131165292;
        public static final int evvenia_base_dimen_90 = 2131165293;
        public static final int evvenia_base_dimen_91 = 2131165294;
        public static final int evvenia_base_dimen_92 = 2131165295;
        public static final int evvenia_base_dimen_93 = 2131165296;
        public static final int evvenia_base_dimen_94 = 2131165297;
        public static final int evvenia_base_dimen_95 = 2131165298;
        public static final int evvenia_base_dimen_96 = 2131165299;
        public static final int evvenia_base_dimen_97 = 2131165300;
        public static final int evvenia_base_dimen_98 = 2131165301;
        public static final int evvenia_base_dimen_99 = 2131165302;
        public static final int evvenia_base_font_10 = 2131165303;
        public static final int evvenia_base_font_11 = 2131165304;
        public static final int evvenia_base_font_12 = 2131165305;
        public static final int evvenia_base_font_13 = 2131165306;
        public static final int evvenia_base_font_14 = 2131165307;
        public static final int evvenia_base_font_15 = 2131165308;
        public static final int evvenia_base_font_16 = 2131165309;
        public static final int evvenia_base_font_39 = 2131165310;
        public static final int evvenia_base_font_9 = 2131165311;
    }
}
