/*
 * Holds named int constants and no behavior. Names run in ASCII order, and values strictly rise in
 * that same order, so every value is distinct. Each field is a static final int set from a
 * literal, so the compiler copies the number into any class that reads it; changing a value here
 * reaches already compiled callers only after they are recompiled.
 */
package unnamed;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance carries no
 * state, and members are read through the class name.
 */
public final class ViewIds {
    /**
     * Values are not consecutive: action_bar_title is 2131296382 and action_container is
     * 2131296384, so 2131296383 belongs to no constant here, and adding 1 to one id does not yield
     * the next.
     */
    public static final int action_bar = 2131296376;
    public static final int action_bar_activity_content = 2131296377;
    public static final int action_bar_container = 2131296378;
    public static final int action_bar_root = 2131296379;
    public static final int action_bar_spinner = 2131296380;
    public static final int action_bar_subtitle = 2131296381;
    public static final int action_bar_title = 2131296382;
    public static final int action_container = 2131296384;
    public static final int action_context_bar = 2131296385;
    public static final int action_divider = 2131296386;
    public static final int action_image = 2131296387;
    public static final int action_menu_divider = 2131296388;
    public static final int action_menu_presenter = 2131296389;
    public static final int action_mode_bar = 2131296390;
    public static final int action_mode_bar_stub = 2131296391;
    public static final int action_mode_close_button = 2131296392;
    public static final int action_text = 2131296394;
    /**
     * Gaps vary in size: actions is 2131296395 and add is 2131296399, a step of 4.
     */
    public static final int actions = 2131296395;
    public static final int activity_chooser_view_content = 2131296396;
    public static final int add = 2131296399;
    public static final int alertTitle = 2131296403;
    public static final int async = 2131296422;
    public static final int auto = 2131296423;
    public static final int blocking = 2131296433;
    public static final int bottom = 2131296435;
    /**
     * buttonPanel sits 82 above bottom (2131296517 minus 2131296435), the widest step so far in
     * the list.
     */
    public static final int buttonPanel = 2131296517;
    public static final int cardBrandLogo_imageView = 2131296537;
    public static final int center = 2131296543;
    public static final int checkbox = 2131296555;
    public static final int chronometer = 2131296563;
    public static final int container = 2131296592;
    public static final int content = 2131296593;
    public static final int contentPanel = 2131296594;
    public static final int coordinator = 2131296598;
    public static final int custom = 2131296608;
    public static final int customPanel = 2131296609;
    public static final int decor_content_parent = 2131296621;
    public static final int default_activity_button = 2131296622;
    public static final int design_bottom_sheet = 2131296629;
    public static final int design_menu_item_action_area = 2131296630;
    public static final int design_menu_item_action_area_stub = 2131296631;
    public static final int design_menu_item_text = 2131296632;
    public static final int design_navigation_view = 2131296633;
    /**
     * editText_ names come before edit_query because uppercase T (84) sorts before underscore (95)
     * in ASCII.
     */
    public static final int editText_cardHolder = 2131296667;
    public static final int editText_cardNumber = 2131296668;
    public static final int editText_expiryDate = 2131296669;
    public static final int editText_securityCode = 2131296671;
    public static final int edit_query = 2131296674;
    public static final int end = 2131296677;
    public static final int expand_activities_button = 2131296700;
    public static final int expanded_menu = 2131296703;
    public static final int fill = 2131296706;
    public static final int filled = 2131296709;
    public static final int fixed = 2131296711;
    public static final int forever = 2131296716;
    public static final int ghost_view = 2131296719;
    public static final int group_divider = 2131296729;
    public static final int home = 2131296741;
    public static final int icon = 2131296747;
    public static final int icon_group = 2131296748;
    public static final int image = 2131296754;
    public static final int imageView_logo = 2131296762;
    public static final int info = 2131296770;
    public static final int italic = 2131296775;
    public static final int item_touch_helper_previous_elevation = 2131296777;
    public static final int labeled = 2131296807;
    public static final int left = 2131296813;
    /**
     * line1 and line3 take consecutive values 2131296817 and 2131296818, so the digit in a name
     * says nothing about its value.
     */
    public static final int line1 = 2131296817;
    public static final int line3 = 2131296818;
    public static final int listMode = 2131296824;
    public static final int list_item = 2131296826;
    public static final int masked = 2131296896;
    public static final int message = 2131296922;
    public static final int mini = 2131296924;
    public static final int mtrl_child_content_container = 2131296944;
    public static final int mtrl_internal_children_alpha_tag = 2131296945;
    public static final int multiply = 2131296958;
    public static final int navigation_header_container = 2131296976;
    public static final int none = 2131296986;
    public static final int normal = 2131296987;
    public static final int notification_background = 2131296989;
    public static final int notification_main_column = 2131296990;
    public static final int notification_main_column_container = 2131296991;
    public static final int outline = 2131296997;
    public static final int parallax = 2131297003;
    public static final int parentPanel = 2131297005;
    public static final int parent_matrix = 2131297007;
    public static final int pin = 2131297019;
    public static final int progress_circular = 2131297029;
    public static final int progress_horizontal = 2131297031;
    public static final int radio = 2131297035;
    public static final int right = 2131297054;
    public static final int right_icon = 2131297056;
    public static final int right_side = 2131297057;
    public static final int save_non_transition_alpha = 2131297084;
    public static final int screen = 2131297088;
    /**
     * scrollView comes before scrollable because uppercase V (86) sorts before lowercase a (97).
     */
    public static final int scrollIndicatorDown = 2131297091;
    public static final int scrollIndicatorUp = 2131297092;
    public static final int scrollView = 2131297093;
    public static final int scrollable = 2131297095;
    /**
     * The search_ run climbs by 1 from 2131297096 to 2131297100, then skips 2131297101 before
     * search_go_btn at 2131297102.
     */
    public static final int search_badge = 2131297096;
    public static final int search_bar = 2131297097;
    public static final int search_button = 2131297098;
    public static final int search_close_btn = 2131297099;
    public static final int search_edit_frame = 2131297100;
    public static final int search_go_btn = 2131297102;
    public static final int search_mag_icon = 2131297103;
    public static final int search_plate = 2131297104;
    public static final int search_src_text = 2131297105;
    public static final int search_voice_btn = 2131297106;
    public static final int select_dialog_listview = 2131297108;
    /**
     * selected follows select_dialog_listview because underscore (95) sorts before e (101).
     */
    public static final int selected = 2131297109;
    public static final int shortcut = 2131297118;
    public static final int snackbar_action = 2131297127;
    public static final int snackbar_text = 2131297128;
    public static final int spacer = 2131297133;
    public static final int split_action_bar = 2131297137;
    public static final int src_atop = 2131297142;
    public static final int src_in = 2131297143;
    public static final int src_over = 2131297144;
    public static final int start = 2131297147;
    public static final int stretch = 2131297155;
    public static final int submenuarrow = 2131297157;
    public static final int submit_area = 2131297159;
    /**
     * switch_storePaymentMethod is 2131297189, 30 above submit_area at 2131297159.
     */
    public static final int switch_storePaymentMethod = 2131297189;
    public static final int tabMode = 2131297191;
    public static final int tag_transition_group = 2131297203;
    public static final int tag_unhandled_key_event_manager = 2131297204;
    public static final int tag_unhandled_key_listeners = 2131297205;
    /**
     * text2 comes before the textInputLayout_ names because the digit 2 (50) sorts before
     * uppercase I (73).
     */
    public static final int text = 2131297213;
    public static final int text2 = 2131297214;
    public static final int textInputLayout_cardHolder = 2131297217;
    public static final int textInputLayout_cardNumber = 2131297218;
    public static final int textInputLayout_expiryDate = 2131297229;
    public static final int textInputLayout_securityCode = 2131297238;
    public static final int textSpacerNoButtons = 2131297240;
    public static final int textSpacerNoTitle = 2131297241;
    public static final int textView_text = 2131297263;
    public static final int textinput_counter = 2131297271;
    public static final int textinput_error = 2131297272;
    public static final int textinput_helper_text = 2131297273;
    public static final int time = 2131297277;
    public static final int title = 2131297278;
    public static final int titleDividerNoCustom = 2131297279;
    public static final int title_template = 2131297280;
    /**
     * top, topPanel and touch_outside keep ASCII order, since the shorter prefix sorts first and p
     * sorts before u.
     */
    public static final int top = 2131297288;
    public static final int topPanel = 2131297289;
    public static final int touch_outside = 2131297290;
    /**
     * The five transition_ constants take consecutive values from 2131297293 to 2131297297.
     */
    public static final int transition_current_scene = 2131297293;
    public static final int transition_layout_save = 2131297294;
    public static final int transition_position = 2131297295;
    public static final int transition_scene_layoutid_cache = 2131297296;
    public static final int transition_transform = 2131297297;
    /**
     * uniform is 2131297369, 72 above transition_transform, so the values leave a large unused
     * stretch here.
     */
    public static final int uniform = 2131297369;
    public static final int unlabeled = 2131297371;
    public static final int up = 2131297372;
    public static final int view_offset_helper = 2131297378;
    public static final int visible = 2131297384;
    /**
     * wrap_content holds the highest value, 2131297403, 1027 above action_bar and still below
     * Integer.MAX_VALUE, so every constant is positive. Because all values are distinct
     * compile-time constants, any of them can share one switch as case labels without a
     * duplicate-label error.
     */
    public static final int wrap_content = 2131297403;
}
