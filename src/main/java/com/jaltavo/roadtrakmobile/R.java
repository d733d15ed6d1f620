package com.jaltavo.roadtrakmobile;

@SuppressWarnings("all")
public final class R {
  private R() {}

  public static final class anim {
    public static int error_x_in = 0x7f01001c;

    public static int modal_in = 0x7f01002a;

    public static int modal_out = 0x7f01002b;

    public static int success_bow_roate = 0x7f01002f;

    public static int success_mask_layout = 0x7f010030;

    private anim() {}
  }

  public static final class array {
    public static int item_jobstatus = 0x7f030000;

    public static int item_paid = 0x7f030001;

    public static int item_time_unit = 0x7f030002;

    public static int storehouse = 0x7f030003;

    private array() {}
  }

  public static final class color {
    public static int blue_btn_bg_color = 0x7f060021;

    public static int blue_btn_bg_pressed_color = 0x7f060022;

    public static int button_text_color = 0x7f06002d;

    public static int collection = 0x7f060034;

    public static int colorAccent = 0x7f060035;

    public static int colorPrimary = 0x7f060036;

    public static int colorPrimaryDark = 0x7f060037;

    public static int complete = 0x7f060038;

    public static int cpb_blue = 0x7f060039;

    public static int cpb_blue_dark = 0x7f06003a;

    public static int cpb_green = 0x7f06003d;

    public static int cpb_green_dark = 0x7f06003e;

    public static int cpb_grey = 0x7f06003f;

    public static int cpb_red = 0x7f060041;

    public static int cpb_red_dark = 0x7f060042;

    public static int cpb_white = 0x7f060043;

    public static int delivery = 0x7f060044;

    public static int error_stroke_color = 0x7f060071;

    public static int exchange = 0x7f060072;

    public static int float_transparent = 0x7f060073;

    public static int gray_btn_bg_color = 0x7f060076;

    public static int gray_btn_bg_pressed_color = 0x7f060077;

    public static int material_blue_grey_80 = 0x7f060232;

    public static int material_blue_grey_90 = 0x7f060234;

    public static int material_blue_grey_95 = 0x7f060236;

    public static int material_deep_teal_20 = 0x7f060239;

    public static int material_deep_teal_50 = 0x7f06023b;

    public static int other1 = 0x7f060315;

    public static int other2 = 0x7f060316;

    public static int red_btn_bg_color = 0x7f060320;

    public static int red_btn_bg_pressed_color = 0x7f060321;

    public static int silver = 0x7f06032a;

    public static int success_stroke_color = 0x7f06032b;

    public static int sweet_dialog_bg_color = 0x7f06032c;

    public static int text_color = 0x7f060333;

    public static int tip_return = 0x7f060334;

    public static int trans_success_stroke_color = 0x7f060337;

    public static int wait_load = 0x7f06033a;

    public static int warning_stroke_color = 0x7f06033b;

    public static int wasted = 0x7f06033c;

    public static int wastedtruck = 0x7f06033d;

    private color() {}
  }

  public static final class dimen {
    public static int activity_horizontal_margin = 0x7f070051;

    public static int activity_vertical_margin = 0x7f070052;

    public static int walkaround_item = 0x7f07032c;

    private dimen() {}
  }

  public static final class drawable {
    public static int add = 0x7f080078;

    public static int addonclick = 0x7f080079;

    public static int back = 0x7f08007c;

    public static int backs = 0x7f08007d;

    public static int blue_button_background = 0x7f08007e;

    public static int capturecustomer = 0x7f080087;

    public static int capturecustomeronclick = 0x7f080088;

    public static int capturedriver = 0x7f080089;

    public static int capturedriveronclick = 0x7f08008a;

    public static int changeimageadd = 0x7f08008b;

    public static int changeimagecapturecust = 0x7f08008c;

    public static int changeimagecapturedriver = 0x7f08008d;

    public static int changeimageclearcust = 0x7f08008e;

    public static int changeimagecleardriver = 0x7f08008f;

