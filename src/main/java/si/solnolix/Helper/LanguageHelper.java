/*
 * Maps integer text codes to user-interface strings in four languages, choosing the language from
 * the value User.getLanguage returns for the context given to the constructor. Callers keep a
 * LanguageHelper, pass one of the public text-code constants to getText, and get back that code's
 * string in the current language. getLanguageCode turns the same language value into a two-letter
 * code, and pogojiUporabeSpan gives a pair of character offsets into one agreement sentence. The
 * language is looked up again on every call rather than stored. An unknown code or language gives
 * an empty string from getText, "SI" from getLanguageCode, and {0, 0} from pogojiUporabeSpan.
 */
package si.solnolix.Helper;

import android.content.Context;

import si.solnolix.Model.User;

/**
 * Keeps no cache of strings or of the language; each public method asks User.getLanguage at call
 * time. The public static final int codes below are compile-time constants, so Java copies their
 * values into calling classes when those classes are compiled. Renumbering a code therefore also
 * needs its callers recompiled, which a full rebuild does.
 */
public class LanguageHelper {
    /**
     * The only instance field. It is set once in the constructor, never replaced, and handed to
     * User.getLanguage on every lookup, so the helper answers for whatever language
     * User.getLanguage reports for this context at the moment of each call.
     */
    private Context context;


    /**
     * Text codes for getText start here. Each constant is only a switch key: its value means
     * nothing beyond being distinct, and getText returns "" for any int without a case, so a new
     * code needs both a constant and a matching case. Java rejects two case labels with the same
     * value, so a reused number is caught at compile time once it is added to the switch.
     */
    public final static int DASHBOARD_USER = 1;
    public final static int DASHBOARD_BALANCE = 2;
    public final static int DASHBOARD_EXPIRES = 3;
    public final static int DASHBOARD_AMOUNT_AVAILABLE = 4;

    /**
     * Menu codes. MENU_SI_EN_HR, MENU_DODATNE_NASTAVITVE and MENU_EN_HR_AL are grouped here by
     * topic but take numbers from later ranges (118, 119 and 149), so declaration order is not
     * numeric order. Check the whole list for a free number before adding a code.
     */
    public final static int MENU_PRETEKLI_NAKUPI = 5;
    public final static int MENU_PRETEKLE_POLNITVE = 6;
    public final static int MENU_POGOJI_UPORABE = 7;
    public final static int MENU_POGOSTA_VPRASANJA = 8;
    public final static int MENU_PRODAJNA_MESTA = 9;
    /**
     * A language-switch label rather than a fixed caption. Together with MENU_SI_EN_HR and
     * MENU_EN_HR_AL it yields the names of the three languages that are not currently active; the
     * full trace is at the MENU_EN_HR_AL case in getText.
     */
    public final static int MENU_SI_EN = 10;
    public final static int MENU_ODJAVA = 11;
    public final static int MENU_SI_EN_HR = 118;
    public final static int MENU_DODATNE_NASTAVITVE = 119;
    public final static int MENU_EN_HR_AL = 149;

    /**
     * The numbering from here on is not contiguous: no constant takes 34 or 45. Nothing depends on
     * contiguity, because getText matches each code by its switch label rather than using it as an
     * array index.
     */
    public final static int NAPOLNI_RACUN = 12;
    public final static int VREDNOSTNA_KARTICA = 13;
    public final static int NA_SPLETU = 14;
    public final static int IZBERITE_ZNESEK_ZA_POLNITEV = 15;
    /**
     * This code's text holds a %d placeholder, as do VELJAVNOST_AKTIVNEGA_RACUNA and
     * VREDNOSTNA_KARTICA_ZA. getText returns the pattern unfilled, so the caller supplies the
     * number.
     */
    public final static int POLNITEV_ZA = 16;
    public final static int VELJAVNOST_AKTIVNEGA_RACUNA = 17;
    public final static int NAPREJ = 18;
    public final static int UNOVCITE_VREDNOSTNO_KARTICO__ = 19;
    public final static int TELEFONSKA_STEVILKA = 20;
    public final static int VREDNOSTNA_KARTICA_IZI = 21;
    public final static int NAPOLNI = 22;
    public final static int RACUN_IZI_NAPOLNITE__ = 23;
    /**
     * _1 and _2 are the text before and after an inserted piece. ZA_UREDITEV_TRAJNIKA__ (53)
     * returns a complete sentence with HTML markup in one string, and it has text in all four
     * languages where these two do not.
     */
    public final static int ZA_UREDITEV_TRAJNIKA_1 = 24;
    public final static int ZA_UREDITEV_TRAJNIKA_2 = 25;
    public final static int PAKETI_IN_TERIFE = 26;
    public final static int PAKETI_Z_VKLJUČENIMI_ENOTAMI = 27;
    public final static int VEC = 28;
    public final static int TARIFE = 29;
    public final static int ENOT = 30;
    public final static int PRETEKLI_NAKUPI = 31;
    public final static int VREDNOSTNA_KARTICA_ZA = 32;
    public final static int DATUM_NAKUPA_X = 33;
    /**
     * Takes 35, directly after DATUM_NAKUPA_X at 33, because 34 is left free.
     */
    public final static int STEVILKA_ZA_POLNENJE = 35;
    public final static int VREDNOST_POLNENJA = 36;
    public final static int DATUM_NAKUPA = 37;
    public final static int REFERENCNA_STEVILKA= 38;
    public final static int CE_VREDNOSTNE_KARTICE__ = 39;
    public final static int VREDNOSTNO_KARTICO_UNOVCITE__ = 40;
    public final static int POSLJI_VREDNOSTNO_KARTICO = 41;
    public final static int UNOVCI_VREDNOSTNO_KARTICO = 42;
    public final static int PRETEKLE_POLNITVE = 43;
    public final static int DATUM_POLNITVE_X = 44;
    public final static int VKLJUCENO_V_PAKET = 46;
    public final static int VKLJUCI_PAKET = 47;
    /**
     * Same words as ENOT but without ENOT's leading space, for places where the spacing is already
     * provided around it.
     */
    public final static int ENOT2 = 48;
    public final static int IZBRAN_PAKET = 49;
    public final static int PAKET_VKLJUCITE_PREK__ = 50;
    public final static int PREKLICI = 51;
    public final static int POSLJI_SMS = 52;
    public final static int ZA_UREDITEV_TRAJNIKA__ = 53;
    public final static int DOBRODOSLI = 54;
    public final static int VSTOPITE_V_APLIKACIJO_MOJ_IZI__ = 55;
    public final static int PRENOS_STEVILKE = 56;
    public final static int PRIJAVA_V_APLIKACIJO = 57;
    public final static int PRIJAVA = 58;
    public final static int VPISITE_SVOJO_TELEFONSKO__ = 59;
    public final static int VPISITE_KODO__ = 60;
    public final static int VASA_KODA = 61;
    public final static int STRINJAM_SE_S_ = 62;
    public final static int SPLOSNIMI_POGOJI_UPORABE = 63;
    public final static int VNESENA_KODA_JE_NAPACNA = 64;
    public final static int NISTE_PREJELI_ENKRATNE_KODE = 65;
    public final static int POSLJI_PONOVNO = 66;
    public final static int ZA_NADALJEVANJE_SE_STRINJAJTE = 67;
    public final static int POGOJI_UPORABE__ = 68;
    /**
     * Onboarding codes alternate title and text for screens 0 to 3, so screen i's title is 69 + 2
     * * i and its text 70 + 2 * i. For example, screen 2 gives 73 and 74. Any code that relies on
     * that arithmetic needs the order kept.
     */
    public final static int ONBOARDING_0_TITLE = 69;
    public final static int ONBOARDING_0_TEXT = 70;
    public final static int ONBOARDING_1_TITLE = 71;
    public final static int ONBOARDING_1_TEXT = 72;
    public final static int ONBOARDING_2_TITLE = 73;
    public final static int ONBOARDING_2_TEXT = 74;
    public final static int ONBOARDING_3_TITLE = 75;
    public final static int ONBOARDING_3_TEXT = 76;
    public final static int CAS_ZA_NOVOSTI_TITLE = 77;
    public final static int CAS_ZA_NOVOSTI_TEXT = 78;
    public final static int OBVESTILO = 79;
    public final static int OPOZORILO = 80;
    public final static int PRIJAVA_JE_USPELA = 81;
    public final static int PRIJAVA_NI_USPELA = 82;
    public final static int SISTEMSKA_NAPAKA = 83;
    public final static int POLNITEV_RACUNA_JE_USPELA = 84;
    public final static int POLNITEV_RACUNA_NI_USPELA = 85;
    public final static int NAKUP_JE_USPEL = 86;
    public final static int NAKUP_NI_USPEL = 87;
    public final static int AKTIVACIJA_PAKETA_JE_USPELA = 88;
    public final static int AKTIVACIJA_PAKETA_NI_USPELA = 89;
    public final static int STANJE_DOBROIMETJA = 90;
    /**
     * Codes 91 to 106 return dialog message bodies. Some repeat other codes' text word for word
     * (91 matches 67, and 96 matches 95), but they stay separate keys, so editing one leaves the
     * other unchanged.
     */
    public final static int POPUP_CONDITIONS_NOT_ACCEPTED = 91;
    public final static int POPUP_LOGIN_SUCCESS = 92;
    public final static int POPUP_TO_MANY_REQUESTS = 93;
    public final static int POPUP_RESEND_CODE = 94;
    public final static int POPUP_NOT_IZI_NUMBER_LOGIN = 95;
    public final static int POPUP_NOT_IZI_NUMBER_APP = 96;
    public final static int POPUP_ERROR_UNKNOWN = 97;
    public final static int POPUP_VOUCHER_SUCCESS = 98;
    public final static int POPUP_VOUCHER_FAIL = 99;
    public final static int POPUP_CREDIT_CARD_SUCCESS = 100;
    public final static int POPUP_CREDIT_CARD_FAIL = 101;
    public final static int POPUP_CREDIT_CARD_SUCCESS_WAITING = 102;
    public final static int POPUP_CREDIT_CARD_SUCCESS_WAITING_TITLE = 103;
    public final static int POPUP_PACKAGE_BALANCE_TO_LOW = 104;
    public final static int POPUP_NO_CONNECTION = 105;
    public final static int POPUP_NO_MORE_REQUESTS_FOR_A_DAY = 106;
    /**
     * URL_ codes go through the same getText path as display text but return web addresses, so an
     * unknown language yields "" where a caller expects an address.
     */
    public final static int URL_CONDITIONS_OF_USE = 107;
    public final static int URL_FAQ = 108;
    /**
     * TOAST_NO_CONNECTION and TOAST_NO_CONNECTION_2 return identical text in every language; they
     * differ only as keys.
     */
    public final static int TOAST_NO_CONNECTION = 109;
    public final static int TOAST_NO_CONNECTION_2 = 110;
    public final static int TOAST_MSG_PERMISSION_SMS = 111;
    /**
     * Labels for three tabs, kept as separate codes rather than an indexed list, so getText cannot
     * be driven by a tab position directly.
     */
    public final static int TAB_ONE = 112;
    public final static int TAB_TWO = 113;
    public final static int TAB_THREE = 114;
    public final static int FOURCE_UPDATE_BTN = 115;
    public final static int APP_TEXT_SMS = 116;
    public final static int URL_PRODAJNA_MESTA = 117;
    /**
     * Settings codes 120 to 127 follow MENU_SI_EN_HR (118) and MENU_DODATNE_NASTAVITVE (119),
     * which are declared up with the menu group. Three of them return the same literal in every
     * language.
     */
    public final static int SETTINGS_LTE_TITLE = 120;
    public final static int SETTINGS_LTE_LTE4G = 121;
    public final static int SETTINGS_LTE_DESCRIPTION = 122;
    public final static int SETTINGS_TITLE = 123;
    public final static int SETTINGS_LTE4G = 124;
    public final static int SETTINGS_PIN_PUK = 125;
    public final static int SETTINGS_PINPUK_PIN_DESCRIPTION = 126;
    public final static int SETTINGS_PINPUK_PUK_DESCRIPTION = 127;
    /**
     * Messages for empty history lists, one per list, chosen by the caller.
     */
    public final static int MSG_NO_PRETEKLIH_POLNITEV = 128;
    public final static int MSG_NO_PRETEKLIH_NAKUPOV = 129;
    /**
     * Returns the same text as POSLJI_VREDNOSTNO_KARTICO (41) in all four languages.
     */
    public final static int VREDNOSTNA_KARTICA_POSLJI = 130;
    /**
     * Codes 131 to 136 label one form. It has two phone-number fields, a mismatch message and a
     * button.
     */
    public final static int VOUCHER_SEND_TITLE = 131;
    public final static int VOUCHER_SEND_SUBTITLE = 132;
    public final static int VOUCHER_SEND_PHONE_NUMBER = 133;
    public final static int VOUCHER_SEND_PHONE_NUMBER_CONFIRM = 134;
    public final static int VOUCHER_SEND_PHONE_NUMBER_ERROR = 135;
    public final static int VOUCHER_SEND_BUTTON = 136;
    /**
     * Codes 137 to 141 hold voucher-send result dialogs. The subtitles end or begin mid-sentence
     * so that a value can be joined between them.
     */
    public final static int POPUP_VOUCHER_SEND_SUCCESS_TITLE = 137;
    public final static int POPUP_VOUCHER_SEND_SUCCESS_SUBTITLE = 138;
    public final static int POPUP_VOUCHER_SEND_FAIL_TITLE = 139;
    public final static int POPUP_VOUCHER_SEND_FAIL_SUBTITLE_1 = 140;
    public final static int POPUP_VOUCHER_SEND_FAIL_SUBTITLE_2 = 141;
    /**
     * Codes 142 to 145 are title and subtitle pairs for the success and failure outcomes.
     */
    public final static int POPUP_PACKAGE_SWITCH_SUCCESS_TITLE = 142;
    public final static int POPUP_PACKAGE_SWITCH_SUCCESS_SUBTITLE = 143;
    public final static int POPUP_PACKAGE_SWITCH_FAIL_TITLE = 144;
    public final static int POPUP_PACKAGE_SWITCH_FAIL_SUBTITLE = 145;
    /**
     * Dashboard code numbered 146, far from the other dashboard codes 1 to 4; numbers 147 and 148
     * are not taken.
     */
    public final static int DASHBOARD_ACTIVE_TARIFF = 146;

