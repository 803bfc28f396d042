package android.support.transition;

public final class R
{
  public static final class id
  {
    public static final int action_container = 2131296300;
    public static final int action_divider = 2131296302;
    public static final int action_image = 2131296303;
    public static final int action_text = 2131296309;
    public static final int actions = 2131296310;
    public static final int async = 2131296319;
    public static final int blocking = 2131296323;
    public static final int chronometer = 2131296339;
    public static final int forever = 2131296380;
    public static final int ghost_view = 2131296384;
    public static final int icon = 2131296389;
    public static final int icon_group = 2131296390;
    public static final int info = 2131296415;
    public static final int italic = 2131296416;
    public static final int line1 = 2131296421;
    public static final int line3 = 2131296422;
    public static final int normal = 2131296449;
    public static final int notification_background = 2131296450;
    public static final int notification_main_column = 2131296451;
    public static final int notification_main_column_container = 2131296452;
    public static final int parent_matrix = 2131296455;
    public static final int right_icon = 2131296467;
    public static final int right_side = 2131296468;
    public static final int save_image_matrix = 2131296470;
    public static final int save_non_transition_alpha = 2131296471;
    public static final int save_scale_type = 2131296472;
    public static final int tag_transition_group = 2131296510;
    public static final int text = 2131296511;
    public static final int text2 = 2131296512;
    public static final int time = 2131296519;
    public static final int title = 2131296520;
    public static final int transition_current_scene = 2131296528;
    public static final int transition_layout_save = 2131296529;
    public static final int transition_position = 2131296530;
    public static final int transition_scene_layoutid_cache = 2131296531;
    public static final int transition_transform = 2131296532;
  }
}