    public static int changeimagephotos = 0x7f080090;

    public static int clearcustomer = 0x7f080091;

    public static int clearcustomeronclick = 0x7f080092;

    public static int cleardriver = 0x7f080093;

    public static int cleardriveronclick = 0x7f080094;

    public static int dialog_background = 0x7f08009b;

    public static int engineer = 0x7f08009c;

    public static int error_center = 0x7f08009d;

    public static int getsupptables = 0x7f08009e;

    public static int getsupptablesonclick = 0x7f08009f;

    public static int gray_button_background = 0x7f0800a0;

    public static int history = 0x7f0800a1;

    public static int ic_action_cancel = 0x7f0800a2;

    public static int ic_launcher_background = 0x7f0800ad;

    public static int ic_launcher_foreground = 0x7f0800ae;

    public static int ic_menu_camera = 0x7f0800b2;

    public static int ic_menu_gallery = 0x7f0800b3;

    public static int ic_menu_manage = 0x7f0800b4;

    public static int ic_menu_send = 0x7f0800b5;

    public static int ic_menu_share = 0x7f0800b6;

    public static int ic_menu_slideshow = 0x7f0800b7;

    public static int jobdetailstab = 0x7f0800be;

    public static int jobitemstab = 0x7f0800bf;

    public static int layout_back = 0x7f0800c0;

    public static int layout_backbutton = 0x7f0800c1;

    public static int layout_nextbutton = 0x7f0800c2;

    public static int layout_refuse = 0x7f0800c3;

    public static int list = 0x7f0800c4;

    public static int logo = 0x7f0800c5;

    public static int maps = 0x7f0800d1;

    public static int midsoftlogo250 = 0x7f0800dc;

    public static int nav_getjobs = 0x7f080102;

    public static int nav_sync = 0x7f080103;

    public static int onroute = 0x7f080112;

    public static int photos = 0x7f080113;

    public static int photosonclick = 0x7f080114;

    public static int photostab = 0x7f080115;

    public static int print = 0x7f080116;

    public static int red_button_background = 0x7f08011c;

    public static int rounded = 0x7f08011e;

    public static int rounded_get = 0x7f08011f;

    public static int rounded_sync = 0x7f080120;

    public static int saveicononclick = 0x7f080121;

    public static int saveiconv2 = 0x7f080122;

    public static int search = 0x7f080123;

    public static int setup = 0x7f080124;

    public static int side_nav_bar = 0x7f080125;

    public static int signtab = 0x7f080126;

    public static int tab_focus = 0x7f080127;

    public static int tab_press = 0x7f080128;

    public static int tab_selected = 0x7f080129;

    public static int timer = 0x7f08012b;

    public static int transfer = 0x7f08012e;

    public static int vehicles = 0x7f08012f;

    private drawable() {}
  }

  public static final class id {
    public static int ColContact = 0x7f090004;

    public static int Contact = 0x7f090005;

    public static int Directions = 0x7f090006;

    public static int ImageView03 = 0x7f090008;

    public static int LinearLayout1 = 0x7f090009;

    public static int Notes = 0x7f09000c;

    public static int RelativeLayout01 = 0x7f09000d;

    public static int RelativeLayout02 = 0x7f09000e;

    public static int SiteAccess = 0x7f090014;

    public static int TOS = 0x7f090017;

    public static int Table27 = 0x7f090018;

    public static int Table28 = 0x7f090019;

    public static int Table29 = 0x7f09001a;

    public static int Table30 = 0x7f09001b;

    public static int Table31 = 0x7f09001c;

    public static int TableRow03 = 0x7f09001d;

    public static int TableRow04 = 0x7f09001e;

    public static int TableRow05 = 0x7f09001f;

    public static int TableRow06 = 0x7f090020;

    public static int TableRow08 = 0x7f090021;

    public static int TableRow15 = 0x7f090022;

    public static int TableRow16 = 0x7f090023;

    public static int TableRow30 = 0x7f090024;