    /**
     * Declared before the 150 to 155 block but numbered after it, at 156; the next free number
     * above the list is 157.
     */
    public final static int CLOSE = 156;

    /**
     * Codes 150 to 155 come after MENU_EN_HR_AL (149) in numbering and before CLOSE (156).
     */
    public final static int NO_DATA = 150;
    public final static int REGISTER = 151;
    public final static int REGISTER_INFO = 152;
    public final static int REGISTER_MENU = 153;
    public final static int NEW_APP_MESSAGE_TITLE = 154;
    public final static int NEW_APP_MESSAGE = 155;



    /**
     * Language identifiers compared against the result of User.getLanguage. They share the values
     * 1 to 4 with the text codes DASHBOARD_USER to DASHBOARD_AMOUNT_AVAILABLE, so the two sets
     * must not be mixed: getText(LANGUAGE_EN) returns the DASHBOARD_BALANCE text, because both
     * equal 2.
     */
    public final static int LANGUAGE_SI = 1;
    public final static int LANGUAGE_EN = 2;
    public final static int LANGUAGE_HR = 3;
    /**
     * The highest language value. Any other value User.getLanguage returns, such as 0 or 5,
     * matches none of the four and takes each method's fallback path.
     */
    public final static int LANGUAGE_AL = 4;

    /**
     * Only stores the context; no language is read here, so each later call does its own lookup
     * instead of using a value captured at construction.
     */
    public LanguageHelper(Context c){
        this.context = c;
    }

    /**
     * Returns a two-letter upper-case code for the current language; for example, LANGUAGE_HR (3)
     * gives "HR". Unlike getText, an unrecognised language does not give an empty string. Both the
     * initial value and the default branch set "SI", and every case sets one of the four codes, so
     * the result is always "SI", "EN", "HR" or "AL".
     */
    public String getLanguageCode(){
        String code = "SI";
        switch (User.getLanguage(context)) {
            case LANGUAGE_SI:
                code = "SI";
                break;
            case LANGUAGE_EN:

                code = "EN";
                break;
            case LANGUAGE_HR:

                code = "HR";
                break;
            case LANGUAGE_AL:

                code = "AL";
                break;
            // Any value outside 1 to 4, for example 0 or 5, ends here and gives "SI", the same
            // result as LANGUAGE_SI.
            default:
                code = "SI";
                break;
        }
        return code;
    }

    /**
     * Returns a new two-element array of character offsets that line up with the POGOJI_UPORABE__
     * sentence of the same language. For SI, "Strinjam se s " is 14 characters long, and the
     * 24-character "splošnimi pogoji uporabe" then runs to offset 38, so the second number is one
     * past the phrase's last character. The numbers are fixed literals, so rewording either
     * sentence means recomputing them here by hand.
     */
    public int[] pogojiUporabeSpan(){
        switch (User.getLanguage(context)) {
            case LANGUAGE_SI:
                return new int[]{14, 38};
            case LANGUAGE_EN:
                return new int[]{13, 48};
            case LANGUAGE_HR:
                // 12 is the length of "Slažem se s ", and 47 equals the length of the complete HR
                // sentence, including its final period.
                return new int[]{12, 47};
            case LANGUAGE_AL:
                // 14 is the length of "Jam dakord me ", and 61 is 14 plus the 47 characters up to
                // and including "përdorimit". Each accented letter here counts as one Java char.
                return new int[]{14, 61};
        }
        // The switch has no default, so an unrecognised language drops out of it and gets {0, 0},
        // an empty span at the start of the text, rather than an exception.
        return new int[]{0, 0};
    }

