package com.larvalabs.retrodefence;

public final class R {
    
    public static final class string {
        public static final int hello = 2131034112;
        public static final int app_name = 2131034113;
    }
    
    
    public static final class layout {
        public static final int main = 2130903040;
    }
    
    public static final class drawable {
        public static final int aboutmg = 2130837504;
        public static final int animcursor = 2130837505;
        public static final int animexplosion = 2130837506;
        public static final int animhitblue = 2130837507;
        public static final int animhitgreen = 2130837508;
        public static final int animhitice = 2130837509;
        public static final int animhitred = 2130837510;
        public static final int animtowercursor = 2130837511;
        public static final int arrowdown = 2130837512;
        public static final int arrowleft = 2130837513;
        public static final int arrowright = 2130837514;
        public static final int arrowup = 2130837515;
        public static final int background = 2130837516;
        public static final int bkgndbuy = 2130837517;
        public static final int bkgndlevelselectionitem = 2130837518;
        public static final int bkgndupgrade = 2130837519;
        public static final int buy_activated = 2130837520;
        public static final int buy_animated = 2130837521;
        public static final int buy_deactivated = 2130837522;
        public static final int buy_full_version = 2130837523;
        public static final int cancel_activated = 2130837524;
        public static final int cancel_animated = 2130837525;
        public static final int cancel_deactivated = 2130837526;
        public static final int deathblue = 2130837527;
        public static final int deathcyan = 2130837528;
        public static final int deathgreen = 2130837529;
        public static final int deathhealth = 2130837530;
        public static final int deathmagenta = 2130837531;
        public static final int deathpower = 2130837532;
        public static final int deathrange = 2130837533;
        public static final int deathred = 2130837534;
        public static final int deathupgradeboth = 2130837535;
        public static final int deathyellow = 2130837536;
        public static final int destroy_activated = 2130837537;
        public static final int destroy_animated = 2130837538;
        public static final int destroy_deactivated = 2130837539;
        public static final int icon = 2130837540;
        public static final int icon_lite = 2130837541;
        public static final int icondisabled = 2130837542;
        public static final int iconhealth = 2130837543;
        public static final int iconmoney = 2130837544;
        public static final int iconplus = 2130837545;
        public static final int invaderblue = 2130837546;
        public static final int invaderbluephoto = 2130837547;
        public static final int invaderblueslow = 2130837548;
        public static final int invadercyan = 2130837549;
        public static final int invadercyanphoto = 2130837550;
        public static final int invadercyanslow = 2130837551;
        public static final int invaderentrance = 2130837552;
        public static final int invaderexit = 2130837553;
        public static final int invadergreen = 2130837554;
        public static final int invadergreenphoto = 2130837555;
        public static final int invadergreenslow = 2130837556;
        public static final int invaderhealth = 2130837557;
        public static final int invaderhealthphoto = 2130837558;
        public static final int invaderhealthslow = 2130837559;
        public static final int invadermagenta = 2130837560;
        public static final int invadermagentaphoto = 2130837561;
        public static final int invadermagentaslow = 2130837562;
        public static final int invaderpower = 2130837563;
        public static final int invaderpowerphoto = 2130837564;
        public static final int invaderpowerslow = 2130837565;
        public static final int invaderrange = 2130837566;
        public static final int invaderrangephoto = 2130837567;
        public static final int invaderrangeslow = 2130837568;
        public static final int invaderred = 2130837569;
        public static final int invaderredphoto = 2130837570;
        public static final int invaderredslow = 2130837571;
        public static final int invaderupgrade = 2130837572;
        public static final int invaderupgradephoto = 2130837573;
        public static final int invaderupgradeslow = 2130837574;
        public static final int invaderyellow = 2130837575;
        public static final int invaderyellowphoto = 2130837576;
        public static final int invaderyellowslow = 2130837577;
        public static final int logo14x14 = 2130837578;
        public static final int logo16x16 = 2130837579;
        public static final int logo20x20 = 2130837580;
        public static final int logo32x32 = 2130837581;
        public static final int logo40x40 = 2130837582;
        public static final int nextwave_activated = 2130837583;
        public static final int nextwave_animated = 2130837584;
        public static final int nextwave_deactivated = 2130837585;
        public static final int notower = 2130837586;
        public static final int pathoverlay = 2130837587;
        public static final int recycle_activated = 2130837588;
        public static final int recycle_animated = 2130837589;
        public static final int recycle_deactivated = 2130837590;
        public static final int splashscreen = 2130837591;
        public static final int status_background = 2130837592;
        public static final int tileground = 2130837593;
        public static final int tileplatform = 2130837594;
        public static final int towerblue1 = 2130837595;
        public static final int towerblue1photo = 2130837596;
        public static final int towerblue2 = 2130837597;
        public static final int towerblue2photo = 2130837598;
        public static final int towerblue3 = 2130837599;
        public static final int towerblue3photo = 2130837600;
        public static final int towergreen1 = 2130837601;
        public static final int towergreen1photo = 2130837602;
        public static final int towergreen2 = 2130837603;
        public static final int towergreen2photo = 2130837604;
        public static final int towergreen3 = 2130837605;
        public static final int towergreen3photo = 2130837606;
        public static final int towerpower = 2130837607;
        public static final int towerpowerphoto = 2130837608;
        public static final int towerrange = 2130837609;
        public static final int towerrangephoto = 2130837610;
        public static final int towerred1 = 2130837611;
        public static final int towerred1photo = 2130837612;
        public static final int towerred2 = 2130837613;
        public static final int towerred2photo = 2130837614;
        public static final int towerred3 = 2130837615;
        public static final int towerred3photo = 2130837616;
        public static final int towerupgrade = 2130837617;
        public static final int towerupgradephoto = 2130837618;
        public static final int towerwhite = 2130837619;
        public static final int towerwhitephoto = 2130837620;
        public static final int upgrade_activated = 2130837621;
        public static final int upgrade_animated = 2130837622;
        public static final int upgrade_deactivated = 2130837623;
    }
    public static final class raw { public static final int fire_freeze = 2130968576; public static final int hit_green = 2130968580; public static final int fire_green = 2130968577; public static final int hit_green2 = 2130968581; public static final int fire_shock = 2130968578; public static final int hit_laser = 2130968582; public static final int hit_freeze = 2130968579; public static final int hit_shock = 2130968583; public static final int invader_entry = 2130968584; public static final int invader_through = 2130968585; public static final int kill_general = 2130968586; public static final int kill_powerup = 2130968587; public static final int place_tower = 2130968588; public static final int recycle = 2130968589; public static final int retrodefense = 2130968590; public static final int upgrade = 2130968591; }

    public static final class attr {
    }
}