    public static int TableRow31 = 0x7f090025;

    public static int TableRow32 = 0x7f090026;

    public static int TableRow34 = 0x7f090027;

    public static int TableRow36 = 0x7f090028;

    public static int TextView01 = 0x7f090029;

    public static int TextView02 = 0x7f09002a;

    public static int TextView04 = 0x7f09002b;

    public static int TextView08 = 0x7f09002c;

    public static int View01 = 0x7f09002d;

    public static int View02 = 0x7f09002e;

    public static int View03 = 0x7f09002f;

    public static int View06 = 0x7f090030;

    public static int additems = 0x7f090068;

    public static int btnAddPhoto = 0x7f09007e;

    public static int btnAdvisory = 0x7f09007f;

    public static int btnBack = 0x7f090080;

    public static int btnCancel = 0x7f090081;

    public static int btnCaptureCust = 0x7f090082;

    public static int btnCaptureDriver = 0x7f090083;

    public static int btnChangeDriver = 0x7f090084;

    public static int btnChangeQty = 0x7f090085;

    public static int btnChangeVehicle = 0x7f090086;

    public static int btnChangeWeighbridge = 0x7f090087;

    public static int btnClearCust = 0x7f090088;

    public static int btnClearDriver = 0x7f090089;

    public static int btnClearKB = 0x7f09008a;

    public static int btnDecSubmit = 0x7f09008b;

    public static int btnFail = 0x7f09008c;

    public static int btnFinish = 0x7f09008d;

    public static int btnGetJobs = 0x7f09008e;

    public static int btnGoBack = 0x7f09008f;

    public static int btnGoBackSignature = 0x7f090090;

    public static int btnItemPhoto = 0x7f090091;

    public static int btnNext = 0x7f090092;

    public static int btnPass = 0x7f090093;

    public static int btnPhotoGoBack = 0x7f090094;

    public static int btnPhotos = 0x7f090095;

    public static int btnPrevious = 0x7f090096;

    public static int btnRefuse = 0x7f090097;

    public static int btnSignatures = 0x7f090098;

    public static int btnSubmit = 0x7f090099;

    public static int btnSyncJobs = 0x7f09009a;

    public static int btnTurnaround = 0x7f09009b;

    public static int companyImage = 0x7f0900b1;

    public static int container = 0x7f0900b6;

    public static int divider_1 = 0x7f0900d3;

    public static int divider_10 = 0x7f0900d4;

    public static int divider_2 = 0x7f0900d5;

    public static int divider_3 = 0x7f0900d6;

    public static int divider_4 = 0x7f0900d7;

    public static int divider_5 = 0x7f0900d8;

    public static int divider_6 = 0x7f0900d9;

    public static int divider_7 = 0x7f0900da;

    public static int divider_8 = 0x7f0900db;

    public static int divider_9 = 0x7f0900dc;

    public static int drawer_layout = 0x7f0900e3;

    public static int edit_notes = 0x7f0900e9;

    public static int etComments = 0x7f0900f4;

    public static int etPrinterWidth = 0x7f0900f5;

    public static int imageView = 0x7f090120;

    public static int image_notes = 0x7f090121;

    public static int item = 0x7f090129;

    public static int item_Address1 = 0x7f09012a;

    public static int item_Address2 = 0x7f09012b;

    public static int item_ColContact = 0x7f09012c;

    public static int item_ColEmail = 0x7f09012d;

    public static int item_ColMobile = 0x7f09012e;

    public static int item_ColPhone = 0x7f09012f;

    public static int item_Colw3w = 0x7f090130;

    public static int item_Contact = 0x7f090131;

    public static int item_Customer = 0x7f090132;

    public static int item_DelEmail = 0x7f090133;

    public static int item_DelMobile = 0x7f090134;

    public static int item_DelPhone = 0x7f090135;

    public static int item_Delw3w = 0x7f090136;

    public static int item_Product = 0x7f090137;

    public static int item_Qty = 0x7f090138;

    public static int item_Type = 0x7f090139;