    /**
     * Looks up a text code's string in the current language with a two-level switch. The outer
     * switch picks the code, and each inner switch calls User.getLanguage and returns that
     * language's literal. Strings come back as stored, some with %d or %s placeholders or HTML
     * tags, and filling or rendering them is the caller's job. Every return is a literal, so the
     * result is never null; an unknown code or language gives "".
     */
    public String getText(int code){
        // Every inner switch ends in a default that returns, and that stops control from falling
        // through into the next outer case. An inner switch written without that default would let
        // an unknown language exit it and run on into the following code's strings, returning the
        // wrong text.
        switch (code) {
            // Dashboard labels are stored already in upper case, including accented letters such
            // as Ë, so the case comes from the literal rather than from any conversion by the
            // caller.
            case DASHBOARD_USER:
                // Called inside each outer case, so each getText call reads the language once,
                // after the code has matched; an unmatched code returns "" without calling it.
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "UPORABNIK";
                    case LANGUAGE_EN:
                        return "USER";
                    case LANGUAGE_HR:
                        return "KORISNIK";
                    case LANGUAGE_AL:
                        return "PËRDORUES";
                    default:
                        // Reached for any language value other than 1 to 4. The same empty-string
                        // fallback repeats in every inner switch below.
                        return "";
                }
            case DASHBOARD_BALANCE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "DOBROIMETJE";
                    case LANGUAGE_EN:
                        return "CREDIT";
                    case LANGUAGE_HR:
                        return "STANJE";
                    case LANGUAGE_AL:
                        return "BILANCI I LLOGARISË";
                    default:
                        return "";
                }
            // Mixed case and no placeholder, unlike its neighbours, so any value shown with this
            // label has to be placed next to it by the caller.
            case DASHBOARD_EXPIRES:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Velja do";
                    case LANGUAGE_EN:
                        return "Valid till";
                    case LANGUAGE_HR:
                        return "Vrijedi do";
                    case LANGUAGE_AL:
                        return "E vlefshme deri";
                    default:
                        return "";
                }
            case DASHBOARD_AMOUNT_AVAILABLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "KOLIČINE NA VOLJO";
                    case LANGUAGE_EN:
                        return "AMOUNTS AVAILABLE";
                    case LANGUAGE_HR:
                        return "RASPOLOŽIV IZNOS";
                    case LANGUAGE_AL:
                        return "SASIA E DISPONUESHME";
                    default:
                        return "";
                }
            // Same wording as PRETEKLI_NAKUPI (31) but in title case; for example, EN "Purchase
            // History" against "PURCHASE HISTORY". The two codes are independent, so editing one
            // does not change the other.
            case MENU_PRETEKLI_NAKUPI:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Pretekli nakupi";
                    case LANGUAGE_EN:
                        return "Purchase History";
                    case LANGUAGE_HR:
                        return "Predhodne kupnje";
                    case LANGUAGE_AL:
                        return "Blerjet e kaluara";
                    default:
                        return "";
                }
            // Title-case counterpart of PRETEKLE_POLNITVE (43); EN gives "Top-up History" here and
            // "TOP-UP HISTORY" there.
            case MENU_PRETEKLE_POLNITVE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Pretekle polnitve";
                    case LANGUAGE_EN:
                        return "Top-up History";
                    case LANGUAGE_HR:
                        return "Prethodne nadopune";
                    case LANGUAGE_AL:
                        return "Rimbushjet e kaluara";
                    default:
                        return "";
                }
            case MENU_POGOJI_UPORABE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Pogoji uporabe";
                    case LANGUAGE_EN:
                        return "Terms of Use";
                    case LANGUAGE_HR:
                        return "Uvjeti korištenja";
                    case LANGUAGE_AL:
                        return "Kushtet e përdorimit";
                    default:
                        return "";
                }
            case MENU_POGOSTA_VPRASANJA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Pogosta vprašanja";
                    case LANGUAGE_EN:
                        return "FAQ";
                    case LANGUAGE_HR:
                        return "Česta pitanja";
                    case LANGUAGE_AL:
                        return "Pyetjet më të shpeshta";
                    default:
                        return "";
                }
            case MENU_PRODAJNA_MESTA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Prodajna mesta";
                    case LANGUAGE_EN:
                        return "Points of Sale";
                    case LANGUAGE_HR:
                        return "Prodajna mjesta";
                    case LANGUAGE_AL:
                        return "Pikat e shitjeve";
                    default:
                        return "";
                }
            // Returns the name of a language other than the current one. LANGUAGE_SI gets
            // "English", while EN, HR and AL fall through to one shared return of the Slovenian
            // name.
            case MENU_SI_EN:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "English";
                    case LANGUAGE_EN:
                    case LANGUAGE_HR:
                    case LANGUAGE_AL:
                        return "Slovenščina";
                    default:
                        return "";
                }
            // SI and EN fall through to the Croatian name, and HR and AL to "English". The
            // grouping is chosen so that, with the other two switch labels, no language ever shows
            // its own name.
            case MENU_SI_EN_HR:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                    case LANGUAGE_EN:
                        return "Hrvatski";
                    case LANGUAGE_HR:
                    case LANGUAGE_AL:
                        return "English";
                    default:
                        return "";
                }
            // SI and HR return the same literal here, but they stay separate case labels so either
            // can change alone.
            case MENU_ODJAVA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Odjava";
                    case LANGUAGE_EN:
                        return "Log out";
                    case LANGUAGE_HR:
                        return "Odjava";
                    case LANGUAGE_AL:
                        return "Shkyç";
                    default:
                        return "";
                }
            // All four languages fall through to one shared literal, the same text
            // SETTINGS_PIN_PUK (125) returns; only the default differs and gives "".
            case MENU_DODATNE_NASTAVITVE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                    case LANGUAGE_EN:
                    case LANGUAGE_HR:
                    case LANGUAGE_AL:
                        return "PIN/PUK";
                    default:
                        return "";
                }
            // Across MENU_SI_EN, MENU_SI_EN_HR and this code, each language sees the other three
            // names once. For example, SI gets English, Croatian and Albanian; AL gets Slovenian,
            // English and Croatian. Changing one grouping without the other two can repeat a name
            // or show the current language.
            case MENU_EN_HR_AL:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                    case LANGUAGE_EN:
                    case LANGUAGE_HR:
                        return "Shqip";
                    case LANGUAGE_AL:
                        return "Hrvatski";
                    default:
                        return "";
                }
            // Matches VOUCHER_SEND_BUTTON (136) in SI, EN and AL. In HR the two use different
            // wording, so they cannot be merged without changing HR text.
            case NAPOLNI_RACUN:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "NAPOLNI RAČUN";
                    case LANGUAGE_EN:
                        return "TOP UP THE ACCOUNT";
                    case LANGUAGE_HR:
                        return "NADOPUNI RAČUN";
                    case LANGUAGE_AL:
                        return "RIMBUSHNI LLOGARINË";
                    default:
                        return "";
                }
            case VREDNOSTNA_KARTICA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vrednostna kartica";
                    case LANGUAGE_EN:
                        return "Value card";
                    case LANGUAGE_HR:
                        return "Vrijednosna kartica";
                    case LANGUAGE_AL:
                        return "Kartelë vlerash";
                    default:
                        return "";
                }
            // EN, HR and AL fall through to one shared "Online"; only SI has its own wording.
            case NA_SPLETU:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Na spletu";
                    case LANGUAGE_EN:
                    case LANGUAGE_HR:
                    case LANGUAGE_AL:
                        return "Online";
                    default:
                        return "";
                }
            case IZBERITE_ZNESEK_ZA_POLNITEV:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Izberite znesek za polnitev:";
                    case LANGUAGE_EN:
                        return "Select the amount to top up:";
                    case LANGUAGE_HR:
                        return "Odaberite iznos za nadopunu:";
                    case LANGUAGE_AL:
                        return "Zgjidhni shumën për të mbushur";
                    default:
                        return "";
                }
            // Contains one %d, so it expects an integer, for example String.format(text, 20). SI
            // then reads "Polnitev za 20 EUR" and EN "€20.00 Top-up", where ".00" is fixed text,
            // so only whole amounts fit. Passing a Double for %d through String.format throws
            // IllegalFormatConversionException.
            case POLNITEV_ZA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Polnitev za %d EUR";
                    case LANGUAGE_EN:
                        return "€%d.00 Top-up";
                    case LANGUAGE_HR:
                        return "Nadopuna za %d eura";
                    case LANGUAGE_AL:
                        return "Rimbushje për %d €";
                    default:
                        return "";
                }
            // One %d for a day count. With 30, EN reads "Active account validity: 30 days"; the
            // unit word is part of the literal in each language.
            case VELJAVNOST_AKTIVNEGA_RACUNA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Veljavnost aktivnega računa: %d dni";
                    case LANGUAGE_EN:
                        return "Active account validity: %d days";
                    case LANGUAGE_HR:
                        return "Valjanost aktivnog računa: %d dana";
                    case LANGUAGE_AL:
                        return "Vlefshmëria e llogarisë aktive: %d ditë";
                    default:
                        return "";
                }
            case NAPREJ:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "NAPREJ";
                    case LANGUAGE_EN:
                        return "CONTINUE";
                    case LANGUAGE_HR:
                        return "NAPRIJED";
                    case LANGUAGE_AL:
                        return "VAZHDO";
                    default:
                        return "";
                }
            case UNOVCITE_VREDNOSTNO_KARTICO__:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Unovčite vrednostno kartico in napolnite račun";
                    case LANGUAGE_EN:
                        return "Redeem the value card and top up the account";
                    case LANGUAGE_HR:
                        return "Iskoristite vrijednosnu karticu i nadopunite račun";
                    case LANGUAGE_AL:
                        return "Shpengoj kartën e vlerës dhe plotëso llogarinë";
                    default:
                        return "";
                }
            // Returns exactly the text of VOUCHER_SEND_PHONE_NUMBER (133) in all four languages.
            case TELEFONSKA_STEVILKA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "TELEFONSKA ŠTEVILKA";
                    case LANGUAGE_EN:
                        return "MOBILE NUMBER";
                    case LANGUAGE_HR:
                        return "TELEFONSKI BROJ";
                    case LANGUAGE_AL:
                        return "NUMRI MOBILE";
                    default:
                        return "";
                }
            case VREDNOSTNA_KARTICA_IZI:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "VREDNOSTNA KARTICA IZI";
                    case LANGUAGE_EN:
                        return "IZI VALUE CARD";
                    case LANGUAGE_HR:
                        return "IZI VRIJEDNOSNA KARTICA";
                    case LANGUAGE_AL:
                        return "KARTA E VLERA IZI";
                    default:
                        return "";
                }
            case NAPOLNI:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "NAPOLNI";
                    case LANGUAGE_EN:
                        return "TOP UP";
                    case LANGUAGE_HR:
                        return "NADOPUNI";
                    case LANGUAGE_AL:
                        return "PLOTËSO";
                    default:
                        return "";
                }
            case RACUN_IZI_NAPOLNITE__:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Račun IZI napolnite kar prek SMS-a ali si mesečno plačevanje paketa uredite prek trajnika.";
                    case LANGUAGE_EN:
                        return "Top up the IZI account with SMS, or set up a standing order for a monthly payment of the plans.";
                    case LANGUAGE_HR:
                        return "IZI račun nadopunite putem SMS-a ili trajnim nalogom.";
                    case LANGUAGE_AL:
                        return "Rimbushni llogarinë IZI me SMS, ose vendosni një urdhër në këmbim për një pagesë mujore të paketës";
                    default:
                        return "";
                }
            // HR and AL have no text of their own: HR falls through into AL, which falls into
            // default, so both return "". In those languages the fragment is blank, while
            // ZA_UREDITEV_TRAJNIKA__ has a full sentence.
            case ZA_UREDITEV_TRAJNIKA_1:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Za ureditev trajnika obiščite";
                    case LANGUAGE_EN:
                        return "Visit";
                    case LANGUAGE_HR:

                    case LANGUAGE_AL:
                    default:
                        return "";
                }
            // SI returns just "." and EN returns the rest of the sentence with a leading space, so
            // _1, the inserted part and _2 read as one sentence. HR and AL again fall through to
            // "".
            case ZA_UREDITEV_TRAJNIKA_2:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return ".";
                    case LANGUAGE_EN:
                        return " to set up a standing order.";
                    case LANGUAGE_HR:

                    case LANGUAGE_AL:
                    default:
                        return "";
                }
            case PAKETI_IN_TERIFE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "PAKETI IN TARIFE";
                    case LANGUAGE_EN:
                        return "PACKAGES AND TARIFFS";
                    case LANGUAGE_HR:
                        return "PAKETI I TARIFE";
                    case LANGUAGE_AL:
                        return "PAKETET DHE TARIFAT";
                    default:
                        return "";
                }
            // The identifier contains a non-ASCII letter, which Java allows. It and the accented
            // literals throughout depend on the source being compiled with its actual encoding,
            // such as UTF-8; a mismatched encoding garbles the text or fails compilation.
            case PAKETI_Z_VKLJUČENIMI_ENOTAMI:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "PAKETI Z VKLJUČENIMI ENOTAMI";
                    case LANGUAGE_EN:
                        return "PLANS WITH INCLUDED UNITS";
                    case LANGUAGE_HR:
                        return "MOBILNI PAKETI";
                    case LANGUAGE_AL:
                        return "PAKETAT ME NJËSITË";
                    default:
                        return "";
                }
            case VEC:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "VEČ";
                    case LANGUAGE_EN:
                        return "MORE";
                    case LANGUAGE_HR:
                        return "VIŠE";
                    case LANGUAGE_AL:
                        return "MË SHUMË";
                    default:
                        return "";
                }
            case TARIFE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "TARIFE";
                    case LANGUAGE_EN:
                        return "TARIFFS";
                    case LANGUAGE_HR:
                        return "DODATNE TARIFE";
                    case LANGUAGE_AL:
                        return "TARIFAT";
                    default:
                        return "";
                }
            // Starts with a space so it can follow a number directly; for example, "100" + this
            // text gives "100 units" in EN. ENOT2 gives the same word without the space.
            case ENOT:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return " enot";
                    case LANGUAGE_EN:
                        return " units";
                    case LANGUAGE_HR:
                        return " jedinica";
                    case LANGUAGE_AL:
                        return " njësi";
                    default:
                        return "";
                }
            case PRETEKLI_NAKUPI:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "PRETEKLI NAKUPI";
                    case LANGUAGE_EN:
                        return "PURCHASE HISTORY";
                    case LANGUAGE_HR:
                        return "PREDHODNE KUPNJE";
                    case LANGUAGE_AL:
                        return "BLERJET E KALUARA";
                    default:
                        return "";
                }
            // One %d for the amount; with 10, EN gives "€10.00 Value Card". The HR literal
            // contains "\n", so in HR the amount lands on a second line, in a view that shows line
            // breaks.
            case VREDNOSTNA_KARTICA_ZA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vrednostna kartica za %d €";
                    case LANGUAGE_EN:
                        return "€%d.00 Value Card";
                    case LANGUAGE_HR:
                        return "Vrijednosna kartica za\n%d eura";
                    case LANGUAGE_AL:
                        return "Karta e vlerës për %d €";
                    default:
                        return "";
                }
            // %s takes an already formatted string: no date formatting happens here. The caller
            // decides the date layout, and it is the same in all languages.
            case DATUM_NAKUPA_X:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Datum nakupa: %s";
                    case LANGUAGE_EN:
                        return "Purchase date: %s";
                    case LANGUAGE_HR:
                        return "Datum kupovine: %s";
                    case LANGUAGE_AL:
                        return "Data e blerjes: %s";
                    default:
                        return "";
                }
            // The digit count is written into each literal, not supplied as a parameter.
            case STEVILKA_ZA_POLNENJE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "16-MESTNA ŠTEVILKA ZA POLNJENJE";
                    case LANGUAGE_EN:
                        return "16-DIGIT NUMBER FOR THE TOP-UP";
                    case LANGUAGE_HR:
                        return "16-ZNAMENKASTI BROJ ZA NADOPUNU";
                    case LANGUAGE_AL:
                        return "NUMËR 16 SHIFROR PËR RIMBUSHJE";
                    default:
                        return "";
                }
            case VREDNOST_POLNENJA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "VREDNOST POLNJENJA";
                    case LANGUAGE_EN:
                        return "TOP-UP VALUE";
                    case LANGUAGE_HR:
                        return "VRIJEDNOST NADOPUNE";
                    case LANGUAGE_AL:
                        return "VLERA E PLOTSIMIT";
                    default:
                        return "";
                }
            case DATUM_NAKUPA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "DATUM NAKUPA";
                    case LANGUAGE_EN:
                        return "PURCHASE DATE";
                    case LANGUAGE_HR:
                        return "DATUM KUPOVINE";
                    case LANGUAGE_AL:
                        return "DATA E BLERJES";
                    default:
                        return "";
                }
            case REFERENCNA_STEVILKA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "REFERENČNA ŠTEVILKA";
                    case LANGUAGE_EN:
                        return "REFERENCE NUMBER";
                    case LANGUAGE_HR:
                        return "REFERENCIJSKI BROJ";
                    case LANGUAGE_AL:
                        return "NUMRI I REFERENCËS";
                    default:
                        return "";
                }
            case CE_VREDNOSTNE_KARTICE__:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Če vrednostne kartice še niste unovčili, v sklopu Napolni račun vpišite številko vrednostne kartice.";
                    case LANGUAGE_EN:
                        return "If you have not redeemed a value card yet, enter the value card number in the Top up the account field.";
                    case LANGUAGE_HR:
                        return "Ako još niste iskoristili važeću vrijednosnu karticu, unesite broj kartice u polje Nadopuni račun.";
                    case LANGUAGE_AL:
                        return "Nëse nuk e keni riblerur ende kartën e vlerës, shkruani numrin e kartës të \"Rimbushni llogarinë tuaj\".";
                    default:
                        return "";
                }
            // Each variant holds a "\n" that splits it into two paragraphs; a single-line view
            // would cut the second one off.
            case VREDNOSTNO_KARTICO_UNOVCITE__:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vrednostno kartico unovčite za polnjenje svojega računa ali jo pošljite drugi osebi.\nReferenčno številko računa potrebujete za ogled in izdajo računa na ime.";
                    case LANGUAGE_EN:
                        return "Redeem a value card to top up your account or send it to another person.\nYou will need the account reference number to view and issue an invoice under customer's name.";
                    case LANGUAGE_HR:
                        return "Iskoristite vrijednosnu karticu kako biste nadopunili račun ili je pošaljite drugoj osobi.\nReferencijski broj računa vam je potreban za pregled i izdavanje računa na ime.";
                    case LANGUAGE_AL:
                        return "Shpengoj një kartë vlere për të ngritur llogarinë tuaj ose për t'ia dërguar një personi tjetër.\nDo t'ju duhet numri i referencës për lëshuar një faturë nën emrin e klientit.";
                    default:
                        return "";
                }
            // Same text in all four languages as VREDNOSTNA_KARTICA_POSLJI (130), under a separate
            // key.
            case POSLJI_VREDNOSTNO_KARTICO:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "POŠLJI VREDNOSTNO KARTICO";
                    case LANGUAGE_EN:
                        return "SEND A VALUE CARD";
                    case LANGUAGE_HR:
                        return "POŠALJI VRIJEDNOSNU KARTICU";
                    case LANGUAGE_AL:
                        return "DËRGONI NJË KARTË TË VLEFSHME";
                    default:
                        return "";
                }
            case UNOVCI_VREDNOSTNO_KARTICO:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "UNOVČI VREDNOSTNO KARTICO";
                    case LANGUAGE_EN:
                        return "REDEEM THE VALUE CARD";
                    case LANGUAGE_HR:
                        return "ISKORISTI VRIJEDNOSNU KARTICU";
                    case LANGUAGE_AL:
                        return "SHPENGOJË KARTE E VLERËS";
                    default:
                        return "";
                }
            case PRETEKLE_POLNITVE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "PRETEKLE POLNITVE";
                    case LANGUAGE_EN:
                        return "TOP-UP HISTORY";
                    case LANGUAGE_HR:
                        return "PREDHODNE NADOPUNE";
                    case LANGUAGE_AL:
                        return "RIMBUSHJET E KALUARA";
                    default:
                        return "";
                }
            // One %s, filled by the caller in the same way as DATUM_NAKUPA_X.
            case DATUM_POLNITVE_X:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Datum polnitve : %s";
                    case LANGUAGE_EN:
                        return "Top-up date: %s";
                    case LANGUAGE_HR:
                        return "Datum nadopune: %s";
                    case LANGUAGE_AL:
                        return "Data e mbushjes : %s";
                    default:
                        return "";
                }
            case VKLJUCENO_V_PAKET:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vključeno v paket";
                    case LANGUAGE_EN:
                        return "Included";
                    case LANGUAGE_HR:
                        return "Uključeno u paket";
                    case LANGUAGE_AL:
                        return "Të përfshira në pako";
                    default:
                        return "";
                }
            // SI and HR share their wording with POSLJI_SMS (52).
            case VKLJUCI_PAKET:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "VKLJUČI PAKET";
                    case LANGUAGE_EN:
                        return "ACTIVATE THE PACKAGE";
                    case LANGUAGE_HR:
                        return "AKTIVIRAJ PAKET";
                    case LANGUAGE_AL:
                        return "AKTIVIZONI PAKETËN";
                    default:
                        return "";
                }
            case ENOT2:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "enot";
                    case LANGUAGE_EN:
                        return "units";
                    case LANGUAGE_HR:
                        return "jedinica";
                    case LANGUAGE_AL:
                        return "njësi";
                    default:
                        return "";
                }
            case IZBRAN_PAKET:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "IZBRAN PAKET";
                    case LANGUAGE_EN:
                        return "SELECTED PLAN";
                    case LANGUAGE_HR:
                        return "ODABRAN PAKET";
                    case LANGUAGE_AL:
                        return "PAKETI E ZGJEDHUR";
                    default:
                        return "";
                }
            // Every variant embeds HTML (a <br> tag and an anchor with inline style), so it needs
            // HTML parsing, for example Html.fromHtml; plain setText shows the tags as text. The
            // AL variant links to the same address as SI.
            case PAKET_VKLJUCITE_PREK__:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Cene vklopa in druge informacije preverite na<br><a href='http://www.operator.example/ceniki/' style='color:red;'>www.operator.example/ceniki</a>.";
                    case LANGUAGE_EN:
                        return "Check activation prices and other information at<br><a href='http://www.operator.example/en/pricelists/' style='color:red;'>www.operator.example/en/pricelists</a>.";
                    case LANGUAGE_HR:
                        return "Cijene aktivacije i druge informacije provjerite na<br><a href='http://www.operator.example/hr/cjenici/' style='color:red;'>www.operator.example/hr/cjenici</a>.";
                    case LANGUAGE_AL:
                        return "Kontrolloni çmimet e aktivizimit dhe informacione të tjera në<br><a href='http://www.operator.example/ceniki/' style='color:red;'>www.operator.example/ceniki</a>.";
                    default:
                        return "";
                }
            case PREKLICI:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "PREKLIČI";
                    case LANGUAGE_EN:
                        return "CANCEL";
                    case LANGUAGE_HR:
                        return "PONIŠTI";
                    case LANGUAGE_AL:
                        return "ANULOJ";
                    default:
                        return "";
                }
            // Returns package-activation wording, identical to VKLJUCI_PAKET in SI and HR; EN and
            // AL differ from it by one word.
            case POSLJI_SMS:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "VKLJUČI PAKET";
                    case LANGUAGE_EN:
                        return "ACTIVATE THE PLAN";
                    case LANGUAGE_HR:
                        return "AKTIVIRAJ PAKET";
                    case LANGUAGE_AL:
                        return "AKTIVIZONI PAKETIN";
                    default:
                        return "";
                }
            // Like PAKET_VKLJUCITE_PREK__, the text holds an anchor and <b> tags and must go
            // through an HTML parser to display as intended. The whole sentence, link included, is
            // one string per language.
            case ZA_UREDITEV_TRAJNIKA__:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Za ureditev trajnika obiščite <a href='http://www.pay365.si' style='color:#FFEC1C24; text-decoration:none'><b>www.pay365.si</b></a>.";
                    case LANGUAGE_EN:
                        return "Visit <a href='http://www.pay365.si' style='color:#FFEC1C24; text-decoration:none'><b>www.pay365.si</b></a> to set up a standing order.";
                    case LANGUAGE_HR:
                        return "Za uređivanje trajnog naloga posjetite stranicu <a href='http://www.pay365.si' style='color:#FFEC1C24; text-decoration:none'><b>www.pay365.si</b></a>.";
                    case LANGUAGE_AL:
                        return "Vizitoni <a href='http://www.pay365.si' style='color:#FFEC1C24; text-decoration:none'><b>www.pay365.si</b></a>. Për të vendosur një regull të rimbushjes.";
                    default:
                        return "";
                }
            case DOBRODOSLI:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Dobrodošli";
                    case LANGUAGE_EN:
                        return "Welcome";
                    case LANGUAGE_HR:
                        return "Dobrodošli";
                    case LANGUAGE_AL:
                        return "Mirë se vini";
                    default:
                        return "";
                }
            case VSTOPITE_V_APLIKACIJO_MOJ_IZI__:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vstopite v aplikacijo Moj IZI, ki vam omogoča popoln nadzor nad stroški in mobilnimi storitvami.";
                    case LANGUAGE_EN:
                        return "Access the Moj IZI app, which allows you to fully control costs and mobile services.";
                    case LANGUAGE_HR:
                        return "Pristupite aplikaciji Moj IZI koja vam omogućuje potpunu kontrolu troškova i mobilnih usluga.";
                    case LANGUAGE_AL:
                        return "Hyni në aplikacionin Moj IZI, i cili ju jep kontroll të plotë mbi shpenzimet dhe shërbimet celulare.";
                    default:
                        return "";
                }
            // Only SI, EN and HR have text; AL falls straight into default and returns "".
            case PRENOS_STEVILKE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "PRENOS ŠTEVILKE";
                    case LANGUAGE_EN:
                        return "MOBILE NUMBER PORTABILITY";
                    case LANGUAGE_HR:
                        return "PRIJENOS BROJA";
                    case LANGUAGE_AL:
                    default:
                        return "";
                }
            case PRIJAVA_V_APLIKACIJO:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "PRIJAVA V APLIKACIJO";
                    case LANGUAGE_EN:
                        return "LOGIN INTO THE APPLICATION";
                    case LANGUAGE_HR:
                        return "PRIJAVA U APLIKACIJU";
                    case LANGUAGE_AL:
                        return "Hyni në aplikacion";
                    default:
                        return "";
                }
            case PRIJAVA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Prijava";
                    case LANGUAGE_EN:
                        return "Login";
                    case LANGUAGE_HR:
                        return "Prijava";
                    case LANGUAGE_AL:
                        return "Hyrje";
                    default:
                        return "";
                }
            case VPISITE_SVOJO_TELEFONSKO__:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vpišite svojo telefonsko številko, na katero vam bomo poslali SMS s kodo za vstop v aplikacjo Moj IZI.";
                    case LANGUAGE_EN:
                        return "Enter your phone number, to which we will send you an SMS code to enter the Moj IZI application.";
                    case LANGUAGE_HR:
                        return "Unesite svoj telefonski broj, na koji ćemo vam poslati SMS kod za ulazak u Moj IZI aplikaciju.";
                    case LANGUAGE_AL:
                        return "Shkruani numrin tuaj të telefonit, tek i cili do t’ju dërgojmë një kod SMS për të hyrë në aplikacionin Moj IZI.";
                    default:
                        return "";
                }
            case VPISITE_KODO__:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vpišite kodo, ki ste jo prejeli na vnešeno številko v SMS-ju.";
                    case LANGUAGE_EN:
                        return "Enter the code, received via SMS.";
                    case LANGUAGE_HR:
                        return "Upišite kod koji ste primili putem\nSMS-a.";
                    case LANGUAGE_AL:
                        return "Plotesoni kodin që keni marrë përmes SMS.";
                    default:
                        return "";
                }
            case VASA_KODA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "VAŠA KODA";
                    case LANGUAGE_EN:
                        return "YOUR CODE";
                    case LANGUAGE_HR:
                        return "VAŠ KOD";
                    case LANGUAGE_AL:
                        return "KODI JUAJ";
                    default:
                        return "";
                }
            // Ends in a space so SPLOSNIMI_POGOJI_UPORABE can be appended directly. In SI, EN and
            // HR the two joined equal the POGOJI_UPORABE__ sentence without its final period.
            case STRINJAM_SE_S_:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Strinjam se s ";
                    case LANGUAGE_EN:
                        return "I agree with ";
                    case LANGUAGE_HR:
                        return "Slažem se s ";
                    case LANGUAGE_AL:
                        return "Jam dakord me";
                    default:
                        return "";
                }
            // The phrase that pogojiUporabeSpan locates. Those offsets are counted within
            // POGOJI_UPORABE__, not within this shorter string.
            case SPLOSNIMI_POGOJI_UPORABE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "splošnimi pogoji uporabe";
                    case LANGUAGE_EN:
                        return "General terms and conditions of use";
                    case LANGUAGE_HR:
                        return "Općim uvjetima i odredbama uporabe";
                    case LANGUAGE_AL:
                        return "termat dhe kushtet e përgjithshme të përdorimit. ";
                    default:
                        return "";
                }
            case VNESENA_KODA_JE_NAPACNA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vnesena koda je napačna.";
                    case LANGUAGE_EN:
                        return "The entered code is incorrect.";
                    case LANGUAGE_HR:
                        return "Uneseni kôd nije točan.";
                    case LANGUAGE_AL:
                        return "Kodi i futur është gabim.";
                    default:
                        return "";
                }
            case NISTE_PREJELI_ENKRATNE_KODE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Niste prejeli enkratne kode?";
                    case LANGUAGE_EN:
                        return "Didn't receive a one-time code?";
                    case LANGUAGE_HR:
                        return "Niste primili jednokratni kôd?";
                    case LANGUAGE_AL:
                        return "Nuk e morët kodin?";
                    default:
                        return "";
                }
            case POSLJI_PONOVNO:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Pošlji ponovno.";
                    case LANGUAGE_EN:
                        return "Send again.";
                    case LANGUAGE_HR:
                        return "Pošalji ponovno.";
                    case LANGUAGE_AL:
                        return "Dergoje perseri";
                    default:
                        return "";
                }
            // Identical in every language to POPUP_CONDITIONS_NOT_ACCEPTED (91).
            case ZA_NADALJEVANJE_SE_STRINJAJTE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Za nadaljevanje se strinjajte s pogoji.";
                    case LANGUAGE_EN:
                        return "Please agree to the terms to continue.";
                    case LANGUAGE_HR:
                        return "Prihvatite uvjete za nastavak.";
                    case LANGUAGE_AL:
                        return "Ju lutemi pranoni kushtet për të vazhduar.";
                    default:
                        return "";
                }
            // The sentences whose character offsets pogojiUporabeSpan hard-codes. Editing any
            // variant, even adding a space before the phrase, shifts those offsets and needs the
            // matching pair there recomputed.
            case POGOJI_UPORABE__:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Strinjam se s splošnimi pogoji uporabe.";
                    case LANGUAGE_EN:
                        return "I agree with General terms and conditions of use.";
                    case LANGUAGE_HR:
                        return "Slažem se s Općim uvjetima i odredbama uporabe.";
                    case LANGUAGE_AL:
                        return "Jam dakord me termat dhe kushtet e përgjithshme të përdorimit.";
                    default:
                        return "";
                }
            // First of the onboarding title and text pairs. Codes 69 to 76 alternate title then
            // text, so screen 0 uses 69 and 70, and screen 3 uses 75 and 76.
            case ONBOARDING_0_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Brez podražitev";
                    case LANGUAGE_EN:
                        return "Without price rise";
                    case LANGUAGE_HR:
                        return "Bez povećanja cijene";
                    case LANGUAGE_AL:
                        return "Pa rritje të çmimit";
                    default:
                        return "";
                }
            case ONBOARDING_0_TEXT:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Čez mesec pojdite na IZI, brez presenečenj. Nadzor nad stroški je z IZI-jem vedno v vaših rokah.";
                    case LANGUAGE_EN:
                        return "Go IZI! No surprises – the cost control is always in your hands.";
                    case LANGUAGE_HR:
                        return "Idite svaki mjesec na IZI, bez iznenađenja. S IZI-jem je kontrola troškova uvijek u vašim rukama.";
                    case LANGUAGE_AL:
                        return "Shko IZI! Pa surpriza - kontrolli i shpenzimeve është gjithmonë në duart tuaja.";
                    default:
                        return "";
                }
            case ONBOARDING_1_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Brez vezave in naročnine";
                    case LANGUAGE_EN:
                        return "No contract or monthly subscription fee";
                    case LANGUAGE_HR:
                        return "Bez ugovorne obveze i mjesečne pretplate";
                    case LANGUAGE_AL:
                        return "Pa asnjë kontratë apo tarifë abonimi mujor";
                    default:
                        return "";
                }
            case ONBOARDING_1_TEXT:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "IZI podpira vašo neodvisnost ter vam omogoča, da pakete prilagodite svojim navadam in potrebam.";
                    case LANGUAGE_EN:
                        return "Be independent with IZI, customize your plan according to your needs and habits.";
                    case LANGUAGE_HR:
                        return "IZI podupire vašu neovisnost i omogućuje vam da pakete prilagodite svojim navikama i potrebama.";
                    case LANGUAGE_AL:
                        return "Jini të pavarur me IZI, menaxhoni llogarinë tuaj sipas nevojave dhe zakoneve tuaja.";
                    default:
                        return "";
                }
            case ONBOARDING_2_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Deluje v omrežju Telekoma Slovenije";
                    case LANGUAGE_EN:
                        return "Uses the Telekom Slovenije network";
                    case LANGUAGE_HR:
                        return "Djeluje u mreži Telekoma Slovenije";
                    case LANGUAGE_AL:
                        return "Ajo operon në rrjetin Telekom Slovenije";
                    default:
                        return "";
                }
            case ONBOARDING_2_TEXT:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Napredno omrežje Telekoma Slovenije vam zagotavlja stabilno in najhitrejšo mobilno internetno izkušnjo do zdaj.";
                    case LANGUAGE_EN:
                        return "The advanced network of Telekom Slovenije provides you with a stable and fastest mobile internet experience so far.";
                    case LANGUAGE_HR:
                        return "Napredna mreža Telekoma Slovenije osigurava vam stabilno i najbrže mobilno internetsko iskustvo do sada.";
                    case LANGUAGE_AL:
                        return "Rrjeti i përparuar i Telekom Slovenije ju ofron një përvojë të qëndrueshme dhe më të shpejtë të internetit celular deri më tani.";
                    default:
                        return "";
                }
            case ONBOARDING_3_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "LTE/4G brez doplačila";
                    case LANGUAGE_EN:
                        return "LTE/4G at no additional cost";
                    case LANGUAGE_HR:
                        return "LTE/4G bez nadoplate";
                    case LANGUAGE_AL:
                        return "LTE/4G falas";
                    default:
                        return "";
                }
            case ONBOARDING_3_TEXT:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "IZI omogoča dostop do mobilnega omrežja LTE/4G, ki vam prinaša do 10-krat višje hitrosti pri brskanju po spletu, nalaganju aplikacij in gledanju video.";
                    case LANGUAGE_EN:
                        return "IZI provides access to the LTE/4G mobile network that brings you up to ten times faster speeds when browsing the web, downloading applications, and watching videos.";
                    case LANGUAGE_HR:
                        return "IZI omogućuje pristup LTE/4G mobilnoj mreži koja vam donosi do deset puta veću brzinu prilikom surfanja po internetu, preuzimanja aplikacija i gledanja videozapisa.";
                    case LANGUAGE_AL:
                        return "IZI siguron qasje në rrjetin mobil LTE / 4G, i cili ju sjell deri në 10 herë shpejtësi më të larta kur shfletoni në internet, shkarkoni aplikacione dhe shikoni video.";
                    default:
                        return "";
                }
            // A title and text pair, codes 77 and 78, built like the onboarding entries but
            // numbered after them.
            case CAS_ZA_NOVOSTI_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Čas za novosti";
                    case LANGUAGE_EN:
                        return "Time for something new";
                    case LANGUAGE_HR:
                        return "Vrijeme za novosti";
                    case LANGUAGE_AL:
                        return "Koha për diçka të re";
                    default:
                        return "";
                }
            case CAS_ZA_NOVOSTI_TEXT:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Moj IZI ima za vas nekaj novega. Posodobite aplikacijo in preverite.";
                    case LANGUAGE_EN:
                        return "Moj IZI has something new for you. Update your app and check.";
                    case LANGUAGE_HR:
                        return "Moj IZI ima nešto novo za vas. Ažurirajte aplikaciju i provjerite.";
                    case LANGUAGE_AL:
                        return "Moj IZI ka diçka të re për ju. Azhurno aplikacionin tuaj tani dhe kontrolloni.";
                    default:
                        return "";
                }
            // Generic dialog headings with no placeholder; the body comes from another code.
            case OBVESTILO:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Obvestilo";
                    case LANGUAGE_EN:
                        return "Notification";
                    case LANGUAGE_HR:
                        return "Obavijest";
                    case LANGUAGE_AL:
                        return "Njoftim";
                    default:
                        return "";
                }
            case OPOZORILO:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Opozorilo";
                    case LANGUAGE_EN:
                        return "Warning";
                    case LANGUAGE_HR:
                        return "Upozorenje";
                    case LANGUAGE_AL:
                        return "Paralajmërim";
                    default:
                        return "";
                }
            // Success and failure pairs from here through AKTIVACIJA_PAKETA_NI_USPELA are numbered
            // consecutively, success first: 81 and 82, 84 and 85, 86 and 87, 88 and 89.
            case PRIJAVA_JE_USPELA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Prijava je uspela";
                    case LANGUAGE_EN:
                        return "Login successful";
                    case LANGUAGE_HR:
                        return "Prijava je uspjela";
                    case LANGUAGE_AL:
                        return "Hyrja e suksesshme";
                    default:
                        return "";
                }
            case PRIJAVA_NI_USPELA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Prijava ni uspela";
                    case LANGUAGE_EN:
                        return "Login not successful";
                    case LANGUAGE_HR:
                        return "Prijava nije uspjela";
                    case LANGUAGE_AL:
                        return "Hyrja dështoi";
                    default:
                        return "";
                }
            case SISTEMSKA_NAPAKA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Sistemska napaka";
                    case LANGUAGE_EN:
                        return "System error";
                    case LANGUAGE_HR:
                        return "Pogreška sustava";
                    case LANGUAGE_AL:
                        return "Gabim sistemi";
                    default:
                        return "";
                }
            case POLNITEV_RACUNA_JE_USPELA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Polnitev računa je uspela";
                    case LANGUAGE_EN:
                        return "The top-up of the account was successful";
                    case LANGUAGE_HR:
                        return "Nadopuna računa je uspjela";
                    case LANGUAGE_AL:
                        return "Mbushje e llogarisë ishte e suksesshme";
                    default:
                        return "";
                }
            case POLNITEV_RACUNA_NI_USPELA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Polnitev računa ni uspela";
                    case LANGUAGE_EN:
                        return "The top-up of the account was not successful";
                    case LANGUAGE_HR:
                        return "Nadopuna računa nije uspjela";
                    case LANGUAGE_AL:
                        return "Mbushja e llogarisë dështoi";
                    default:
                        return "";
                }
            case NAKUP_JE_USPEL:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Nakup je uspel";
                    case LANGUAGE_EN:
                        return "Purchase successful";
                    case LANGUAGE_HR:
                        return "Kupovina je uspjela";
                    case LANGUAGE_AL:
                        return "Blerja ishte e suksesshme";
                    default:
                        return "";
                }
            case NAKUP_NI_USPEL:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Nakup ni uspel";
                    case LANGUAGE_EN:
                        return "Purchase not successful";
                    case LANGUAGE_HR:
                        return "Kupovina nije uspjela";
                    case LANGUAGE_AL:
                        return "Blerja dështoi";
                    default:
                        return "";
                }
            case AKTIVACIJA_PAKETA_JE_USPELA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Aktivacija paketa je uspela";
                    case LANGUAGE_EN:
                        return "Package activation successful";
                    case LANGUAGE_HR:
                        return "Aktivacija paketa je uspjela";
                    case LANGUAGE_AL:
                        return "Aktivizimi i paketës ishte i suksesshëm";
                    default:
                        return "";
                }
            case AKTIVACIJA_PAKETA_NI_USPELA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Aktivacija paketa ni uspela";
                    case LANGUAGE_EN:
                        return "Package activation failed";
                    case LANGUAGE_HR:
                        return "Aktivacija paketa nije uspjela";
                    case LANGUAGE_AL:
                        return "Aktivizimi i paketës dështoi";
                    default:
                        return "";
                }
            case STANJE_DOBROIMETJA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Stanje dobroimetja";
                    case LANGUAGE_EN:
                        return "Credit balance";
                    case LANGUAGE_HR:
                        return "Stanje računa";
                    case LANGUAGE_AL:
                        return "Bilanci i kredisë";
                    default:
                        return "";
                }
            // Identical in all four languages to ZA_NADALJEVANJE_SE_STRINJAJTE (67); the two are
            // separate keys.
            case POPUP_CONDITIONS_NOT_ACCEPTED:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Za nadaljevanje se strinjajte s pogoji.";
                    case LANGUAGE_EN:
                        return "Please agree to the terms to continue.";
                    case LANGUAGE_HR:
                        return "Prihvatite uvjete za nastavak.";
                    case LANGUAGE_AL:
                        return "Ju lutemi pranoni kushtet për të vazhduar.";
                    default:
                        return "";
                }
            case POPUP_LOGIN_SUCCESS:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Čestitamo, zdaj lahko začnete uporabljati Moj IZI.";
                    case LANGUAGE_EN:
                        return "Congratulations – you can now start using Moj IZI.";
                    case LANGUAGE_HR:
                        return "Čestitamo, sad možete početi koristiti Moj IZI.";
                    case LANGUAGE_AL:
                        return "Urime, tani mund të filloni të përdorni Moj IZI.";
                    default:
                        return "";
                }
            // The waiting time is written into each of the four literals, not passed in, so
            // changing it means editing four strings; nothing in this class enforces it.
            case POPUP_TO_MANY_REQUESTS:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Presegli ste število zahtev za novo kodo. Ponovna prijava bo mogoča čez 15 minut.";
                    case LANGUAGE_EN:
                        return "You exceeded the maximum number of requests for the new code. Re-login will be possible in 15 minutes.";
                    case LANGUAGE_HR:
                        return "Premašili ste maksimalan broj zahtjeva za novi kôd. Ponovna prijava bit će moguća za 15 minuta.";
                    case LANGUAGE_AL:
                        return "Ju keni tejkaluar numrin e kërkesave për kodin e ri. Ri-regjistrimi do të jetë i mundur pas 15 minutave.";
                    default:
                        return "";
                }
            case POPUP_RESEND_CODE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Koda za prijavo je bila ponovno poslana na vašo številko.";
                    case LANGUAGE_EN:
                        return "Your login code was resent to your mobile number.";
                    case LANGUAGE_HR:
                        return "Kod za prijavu ponovno je poslan na vaš broj.";
                    case LANGUAGE_AL:
                        return "Kodi i hyrjes është dërguar përsëri në numrin tuaj.";
                    default:
                        return "";
                }
            // POPUP_NOT_IZI_NUMBER_LOGIN and POPUP_NOT_IZI_NUMBER_APP return identical text, so
            // the caller's choice of key does not change what is shown.
            case POPUP_NOT_IZI_NUMBER_LOGIN:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vpisana telefonska številka ni številka IZI.";
                    case LANGUAGE_EN:
                        return "The entered phone number is not an IZI number.";
                    case LANGUAGE_HR:
                        return "Upisani telefonski broj nije IZI broj.";
                    case LANGUAGE_AL:
                        return "Numri i telefonit të futur nuk është një numër IZI.";
                    default:
                        return "";
                }
            case POPUP_NOT_IZI_NUMBER_APP:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vpisana telefonska številka ni številka IZI.";
                    case LANGUAGE_EN:
                        return "The entered phone number is not an IZI number.";
                    case LANGUAGE_HR:
                        return "Upisani telefonski broj nije IZI broj.";
                    case LANGUAGE_AL:
                        return "Numri i telefonit të futur nuk është një numër IZI.";
                    default:
                        return "";
                }
            case POPUP_ERROR_UNKNOWN:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Prosimo, poskusite pozneje.";
                    case LANGUAGE_EN:
                        return "Please, try later.";
                    case LANGUAGE_HR:
                        return "Molimo, pokušajte kasnije.";
                    case LANGUAGE_AL:
                        return "Ju lutemi provoni më vonë.";
                    default:
                        return "";
                }
            case POPUP_VOUCHER_SUCCESS:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Izberite svoj paket IZI.";
                    case LANGUAGE_EN:
                        return "Choose your IZI plan.";
                    case LANGUAGE_HR:
                        return "Odaberite svoj IZI paket.";
                    case LANGUAGE_AL:
                        return "Zgjidhni paketën tuaj IZI";
                    default:
                        return "";
                }
            case POPUP_VOUCHER_FAIL:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Prosimo, poskusite ponovno. V primeru težav nas pokličite na 000 000 000.";
                    case LANGUAGE_EN:
                        return "Please, try again. If a problem occurs, call us on +386 00 000 000.";
                    case LANGUAGE_HR:
                        return "Molimo, pokušajte ponovno. U slučaju poteškoća, nazovite nas na +386 00 000 000.";
                    case LANGUAGE_AL:
                        return "Ju lutemi provoni përsëri. Në rast të problemeve, na telefononi në +386 00 000 000";
                    default:
                        return "";
                }
            // Contains "\n\n", giving a blank line between the two parts; a view limited to one
            // line shows only the first part.
            case POPUP_CREDIT_CARD_SUCCESS:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Prosimo, počakajte, da se vrednostna kartica izpiše.\n\nV naslednjem koraku unovčite kupljeno vrednostno kartico IZI ali jo pošljite drugi osebi.";
                    case LANGUAGE_EN:
                        return "Please wait while IZI value card is being created.\n\nIn the next step, redeem the purchased IZI value card or send it to another person.";
                    case LANGUAGE_HR:
                        return "Molimo sačekajte da se bon ispiše.\n\nU sljedećem koraku iskoristite kupljenu IZI vrijednosnu karticu ili je pošaljite drugoj osobi";
                    case LANGUAGE_AL:
                        return "Ju lutem prisni që karta e vlerës të shfaqet.\n\nNë hapin tjetër, shpengoni kartën e vlerës IZI ose dërgoni atë në një person tjetër.";
                    default:
                        return "";
                }
            case POPUP_CREDIT_CARD_FAIL:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Prosimo, poskusite ponovno.";
                    case LANGUAGE_EN:
                        return "Please, try again.";
                    case LANGUAGE_HR:
                        return "Molimo, pokušajte ponovno.";
                    case LANGUAGE_AL:
                        return "Ju lutemi, provoni përsëri.";
                    default:
                        return "";
                }
            case POPUP_CREDIT_CARD_SUCCESS_WAITING:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Čez nekaj minut med preteklimi nakupi preverite, ali ste prejeli vrednostno kartico. V nasprotnem primeru nas pokličite na 080 00 00.";
                    case LANGUAGE_EN:
                        return "Please see your purchase history in few minutes to check if you have received the value card. If not please call 080 00 00.";
                    case LANGUAGE_HR:
                        return "Nakon nekoliko minuta na listi proteklih kupnji provijerite da li ste primili bon. U suprotnom nas nazovite na 080 00 00.";
                    case LANGUAGE_AL:
                        return "Ju lutemi të shihni historinë tuaj të blerjes në pak minuta më vonë, për të kontrolluar nëse keni marrë kartën e vlerës. Nëse jo, ju lutem telefononi 080 00 00.";
                    default:
                        return "";
                }
            // A heading kept as its own code, separate from the POPUP_CREDIT_CARD_SUCCESS_WAITING
            // body, so heading and body can be combined or changed independently.
            case POPUP_CREDIT_CARD_SUCCESS_WAITING_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Prišlo je do tehničnih težav";
                    case LANGUAGE_EN:
                        return "Something went wrong";
                    case LANGUAGE_HR:
                        return "Došlo je tehničkih problema";
                    case LANGUAGE_AL:
                        return "Ndodhi një gabim";
                    default:
                        return "";
                }
            case POPUP_PACKAGE_BALANCE_TO_LOW:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Stanje dobroimetja je prenizko. Prosimo, napolnite svoj račun.";
                    case LANGUAGE_EN:
                        return "Credit balance is too low. Please, top up your IZI account.";
                    case LANGUAGE_HR:
                        return "Iznos na računu nije dovoljan, molimo, nadopunite račun.";
                    case LANGUAGE_AL:
                        return "Balanca e kreditit është shumë e ulët. Ju lutemi të rimbushni llogarinë tuaj.";
                    default:
                        return "";
                }
            case POPUP_NO_CONNECTION:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Nimate spletne povezave.";
                    case LANGUAGE_EN:
                        return "No online connection.";
                    case LANGUAGE_HR:
                        return "Nema internetske veze.";
                    case LANGUAGE_AL:
                        return "Ju nuk keni lidhje interneti.";
                    default:
                        return "";
                }
            // The purchase limit appears only as literal text in four languages; this class does
            // no checking against it.
            case POPUP_NO_MORE_REQUESTS_FOR_A_DAY:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Skupna vrednost nakupa je lahko največ 50 EUR v tekočem dnevu. Obiščite nas ponovno jutri.";
                    case LANGUAGE_EN:
                        return "The total value of the purchase may not exceed €50 in the current day. Visit us again tomorrow.";
                    case LANGUAGE_HR:
                        return "Ukupna vrijednost kupovine ne smije prelaziti 50 eura u tekućem danu. Posjetite nas opet sutra.";
                    case LANGUAGE_AL:
                        return "Vlera totale e blerjes nuk mund të kalojë 50 € në ditë. Na vizitoni përsëri nesër.";
                    default:
                        return "";
                }
            // Returns an address instead of display text. AL returns the same address as SI, and
            // an unknown language returns "", which a caller opening it should be ready for.
            case URL_CONDITIONS_OF_USE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "https://www.operator.example/splosni-pogoji-poslovanja-app/";
                    case LANGUAGE_EN:
                        return "https://www.operator.example/en/terms-and-conditions-app";
                    case LANGUAGE_HR:
                        return "https://www.operator.example/hr/opci-uvjeti-app";
                    case LANGUAGE_AL:
                        return "https://www.operator.example/splosni-pogoji-poslovanja-app/";
                    default:
                        return "";
                }
            // Same pattern as URL_CONDITIONS_OF_USE: SI, EN and HR each have an address, AL reuses
            // the SI one, and the default gives "".
            case URL_FAQ:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "https://www.operator.example/podpora/pogosta-vprasanja-app/";
                    case LANGUAGE_EN:
                        return "https://www.operator.example/en/support/faq-app";
                    case LANGUAGE_HR:
                        return "https://www.operator.example/hr/potpora/cesto-postavljena-pitanja-app";
                    case LANGUAGE_AL:
                        return "https://www.operator.example/podpora/pogosta-vprasanja-app/";
                    default:
                        return "";
                }
            // TOAST_NO_CONNECTION and TOAST_NO_CONNECTION_2 are identical. In AL they also match
            // POPUP_NO_CONNECTION, while the other languages word the two differently.
            case TOAST_NO_CONNECTION:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Ste brez spletne povezave.";
                    case LANGUAGE_EN:
                        return "You have no Internet connection.";
                    case LANGUAGE_HR:
                        return "Nemate internetsku vezu.";
                    case LANGUAGE_AL:
                        return "Ju nuk keni lidhje interneti.";
                    default:
                        return "";
                }
            case TOAST_NO_CONNECTION_2:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Ste brez spletne povezave.";
                    case LANGUAGE_EN:
                        return "You have no Internet connection.";
                    case LANGUAGE_HR:
                        return "Nemate internetsku vezu.";
                    case LANGUAGE_AL:
                        return "Ju nuk keni lidhje interneti.";
                    default:
                        return "";
                }
            case TOAST_MSG_PERMISSION_SMS:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Aplikacija potrebuje dovoljenje, da lahko pošlja sporočila.";
                    case LANGUAGE_EN:
                        return "Application needs permission to send messages.";
                    case LANGUAGE_HR:
                        return "Aplikaciji je potrebna dozvola za slanje poruka.";
                    case LANGUAGE_AL:
                        return "Aplikacioni ka nevojë për leje për të dërguar mesazhe.";
                    default:
                        return "";
                }
            // The three tab labels are independent cases; a fourth tab needs a new constant and
            // case, as they are not indexed.
            case TAB_ONE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Domov";
                    case LANGUAGE_EN:
                        return "Home";
                    case LANGUAGE_HR:
                        return "Početna";
                    case LANGUAGE_AL:
                        return "Faqja kryesore";
                    default:
                        return "";
                }
            case TAB_TWO:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Napolni račun";
                    case LANGUAGE_EN:
                        return "Top-up";
                    case LANGUAGE_HR:
                        return "Nadopuni račun";
                    case LANGUAGE_AL:
                        return "Rimbushni llogarinë";
                    default:
                        return "";
                }
            case TAB_THREE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Paketi";
                    case LANGUAGE_EN:
                        return "Plans";
                    case LANGUAGE_HR:
                        return "Paketi";
                    case LANGUAGE_AL:
                        return "Paketat";
                    default:
                        return "";
                }
            case FOURCE_UPDATE_BTN:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "POSODOBI";
                    case LANGUAGE_EN:
                        return "UPDATE";
                    case LANGUAGE_HR:
                        return "AŽURIRAJ";
                    case LANGUAGE_AL:
                        return "AZHURNO";
                    default:
                        return "";
                }
            // Holds two %s placeholders in every language. Formatted with String.format, it needs
            // two arguments; one alone throws MissingFormatArgumentException.
            case APP_TEXT_SMS:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vrednostna kartica IZI: %s. Za polnitev svojega računa IZI vnesi številko vrednostne kartice v aplikacijo Moj IZI ali pa v mobitel vtipkaj *181*%s# in pritisni tipko za klic.";
                    case LANGUAGE_EN:
                        return "IZI value card: %s. To top up your IZI account, enter the 16-digit number of the value card into the Moj IZI application, or type *181*%s# in the mobile phone and press the call key.";
                    case LANGUAGE_HR:
                        return "IZI vrijednosna kartica: %s. Za nadopunu svojeg IZI računa unesi broj vrijednosne kartice u Moj IZI aplikaciju ili u mobitel utipkaj *181*%s# i pritisni tipku za zvanje.";
                    case LANGUAGE_AL:
                        return "Kartelë me vlerë IZI: %s. Për të ngritur llogarinë tuaj IZI, shkruani numrin 16-shifror të kartës së vlerës në aplikacionin Moj IZI, ose shkruani * 181 *%s# në telefonin celular dhe shtypni butonin e thirrjes.";
                    default:
                        return "";
                }
            // Another address code: AL again returns the SI address, and an unknown language gives
            // "".
            case URL_PRODAJNA_MESTA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "https://www.operator.example/prodajna-mesta/";
                    case LANGUAGE_EN:
                        return "https://www.operator.example/en/points-of-sale/";
                    case LANGUAGE_HR:
                        return "https://www.operator.example/hr/prodajna-mjesta";
                    case LANGUAGE_AL:
                        return "https://www.operator.example/prodajna-mesta/";
                    default:
                        return "";
                }
            // SETTINGS_LTE_TITLE, SETTINGS_LTE_LTE4G and SETTINGS_LTE4G all return the same
            // literal for every language via fall-through, and differ only as keys.
            case SETTINGS_LTE_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                    case LANGUAGE_EN:
                    case LANGUAGE_HR:
                    case LANGUAGE_AL:
                        return "LTE/4G";
                    default:
                        return "";
                }
            case SETTINGS_LTE_LTE4G:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                    case LANGUAGE_EN:
                    case LANGUAGE_HR:
                    case LANGUAGE_AL:
                        return "LTE/4G";
                    default:
                        return "";
                }
            case SETTINGS_LTE_DESCRIPTION:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Brez doplačila.";
                    case LANGUAGE_EN:
                        return "No extra charge.";
                    case LANGUAGE_HR:
                        return "Bez doplate.";
                    case LANGUAGE_AL:
                        return "Pa pagesë shtesë.";
                    default:
                        return "";
                }
            case SETTINGS_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "DODATNE NASTAVITVE";
                    case LANGUAGE_EN:
                        return "ADDITIONAL SETTINGS";
                    case LANGUAGE_HR:
                        return "DODATNE POSTAVKE";
                    case LANGUAGE_AL:
                        return "CILËSIMET SHTESË";
                    default:
                        return "";
                }
            case SETTINGS_LTE4G:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                    case LANGUAGE_EN:
                    case LANGUAGE_HR:
                    case LANGUAGE_AL:
                        return "LTE/4G";
                    default:
                        return "";
                }
            case SETTINGS_PIN_PUK:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                    case LANGUAGE_EN:
                    case LANGUAGE_HR:
                    case LANGUAGE_AL:
                        return "PIN/PUK";
                    default:
                        return "";
                }
            // Each language's text is a separate literal, so the four descriptions must be kept in
            // step by hand.
            case SETTINGS_PINPUK_PIN_DESCRIPTION:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Prikazana je tovarniško nastavljena PIN-koda. Če ste jo spremenili, je vaša koda drugačna.";
                    case LANGUAGE_EN:
                        return "The factory-set PIN code is displayed. If you changed it, your code is different.";
                    case LANGUAGE_HR:
                        return "Prikazuje se tvornički podešen PIN kod. Ako ste ga promijenili, vaš kod je drugačiji.";
                    case LANGUAGE_AL:
                        return "Shfaqet kodi PIN i paracaktuar. Nëse e keni ndryshuar, kodi juaj është i ndryshëm.";
                    default:
                        return "";
                }
            // The count of wrong attempts is part of each literal, not a parameter.
            case SETTINGS_PINPUK_PUK_DESCRIPTION:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Če 3-krat napačno vpišete PIN-kodo, lahko mobitel odklenete z vpisom PUK-kode.";
                    case LANGUAGE_EN:
                        return "If you enter the PIN code incorrectly 3 times, you can unlock the phone by entering the PUK code.";
                    case LANGUAGE_HR:
                        return "Ako PIN upišete pogrešno 3 puta, telefon možete otključati unošenjem PUK koda.";
                    case LANGUAGE_AL:
                        return "Nëse e keni futur kodin PIN gabim 3 herë , mund ta zhbllokoni telefonin duke futur kodin PUK.";
                    default:
                        return "";
                }
            // Shown when the top-up history list is empty, while MSG_NO_PRETEKLIH_NAKUPOV covers
            // the purchase list.
            case MSG_NO_PRETEKLIH_POLNITEV:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Trenutno še ni zgodovine preteklih polnitev.";
                    case LANGUAGE_EN:
                        return "No top-up history.";
                    case LANGUAGE_HR:
                        return "Trenutno ne postoji povijest prethodnih punjenja.";
                    case LANGUAGE_AL:
                        return "Për momentin nuk ka histori të blerjeve të kaluara";
                    default:
                        return "";
                }
            case MSG_NO_PRETEKLIH_NAKUPOV:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Trenutno še ni zgodovine preteklih nakupov.";
                    case LANGUAGE_EN:
                        return "No purchase history.";
                    case LANGUAGE_HR:
                        return "Trenutno ne postoji povijest prethodnih kupovina.";
                    case LANGUAGE_AL:
                        return "Për momentin nuk ka histori të blerjeve të kaluara";
                    default:
                        return "";
                }
            case VREDNOSTNA_KARTICA_POSLJI:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "POŠLJI VREDNOSTNO KARTICO";
                    case LANGUAGE_EN:
                        return "SEND A VALUE CARD";
                    case LANGUAGE_HR:
                        return "POŠALJI VRIJEDNOSNU KARTICU";
                    case LANGUAGE_AL:
                        return "DËRGONI NJË KARTË TË VLEFSHME";
                    default:
                        return "";
                }
            // Heading of the voucher-send form; its fields use VOUCHER_SEND_PHONE_NUMBER and
            // VOUCHER_SEND_PHONE_NUMBER_CONFIRM.
            case VOUCHER_SEND_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Napolnite račun drugi osebi";
                    case LANGUAGE_EN:
                        return "Top up another user's account";
                    case LANGUAGE_HR:
                        return "Napunite račun drugoj osobi";
                    case LANGUAGE_AL:
                        return "Rembushni llogarinë e një personi tjetër";
                    default:
                        return "";
                }
            case VOUCHER_SEND_SUBTITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vpišite telefonsko številko IZI, na katero želite poslati vrednostno kartico.";
                    case LANGUAGE_EN:
                        return "Enter the phone number to which you want to send the value card.";
                    case LANGUAGE_HR:
                        return "Upišite IZI telefonski broj kojeg želite napuniti.";
                    case LANGUAGE_AL:
                        return "Vendosni numrin e telefonit të cilit doni të dërgoni kartën e vlerës.";
                    default:
                        return "";
                }
            case VOUCHER_SEND_PHONE_NUMBER:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "TELEFONSKA ŠTEVILKA";
                    case LANGUAGE_EN:
                        return "MOBILE NUMBER";
                    case LANGUAGE_HR:
                        return "TELEFONSKI BROJ";
                    case LANGUAGE_AL:
                        return "NUMRI MOBILE";
                    default:
                        return "";
                }
            case VOUCHER_SEND_PHONE_NUMBER_CONFIRM:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "PONOVITE TELEFONSKO ŠTEVILKO";
                    case LANGUAGE_EN:
                        return "RE-ENTER MOBILE NUMBER";
                    case LANGUAGE_HR:
                        return "PONOVITE TELEFONSKI BROJ";
                    case LANGUAGE_AL:
                        return "PËRSËRITNI NUMRIN E TELEFONIT";
                    default:
                        return "";
                }
            // Only the mismatch message lives here; comparing the two entered numbers is left to
            // the caller.
            case VOUCHER_SEND_PHONE_NUMBER_ERROR:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Telefonski številki se ne ujemata.";
                    case LANGUAGE_EN:
                        return "Mobile numbers do not match.";
                    case LANGUAGE_HR:
                        return "Telefonski brojevi se ne poklapaju.";
                    case LANGUAGE_AL:
                        return "Numrat celularë nuk janë njësoj";
                    default:
                        return "";
                }
            case VOUCHER_SEND_BUTTON:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "NAPOLNI RAČUN";
                    case LANGUAGE_EN:
                        return "TOP UP THE ACCOUNT";
                    case LANGUAGE_HR:
                        return "NAPUNI RAČUN";
                    case LANGUAGE_AL:
                        return "RIMBUSHNI LLOGARINË";
                    default:
                        return "";
                }
            case POPUP_VOUCHER_SEND_SUCCESS_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Uspešna polnitev";
                    case LANGUAGE_EN:
                        return "Top up successful";
                    case LANGUAGE_HR:
                        return "Punjenje je bilo uspješno";
                    case LANGUAGE_AL:
                        return "Rimbushje e suksesshëm";
                    default:
                        return "";
                }
            // SI, EN, HR and AL each end with a trailing space so a value can be appended
            // directly; for example, EN text + "040" reads "…topped up the account 040".
            case POPUP_VOUCHER_SEND_SUCCESS_SUBTITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Uspešno ste napolnili račun številke ";
                    case LANGUAGE_EN:
                        return "You have successfully topped up the account ";
                    case LANGUAGE_HR:
                        return "Uspješno ste napunili račun ";
                    case LANGUAGE_AL:
                        return "Ju keni rimbushur me sukses numrin ";
                    default:
                        return "";
                }
            case POPUP_VOUCHER_SEND_FAIL_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Neuspešna polnitev";
                    case LANGUAGE_EN:
                        return "Top up unsuccessful";
                    case LANGUAGE_HR:
                        return "Punjenje je bilo neuspješno";
                    case LANGUAGE_AL:
                        return "Rimbushje e pasuksesshme";
                    default:
                        return "";
                }
            // First half of a sentence completed by POPUP_VOUCHER_SEND_FAIL_SUBTITLE_2. The caller
            // places a value between them, so the result is _1 + value + _2.
            case POPUP_VOUCHER_SEND_FAIL_SUBTITLE_1:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Pri polnjenju računa številke ";
                    case LANGUAGE_EN:
                        return "An error occured while topping up the account ";
                    case LANGUAGE_HR:
                        return "Prlikom punjenja računa broja ";
                    case LANGUAGE_AL:
                        return "Ndodhi një gabim të rimbushja e llogarisë të numrit";
                    default:
                        return "";
                }
            // Second half: SI and HR begin with a space and the rest of the sentence, then "\n"
            // and a retry line. EN starts with "." because its _1 already holds the verb.
            case POPUP_VOUCHER_SEND_FAIL_SUBTITLE_2:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return " je prišlo do napake.\nPoskusite ponovno.";
                    case LANGUAGE_EN:
                        return ".\nPlease, try again.";
                    case LANGUAGE_HR:
                        return " došlo je do greške.\nPokušajte ponovno.";
                    case LANGUAGE_AL:
                        return " .\nJu lutemi, provoni përsëri.";
                    default:
                        return "";
                }
            // Title and subtitle pairs for a plan-change request: 142 and 143 for success, 144 and
            // 145 for failure.
            case POPUP_PACKAGE_SWITCH_SUCCESS_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vaš zahtevek je bil poslan";
                    case LANGUAGE_EN:
                        return "The request has been sent";
                    case LANGUAGE_HR:
                        return "Vaš zahtjev je proveden";
                    case LANGUAGE_AL:
                        return "Kërkesa është dërguar";
                    default:
                        return "";
                }
            case POPUP_PACKAGE_SWITCH_SUCCESS_SUBTITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "O spremembi paketa boste obveščeni prek SMS-a.";
                    case LANGUAGE_EN:
                        return "You will be notified of the change of the plan via SMS.";
                    case LANGUAGE_HR:
                        return "O promjeni paketa bit ćete obaviješteni putem SMS poruke.";
                    case LANGUAGE_AL:
                        return "Ju do të njoftoheni për ndryshimin e planit përmes SMS.";
                    default:
                        return "";
                }
            case POPUP_PACKAGE_SWITCH_FAIL_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Vaš zahtevek ni bil poslan";
                    case LANGUAGE_EN:
                        return "The request was not sent";
                    case LANGUAGE_HR:
                        return "Vaš zahtjev nije proveden";
                    case LANGUAGE_AL:
                        return "Kërkesa nuk u dërgua";
                    default:
                        return "";
                }
            case POPUP_PACKAGE_SWITCH_FAIL_SUBTITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Za dodatne informacije pokličite 000 000 000.";
                    case LANGUAGE_EN:
                        return "For any additional information call 000 000 000.";
                    case LANGUAGE_HR:
                        return "Za dodatne informacije pozovite na broj 000 000 000.";
                    case LANGUAGE_AL:
                        return "Për çdo informacion shtesë telefononi në numrin 000 000 000";
                    default:
                        return "";
                }
            // Upper case like the other dashboard labels, though numbered 146 rather than next to
            // codes 1 to 4.
            case DASHBOARD_ACTIVE_TARIFF:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "AKTIVNA TARIFA";
                    case LANGUAGE_EN:
                        return "ACTIVATED TARIFF";
                    case LANGUAGE_HR:
                        return "AKTIVNA TARIFA";
                    case LANGUAGE_AL:
                        return "TARIFA AKTIVE";
                    default:
                        return "";
                }
            // Button label numbered 156 but declared before codes 150 to 155; only the value
            // matters for the lookup.
            case CLOSE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "ZAPRI";
                    case LANGUAGE_EN:
                        return "CLOSE";
                    case LANGUAGE_HR:
                        return "ZATVORI";
                    case LANGUAGE_AL:
                        return "MBYLL";
                    default:
                        return "";
                }
            // Message shown in place of missing list content; unlike the history messages, it is
            // one shared code.
            case NO_DATA:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Pripravljamo pakete, lahko traja nekaj trenutkov.";
                    case LANGUAGE_EN:
                        return "We are working on it, it may take a few moments.";
                    case LANGUAGE_HR:
                        return "Pipremamo pakete, može trajati nekoliko trenutaka.";
                    case LANGUAGE_AL:
                        return "Paketat po përgatiten, mund të duhen disa momente.";
                    default:
                        return "";
                }
            // REGISTER, REGISTER_INFO and REGISTER_MENU are three independent codes, 151 to 153,
            // used as button, prompt and menu label.
            case REGISTER:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "REGISTRIRAJTE SE";
                    case LANGUAGE_EN:
                        return "REGISTER";
                    case LANGUAGE_HR:
                        return "REGISTRIRAJTE SE";
                    case LANGUAGE_AL:
                        return "REGJISTROHUNI";
                    default:
                        return "";
                }
            case REGISTER_INFO:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Želite koristiti enote svojega paketa tudi v EU?";
                    case LANGUAGE_EN:
                        return "Would you like to use the units of your price plan in the EU as well?";
                    case LANGUAGE_HR:
                        return "Želite koristiti jedinice i u EU?";
                    case LANGUAGE_AL:
                        return "Dëshironi të përdorni njësitë e paketës tuaj edhe në EU?";
                    default:
                        return "";
                }
            case REGISTER_MENU:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "Registracija za EU";
                    case LANGUAGE_EN:
                        return "Registration for the EU";
                    case LANGUAGE_HR:
                        return "Registracija za EU";
                    case LANGUAGE_AL:
                        return "Regjistrimi për në EU";
                    default:
                        return "";
                }
            // Title paired with NEW_APP_MESSAGE (155), which supplies the body separately.
            case NEW_APP_MESSAGE_TITLE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "IZI bo postal Mobi";
                    case LANGUAGE_EN:
                        return "IZI will become Mobi";
                    case LANGUAGE_HR:
                        return "IZI će postati Mobi";
                    case LANGUAGE_AL:
                        return "IZI do të bëhet Mobi";
                    default:
                        return "";
                }
            // Every variant starts with "\n" and has a blank line ("\n\n") between its two
            // paragraphs, so the layout is built into the text itself.
            case NEW_APP_MESSAGE:
                switch (User.getLanguage(context)) {
                    case LANGUAGE_SI:
                        return "\nAplikacijo Moj IZI bomo 5. 8. ukinili, nadomestila pa jo bo nova aplikacija Moj Mobi.\n\nBrez skrbi, vaše dobroimetje se bo ohranilo, paket IZI pa bo ob samodejnem podaljšanju postal Mobi.";
                    case LANGUAGE_EN:
                        return "\nThe Moj IZI app will be discontinued on August 5th and will be replaced by the new Moj Mobi app.\n\nDon't worry, your credit will remain intact, and the IZI package will automatically renew as Mobi.";
                    case LANGUAGE_HR:
                        return "\nAplikacija Moj IZI bit će ukinuta 5. 8., a zamijenit će je nova aplikacija Moj Mobi.\n\nBez brige, vaš kredit ostaje sačuvan, a paket IZI će se automatskim obnavljanjem pretvoriti u Mobi.";
                    case LANGUAGE_AL:
                        return "\nMë 5.8.2025 do ta çaktivizojmë aplikacionin Moj IZI, i cili do të zëvendësohet nga aplikacioni i ri Moj Mobi.\n\nMos u shqetësoni – krediti juaj do të ruhet dhe paketa IZI, me zgjatje automatike, do të bëhet Mobi.";
                    default:
                        return "";
                }
        }
        // Reached only when the code matches no outer case, such as 34, 45 or any value above 156.
        // The result is the same "" an unknown language gives, so a caller cannot tell the two
        // apart.
        return "";
    }
}