    public static int item_WCL = 0x7f09013a;

    public static int item_WML = 0x7f09013b;

    public static int item_action = 0x7f09013c;

    public static int item_allowed_time = 0x7f09013d;

    public static int item_arrived = 0x7f09013e;

    public static int item_capture_all_signatures = 0x7f09013f;

    public static int item_change_driver_vehicle = 0x7f090140;

    public static int item_coldelsig = 0x7f090141;

    public static int item_complete = 0x7f090142;

    public static int item_cost_per_unit = 0x7f090143;

    public static int item_custOrderNo = 0x7f090144;

    public static int item_custSig = 0x7f090145;

    public static int item_customer = 0x7f090146;

    public static int item_directions = 0x7f090147;

    public static int item_driver = 0x7f090148;

    public static int item_driverSig = 0x7f090149;

    public static int item_edit_custOrderNo = 0x7f09014a;

    public static int item_edit_notes = 0x7f09014b;

    public static int item_engine = 0x7f09014c;

    public static int item_host = 0x7f09014d;

    public static int item_imei = 0x7f09014e;

    public static int item_job_items = 0x7f09014f;

    public static int item_line1 = 0x7f090150;

    public static int item_line10 = 0x7f090151;

    public static int item_line2 = 0x7f090152;

    public static int item_line3 = 0x7f090153;

    public static int item_line4 = 0x7f090154;

    public static int item_line7 = 0x7f090155;

    public static int item_line8 = 0x7f090156;

    public static int item_line9 = 0x7f090157;

    public static int item_man_TOS = 0x7f090158;

    public static int item_manticket = 0x7f090159;

    public static int item_multiitem = 0x7f09015a;

    public static int item_name = 0x7f09015b;

    public static int item_no_complete = 0x7f09015c;

    public static int item_notes = 0x7f09015d;

    public static int item_orderNo = 0x7f09015e;

    public static int item_param = 0x7f09015f;

    public static int item_photos = 0x7f090160;

    public static int item_port = 0x7f090161;

    public static int item_price = 0x7f090162;

    public static int item_printer = 0x7f090163;

    public static int item_proddesc = 0x7f090164;

    public static int item_qty = 0x7f090165;

    public static int item_reg = 0x7f090166;

    public static int item_remove_wb_nos = 0x7f090167;

    public static int item_serial = 0x7f090168;

    public static int item_siteAccess = 0x7f090169;

    public static int item_status = 0x7f09016a;

    public static int item_ticket_no = 0x7f09016b;

    public static int item_time_on_site = 0x7f09016c;

    public static int item_turnaround = 0x7f09016e;

    public static int item_userid = 0x7f09016f;

    public static int item_vehicle = 0x7f090170;

    public static int item_vehicle_alloc = 0x7f090171;

    public static int item_vehicle_select = 0x7f090172;

    public static int item_walkaround = 0x7f090173;

    public static int item_wasteCode = 0x7f090174;

    public static int item_wasteDesc = 0x7f090175;

    public static int item_waste_desc = 0x7f090176;

    public static int item_webfleet = 0x7f090177;

    public static int item_weigh_load = 0x7f090178;

    public static int item_weighbridge = 0x7f090179;

    public static int itemsList = 0x7f09017a;

    public static int jobList = 0x7f09017b;

    public static int jobdetail_nav = 0x7f09017c;

    public static int jobheader = 0x7f09017d;

    public static int jobheadergrid = 0x7f09017e;

    public static int jobitems = 0x7f09017f;

    public static int jobsig = 0x7f090180;

    public static int jobsiggrid = 0x7f090181;

    public static int lblAddress1 = 0x7f090186;

    public static int lblAddress2 = 0x7f090187;

    public static int lblAllowedTime = 0x7f090188;

    public static int lblArrival = 0x7f090189;

    public static int lblColEmail = 0x7f09018a;

    public static int lblColMob = 0x7f09018b;

    public static int lblColPhone = 0x7f09018c;

    public static int lblColw3w = 0x7f09018d;

    public static int lblComplete = 0x7f09018e;

    public static int lblCustOrder = 0x7f09018f;

    public static int lblCustSig = 0x7f090190;

    public static int lblCustomer = 0x7f090191;

    public static int lblDelEmail = 0x7f090192;

    public static int lblDelMob = 0x7f090193;

    public static int lblDelPhone = 0x7f090194;

    public static int lblDeliverTo = 0x7f090195;

    public static int lblDelw3w = 0x7f090196;

    public static int lblDriver = 0x7f090197;

    public static int lblDriverSig = 0x7f090198;

    public static int lblDriverselect = 0x7f090199;

    public static int lblEngine = 0x7f09019a;

    public static int lblHost = 0x7f09019b;

    public static int lblItemName = 0x7f09019c;

    public static int lblJobId = 0x7f09019d;

    public static int lblManTicket = 0x7f09019e;

    public static int lblOrderNo = 0x7f09019f;

    public static int lblParam = 0x7f0901a0;

    public static int lblPerUnit = 0x7f0901a1;

    public static int lblPhotos = 0x7f0901a2;

    public static int lblPort = 0x7f0901a3;

    public static int lblPrice = 0x7f0901a4;

    public static int lblPrintName = 0x7f0901a5;

    public static int lblProduct = 0x7f0901a6;

    public static int lblQty = 0x7f0901a7;

    public static int lblSerial = 0x7f0901a8;

    public static int lblSite = 0x7f0901a9;

    public static int lblSize = 0x7f0901aa;

    public static int lblStatus = 0x7f0901ab;

    public static int lblTOSTitle = 0x7f0901ac;

    public static int lblTerms = 0x7f0901ad;

    public static int lblTimeOnSite = 0x7f0901ae;

    public static int lblTimeUnit = 0x7f0901af;

    public static int lblTippingAdd = 0x7f0901b0;

    public static int lblTippingAdd1 = 0x7f0901b1;

    public static int lblTippingPCode = 0x7f0901b2;

    public static int lblTippingProd = 0x7f0901b3;

    public static int lblTitle = 0x7f0901b4;

    public static int lblUnits = 0x7f0901b5;

    public static int lblUserID = 0x7f0901b6;

    public static int lblVehicle = 0x7f0901b7;

    public static int lblWasteCode = 0x7f0901b8;

    public static int lblWasteDesc = 0x7f0901b9;

    public static int lblWeighbridge = 0x7f0901ba;

    public static int lbljitems = 0x7f0901bb;

    public static int lblproddesc = 0x7f0901bc;

    public static int lblqry = 0x7f0901bd;

    public static int lblserialinfo = 0x7f0901be;

    public static int linearLayout1 = 0x7f0901c6;

    public static int linearLayout10 = 0x7f0901c7;

    public static int linearLayout2 = 0x7f0901c8;

    public static int linearLayout3 = 0x7f0901c9;

    public static int linearLayout4 = 0x7f0901ca;

    public static int linearLayout5 = 0x7f0901cb;

    public static int linearLayout6 = 0x7f0901cc;

    public static int linearLayout7 = 0x7f0901cd;

    public static int linearLayout8 = 0x7f0901ce;

    public static int linearLayout9 = 0x7f0901cf;

    public static int llAdvisoryBtn = 0x7f0901d2;

    public static int llCheckItemTitle = 0x7f0901d3;

    public static int llChecklist = 0x7f0901d4;

    public static int llComments = 0x7f0901d5;

    public static int llCreated = 0x7f0901d6;

    public static int llDecleration = 0x7f0901d7;

    public static int llDeclerationSubmit = 0x7f0901d8;

    public static int llDriver = 0x7f0901d9;

    public static int llDriverSelect = 0x7f0901da;

    public static int llFailBtn = 0x7f0901db;

    public static int llGoBack = 0x7f0901dc;

    public static int llHelperText = 0x7f0901dd;

    public static int llItemPhoto = 0x7f0901de;

    public static int llLocation = 0x7f0901df;

    public static int llOdo = 0x7f0901e0;

    public static int llPassButton = 0x7f0901e1;

    public static int llPhotos = 0x7f0901e2;

    public static int llProgress = 0x7f0901e3;

    public static int llScratchPad = 0x7f0901e4;

    public static int llSubmitButton = 0x7f0901e5;

    public static int llTitle = 0x7f0901e6;

    public static int llTitle2 = 0x7f0901e7;

    public static int llTitle3 = 0x7f0901e8;

    public static int llTitle4 = 0x7f0901e9;

    public static int llTitle5 = 0x7f0901ea;

    public static int llVehicle = 0x7f0901eb;

    public static int llVehicleSelect = 0x7f0901ec;

    public static int llVehicle_select = 0x7f0901ed;

    public static int logo_preview = 0x7f0901ee;

    public static int main = 0x7f0901f0;

    public static int main_swipe = 0x7f0901f1;

    public static int maingridcontainer = 0x7f0901f2;

    public static int myview = 0x7f09022f;

    public static int nav_Complete = 0x7f090230;

    public static int nav_Options = 0x7f090231;

    public static int nav_Serial = 0x7f090232;

    public static int nav_Settings = 0x7f090233;

    public static int nav_Walkaround = 0x7f090234;

    public static int nav_abandon = 0x7f090235;

    public static int nav_cancel = 0x7f090236;

    public static int nav_checklist = 0x7f090237;

    public static int nav_collection_signature = 0x7f090238;

    public static int nav_delivery_signature = 0x7f090239;

    public static int nav_export_jobs = 0x7f09023a;

    public static int nav_finish_job_collection = 0x7f09023b;

    public static int nav_finish_job_delivery = 0x7f09023c;

    public static int nav_getJobs = 0x7f09023d;

    public static int nav_get_supp_tables = 0x7f09023e;

    public static int nav_go_back = 0x7f09023f;

    public static int nav_home = 0x7f090240;

    public static int nav_job_details = 0x7f090241;

    public static int nav_job_items = 0x7f090242;

    public static int nav_on_route_collection = 0x7f090243;

    public static int nav_on_route_delivery = 0x7f090244;

    public static int nav_options = 0x7f090245;

    public static int nav_photo = 0x7f090246;

    public static int nav_photos = 0x7f090247;

    public static int nav_print_job = 0x7f090248;

    public static int nav_revert_status = 0x7f090249;

    public static int nav_save = 0x7f09024a;

    public static int nav_signature = 0x7f09024b;

    public static int nav_start_job_collection = 0x7f09024c;

    public static int nav_start_job_delivery = 0x7f09024d;

    public static int nav_time_on_site = 0x7f09024e;

    public static int nav_view = 0x7f09024f;

    public static int paramsheadergrid = 0x7f090272;

    public static int photos = 0x7f09027c;

    public static int proc = 0x7f090282;

    public static int prod = 0x7f090283;

    public static int qty = 0x7f090286;

    public static int rlBackground = 0x7f090292;

    public static int rlBanksman = 0x7f090293;

    public static int rlChecklistOption = 0x7f090294;

    public static int rlCustomChecks = 0x7f090295;

    public static int rlDecleration = 0x7f090296;

    public static int rlDefauls = 0x7f090297;

    public static int rlHome = 0x7f090298;

    public static int rlPhotos = 0x7f090299;

    public static int rlRoadtrak = 0x7f09029a;

    public static int row01 = 0x7f09029c;

    public static int row02 = 0x7f09029d;

    public static int row03 = 0x7f09029e;

    public static int row04 = 0x7f09029f;

    public static int row05 = 0x7f0902a0;

    public static int sDriver = 0x7f0902a2;

    public static int sTUnit = 0x7f0902a3;

    public static int sVehicle = 0x7f0902a4;

    public static int scratchPad = 0x7f0902a9;

    public static int scrollView1 = 0x7f0902af;

    public static int settingsheadergrid = 0x7f0902bf;

    public static int sw_edit_weight = 0x7f0902e2;

    public static int tabcontent = 0x7f0902e4;

    public static int tableRow01 = 0x7f0902e5;

    public static int tableRow02 = 0x7f0902e6;

    public static int tableRow03 = 0x7f0902e7;

    public static int tableRow04 = 0x7f0902e8;

    public static int tableRow05 = 0x7f0902e9;

    public static int tableRow06 = 0x7f0902ea;

    public static int tableRow07 = 0x7f0902eb;

    public static int tableRow08 = 0x7f0902ec;

    public static int tableRow09 = 0x7f0902ed;

    public static int tableRow1 = 0x7f0902ee;

    public static int tableRow10 = 0x7f0902ef;

    public static int tableRow11 = 0x7f0902f0;

    public static int tableRow12 = 0x7f0902f1;

    public static int tableRow14 = 0x7f0902f2;

    public static int tableRow15 = 0x7f0902f3;

    public static int tableRow16 = 0x7f0902f4;

    public static int tableRow17 = 0x7f0902f5;

    public static int tableRow18 = 0x7f0902f6;

    public static int tableRow19 = 0x7f0902f7;

    public static int tableRow20 = 0x7f0902f8;

    public static int tableRow21 = 0x7f0902f9;

    public static int tableRow22 = 0x7f0902fa;

    public static int tableRow23 = 0x7f0902fb;

    public static int tableRow24 = 0x7f0902fc;

    public static int tableRow25 = 0x7f0902fd;

    public static int tableRow26 = 0x7f0902fe;

    public static int tableRow27 = 0x7f0902ff;

    public static int tableRow28 = 0x7f090300;

    public static int tableRow29 = 0x7f090301;

    public static int tableRow30 = 0x7f090302;

    public static int tableRow33 = 0x7f090303;

    public static int tableRow35 = 0x7f090304;

    public static int tableRow37 = 0x7f090305;

    public static int tableRow38 = 0x7f090306;

    public static int tableRow39 = 0x7f090307;

    public static int tableRow40 = 0x7f090308;

    public static int tableRowWB = 0x7f090309;

    public static int text = 0x7f090317;

    public static int textView2 = 0x7f09031e;

    public static int textView3 = 0x7f09031f;

    public static int textView4 = 0x7f090320;

    public static int textView5 = 0x7f090321;

    public static int textView6 = 0x7f090322;

    public static int textView7 = 0x7f090323;

    public static int textView9 = 0x7f090324;

    public static int times = 0x7f090332;

    public static int toolbar = 0x7f090337;

    public static int tosgrid = 0x7f09033a;

    public static int trCustOrder = 0x7f09033c;

    public static int trQuantity = 0x7f09033d;

    public static int tv1 = 0x7f090349;

    public static int tv2 = 0x7f09034a;

    public static int tvCheckItem = 0x7f09034b;

    public static int tvChecklist = 0x7f09034c;

    public static int tvCreated = 0x7f09034d;

    public static int tvCreatedDate = 0x7f09034e;

    public static int tvDriver = 0x7f09034f;

    public static int tvDriverName = 0x7f090350;

    public static int tvDriverSelect = 0x7f090351;

    public static int tvHelperText = 0x7f090352;

    public static int tvInternet = 0x7f090353;

    public static int tvLocation = 0x7f090354;

    public static int tvLocationCheck = 0x7f090355;

    public static int tvMCL = 0x7f090356;

    public static int tvMWL = 0x7f090357;

    public static int tvOdo = 0x7f090358;

    public static int tvOdoVal = 0x7f090359;

    public static int tvPhotos = 0x7f09035a;

    public static int tvPhotosTaken = 0x7f09035b;

    public static int tvTitle = 0x7f09035c;

    public static int tvTitle2 = 0x7f09035d;

    public static int tvTitle3 = 0x7f09035e;

    public static int tvTitle4 = 0x7f09035f;

    public static int tvTitle5 = 0x7f090360;

    public static int tvVehicle = 0x7f090361;

    public static int tvVehicleReg = 0x7f090362;

    public static int tvVehicleSelect = 0x7f090363;

    public static int tv_customer = 0x7f090364;

    public static int tv_reg = 0x7f090365;

    public static int tv_status = 0x7f090366;

    public static int tv_ticket_no = 0x7f090367;

    public static int tv_waste_desc = 0x7f090368;

    public static int txt_Complete = 0x7f090369;

    public static int txt_IMEID = 0x7f09036a;

    public static int txt_jj_Add = 0x7f09036b;

    public static int txt_jj_Add2 = 0x7f09036c;

    public static int txt_jj_Ddate = 0x7f09036d;

    public static int txt_jj_Jobno = 0x7f09036e;

    public static int txt_jj_Prod = 0x7f09036f;

    public static int txt_jj_contact = 0x7f090370;

    public static int txt_jj_cust = 0x7f090371;

    public static int txt_jj_desc = 0x7f090372;

    public static int txt_jj_ewc = 0x7f090373;

    public static int txt_jj_po = 0x7f090374;

    public static int txt_jj_qty = 0x7f090375;

    private id() {}
  }

  public static final class layout {
    public static int additems = 0x7f0c001c;

    public static int app_bar_job_display = 0x7f0c001d;

    public static int app_bar_options = 0x7f0c001e;

    public static int app_bar_roadtrak_mobile = 0x7f0c001f;

    public static int app_bar_walkaround = 0x7f0c0020;

    public static int content_job_display = 0x7f0c0021;

    public static int content_options = 0x7f0c0022;

    public static int content_roadtrak_mobile = 0x7f0c0023;

    public static int content_walkaround = 0x7f0c0024;

    public static int hiretrak_job_list = 0x7f0c0035;

    public static int items = 0x7f0c0038;

    public static int itemsadd = 0x7f0c0039;

    public static int job_display = 0x7f0c003a;

    public static int jobitems = 0x7f0c003b;

    public static int jaltavo_base_activity = 0x7f0c0050;

    public static int midweigh_job_list = 0x7f0c0051;

    public static int nav_header_roadtrak_mobile = 0x7f0c0072;

    public static int nav_header_walkaround = 0x7f0c0073;

    public static int options = 0x7f0c0083;

    public static int photos = 0x7f0c0084;

    public static int roadtrak = 0x7f0c0085;

    public static int signlayout = 0x7f0c008a;

    public static int spinner_item = 0x7f0c008b;

    public static int walkaround = 0x7f0c008d;

    public static int walkaround_old = 0x7f0c008e;

    public static int weight_items = 0x7f0c008f;

    private layout() {}
  }

  public static final class menu {
    public static int options_mobile_drawer = 0x7f0e0000;

    public static int roadtrak_mobile_drawer = 0x7f0e0001;

    public static int roadtrak_mobile_drawer_job_display = 0x7f0e0002;

    public static int roadtrak_walkaround_drawer = 0x7f0e0003;

    private menu() {}
  }

  public static final class mipmap {
    public static int transfer = 0x7f0f0000;

    private mipmap() {}
  }

  public static final class string {
    public static int action_settings = 0x7f11001b;

    public static int app_name = 0x7f11001d;

    public static int goback = 0x7f11003c;

    public static int nav_header_desc = 0x7f1100f1;

    public static int nav_header_subtitle = 0x7f1100f2;

    public static int nav_header_title = 0x7f1100f3;

    public static int navigation_drawer_close = 0x7f1100f4;

    public static int navigation_drawer_open = 0x7f1100f5;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f12000b;

    public static int AppTheme_AppBarOverlay = 0x7f12000c;

    public static int AppTheme_NoActionBar = 0x7f12000d;

    public static int AppTheme_PopupOverlay = 0x7f12000e;

    private style() {}
  }

  public static final class xml {
    public static int provider_paths = 0x7f140000;

    private xml() {}
  }
}
