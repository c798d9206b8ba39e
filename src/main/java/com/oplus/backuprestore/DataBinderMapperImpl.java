/*
 * Resolves the layouts of this package to their data-binding classes for the androidx data binding
 * runtime. A layout resource id is first turned by INTERNAL_LAYOUT_ID_LOOKUP into a local id from
 * 1 to 129. getDataBinder then divides that range into blocks of fifty and passes the root view to
 * createFirstBinding, createSecondBinding or createThirdBinding, where the root view's tag picks
 * the exact binding class. InnerLayoutIdLookup turns such a tag back into a layout resource id,
 * InnerBrLookup turns a bindable-property id into its name, and collectDependencies lists the
 * mappers of the modules this one relies on. The lookup tables are filled in static initialisers,
 * and nothing in this class writes to them afterwards.
 */
package com.oplus.backuprestore;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.databinding.ActivityCaptureBindingImpl;
import com.oplus.backuprestore.databinding.ActivityCloneHistoryNoticeBindingImpl;
import com.oplus.backuprestore.databinding.ActivityCommonQustionBindingImpl;
import com.oplus.backuprestore.databinding.ActivityItemDetailLayoutBindingImpl;
import com.oplus.backuprestore.databinding.ActivityLayoutWaitLockSetBindingImpl;
import com.oplus.backuprestore.databinding.ActivityMelsaRenReportBindingImpl;
import com.oplus.backuprestore.databinding.ActivityMelsaRenRestBindingImpl;
import com.oplus.backuprestore.databinding.ActivityPrivacyStatementBindingImpl;
import com.oplus.backuprestore.databinding.ActivityQuestionnaireActivityBindingImpl;
import com.oplus.backuprestore.databinding.ActivityQuickSetupMainBindingImpl;
import com.oplus.backuprestore.databinding.ActivityUnsupportMelsaRenBindingImpl;
import com.oplus.backuprestore.databinding.BackupLayoutBindingImpl;
import com.oplus.backuprestore.databinding.BackupRestoreEmptyLayoutBindingImpl;
import com.oplus.backuprestore.databinding.BackupRestoreMainFragmentBindingImpl;
import com.oplus.backuprestore.databinding.BigFoldRestLayoutBindingImpl;
import com.oplus.backuprestore.databinding.CodebookTipLayoutBindingImpl;
import com.oplus.backuprestore.databinding.DetailItemLayoutBindingImpl;
import com.oplus.backuprestore.databinding.ExpandableListChildItemBindingImpl;
import com.oplus.backuprestore.databinding.ExpandableListChildItemUnsupportBindingImpl;
import com.oplus.backuprestore.databinding.ExpandableListGroupItemBindingImpl;
import com.oplus.backuprestore.databinding.ExpandableListGroupItemNoticeBindingImpl;
import com.oplus.backuprestore.databinding.ExpandableListGroupItemUnsupportBindingImpl;
import com.oplus.backuprestore.databinding.FragmentAndroidAppUpdateBindingImpl;
import com.oplus.backuprestore.databinding.FragmentCloneHistoryBindingImpl;
import com.oplus.backuprestore.databinding.FragmentCloneHistoryReceiveDetailBindingImpl;
import com.oplus.backuprestore.databinding.FragmentDataProgressBindingImpl;
import com.oplus.backuprestore.databinding.FragmentInstallQrCodeBindingImpl;
import com.oplus.backuprestore.databinding.FragmentNecessaryAppBindingImpl;
import com.oplus.backuprestore.databinding.FragmentMelsaRenCompleteBindingImpl;
import com.oplus.backuprestore.databinding.FragmentMelsaRenWelcomeBindingImpl;
import com.oplus.backuprestore.databinding.FragmentPrepareConnectingBindingImpl;
import com.oplus.backuprestore.databinding.FragmentQrCodeDomesticBindingImpl;
import com.oplus.backuprestore.databinding.FragmentQrCodeExportAndroidBindingImpl;
import com.oplus.backuprestore.databinding.FragmentQrCodeExportIosBindingImpl;
import com.oplus.backuprestore.databinding.FragmentSyncBasicDataBindingImpl;
import com.oplus.backuprestore.databinding.IncludeBottomConfirmBindingImpl;
import com.oplus.backuprestore.databinding.IncludeBottomNavigationBindingImpl;
import com.oplus.backuprestore.databinding.IncludeBottomNavigationConnectBindingImpl;
import com.oplus.backuprestore.databinding.IncludeBottomNavigationPrivacyBindingImpl;
import com.oplus.backuprestore.databinding.IncludeDataMigrationBindingImpl;
import com.oplus.backuprestore.databinding.IncludeQuickSetupConnectBindingImpl;
import com.oplus.backuprestore.databinding.IncludeQuickSetupMainBindingImpl;
import com.oplus.backuprestore.databinding.ItemChildMelsaRenReportBindingImpl;
import com.oplus.backuprestore.databinding.ItemCompleteBottomListBindingImpl;
import com.oplus.backuprestore.databinding.ItemCompleteDetailContentBindingImpl;
import com.oplus.backuprestore.databinding.ItemCompleteTopListBindingImpl;
import com.oplus.backuprestore.databinding.ItemCompleteTopListBindingW450dpImpl;
import com.oplus.backuprestore.databinding.ItemCompleteTransferItemBindingImpl;
import com.oplus.backuprestore.databinding.ItemCompleteTransferItemDefaultBindingImpl;
import com.oplus.backuprestore.databinding.ItemDetailTitleBindingImpl;
import com.oplus.backuprestore.databinding.ItemHistoryBindingImpl;
import com.oplus.backuprestore.databinding.ItemHistoryReportListBindingImpl;
import com.oplus.backuprestore.databinding.ItemHistorySectionHeaderBindingImpl;
import com.oplus.backuprestore.databinding.ItemHotTipsBindingImpl;
import com.oplus.backuprestore.databinding.ItemIconMultiChoiceBindingImpl;
import com.oplus.backuprestore.databinding.ItemNecessaryAppLayoutBindingImpl;
import com.oplus.backuprestore.databinding.ItemParentMelsaRenReportBindingImpl;
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteAnimationBindingImpl;
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteCountBindingImpl;
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteDetailBindingImpl;
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteFunctionBindingImpl;
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteGapBindingImpl;
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteSummaryBindingImpl;
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteTipsBindingImpl;
import com.oplus.backuprestore.databinding.ItemMelsaRenReportCompatibilityScanBindingImpl;
import com.oplus.backuprestore.databinding.ItemMelsaRenReportDividerBindingImpl;
import com.oplus.backuprestore.databinding.ItemMelsaRenReportGroupTitleBindingImpl;
import com.oplus.backuprestore.databinding.ItemMelsaRenReportSummaryBindingImpl;
import com.oplus.backuprestore.databinding.ItemMelsaRenSuccessGroupTipBindingImpl;
import com.oplus.backuprestore.databinding.ItemProgressListChildLayoutBindingImpl;
import com.oplus.backuprestore.databinding.ItemProgressListGroupLayoutBindingImpl;
import com.oplus.backuprestore.databinding.ItemProgressListToptipsLayoutBindingImpl;
import com.oplus.backuprestore.databinding.ItemSelectAllBindingImpl;
import com.oplus.backuprestore.databinding.LargeHeadTextGroupLayoutBindingImpl;
import com.oplus.backuprestore.databinding.ManuallyConnectAndInstallPanelLayoutBindingImpl;
import com.oplus.backuprestore.databinding.MarketDistAppPermListItemLayoutBindingImpl;
import com.oplus.backuprestore.databinding.MarketDistAppPermListTitleLayoutBindingImpl;
import com.oplus.backuprestore.databinding.NotSupportAppListItemLayoutBindingImpl;
import com.oplus.backuprestore.databinding.NotSupportAppListTitleLayoutBindingImpl;
import com.oplus.backuprestore.databinding.PanelOldPhoneQuickSetupNavigationLayoutBindingImpl;
import com.oplus.backuprestore.databinding.MelsaRenAppUpdateLayoutBindingImpl;
import com.oplus.backuprestore.databinding.MelsaRenIncompatibleTipsLayoutBindingImpl;
import com.oplus.backuprestore.databinding.MelsaRenMainFragmentBindingImpl;
import com.oplus.backuprestore.databinding.MelsaRenSelectAllLayoutBindingImpl;
import com.oplus.backuprestore.databinding.MelsaRenSelectLayoutBindingImpl;
import com.oplus.backuprestore.databinding.MelsaRenThirdFragmentBindingImpl;
import com.oplus.backuprestore.databinding.PrepareFastTransmissionLayoutBindingImpl;
import com.oplus.backuprestore.databinding.PrepareRestoreItemLayoutBindingImpl;
import com.oplus.backuprestore.databinding.PrivacyRestoreFailListItemLayoutBindingImpl;
import com.oplus.backuprestore.databinding.ProgressBarViewBindingImpl;
import com.oplus.backuprestore.databinding.ProgressPopupGroupLayoutBindingImpl;
import com.oplus.backuprestore.databinding.QuickDataMigrationFragmentBindingImpl;
import com.oplus.backuprestore.databinding.QuickSetupConfirmFragmentBindingImpl;
import com.oplus.backuprestore.databinding.QuickSetupNewPhoneFragmentConnectBindingImpl;
import com.oplus.backuprestore.databinding.QuickSetupOldPhoneFragmentCaptureBindingImpl;
import com.oplus.backuprestore.databinding.QuickSetupOldPhoneFragmentConnectBindingImpl;
import com.oplus.backuprestore.databinding.QuickSetupOldPhoneFragmentPinInputBindingImpl;
import com.oplus.backuprestore.databinding.QuickSetupOldPhoneFragmentWaitLockBindingImpl;
import com.oplus.backuprestore.databinding.QuickSetupWaitConfirmFragmentBindingImpl;
import com.oplus.backuprestore.databinding.QuickSetupWaitDataSyncFragmentBindingImpl;
import com.oplus.backuprestore.databinding.RestoreLayoutBindingImpl;
import com.oplus.backuprestore.databinding.SelectOldPhoneFragmentBindingImpl;
import com.oplus.backuprestore.databinding.SmallFoldRestLayoutBindingImpl;
import com.oplus.backuprestore.databinding.ThirdCheckAppDataFargmentBindingImpl;
import com.oplus.backuprestore.databinding.ThirdFragmentContainerBindingImpl;
import com.oplus.backuprestore.databinding.UncompatAppListItemLayoutBindingImpl;
import com.oplus.backuprestore.databinding.UncompatAppsMainFragmentLayoutBindingImpl;
import com.oplus.backuprestore.databinding.UncompatPrivacyListFragmentLayoutBindingImpl;
import com.oplus.backuprestore.databinding.ViewDataProgressTipsBindingImpl;
import com.oplus.backuprestore.databinding.ViewDataProgressTipsBindingW450dpImpl;
import com.oplus.backuprestore.databinding.ViewSelectOldPhoneCardBindingImpl;
import com.oplus.backuprestore.databinding.ViewSelectOldPhoneCardBindingSw600dpImpl;
import com.oplus.backuprestore.databinding.ViewSoftCandyCardBindingImpl;
import com.oplus.backuprestore.databinding.WalletDataListItemLayoutBindingImpl;
import com.oplus.backuprestore.databinding.WalletDataShiftResultLayoutBindingImpl;
import com.oplus.backuprestore.databinding.WalletProgressRestoreLayoutBindingImpl;
import com.oplus.backuprestore.databinding.WalletResultItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the four lookups a DataBinderMapper answers: layout id to binding, tag to layout id,
 * property id to name, and the list of dependency mappers. Every field is static, so all instances
 * answer identically and creating extra instances costs nothing beyond the object itself.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 and run without gaps up to 129. The value 0 is never assigned because
   * SparseIntArray.get yields 0 for a layout id it does not hold, and getDataBinder treats 0 as
   * not mapped. The value also picks the creator: for this first id, (1 - 1) / 50 = 0 sends it to
   * createFirstBinding.
   */
  public static final int LAYOUT_ACTIVITYCAPTURE = 1;

  public static final int LAYOUT_ACTIVITYCLONEHISTORYNOTICE = 2;

  public static final int LAYOUT_ACTIVITYCOMMONQUSTION = 3;

  public static final int LAYOUT_ACTIVITYITEMDETAILLAYOUT = 4;

  public static final int LAYOUT_ACTIVITYLAYOUTWAITLOCKSET = 5;

  /**
   * The case for this value in createFirstBinding builds ActivityMelsaRenReportBindingImpl. The
   * only link between this constant and that class is that case, together with the tag string it
   * checks, so keep all three in step when renaming or moving either side.
   */
  public static final int LAYOUT_ACTIVITYPHONECLONEREPORT = 6;

  public static final int LAYOUT_ACTIVITYPHONECLONEREST = 7;

  public static final int LAYOUT_ACTIVITYPRIVACYSTATEMENT = 8;

  public static final int LAYOUT_ACTIVITYQUESTIONNAIREACTIVITY = 9;

  public static final int LAYOUT_ACTIVITYQUICKSETUPMAIN = 10;

  /**
   * This constant is distinct from LAYOUT_ACTIVITYUNSPPORTPHONECLONE (122), whose name differs by
   * one letter. That one maps a different layout resource and builds a different binding class in
   * createThirdBinding, so take care to pick the right one.
   */
  public static final int LAYOUT_ACTIVITYUNSUPPORTPHONECLONE = 11;

  public static final int LAYOUT_BACKUPLAYOUT = 12;

  public static final int LAYOUT_BACKUPRESTOREEMPTYLAYOUT = 13;

  public static final int LAYOUT_BACKUPRESTOREMAINFRAGMENT = 14;

  public static final int LAYOUT_BIGFOLDRESTLAYOUT = 15;

  public static final int LAYOUT_CODEBOOKTIPLAYOUT = 16;

  public static final int LAYOUT_DETAILITEMLAYOUT = 17;

  public static final int LAYOUT_EXPANDABLELISTCHILDITEM = 18;

  public static final int LAYOUT_EXPANDABLELISTCHILDITEMUNSUPPORT = 19;

  public static final int LAYOUT_EXPANDABLELISTGROUPITEM = 20;

  public static final int LAYOUT_EXPANDABLELISTGROUPITEMNOTICE = 21;

  public static final int LAYOUT_EXPANDABLELISTGROUPITEMUNSUPPORT = 22;

  public static final int LAYOUT_FRAGMENTANDROIDAPPUPDATE = 23;

  public static final int LAYOUT_FRAGMENTCLONEHISTORY = 24;

  public static final int LAYOUT_FRAGMENTCLONEHISTORYRECEIVEDETAIL = 25;

  public static final int LAYOUT_FRAGMENTDATAPROGRESS = 26;

  public static final int LAYOUT_FRAGMENTINSTALLQRCODE = 27;

  public static final int LAYOUT_FRAGMENTNECESSARYAPP = 28;

  /**
   * This id is tied to the resource fragment_phone_clone_complete, yet its case creates
   * FragmentMelsaRenCompleteBindingImpl. Resource names and binding class names in this mapper are
   * not required to match, because only the tag and this number connect them.
   */
  public static final int LAYOUT_FRAGMENTPHONECLONECOMPLETE = 29;

  public static final int LAYOUT_FRAGMENTPHONECLONEWELCOME = 30;

  public static final int LAYOUT_FRAGMENTPREPARECONNECTING = 31;

  public static final int LAYOUT_FRAGMENTQRCODEDOMESTIC = 32;

  public static final int LAYOUT_FRAGMENTQRCODEEXPORTANDROID = 33;

  public static final int LAYOUT_FRAGMENTQRCODEEXPORTIOS = 34;

  public static final int LAYOUT_FRAGMENTSYNCBASICDATA = 35;

  public static final int LAYOUT_INCLUDEBOTTOMCONFIRM = 36;

  public static final int LAYOUT_INCLUDEBOTTOMNAVIGATION = 37;

  public static final int LAYOUT_INCLUDEBOTTOMNAVIGATIONCONNECT = 38;

  public static final int LAYOUT_INCLUDEBOTTOMNAVIGATIONPRIVACY = 39;

  public static final int LAYOUT_INCLUDEDATAMIGRATION = 40;

  public static final int LAYOUT_INCLUDEQUICKSETUPCONNECT = 41;

  public static final int LAYOUT_INCLUDEQUICKSETUPMAIN = 42;

  public static final int LAYOUT_ITEMCHILDPHONECLONEREPORT = 43;

  public static final int LAYOUT_ITEMCOMPLETEBOTTOMLIST = 44;

  public static final int LAYOUT_ITEMCOMPLETEDETAILCONTENT = 45;

  /**
   * This one id serves two binding classes. createFirstBinding compares the root tag with a w450dp
   * string and a default string and builds a different class for each. Because (46 - 1) / 50 = 0,
   * both variants are handled in the first block.
   */
  public static final int LAYOUT_ITEMCOMPLETETOPLIST = 46;

  public static final int LAYOUT_ITEMCOMPLETETRANSFERITEM = 47;

  public static final int LAYOUT_ITEMCOMPLETETRANSFERITEMDEFAULT = 48;

  public static final int LAYOUT_ITEMDETAILTITLE = 49;

  /**
   * 50 is the last id the first creator handles, because (50 - 1) / 50 = 0. If renumbering moves
   * an id across a multiple of 50, its case must move to the matching creator as well. Otherwise
   * that creator's switch has no case for the id, falls through, and getDataBinder returns null.
   */
  public static final int LAYOUT_ITEMHISTORY = 50;

  /**
   * 51 opens the second block, because (51 - 1) / 50 = 1 routes it to createSecondBinding, whose
   * first case is this id.
   */
  public static final int LAYOUT_ITEMHISTORYREPORTLIST = 51;

  public static final int LAYOUT_ITEMHISTORYSECTIONHEADER = 52;

  public static final int LAYOUT_ITEMHOTTIPS = 53;

  public static final int LAYOUT_ITEMICONMULTICHOICE = 54;

  public static final int LAYOUT_ITEMNECESSARYAPPLAYOUT = 55;

  public static final int LAYOUT_ITEMPARENTPHONECLONEREPORT = 56;

  /**
   * Ids 57 to 63 belong to the completion-screen item layouts, and each case creates an
   * ItemMelsaRenComplete… class. For example, 57 gives (57 - 1) / 50 = 1, so the lookup happens in
   * createSecondBinding.
   */
  public static final int LAYOUT_ITEMPHONECLONECOMPLETEANIMATION = 57;

  public static final int LAYOUT_ITEMPHONECLONECOMPLETECOUNT = 58;

  public static final int LAYOUT_ITEMPHONECLONECOMPLETEDETAIL = 59;

  public static final int LAYOUT_ITEMPHONECLONECOMPLETEFUNCTION = 60;

  public static final int LAYOUT_ITEMPHONECLONECOMPLETEGAP = 61;

  public static final int LAYOUT_ITEMPHONECLONECOMPLETESUMMARY = 62;

  public static final int LAYOUT_ITEMPHONECLONECOMPLETETIPS = 63;

  public static final int LAYOUT_ITEMPHONECLONEREPORTCOMPATIBILITYSCAN = 64;

  public static final int LAYOUT_ITEMPHONECLONEREPORTDIVIDER = 65;

  public static final int LAYOUT_ITEMPHONECLONEREPORTGROUPTITLE = 66;

  public static final int LAYOUT_ITEMPHONECLONEREPORTSUMMARY = 67;

  public static final int LAYOUT_ITEMPHONECLONESUCCESSGROUPTIP = 68;

  public static final int LAYOUT_ITEMPROGRESSLISTCHILDLAYOUT = 69;

  public static final int LAYOUT_ITEMPROGRESSLISTGROUPLAYOUT = 70;

  public static final int LAYOUT_ITEMPROGRESSLISTTOPTIPSLAYOUT = 71;

  public static final int LAYOUT_ITEMSELECTALL = 72;

  public static final int LAYOUT_LARGEHEADTEXTGROUPLAYOUT = 73;

  public static final int LAYOUT_MANUALLYCONNECTANDINSTALLPANELLAYOUT = 74;

  public static final int LAYOUT_MARKETDISTAPPPERMLISTITEMLAYOUT = 75;

  public static final int LAYOUT_MARKETDISTAPPPERMLISTTITLELAYOUT = 76;

  public static final int LAYOUT_NOTSUPPORTAPPLISTITEMLAYOUT = 77;

  public static final int LAYOUT_NOTSUPPORTAPPLISTTITLELAYOUT = 78;

  public static final int LAYOUT_PANELOLDPHONEQUICKSETUPNAVIGATIONLAYOUT = 79;

  public static final int LAYOUT_PHONECLONEAPPUPDATELAYOUT = 80;

  public static final int LAYOUT_PHONECLONEINCOMPATIBLETIPSLAYOUT = 81;

  /**
   * The resource phone_clone_main_fragment maps to 82, and (82 - 1) / 50 = 1, so
   * createSecondBinding builds MelsaRenMainFragmentBindingImpl once the tag
   * layout/phone_clone_main_fragment_0 matches.
   */
  public static final int LAYOUT_PHONECLONEMAINFRAGMENT = 82;

  public static final int LAYOUT_PHONECLONESELECTALLLAYOUT = 83;

  public static final int LAYOUT_PHONECLONESELECTLAYOUT = 84;

  public static final int LAYOUT_PHONECLONETHIRDFRAGMENT = 85;

  public static final int LAYOUT_PREPAREFASTTRANSMISSIONLAYOUT = 86;

  public static final int LAYOUT_PREPARERESTOREITEMLAYOUT = 87;

  public static final int LAYOUT_PRIVACYRESTOREFAILLISTITEMLAYOUT = 88;

  public static final int LAYOUT_PROGRESSBARVIEW = 89;

  public static final int LAYOUT_PROGRESSPOPUPGROUPLAYOUT = 90;

  public static final int LAYOUT_QUICKDATAMIGRATIONFRAGMENT = 91;

  public static final int LAYOUT_QUICKSETUPCONFIRMFRAGMENT = 92;

  public static final int LAYOUT_QUICKSETUPNEWPHONEFRAGMENTCONNECT = 93;

  public static final int LAYOUT_QUICKSETUPOLDPHONEFRAGMENTCAPTURE = 94;

  public static final int LAYOUT_QUICKSETUPOLDPHONEFRAGMENTCONNECT = 95;

  public static final int LAYOUT_QUICKSETUPOLDPHONEFRAGMENTPININPUT = 96;

  public static final int LAYOUT_QUICKSETUPOLDPHONEFRAGMENTWAITLOCK = 97;

  public static final int LAYOUT_QUICKSETUPWAITCONFIRMFRAGMENT = 98;

  public static final int LAYOUT_QUICKSETUPWAITDATASYNCFRAGMENT = 99;

  /**
   * 100 closes the second block, since (100 - 1) / 50 = 1. The next id, 101, would give exactly 2.
   */
  public static final int LAYOUT_RESTORELAYOUT = 100;

  /**
   * This is the first id of the third block: (101 - 1) / 50 = 2 selects createThirdBinding.
   */
  public static final int LAYOUT_SELECTOLDPHONEFRAGMENT = 101;

  public static final int LAYOUT_SMALLFOLDRESTLAYOUT = 102;

  public static final int LAYOUT_THIRDCHECKAPPDATAFARGMENT = 103;

  public static final int LAYOUT_THIRDFRAGMENTCONTAINER = 104;

  public static final int LAYOUT_UNCOMPATAPPLISTITEMLAYOUT = 105;

  public static final int LAYOUT_UNCOMPATAPPSMAINFRAGMENTLAYOUT = 106;

  public static final int LAYOUT_UNCOMPATPRIVACYLISTFRAGMENTLAYOUT = 107;

  /**
   * This id is shared by two classes. The root tag decides between
   * ViewDataProgressTipsBindingW450dpImpl and ViewDataProgressTipsBindingImpl inside
   * createThirdBinding, and (108 - 1) / 50 = 2 places the id there.
   */
  public static final int LAYOUT_VIEWDATAPROGRESSTIPS = 108;

  /**
   * This is the third id with two variants, here keyed on the sw600dp folder rather than w450dp.
   * The tag layout-sw600dp/view_select_old_phone_card_0 selects the Sw600dp class, and the plain
   * layout/ tag selects the default class.
   */
  public static final int LAYOUT_VIEWSELECTOLDPHONECARD = 109;

  public static final int LAYOUT_VIEWSOFTCANDYCARD = 110;

  public static final int LAYOUT_WALLETDATALISTITEMLAYOUT = 111;

  public static final int LAYOUT_WALLETDATASHIFTRESULTLAYOUT = 112;

  public static final int LAYOUT_WALLETPROGRESSRESTORELAYOUT = 113;

  /**
   * 114 ends the run of names kept in alphabetical order. Ids 115 to 129 follow in a different
   * order but keep counting upward from here, so the range stays contiguous and the block
   * arithmetic still holds.
   */
  public static final int LAYOUT_WALLETRESULTITEM = 114;

  /**
   * (115 - 1) / 50 = 2, so this id and every later one up to 129 are served by createThirdBinding.
   * Their cases there name the binding classes by full package, because those classes are absent
   * from the import list.
   */
  public static final int LAYOUT_UNCOMPATAPPSUPDATEACTIVITYLAYOUT = 115;

  public static final int LAYOUT_ACCOUNTPINCODEFRAGMENT = 116;

  public static final int LAYOUT_ACCOUNTQRCODEFRAGMENT = 117;

  public static final int LAYOUT_FRAGMENTPHONECLONEINPUTPIN = 118;

  public static final int LAYOUT_FRAGMENTQRCODE = 119;

  public static final int LAYOUT_THIRDLOCATIONNOTIFYACTIVITY = 120;

  public static final int LAYOUT_ACTIVITYNECESSARYTIPS = 121;

  /**
   * This id is separate from LAYOUT_ACTIVITYUNSUPPORTPHONECLONE (11). The two names differ by one
   * letter, and each points to its own layout resource, tag string and binding class.
   */
  public static final int LAYOUT_ACTIVITYUNSPPORTPHONECLONE = 122;

  public static final int LAYOUT_INCOMPATIBLETIPSEXPORTLAYOUT = 123;

  public static final int LAYOUT_INCOMPATIBLETIPSQRCODELAYOUT = 124;

  public static final int LAYOUT_PANELUNSPPORTPHONECLONE = 125;

  public static final int LAYOUT_PHONECLONETHIRDPERMISSIONLAYOUT = 126;

  public static final int LAYOUT_SYNCBASICDATAITEM = 127;

  public static final int LAYOUT_VIEWMAINPAGEANIMLAYOUT = 128;

  /**
   * 129 is the highest id. The three cases in getDataBinder cover 1 to 150. An id of 151 would
   * compute (151 - 1) / 50 = 3, match no case and yield null, so going past 150 needs a fourth
   * creator and a fourth case.
   */
  public static final int LAYOUT_WALLETDATADETAILLAYOUT = 129;

  /**
   * Keys are R.layout resource ids and values are the local ids above. The constructor argument is
   * only an initial capacity, and the array grows past it as entries are put. A key that was never
   * put reads back as 0, which is the not-mapped signal getDataBinder relies on.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(114);

  static {
    // Each put pairs one layout resource with its local id. The order of the puts has no effect,
    // because SparseIntArray keeps its keys sorted for binary search and a repeated put for the
    // same key replaces the earlier value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_capture, LAYOUT_ACTIVITYCAPTURE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_clone_history_notice, LAYOUT_ACTIVITYCLONEHISTORYNOTICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_common_qustion, LAYOUT_ACTIVITYCOMMONQUSTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_item_detail_layout, LAYOUT_ACTIVITYITEMDETAILLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_layout_wait_lock_set, LAYOUT_ACTIVITYLAYOUTWAITLOCKSET);
        // This is a worked path: the resource activity_phone_clone_report maps to 6, (6 - 1) / 50
        // = 0 picks createFirstBinding, and the tag layout/activity_phone_clone_report_0 produces
        // ActivityMelsaRenReportBindingImpl there.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_phone_clone_report, LAYOUT_ACTIVITYPHONECLONEREPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_phone_clone_rest, LAYOUT_ACTIVITYPHONECLONEREST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_privacy_statement, LAYOUT_ACTIVITYPRIVACYSTATEMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_questionnaire_activity, LAYOUT_ACTIVITYQUESTIONNAIREACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_quick_setup_main, LAYOUT_ACTIVITYQUICKSETUPMAIN);
        // Keep this line apart from the activity_unspport_phone_clone entry further down. Both
        // resources exist side by side, mapping to 11 and 122 respectively.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_unsupport_phone_clone, LAYOUT_ACTIVITYUNSUPPORTPHONECLONE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.backup_layout, LAYOUT_BACKUPLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.backup_restore_empty_layout, LAYOUT_BACKUPRESTOREEMPTYLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.backup_restore_main_fragment, LAYOUT_BACKUPRESTOREMAINFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.big_fold_rest_layout, LAYOUT_BIGFOLDRESTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.codebook_tip_layout, LAYOUT_CODEBOOKTIPLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.detail_item_layout, LAYOUT_DETAILITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.expandable_list_child_item, LAYOUT_EXPANDABLELISTCHILDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.expandable_list_child_item_unsupport, LAYOUT_EXPANDABLELISTCHILDITEMUNSUPPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.expandable_list_group_item, LAYOUT_EXPANDABLELISTGROUPITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.expandable_list_group_item_notice, LAYOUT_EXPANDABLELISTGROUPITEMNOTICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.expandable_list_group_item_unsupport, LAYOUT_EXPANDABLELISTGROUPITEMUNSUPPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_android_app_update, LAYOUT_FRAGMENTANDROIDAPPUPDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_clone_history, LAYOUT_FRAGMENTCLONEHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_clone_history_receive_detail, LAYOUT_FRAGMENTCLONEHISTORYRECEIVEDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_data_progress, LAYOUT_FRAGMENTDATAPROGRESS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_install_qr_code, LAYOUT_FRAGMENTINSTALLQRCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_necessary_app, LAYOUT_FRAGMENTNECESSARYAPP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_phone_clone_complete, LAYOUT_FRAGMENTPHONECLONECOMPLETE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_phone_clone_welcome, LAYOUT_FRAGMENTPHONECLONEWELCOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_prepare_connecting, LAYOUT_FRAGMENTPREPARECONNECTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_qr_code_domestic, LAYOUT_FRAGMENTQRCODEDOMESTIC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_qr_code_export_android, LAYOUT_FRAGMENTQRCODEEXPORTANDROID);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_qr_code_export_ios, LAYOUT_FRAGMENTQRCODEEXPORTIOS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_sync_basic_data, LAYOUT_FRAGMENTSYNCBASICDATA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.include_bottom_confirm, LAYOUT_INCLUDEBOTTOMCONFIRM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.include_bottom_navigation, LAYOUT_INCLUDEBOTTOMNAVIGATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.include_bottom_navigation_connect, LAYOUT_INCLUDEBOTTOMNAVIGATIONCONNECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.include_bottom_navigation_privacy, LAYOUT_INCLUDEBOTTOMNAVIGATIONPRIVACY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.include_data_migration, LAYOUT_INCLUDEDATAMIGRATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.include_quick_setup_connect, LAYOUT_INCLUDEQUICKSETUPCONNECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.include_quick_setup_main, LAYOUT_INCLUDEQUICKSETUPMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_child_phone_clone_report, LAYOUT_ITEMCHILDPHONECLONEREPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_complete_bottom_list, LAYOUT_ITEMCOMPLETEBOTTOMLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_complete_detail_content, LAYOUT_ITEMCOMPLETEDETAILCONTENT);
        // A single entry covers both item_complete_top_list variants because Android gives the
        // default folder and the w450dp folder the same R.layout id. The variant is chosen later
        // from the root view's tag, not from this table.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_complete_top_list, LAYOUT_ITEMCOMPLETETOPLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_complete_transfer_item, LAYOUT_ITEMCOMPLETETRANSFERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_complete_transfer_item_default, LAYOUT_ITEMCOMPLETETRANSFERITEMDEFAULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_detail_title, LAYOUT_ITEMDETAILTITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_history, LAYOUT_ITEMHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_history_report_list, LAYOUT_ITEMHISTORYREPORTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_history_section_header, LAYOUT_ITEMHISTORYSECTIONHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_hot_tips, LAYOUT_ITEMHOTTIPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_icon_multi_choice, LAYOUT_ITEMICONMULTICHOICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_necessary_app_layout, LAYOUT_ITEMNECESSARYAPPLAYOUT);
        // Entries from 56 up belong to the second block. For this one, (56 - 1) / 50 = 1 sends it
        // to createSecondBinding, which builds ItemParentMelsaRenReportBindingImpl.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_parent_phone_clone_report, LAYOUT_ITEMPARENTPHONECLONEREPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_phone_clone_complete_animation, LAYOUT_ITEMPHONECLONECOMPLETEANIMATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_phone_clone_complete_count, LAYOUT_ITEMPHONECLONECOMPLETECOUNT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_phone_clone_complete_detail, LAYOUT_ITEMPHONECLONECOMPLETEDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_phone_clone_complete_function, LAYOUT_ITEMPHONECLONECOMPLETEFUNCTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_phone_clone_complete_gap, LAYOUT_ITEMPHONECLONECOMPLETEGAP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_phone_clone_complete_summary, LAYOUT_ITEMPHONECLONECOMPLETESUMMARY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_phone_clone_complete_tips, LAYOUT_ITEMPHONECLONECOMPLETETIPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_phone_clone_report_compatibility_scan, LAYOUT_ITEMPHONECLONEREPORTCOMPATIBILITYSCAN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_phone_clone_report_divider, LAYOUT_ITEMPHONECLONEREPORTDIVIDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_phone_clone_report_group_title, LAYOUT_ITEMPHONECLONEREPORTGROUPTITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_phone_clone_report_summary, LAYOUT_ITEMPHONECLONEREPORTSUMMARY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_phone_clone_success_group_tip, LAYOUT_ITEMPHONECLONESUCCESSGROUPTIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_progress_list_child_layout, LAYOUT_ITEMPROGRESSLISTCHILDLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_progress_list_group_layout, LAYOUT_ITEMPROGRESSLISTGROUPLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_progress_list_toptips_layout, LAYOUT_ITEMPROGRESSLISTTOPTIPSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.item_select_all, LAYOUT_ITEMSELECTALL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.large_head_text_group_layout, LAYOUT_LARGEHEADTEXTGROUPLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.manually_connect_and_install_panel_layout, LAYOUT_MANUALLYCONNECTANDINSTALLPANELLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.market_dist_app_perm_list_item_layout, LAYOUT_MARKETDISTAPPPERMLISTITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.market_dist_app_perm_list_title_layout, LAYOUT_MARKETDISTAPPPERMLISTTITLELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.not_support_app_list_item_layout, LAYOUT_NOTSUPPORTAPPLISTITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.not_support_app_list_title_layout, LAYOUT_NOTSUPPORTAPPLISTTITLELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.panel_old_phone_quick_setup_navigation_layout, LAYOUT_PANELOLDPHONEQUICKSETUPNAVIGATIONLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.phone_clone_app_update_layout, LAYOUT_PHONECLONEAPPUPDATELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.phone_clone_incompatible_tips_layout, LAYOUT_PHONECLONEINCOMPATIBLETIPSLAYOUT);
        // The resource names keep the phone_clone wording while their binding classes use
        // MelsaRen. Lookups go resource id to number to case, so the mismatch never has to be
        // resolved by name.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.phone_clone_main_fragment, LAYOUT_PHONECLONEMAINFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.phone_clone_select_all_layout, LAYOUT_PHONECLONESELECTALLLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.phone_clone_select_layout, LAYOUT_PHONECLONESELECTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.phone_clone_third_fragment, LAYOUT_PHONECLONETHIRDFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.prepare_fast_transmission_layout, LAYOUT_PREPAREFASTTRANSMISSIONLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.prepare_restore_item_layout, LAYOUT_PREPARERESTOREITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.privacy_restore_fail_list_item_layout, LAYOUT_PRIVACYRESTOREFAILLISTITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.progress_bar_view, LAYOUT_PROGRESSBARVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.progress_popup_group_layout, LAYOUT_PROGRESSPOPUPGROUPLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.quick_data_migration_fragment, LAYOUT_QUICKDATAMIGRATIONFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.quick_setup_confirm_fragment, LAYOUT_QUICKSETUPCONFIRMFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.quick_setup_new_phone_fragment_connect, LAYOUT_QUICKSETUPNEWPHONEFRAGMENTCONNECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.quick_setup_old_phone_fragment_capture, LAYOUT_QUICKSETUPOLDPHONEFRAGMENTCAPTURE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.quick_setup_old_phone_fragment_connect, LAYOUT_QUICKSETUPOLDPHONEFRAGMENTCONNECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.quick_setup_old_phone_fragment_pin_input, LAYOUT_QUICKSETUPOLDPHONEFRAGMENTPININPUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.quick_setup_old_phone_fragment_wait_lock, LAYOUT_QUICKSETUPOLDPHONEFRAGMENTWAITLOCK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.quick_setup_wait_confirm_fragment, LAYOUT_QUICKSETUPWAITCONFIRMFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.quick_setup_wait_data_sync_fragment, LAYOUT_QUICKSETUPWAITDATASYNCFRAGMENT);
        // This is the last entry of the second block. Its value of 100 still divides to 1, so
        // restore_layout is handled in createSecondBinding.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.restore_layout, LAYOUT_RESTORELAYOUT);
        // From this entry on, values are 101 or more, which divide to 2, so these layouts are
        // built in createThirdBinding.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.select_old_phone_fragment, LAYOUT_SELECTOLDPHONEFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.small_fold_rest_layout, LAYOUT_SMALLFOLDRESTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.third_check_app_data_fargment, LAYOUT_THIRDCHECKAPPDATAFARGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.third_fragment_container, LAYOUT_THIRDFRAGMENTCONTAINER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.uncompat_app_list_item_layout, LAYOUT_UNCOMPATAPPLISTITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.uncompat_apps_main_fragment_layout, LAYOUT_UNCOMPATAPPSMAINFRAGMENTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.uncompat_privacy_list_fragment_layout, LAYOUT_UNCOMPATPRIVACYLISTFRAGMENTLAYOUT);
        // One entry serves both the w450dp and the default view_data_progress_tips, because they
        // share the resource id. The binding class is settled by comparing the tag in
        // createThirdBinding.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.view_data_progress_tips, LAYOUT_VIEWDATAPROGRESSTIPS);
        // This entry works the same way for the sw600dp and default folders of
        // view_select_old_phone_card.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.view_select_old_phone_card, LAYOUT_VIEWSELECTOLDPHONECARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.view_soft_candy_card, LAYOUT_VIEWSOFTCANDYCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.wallet_data_list_item_layout, LAYOUT_WALLETDATALISTITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.wallet_data_shift_result_layout, LAYOUT_WALLETDATASHIFTRESULTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.wallet_progress_restore_layout, LAYOUT_WALLETPROGRESSRESTORELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.wallet_result_item, LAYOUT_WALLETRESULTITEM);
        // Entries from here map the layouts numbered 115 to 129. They are put in numeric order,
        // though, as noted above, the put order has no bearing on lookups.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.uncompat_apps_update_activity_layout, LAYOUT_UNCOMPATAPPSUPDATEACTIVITYLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.account_pin_code_fragment, LAYOUT_ACCOUNTPINCODEFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.account_qrcode_fragment, LAYOUT_ACCOUNTQRCODEFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_phone_clone_input_pin, LAYOUT_FRAGMENTPHONECLONEINPUTPIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.fragment_qr_code, LAYOUT_FRAGMENTQRCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.third_location_notify_activity, LAYOUT_THIRDLOCATIONNOTIFYACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_necessary_tips, LAYOUT_ACTIVITYNECESSARYTIPS);
        // This is the resource with the one-letter-shorter name. It maps to 122, not 11, and its
        // case builds ActivityUnspportMelsaRenBindingImpl.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.activity_unspport_phone_clone, LAYOUT_ACTIVITYUNSPPORTPHONECLONE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.incompatible_tips_export_layout, LAYOUT_INCOMPATIBLETIPSEXPORTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.incompatible_tips_qrcode_layout, LAYOUT_INCOMPATIBLETIPSQRCODELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.panel_unspport_phone_clone, LAYOUT_PANELUNSPPORTPHONECLONE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.phone_clone_third_permission_layout, LAYOUT_PHONECLONETHIRDPERMISSIONLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.sync_basic_data_item, LAYOUT_SYNCBASICDATAITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.view_main_page_anim_layout, LAYOUT_VIEWMAINPAGEANIMLAYOUT);
        // This is the last entry, giving 129 mapped layouts in all. A layout resource that is not
        // put here reads as 0, and getDataBinder returns null for it.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.oplus.backuprestore.R.layout.wallet_data_detail_layout, LAYOUT_WALLETDATADETAILLAYOUT);
      }

  /**
   * Builds the binding for local ids 1 to 50. For each id it compares the view's tag to the exact
   * string expected for that layout and constructs the matching BindingImpl from the given
   * component and view. A tag that matches none of the strings throws IllegalArgumentException
   * naming the layout and quoting the tag received. getDataBinder calls this only after checking
   * that the tag is non-null.
   */
  public final ViewDataBinding createFirstBinding(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    // The id passed here is already known to lie in 1 to 50, because getDataBinder calls this
    // method only when (id - 1) / 50 equals 0.
    switch(localizedLayoutId) {
      case  LAYOUT_ACTIVITYCAPTURE: {
        // equals is called on the literal, so a tag that is not a String, or has different text,
        // simply compares false and reaches the throw. No cast or instanceof check is needed.
        if ("layout/activity_capture_0".equals(tag)) {
          return new ActivityCaptureBindingImpl(component, view);
        }
        // This throw is reached when the root view carries a tag other than the one this layout
        // expects, for example a view inflated from another layout but passed with this layout's
        // id. The message includes the tag through string concatenation, which uses its toString.
        throw new IllegalArgumentException("The tag for activity_capture is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCLONEHISTORYNOTICE: {
        if ("layout/activity_clone_history_notice_0".equals(tag)) {
          return new ActivityCloneHistoryNoticeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_clone_history_notice is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOMMONQUSTION: {
        if ("layout/activity_common_qustion_0".equals(tag)) {
          return new ActivityCommonQustionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_common_qustion is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYITEMDETAILLAYOUT: {
        if ("layout/activity_item_detail_layout_0".equals(tag)) {
          return new ActivityItemDetailLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_item_detail_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLAYOUTWAITLOCKSET: {
        if ("layout/activity_layout_wait_lock_set_0".equals(tag)) {
          return new ActivityLayoutWaitLockSetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_layout_wait_lock_set is invalid. Received: " + tag);
      }
      // Traced: resource activity_phone_clone_report → local id 6 → (6 - 1) / 50 = 0 → this case.
      // Only the tag layout/activity_phone_clone_report_0 is accepted.
      case  LAYOUT_ACTIVITYPHONECLONEREPORT: {
        if ("layout/activity_phone_clone_report_0".equals(tag)) {
          return new ActivityMelsaRenReportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_phone_clone_report is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPHONECLONEREST: {
        if ("layout/activity_phone_clone_rest_0".equals(tag)) {
          return new ActivityMelsaRenRestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_phone_clone_rest is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRIVACYSTATEMENT: {
        if ("layout/activity_privacy_statement_0".equals(tag)) {
          return new ActivityPrivacyStatementBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_privacy_statement is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYQUESTIONNAIREACTIVITY: {
        if ("layout/activity_questionnaire_activity_0".equals(tag)) {
          return new ActivityQuestionnaireActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_questionnaire_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYQUICKSETUPMAIN: {
        if ("layout/activity_quick_setup_main_0".equals(tag)) {
          return new ActivityQuickSetupMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_quick_setup_main is invalid. Received: " + tag);
      }
      // Local id 11 comes from the resource activity_unsupport_phone_clone. Its near-namesake with
      // id 122 is handled in createThirdBinding with a different class.
      case  LAYOUT_ACTIVITYUNSUPPORTPHONECLONE: {
        if ("layout/activity_unsupport_phone_clone_0".equals(tag)) {
          return new ActivityUnsupportMelsaRenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_unsupport_phone_clone is invalid. Received: " + tag);
      }
      case  LAYOUT_BACKUPLAYOUT: {
        if ("layout/backup_layout_0".equals(tag)) {
          return new BackupLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for backup_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_BACKUPRESTOREEMPTYLAYOUT: {
        if ("layout/backup_restore_empty_layout_0".equals(tag)) {
          return new BackupRestoreEmptyLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for backup_restore_empty_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_BACKUPRESTOREMAINFRAGMENT: {
        if ("layout/backup_restore_main_fragment_0".equals(tag)) {
          return new BackupRestoreMainFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for backup_restore_main_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_BIGFOLDRESTLAYOUT: {
        if ("layout/big_fold_rest_layout_0".equals(tag)) {
          return new BigFoldRestLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for big_fold_rest_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CODEBOOKTIPLAYOUT: {
        if ("layout/codebook_tip_layout_0".equals(tag)) {
          return new CodebookTipLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for codebook_tip_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DETAILITEMLAYOUT: {
        if ("layout/detail_item_layout_0".equals(tag)) {
          return new DetailItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for detail_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_EXPANDABLELISTCHILDITEM: {
        if ("layout/expandable_list_child_item_0".equals(tag)) {
          return new ExpandableListChildItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for expandable_list_child_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EXPANDABLELISTCHILDITEMUNSUPPORT: {
        if ("layout/expandable_list_child_item_unsupport_0".equals(tag)) {
          return new ExpandableListChildItemUnsupportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for expandable_list_child_item_unsupport is invalid. Received: " + tag);
      }
      case  LAYOUT_EXPANDABLELISTGROUPITEM: {
        if ("layout/expandable_list_group_item_0".equals(tag)) {
          return new ExpandableListGroupItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for expandable_list_group_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EXPANDABLELISTGROUPITEMNOTICE: {
        if ("layout/expandable_list_group_item_notice_0".equals(tag)) {
          return new ExpandableListGroupItemNoticeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for expandable_list_group_item_notice is invalid. Received: " + tag);
      }
      case  LAYOUT_EXPANDABLELISTGROUPITEMUNSUPPORT: {
        if ("layout/expandable_list_group_item_unsupport_0".equals(tag)) {
          return new ExpandableListGroupItemUnsupportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for expandable_list_group_item_unsupport is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTANDROIDAPPUPDATE: {
        if ("layout/fragment_android_app_update_0".equals(tag)) {
          return new FragmentAndroidAppUpdateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_android_app_update is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLONEHISTORY: {
        if ("layout/fragment_clone_history_0".equals(tag)) {
          return new FragmentCloneHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_clone_history is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLONEHISTORYRECEIVEDETAIL: {
        if ("layout/fragment_clone_history_receive_detail_0".equals(tag)) {
          return new FragmentCloneHistoryReceiveDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_clone_history_receive_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDATAPROGRESS: {
        if ("layout/fragment_data_progress_0".equals(tag)) {
          return new FragmentDataProgressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_data_progress is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINSTALLQRCODE: {
        if ("layout/fragment_install_qr_code_0".equals(tag)) {
          return new FragmentInstallQrCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_install_qr_code is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNECESSARYAPP: {
        if ("layout/fragment_necessary_app_0".equals(tag)) {
          return new FragmentNecessaryAppBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_necessary_app is invalid. Received: " + tag);
      }
      // Id 29 is fed by resource fragment_phone_clone_complete, and the class built is
      // FragmentMelsaRenCompleteBindingImpl. The tag string quotes the resource name, not the
      // class name.
      case  LAYOUT_FRAGMENTPHONECLONECOMPLETE: {
        if ("layout/fragment_phone_clone_complete_0".equals(tag)) {
          return new FragmentMelsaRenCompleteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_phone_clone_complete is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPHONECLONEWELCOME: {
        if ("layout/fragment_phone_clone_welcome_0".equals(tag)) {
          return new FragmentMelsaRenWelcomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_phone_clone_welcome is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPREPARECONNECTING: {
        if ("layout/fragment_prepare_connecting_0".equals(tag)) {
          return new FragmentPrepareConnectingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_prepare_connecting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQRCODEDOMESTIC: {
        if ("layout/fragment_qr_code_domestic_0".equals(tag)) {
          return new FragmentQrCodeDomesticBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qr_code_domestic is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQRCODEEXPORTANDROID: {
        if ("layout/fragment_qr_code_export_android_0".equals(tag)) {
          return new FragmentQrCodeExportAndroidBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qr_code_export_android is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQRCODEEXPORTIOS: {
        if ("layout/fragment_qr_code_export_ios_0".equals(tag)) {
          return new FragmentQrCodeExportIosBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qr_code_export_ios is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSYNCBASICDATA: {
        if ("layout/fragment_sync_basic_data_0".equals(tag)) {
          return new FragmentSyncBasicDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sync_basic_data is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEBOTTOMCONFIRM: {
        if ("layout/include_bottom_confirm_0".equals(tag)) {
          return new IncludeBottomConfirmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_bottom_confirm is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEBOTTOMNAVIGATION: {
        if ("layout/include_bottom_navigation_0".equals(tag)) {
          return new IncludeBottomNavigationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_bottom_navigation is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEBOTTOMNAVIGATIONCONNECT: {
        if ("layout/include_bottom_navigation_connect_0".equals(tag)) {
          return new IncludeBottomNavigationConnectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_bottom_navigation_connect is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEBOTTOMNAVIGATIONPRIVACY: {
        if ("layout/include_bottom_navigation_privacy_0".equals(tag)) {
          return new IncludeBottomNavigationPrivacyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_bottom_navigation_privacy is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEDATAMIGRATION: {
        if ("layout/include_data_migration_0".equals(tag)) {
          return new IncludeDataMigrationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_data_migration is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEQUICKSETUPCONNECT: {
        if ("layout/include_quick_setup_connect_0".equals(tag)) {
          return new IncludeQuickSetupConnectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_quick_setup_connect is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEQUICKSETUPMAIN: {
        if ("layout/include_quick_setup_main_0".equals(tag)) {
          return new IncludeQuickSetupMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_quick_setup_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCHILDPHONECLONEREPORT: {
        if ("layout/item_child_phone_clone_report_0".equals(tag)) {
          return new ItemChildMelsaRenReportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_child_phone_clone_report is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOMPLETEBOTTOMLIST: {
        if ("layout/item_complete_bottom_list_0".equals(tag)) {
          return new ItemCompleteBottomListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_complete_bottom_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOMPLETEDETAILCONTENT: {
        if ("layout/item_complete_detail_content_0".equals(tag)) {
          return new ItemCompleteDetailContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_complete_detail_content is invalid. Received: " + tag);
      }
      // This case accepts two tags because the layout exists in a default folder and a w450dp
      // folder under one resource id, and each tag yields its own class. The comparisons are
      // exact, so the order of the two checks only decides which comparison runs first.
      case  LAYOUT_ITEMCOMPLETETOPLIST: {
        // Android picks the layout-w450dp folder when the available width is at least 450dp. A
        // root inflated from that folder carries this tag and gets the W450dp binding class.
        if ("layout-w450dp/item_complete_top_list_0".equals(tag)) {
          return new ItemCompleteTopListBindingW450dpImpl(component, view);
        }
        // This is the default-folder variant, used when the w450dp qualifier does not apply.
        if ("layout/item_complete_top_list_0".equals(tag)) {
          return new ItemCompleteTopListBindingImpl(component, view);
        }
        // Thrown only when the tag matches neither variant string. The message names the shared
        // resource but not which variant was expected.
        throw new IllegalArgumentException("The tag for item_complete_top_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOMPLETETRANSFERITEM: {
        if ("layout/item_complete_transfer_item_0".equals(tag)) {
          return new ItemCompleteTransferItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_complete_transfer_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCOMPLETETRANSFERITEMDEFAULT: {
        if ("layout/item_complete_transfer_item_default_0".equals(tag)) {
          return new ItemCompleteTransferItemDefaultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_complete_transfer_item_default is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDETAILTITLE: {
        if ("layout/item_detail_title_0".equals(tag)) {
          return new ItemDetailTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_detail_title is invalid. Received: " + tag);
      }
      // Id 50 is the last one this creator owns, since (50 - 1) / 50 = 0. Id 51 already belongs to
      // createSecondBinding.
      case  LAYOUT_ITEMHISTORY: {
        if ("layout/item_history_0".equals(tag)) {
          return new ItemHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_history is invalid. Received: " + tag);
      }
    }
    // Reached only for an id with no case above. Through getDataBinder this never happens, because
    // every id from 1 to 50 has a case here.
    return null;
  }

  /**
   * Builds the binding for local ids 51 to 100 in the same way as createFirstBinding: an exact tag
   * match constructs the class, and any other tag throws IllegalArgumentException. getDataBinder
   * calls this when (id - 1) / 50 equals 1, and every id in that range has exactly one tag here.
   */
  public final ViewDataBinding createSecondBinding(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    // The labels here run from 51 to 100, with no gaps and no variant tags.
    switch(localizedLayoutId) {
      // Worked example: LAYOUT_ITEMHISTORYREPORTLIST is 51, (51 - 1) / 50 = 1, so this case is the
      // first one this creator handles.
      case  LAYOUT_ITEMHISTORYREPORTLIST: {
        if ("layout/item_history_report_list_0".equals(tag)) {
          return new ItemHistoryReportListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_history_report_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHISTORYSECTIONHEADER: {
        if ("layout/item_history_section_header_0".equals(tag)) {
          return new ItemHistorySectionHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_history_section_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHOTTIPS: {
        if ("layout/item_hot_tips_0".equals(tag)) {
          return new ItemHotTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_hot_tips is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMICONMULTICHOICE: {
        if ("layout/item_icon_multi_choice_0".equals(tag)) {
          return new ItemIconMultiChoiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_icon_multi_choice is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMNECESSARYAPPLAYOUT: {
        if ("layout/item_necessary_app_layout_0".equals(tag)) {
          return new ItemNecessaryAppLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_necessary_app_layout is invalid. Received: " + tag);
      }
      // This id comes from resource item_parent_phone_clone_report and builds
      // ItemParentMelsaRenReportBindingImpl. The matching child-row layout, id 43, is built in
      // createFirstBinding instead.
      case  LAYOUT_ITEMPARENTPHONECLONEREPORT: {
        if ("layout/item_parent_phone_clone_report_0".equals(tag)) {
          return new ItemParentMelsaRenReportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_parent_phone_clone_report is invalid. Received: " + tag);
      }
      // Ids 57 to 63 follow one pattern: a resource item_phone_clone_complete_* yields
      // ItemMelsaRenComplete*BindingImpl. Each still needs its own exact tag.
      case  LAYOUT_ITEMPHONECLONECOMPLETEANIMATION: {
        if ("layout/item_phone_clone_complete_animation_0".equals(tag)) {
          return new ItemMelsaRenCompleteAnimationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_phone_clone_complete_animation is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPHONECLONECOMPLETECOUNT: {
        if ("layout/item_phone_clone_complete_count_0".equals(tag)) {
          return new ItemMelsaRenCompleteCountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_phone_clone_complete_count is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPHONECLONECOMPLETEDETAIL: {
        if ("layout/item_phone_clone_complete_detail_0".equals(tag)) {
          return new ItemMelsaRenCompleteDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_phone_clone_complete_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPHONECLONECOMPLETEFUNCTION: {
        if ("layout/item_phone_clone_complete_function_0".equals(tag)) {
          return new ItemMelsaRenCompleteFunctionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_phone_clone_complete_function is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPHONECLONECOMPLETEGAP: {
        if ("layout/item_phone_clone_complete_gap_0".equals(tag)) {
          return new ItemMelsaRenCompleteGapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_phone_clone_complete_gap is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPHONECLONECOMPLETESUMMARY: {
        if ("layout/item_phone_clone_complete_summary_0".equals(tag)) {
          return new ItemMelsaRenCompleteSummaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_phone_clone_complete_summary is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPHONECLONECOMPLETETIPS: {
        if ("layout/item_phone_clone_complete_tips_0".equals(tag)) {
          return new ItemMelsaRenCompleteTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_phone_clone_complete_tips is invalid. Received: " + tag);
      }
      // Ids 64 to 67 are the report item layouts. Each accepts only its single default tag and
      // throws for any qualified-folder tag, because no variant strings exist for them.
      case  LAYOUT_ITEMPHONECLONEREPORTCOMPATIBILITYSCAN: {
        if ("layout/item_phone_clone_report_compatibility_scan_0".equals(tag)) {
          return new ItemMelsaRenReportCompatibilityScanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_phone_clone_report_compatibility_scan is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPHONECLONEREPORTDIVIDER: {
        if ("layout/item_phone_clone_report_divider_0".equals(tag)) {
          return new ItemMelsaRenReportDividerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_phone_clone_report_divider is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPHONECLONEREPORTGROUPTITLE: {
        if ("layout/item_phone_clone_report_group_title_0".equals(tag)) {
          return new ItemMelsaRenReportGroupTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_phone_clone_report_group_title is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPHONECLONEREPORTSUMMARY: {
        if ("layout/item_phone_clone_report_summary_0".equals(tag)) {
          return new ItemMelsaRenReportSummaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_phone_clone_report_summary is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPHONECLONESUCCESSGROUPTIP: {
        if ("layout/item_phone_clone_success_group_tip_0".equals(tag)) {
          return new ItemMelsaRenSuccessGroupTipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_phone_clone_success_group_tip is invalid. Received: " + tag);
      }
      // Ids 69 to 71 are the progress list rows (child, group and top tips), all in the second
      // block because their values divide to 1.
      case  LAYOUT_ITEMPROGRESSLISTCHILDLAYOUT: {
        if ("layout/item_progress_list_child_layout_0".equals(tag)) {
          return new ItemProgressListChildLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_progress_list_child_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPROGRESSLISTGROUPLAYOUT: {
        if ("layout/item_progress_list_group_layout_0".equals(tag)) {
          return new ItemProgressListGroupLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_progress_list_group_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPROGRESSLISTTOPTIPSLAYOUT: {
        if ("layout/item_progress_list_toptips_layout_0".equals(tag)) {
          return new ItemProgressListToptipsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_progress_list_toptips_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSELECTALL: {
        if ("layout/item_select_all_0".equals(tag)) {
          return new ItemSelectAllBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_select_all is invalid. Received: " + tag);
      }
      case  LAYOUT_LARGEHEADTEXTGROUPLAYOUT: {
        if ("layout/large_head_text_group_layout_0".equals(tag)) {
          return new LargeHeadTextGroupLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for large_head_text_group_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MANUALLYCONNECTANDINSTALLPANELLAYOUT: {
        if ("layout/manually_connect_and_install_panel_layout_0".equals(tag)) {
          return new ManuallyConnectAndInstallPanelLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for manually_connect_and_install_panel_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MARKETDISTAPPPERMLISTITEMLAYOUT: {
        if ("layout/market_dist_app_perm_list_item_layout_0".equals(tag)) {
          return new MarketDistAppPermListItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for market_dist_app_perm_list_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MARKETDISTAPPPERMLISTTITLELAYOUT: {
        if ("layout/market_dist_app_perm_list_title_layout_0".equals(tag)) {
          return new MarketDistAppPermListTitleLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for market_dist_app_perm_list_title_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTSUPPORTAPPLISTITEMLAYOUT: {
        if ("layout/not_support_app_list_item_layout_0".equals(tag)) {
          return new NotSupportAppListItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for not_support_app_list_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_NOTSUPPORTAPPLISTTITLELAYOUT: {
        if ("layout/not_support_app_list_title_layout_0".equals(tag)) {
          return new NotSupportAppListTitleLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for not_support_app_list_title_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PANELOLDPHONEQUICKSETUPNAVIGATIONLAYOUT: {
        if ("layout/panel_old_phone_quick_setup_navigation_layout_0".equals(tag)) {
          return new PanelOldPhoneQuickSetupNavigationLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for panel_old_phone_quick_setup_navigation_layout is invalid. Received: " + tag);
      }
      // Resource phone_clone_app_update_layout (id 80) produces
      // MelsaRenAppUpdateLayoutBindingImpl. (80 - 1) / 50 = 1 confirms that it belongs to this
      // creator.
      case  LAYOUT_PHONECLONEAPPUPDATELAYOUT: {
        if ("layout/phone_clone_app_update_layout_0".equals(tag)) {
          return new MelsaRenAppUpdateLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for phone_clone_app_update_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PHONECLONEINCOMPATIBLETIPSLAYOUT: {
        if ("layout/phone_clone_incompatible_tips_layout_0".equals(tag)) {
          return new MelsaRenIncompatibleTipsLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for phone_clone_incompatible_tips_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PHONECLONEMAINFRAGMENT: {
        if ("layout/phone_clone_main_fragment_0".equals(tag)) {
          return new MelsaRenMainFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for phone_clone_main_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PHONECLONESELECTALLLAYOUT: {
        if ("layout/phone_clone_select_all_layout_0".equals(tag)) {
          return new MelsaRenSelectAllLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for phone_clone_select_all_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PHONECLONESELECTLAYOUT: {
        if ("layout/phone_clone_select_layout_0".equals(tag)) {
          return new MelsaRenSelectLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for phone_clone_select_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PHONECLONETHIRDFRAGMENT: {
        if ("layout/phone_clone_third_fragment_0".equals(tag)) {
          return new MelsaRenThirdFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for phone_clone_third_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PREPAREFASTTRANSMISSIONLAYOUT: {
        if ("layout/prepare_fast_transmission_layout_0".equals(tag)) {
          return new PrepareFastTransmissionLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for prepare_fast_transmission_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PREPARERESTOREITEMLAYOUT: {
        if ("layout/prepare_restore_item_layout_0".equals(tag)) {
          return new PrepareRestoreItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for prepare_restore_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PRIVACYRESTOREFAILLISTITEMLAYOUT: {
        if ("layout/privacy_restore_fail_list_item_layout_0".equals(tag)) {
          return new PrivacyRestoreFailListItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for privacy_restore_fail_list_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PROGRESSBARVIEW: {
        if ("layout/progress_bar_view_0".equals(tag)) {
          return new ProgressBarViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for progress_bar_view is invalid. Received: " + tag);
      }
      case  LAYOUT_PROGRESSPOPUPGROUPLAYOUT: {
        if ("layout/progress_popup_group_layout_0".equals(tag)) {
          return new ProgressPopupGroupLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for progress_popup_group_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_QUICKDATAMIGRATIONFRAGMENT: {
        if ("layout/quick_data_migration_fragment_0".equals(tag)) {
          return new QuickDataMigrationFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for quick_data_migration_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_QUICKSETUPCONFIRMFRAGMENT: {
        if ("layout/quick_setup_confirm_fragment_0".equals(tag)) {
          return new QuickSetupConfirmFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for quick_setup_confirm_fragment is invalid. Received: " + tag);
      }
      // Ids 93 to 99 cover the quick-setup fragment layouts. Each is a plain single-tag case, so a
      // root carrying another layout's tag throws instead of being bound wrongly.
      case  LAYOUT_QUICKSETUPNEWPHONEFRAGMENTCONNECT: {
        if ("layout/quick_setup_new_phone_fragment_connect_0".equals(tag)) {
          return new QuickSetupNewPhoneFragmentConnectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for quick_setup_new_phone_fragment_connect is invalid. Received: " + tag);
      }
      case  LAYOUT_QUICKSETUPOLDPHONEFRAGMENTCAPTURE: {
        if ("layout/quick_setup_old_phone_fragment_capture_0".equals(tag)) {
          return new QuickSetupOldPhoneFragmentCaptureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for quick_setup_old_phone_fragment_capture is invalid. Received: " + tag);
      }
      case  LAYOUT_QUICKSETUPOLDPHONEFRAGMENTCONNECT: {
        if ("layout/quick_setup_old_phone_fragment_connect_0".equals(tag)) {
          return new QuickSetupOldPhoneFragmentConnectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for quick_setup_old_phone_fragment_connect is invalid. Received: " + tag);
      }
      case  LAYOUT_QUICKSETUPOLDPHONEFRAGMENTPININPUT: {
        if ("layout/quick_setup_old_phone_fragment_pin_input_0".equals(tag)) {
          return new QuickSetupOldPhoneFragmentPinInputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for quick_setup_old_phone_fragment_pin_input is invalid. Received: " + tag);
      }
      case  LAYOUT_QUICKSETUPOLDPHONEFRAGMENTWAITLOCK: {
        if ("layout/quick_setup_old_phone_fragment_wait_lock_0".equals(tag)) {
          return new QuickSetupOldPhoneFragmentWaitLockBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for quick_setup_old_phone_fragment_wait_lock is invalid. Received: " + tag);
      }
      case  LAYOUT_QUICKSETUPWAITCONFIRMFRAGMENT: {
        if ("layout/quick_setup_wait_confirm_fragment_0".equals(tag)) {
          return new QuickSetupWaitConfirmFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for quick_setup_wait_confirm_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_QUICKSETUPWAITDATASYNCFRAGMENT: {
        if ("layout/quick_setup_wait_data_sync_fragment_0".equals(tag)) {
          return new QuickSetupWaitDataSyncFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for quick_setup_wait_data_sync_fragment is invalid. Received: " + tag);
      }
      // Id 100 is the upper edge of this block, since (100 - 1) / 50 = 1, and it is the last case
      // here.
      case  LAYOUT_RESTORELAYOUT: {
        if ("layout/restore_layout_0".equals(tag)) {
          return new RestoreLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for restore_layout is invalid. Received: " + tag);
      }
    }
    // Like the first creator's fallthrough, this return is reached only when the method is called
    // with an id outside 51 to 100.
    return null;
  }

  /**
   * Builds the binding for local ids 101 to 129, as the other two creators do for theirs. It holds
   * two of the three layouts that have more than one accepted tag. getDataBinder calls it when (id
   * - 1) / 50 equals 2, which also covers the unused ids 130 to 150.
   */
  public final ViewDataBinding createThirdBinding(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Worked example: LAYOUT_SELECTOLDPHONEFRAGMENT is 101, and (101 - 1) / 50 = 2, which makes
      // it the first case here.
      case  LAYOUT_SELECTOLDPHONEFRAGMENT: {
        if ("layout/select_old_phone_fragment_0".equals(tag)) {
          return new SelectOldPhoneFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_old_phone_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SMALLFOLDRESTLAYOUT: {
        if ("layout/small_fold_rest_layout_0".equals(tag)) {
          return new SmallFoldRestLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for small_fold_rest_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_THIRDCHECKAPPDATAFARGMENT: {
        if ("layout/third_check_app_data_fargment_0".equals(tag)) {
          return new ThirdCheckAppDataFargmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for third_check_app_data_fargment is invalid. Received: " + tag);
      }
      case  LAYOUT_THIRDFRAGMENTCONTAINER: {
        if ("layout/third_fragment_container_0".equals(tag)) {
          return new ThirdFragmentContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for third_fragment_container is invalid. Received: " + tag);
      }
      case  LAYOUT_UNCOMPATAPPLISTITEMLAYOUT: {
        if ("layout/uncompat_app_list_item_layout_0".equals(tag)) {
          return new UncompatAppListItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for uncompat_app_list_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_UNCOMPATAPPSMAINFRAGMENTLAYOUT: {
        if ("layout/uncompat_apps_main_fragment_layout_0".equals(tag)) {
          return new UncompatAppsMainFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for uncompat_apps_main_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_UNCOMPATPRIVACYLISTFRAGMENTLAYOUT: {
        if ("layout/uncompat_privacy_list_fragment_layout_0".equals(tag)) {
          return new UncompatPrivacyListFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for uncompat_privacy_list_fragment_layout is invalid. Received: " + tag);
      }
      // This case has two accepted tags under one resource id. The w450dp string builds the W450dp
      // class and the plain string builds the default class. Any other tag throws.
      case  LAYOUT_VIEWDATAPROGRESSTIPS: {
        // The layout-w450dp folder applies when the available width is at least 450dp.
        if ("layout-w450dp/view_data_progress_tips_0".equals(tag)) {
          return new ViewDataProgressTipsBindingW450dpImpl(component, view);
        }
        if ("layout/view_data_progress_tips_0".equals(tag)) {
          return new ViewDataProgressTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_data_progress_tips is invalid. Received: " + tag);
      }
      // This case distinguishes the sw600dp folder variant from the default folder variant of the
      // same resource id.
      case  LAYOUT_VIEWSELECTOLDPHONECARD: {
        // Android uses layout-sw600dp when the device's smallest width is at least 600dp. That
        // holds whatever the orientation, unlike w450dp, which follows the current width.
        if ("layout-sw600dp/view_select_old_phone_card_0".equals(tag)) {
          return new ViewSelectOldPhoneCardBindingSw600dpImpl(component, view);
        }
        // This is the default folder variant of the old-phone card, used when the sw600dp
        // qualifier does not apply.
        if ("layout/view_select_old_phone_card_0".equals(tag)) {
          return new ViewSelectOldPhoneCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_select_old_phone_card is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSOFTCANDYCARD: {
        if ("layout/view_soft_candy_card_0".equals(tag)) {
          return new ViewSoftCandyCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_soft_candy_card is invalid. Received: " + tag);
      }
      case  LAYOUT_WALLETDATALISTITEMLAYOUT: {
        if ("layout/wallet_data_list_item_layout_0".equals(tag)) {
          return new WalletDataListItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wallet_data_list_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_WALLETDATASHIFTRESULTLAYOUT: {
        if ("layout/wallet_data_shift_result_layout_0".equals(tag)) {
          return new WalletDataShiftResultLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wallet_data_shift_result_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_WALLETPROGRESSRESTORELAYOUT: {
        if ("layout/wallet_progress_restore_layout_0".equals(tag)) {
          return new WalletProgressRestoreLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wallet_progress_restore_layout is invalid. Received: " + tag);
      }
      // Id 114 is the last of the alphabetically ordered ids. The cases after it keep numbering
      // upward but no longer follow name order.
      case  LAYOUT_WALLETRESULTITEM: {
        if ("layout/wallet_result_item_0".equals(tag)) {
          return new WalletResultItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wallet_result_item is invalid. Received: " + tag);
      }
      // These classes are written with their full package because they are not imported. The
      // effect is the same as an imported class.
      case  LAYOUT_UNCOMPATAPPSUPDATEACTIVITYLAYOUT: {
        if ("layout/uncompat_apps_update_activity_layout_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.UncompatAppsUpdateActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for uncompat_apps_update_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ACCOUNTPINCODEFRAGMENT: {
        if ("layout/account_pin_code_fragment_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.AccountPinCodeFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for account_pin_code_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ACCOUNTQRCODEFRAGMENT: {
        if ("layout/account_qrcode_fragment_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.AccountQrcodeFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for account_qrcode_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPHONECLONEINPUTPIN: {
        if ("layout/fragment_phone_clone_input_pin_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.FragmentMelsaRenInputPinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_phone_clone_input_pin is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQRCODE: {
        if ("layout/fragment_qr_code_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.FragmentQrCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qr_code is invalid. Received: " + tag);
      }
      case  LAYOUT_THIRDLOCATIONNOTIFYACTIVITY: {
        if ("layout/third_location_notify_activity_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.ThirdLocationNotifyActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for third_location_notify_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNECESSARYTIPS: {
        if ("layout/activity_necessary_tips_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.ActivityNecessaryTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_necessary_tips is invalid. Received: " + tag);
      }
      // This is id 122, the one-letter-shorter resource name, and it builds
      // ActivityUnspportMelsaRenBindingImpl. Id 11, whose case is in createFirstBinding, is a
      // separate layout.
      case  LAYOUT_ACTIVITYUNSPPORTPHONECLONE: {
        if ("layout/activity_unspport_phone_clone_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.ActivityUnspportMelsaRenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_unspport_phone_clone is invalid. Received: " + tag);
      }
      case  LAYOUT_INCOMPATIBLETIPSEXPORTLAYOUT: {
        if ("layout/incompatible_tips_export_layout_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.IncompatibleTipsExportLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for incompatible_tips_export_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_INCOMPATIBLETIPSQRCODELAYOUT: {
        if ("layout/incompatible_tips_qrcode_layout_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.IncompatibleTipsQrcodeLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for incompatible_tips_qrcode_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PANELUNSPPORTPHONECLONE: {
        if ("layout/panel_unspport_phone_clone_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.PanelUnspportMelsaRenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for panel_unspport_phone_clone is invalid. Received: " + tag);
      }
      case  LAYOUT_PHONECLONETHIRDPERMISSIONLAYOUT: {
        if ("layout/phone_clone_third_permission_layout_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.MelsaRenThirdPermissionLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for phone_clone_third_permission_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SYNCBASICDATAITEM: {
        if ("layout/sync_basic_data_item_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.SyncBasicDataItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sync_basic_data_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWMAINPAGEANIMLAYOUT: {
        if ("layout/view_main_page_anim_layout_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.ViewMainPageAnimLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_main_page_anim_layout is invalid. Received: " + tag);
      }
      // Id 129 is the highest local id. (129 - 1) / 50 = 2 gives 2, so it still falls within this
      // creator.
      case  LAYOUT_WALLETDATADETAILLAYOUT: {
        if ("layout/wallet_data_detail_layout_0".equals(tag)) {
          return new com.oplus.backuprestore.databinding.WalletDataDetailLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wallet_data_detail_layout is invalid. Received: " + tag);
      }
    }
    // Reached when an id in 130 to 150 arrives from getDataBinder, or when this method is called
    // directly with any id that has no case above.
    return null;
  }

  /**
   * Entry point for a layout inflated to one root view. It turns the resource id into a local id,
   * requires a tag on the root view, and dispatches to one of the three creators by block of
   * fifty. It returns null when the layout is not mapped here, which tells the caller this mapper
   * does not know the layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so a resource id from another module yields
    // 0 instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The > 0 test works because 0 is the not-found value and no negative local id is ever stored.
    if(localizedLayoutId > 0) {
      // The tag is read once and passed down, so each creator compares the same object.
      final Object tag = view.getTag();
      // A mapped layout whose root has no tag cannot be matched to a variant, so this throws
      // rather than returning null. The RuntimeException text does not name the layout, so the
      // stack trace is the way to tell which one.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Integer division picks the creator: ids 1 to 50 give 0, 51 to 100 give 1, and 101 to 150
      // give 2. For example, LAYOUT_ITEMHOTTIPS = 53 gives (53 - 1) / 50 = 1 and goes to
      // createSecondBinding, whose switch has a case for 53.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          return createFirstBinding(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return createSecondBinding(component, view, localizedLayoutId, tag);
        }
        case 2: {
          return createThirdBinding(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unmapped layouts, and for a quotient above 2, which no current id produces.
    return null;
  }

  /**
   * Overload for a layout inflated to several root views. It returns null for a null or empty
   * array, and for a mapped layout it throws if the first view has no tag. Every path that does
   * not throw returns null, because no multi-root case is listed here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before views[0] is indexed, which would otherwise throw
    // ArrayIndexOutOfBoundsException on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same resource-to-local-id step as the single-view overload, where 0 means not
    // mapped.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is inspected; the other views in the array are never read.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No binding is built for a multi-root input, so callers receive null once the tag check
    // passes or when the layout is not mapped.
    return null;
  }

  /**
   * Works in the opposite direction to getDataBinder: it takes a root view's tag string and
   * returns the R.layout id it came from, or 0 when the tag is unknown. Two different tags can
   * return the same id. For example, both item_complete_top_list tags return
   * R.layout.item_complete_top_list.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null is answered with 0 before the map is touched. HashMap.get(null) would also give null
    // here, since no null key is put, so the early return only skips the hashing.
    if (tag == null) {
      return 0;
    }
    // The result is held as Integer so that an absent tag shows up as null rather than being
    // unboxed straight away and throwing NullPointerException.
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only on a hit. A miss returns 0, the same not-found value the layout-id
    // lookup uses.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Translates a bindable-property id into its name using InnerBrLookup. Ids 0 to 5 are known.
   * SparseArray.get returns null for any other id, and that null is handed back unchanged with no
   * fallback name.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on each call, holding one mapper instance per dependency module, so the data
   * binding runtime can also resolve layouts and property ids that live outside this package.
   * Nothing is cached, so every call constructs nine new mapper objects.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 9 equals the number of add calls below, so the list never has to grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
    // The androidx base-adapters mapper comes first. The list order is simply the order in which
    // these add calls run.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.coloros.backup.mtp.DataBinderMapperImpl());
    result.add(new com.oplus.backuprestore.api.base.DataBinderMapperImpl());
    result.add(new com.oplus.backuprestore.brand.base.DataBinderMapperImpl());
    result.add(new com.oplus.backuprestore.common.DataBinderMapperImpl());
    result.add(new com.oplus.backuprestore.statistics.DataBinderMapperImpl());
    result.add(new com.support.card.DataBinderMapperImpl());
    result.add(new com.support.component.DataBinderMapperImpl());
    result.add(new com.aldenex.transfersdk.client.DataBinderMapperImpl());
    // The caller gets its own ArrayList and can change it without affecting what later calls
    // return.
    return result;
  }

  /**
   * Static table from bindable-property ids to names, read by convertBrIdToString. Id 0 is _all,
   * the data binding id that stands for every property at once. Ids 1 to 5 follow in alphabetical
   * order of name.
   */
  public static class InnerBrLookup {
    /**
     * The initial capacity of 6 matches the six puts in the static block.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // Using 0 for _all keeps the named properties on 1 to 5, so a lookup of any of those ids
      // never returns _all.
      sKeys.put(0, "_all");
      sKeys.put(1, "editMode");
      sKeys.put(2, "item");
      sKeys.put(3, "itemData");
      sKeys.put(4, "needPlayAnimationList");
      sKeys.put(5, "title");
    }
  }

  /**
   * Static table from root-view tag strings to R.layout ids, read by getLayoutId. It holds one key
   * per layout plus one extra key for each qualified-folder variant, so three resource ids appear
   * under two keys each: 129 + 3 = 132 keys.
   */
  public static class InnerLayoutIdLookup {
    /**
     * 117 is only an initial capacity. HashMap resizes as needed while the keys go in, and all of
     * that happens during class initialisation.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(117);

    static {
      // Keys use the exact strings the creators compare against. Changing a tag in one place but
      // not the other makes getLayoutId and getDataBinder disagree about that layout.
      sKeys.put("layout/activity_capture_0", com.oplus.backuprestore.R.layout.activity_capture);
      sKeys.put("layout/activity_clone_history_notice_0", com.oplus.backuprestore.R.layout.activity_clone_history_notice);
      sKeys.put("layout/activity_common_qustion_0", com.oplus.backuprestore.R.layout.activity_common_qustion);
      sKeys.put("layout/activity_item_detail_layout_0", com.oplus.backuprestore.R.layout.activity_item_detail_layout);
      sKeys.put("layout/activity_layout_wait_lock_set_0", com.oplus.backuprestore.R.layout.activity_layout_wait_lock_set);
      sKeys.put("layout/activity_phone_clone_report_0", com.oplus.backuprestore.R.layout.activity_phone_clone_report);
      sKeys.put("layout/activity_phone_clone_rest_0", com.oplus.backuprestore.R.layout.activity_phone_clone_rest);
      sKeys.put("layout/activity_privacy_statement_0", com.oplus.backuprestore.R.layout.activity_privacy_statement);
      sKeys.put("layout/activity_questionnaire_activity_0", com.oplus.backuprestore.R.layout.activity_questionnaire_activity);
      sKeys.put("layout/activity_quick_setup_main_0", com.oplus.backuprestore.R.layout.activity_quick_setup_main);
      sKeys.put("layout/activity_unsupport_phone_clone_0", com.oplus.backuprestore.R.layout.activity_unsupport_phone_clone);
      sKeys.put("layout/backup_layout_0", com.oplus.backuprestore.R.layout.backup_layout);
      sKeys.put("layout/backup_restore_empty_layout_0", com.oplus.backuprestore.R.layout.backup_restore_empty_layout);
      sKeys.put("layout/backup_restore_main_fragment_0", com.oplus.backuprestore.R.layout.backup_restore_main_fragment);
      sKeys.put("layout/big_fold_rest_layout_0", com.oplus.backuprestore.R.layout.big_fold_rest_layout);
      sKeys.put("layout/codebook_tip_layout_0", com.oplus.backuprestore.R.layout.codebook_tip_layout);
      sKeys.put("layout/detail_item_layout_0", com.oplus.backuprestore.R.layout.detail_item_layout);
      sKeys.put("layout/expandable_list_child_item_0", com.oplus.backuprestore.R.layout.expandable_list_child_item);
      sKeys.put("layout/expandable_list_child_item_unsupport_0", com.oplus.backuprestore.R.layout.expandable_list_child_item_unsupport);
      sKeys.put("layout/expandable_list_group_item_0", com.oplus.backuprestore.R.layout.expandable_list_group_item);
      sKeys.put("layout/expandable_list_group_item_notice_0", com.oplus.backuprestore.R.layout.expandable_list_group_item_notice);
      sKeys.put("layout/expandable_list_group_item_unsupport_0", com.oplus.backuprestore.R.layout.expandable_list_group_item_unsupport);
      sKeys.put("layout/fragment_android_app_update_0", com.oplus.backuprestore.R.layout.fragment_android_app_update);
      sKeys.put("layout/fragment_clone_history_0", com.oplus.backuprestore.R.layout.fragment_clone_history);
      sKeys.put("layout/fragment_clone_history_receive_detail_0", com.oplus.backuprestore.R.layout.fragment_clone_history_receive_detail);
      sKeys.put("layout/fragment_data_progress_0", com.oplus.backuprestore.R.layout.fragment_data_progress);
      sKeys.put("layout/fragment_install_qr_code_0", com.oplus.backuprestore.R.layout.fragment_install_qr_code);
      sKeys.put("layout/fragment_necessary_app_0", com.oplus.backuprestore.R.layout.fragment_necessary_app);
      sKeys.put("layout/fragment_phone_clone_complete_0", com.oplus.backuprestore.R.layout.fragment_phone_clone_complete);
      sKeys.put("layout/fragment_phone_clone_welcome_0", com.oplus.backuprestore.R.layout.fragment_phone_clone_welcome);
      sKeys.put("layout/fragment_prepare_connecting_0", com.oplus.backuprestore.R.layout.fragment_prepare_connecting);
      sKeys.put("layout/fragment_qr_code_domestic_0", com.oplus.backuprestore.R.layout.fragment_qr_code_domestic);
      sKeys.put("layout/fragment_qr_code_export_android_0", com.oplus.backuprestore.R.layout.fragment_qr_code_export_android);
      sKeys.put("layout/fragment_qr_code_export_ios_0", com.oplus.backuprestore.R.layout.fragment_qr_code_export_ios);
      sKeys.put("layout/fragment_sync_basic_data_0", com.oplus.backuprestore.R.layout.fragment_sync_basic_data);
      sKeys.put("layout/include_bottom_confirm_0", com.oplus.backuprestore.R.layout.include_bottom_confirm);
      sKeys.put("layout/include_bottom_navigation_0", com.oplus.backuprestore.R.layout.include_bottom_navigation);
      sKeys.put("layout/include_bottom_navigation_connect_0", com.oplus.backuprestore.R.layout.include_bottom_navigation_connect);
      sKeys.put("layout/include_bottom_navigation_privacy_0", com.oplus.backuprestore.R.layout.include_bottom_navigation_privacy);
      sKeys.put("layout/include_data_migration_0", com.oplus.backuprestore.R.layout.include_data_migration);
      sKeys.put("layout/include_quick_setup_connect_0", com.oplus.backuprestore.R.layout.include_quick_setup_connect);
      sKeys.put("layout/include_quick_setup_main_0", com.oplus.backuprestore.R.layout.include_quick_setup_main);
      sKeys.put("layout/item_child_phone_clone_report_0", com.oplus.backuprestore.R.layout.item_child_phone_clone_report);
      sKeys.put("layout/item_complete_bottom_list_0", com.oplus.backuprestore.R.layout.item_complete_bottom_list);
      sKeys.put("layout/item_complete_detail_content_0", com.oplus.backuprestore.R.layout.item_complete_detail_content);
      // The w450dp tag and the default tag that follows both map to
      // R.layout.item_complete_top_list. The variant survives only in the tag text, which
      // createFirstBinding reads again.
      sKeys.put("layout-w450dp/item_complete_top_list_0", com.oplus.backuprestore.R.layout.item_complete_top_list);
      sKeys.put("layout/item_complete_top_list_0", com.oplus.backuprestore.R.layout.item_complete_top_list);
      sKeys.put("layout/item_complete_transfer_item_0", com.oplus.backuprestore.R.layout.item_complete_transfer_item);
      sKeys.put("layout/item_complete_transfer_item_default_0", com.oplus.backuprestore.R.layout.item_complete_transfer_item_default);
      sKeys.put("layout/item_detail_title_0", com.oplus.backuprestore.R.layout.item_detail_title);
      // This is the key for id 50, the last one dispatched to createFirstBinding. The key order
      // here is unrelated to lookup speed, since HashMap places keys by hash.
      sKeys.put("layout/item_history_0", com.oplus.backuprestore.R.layout.item_history);
      sKeys.put("layout/item_history_report_list_0", com.oplus.backuprestore.R.layout.item_history_report_list);
      sKeys.put("layout/item_history_section_header_0", com.oplus.backuprestore.R.layout.item_history_section_header);
      sKeys.put("layout/item_hot_tips_0", com.oplus.backuprestore.R.layout.item_hot_tips);
      sKeys.put("layout/item_icon_multi_choice_0", com.oplus.backuprestore.R.layout.item_icon_multi_choice);
      sKeys.put("layout/item_necessary_app_layout_0", com.oplus.backuprestore.R.layout.item_necessary_app_layout);
      sKeys.put("layout/item_parent_phone_clone_report_0", com.oplus.backuprestore.R.layout.item_parent_phone_clone_report);
      sKeys.put("layout/item_phone_clone_complete_animation_0", com.oplus.backuprestore.R.layout.item_phone_clone_complete_animation);
      sKeys.put("layout/item_phone_clone_complete_count_0", com.oplus.backuprestore.R.layout.item_phone_clone_complete_count);
      sKeys.put("layout/item_phone_clone_complete_detail_0", com.oplus.backuprestore.R.layout.item_phone_clone_complete_detail);
      sKeys.put("layout/item_phone_clone_complete_function_0", com.oplus.backuprestore.R.layout.item_phone_clone_complete_function);
      sKeys.put("layout/item_phone_clone_complete_gap_0", com.oplus.backuprestore.R.layout.item_phone_clone_complete_gap);
      sKeys.put("layout/item_phone_clone_complete_summary_0", com.oplus.backuprestore.R.layout.item_phone_clone_complete_summary);
      sKeys.put("layout/item_phone_clone_complete_tips_0", com.oplus.backuprestore.R.layout.item_phone_clone_complete_tips);
      sKeys.put("layout/item_phone_clone_report_compatibility_scan_0", com.oplus.backuprestore.R.layout.item_phone_clone_report_compatibility_scan);
      sKeys.put("layout/item_phone_clone_report_divider_0", com.oplus.backuprestore.R.layout.item_phone_clone_report_divider);
      sKeys.put("layout/item_phone_clone_report_group_title_0", com.oplus.backuprestore.R.layout.item_phone_clone_report_group_title);
      sKeys.put("layout/item_phone_clone_report_summary_0", com.oplus.backuprestore.R.layout.item_phone_clone_report_summary);
      sKeys.put("layout/item_phone_clone_success_group_tip_0", com.oplus.backuprestore.R.layout.item_phone_clone_success_group_tip);
      sKeys.put("layout/item_progress_list_child_layout_0", com.oplus.backuprestore.R.layout.item_progress_list_child_layout);
      sKeys.put("layout/item_progress_list_group_layout_0", com.oplus.backuprestore.R.layout.item_progress_list_group_layout);
      sKeys.put("layout/item_progress_list_toptips_layout_0", com.oplus.backuprestore.R.layout.item_progress_list_toptips_layout);
      sKeys.put("layout/item_select_all_0", com.oplus.backuprestore.R.layout.item_select_all);
      sKeys.put("layout/large_head_text_group_layout_0", com.oplus.backuprestore.R.layout.large_head_text_group_layout);
      sKeys.put("layout/manually_connect_and_install_panel_layout_0", com.oplus.backuprestore.R.layout.manually_connect_and_install_panel_layout);
      sKeys.put("layout/market_dist_app_perm_list_item_layout_0", com.oplus.backuprestore.R.layout.market_dist_app_perm_list_item_layout);
      sKeys.put("layout/market_dist_app_perm_list_title_layout_0", com.oplus.backuprestore.R.layout.market_dist_app_perm_list_title_layout);
      sKeys.put("layout/not_support_app_list_item_layout_0", com.oplus.backuprestore.R.layout.not_support_app_list_item_layout);
      sKeys.put("layout/not_support_app_list_title_layout_0", com.oplus.backuprestore.R.layout.not_support_app_list_title_layout);
      sKeys.put("layout/panel_old_phone_quick_setup_navigation_layout_0", com.oplus.backuprestore.R.layout.panel_old_phone_quick_setup_navigation_layout);
      sKeys.put("layout/phone_clone_app_update_layout_0", com.oplus.backuprestore.R.layout.phone_clone_app_update_layout);
      sKeys.put("layout/phone_clone_incompatible_tips_layout_0", com.oplus.backuprestore.R.layout.phone_clone_incompatible_tips_layout);
      sKeys.put("layout/phone_clone_main_fragment_0", com.oplus.backuprestore.R.layout.phone_clone_main_fragment);
      sKeys.put("layout/phone_clone_select_all_layout_0", com.oplus.backuprestore.R.layout.phone_clone_select_all_layout);
      sKeys.put("layout/phone_clone_select_layout_0", com.oplus.backuprestore.R.layout.phone_clone_select_layout);
      sKeys.put("layout/phone_clone_third_fragment_0", com.oplus.backuprestore.R.layout.phone_clone_third_fragment);
      sKeys.put("layout/prepare_fast_transmission_layout_0", com.oplus.backuprestore.R.layout.prepare_fast_transmission_layout);
      sKeys.put("layout/prepare_restore_item_layout_0", com.oplus.backuprestore.R.layout.prepare_restore_item_layout);
      sKeys.put("layout/privacy_restore_fail_list_item_layout_0", com.oplus.backuprestore.R.layout.privacy_restore_fail_list_item_layout);
      sKeys.put("layout/progress_bar_view_0", com.oplus.backuprestore.R.layout.progress_bar_view);
      sKeys.put("layout/progress_popup_group_layout_0", com.oplus.backuprestore.R.layout.progress_popup_group_layout);
      sKeys.put("layout/quick_data_migration_fragment_0", com.oplus.backuprestore.R.layout.quick_data_migration_fragment);
      sKeys.put("layout/quick_setup_confirm_fragment_0", com.oplus.backuprestore.R.layout.quick_setup_confirm_fragment);
      sKeys.put("layout/quick_setup_new_phone_fragment_connect_0", com.oplus.backuprestore.R.layout.quick_setup_new_phone_fragment_connect);
      sKeys.put("layout/quick_setup_old_phone_fragment_capture_0", com.oplus.backuprestore.R.layout.quick_setup_old_phone_fragment_capture);
      sKeys.put("layout/quick_setup_old_phone_fragment_connect_0", com.oplus.backuprestore.R.layout.quick_setup_old_phone_fragment_connect);
      sKeys.put("layout/quick_setup_old_phone_fragment_pin_input_0", com.oplus.backuprestore.R.layout.quick_setup_old_phone_fragment_pin_input);
      sKeys.put("layout/quick_setup_old_phone_fragment_wait_lock_0", com.oplus.backuprestore.R.layout.quick_setup_old_phone_fragment_wait_lock);
      sKeys.put("layout/quick_setup_wait_confirm_fragment_0", com.oplus.backuprestore.R.layout.quick_setup_wait_confirm_fragment);
      sKeys.put("layout/quick_setup_wait_data_sync_fragment_0", com.oplus.backuprestore.R.layout.quick_setup_wait_data_sync_fragment);
      // restore_layout resolves to the resource that INTERNAL_LAYOUT_ID_LOOKUP turns into 100, the
      // upper edge of the second block.
      sKeys.put("layout/restore_layout_0", com.oplus.backuprestore.R.layout.restore_layout);
      sKeys.put("layout/select_old_phone_fragment_0", com.oplus.backuprestore.R.layout.select_old_phone_fragment);
      sKeys.put("layout/small_fold_rest_layout_0", com.oplus.backuprestore.R.layout.small_fold_rest_layout);
      sKeys.put("layout/third_check_app_data_fargment_0", com.oplus.backuprestore.R.layout.third_check_app_data_fargment);
      sKeys.put("layout/third_fragment_container_0", com.oplus.backuprestore.R.layout.third_fragment_container);
      sKeys.put("layout/uncompat_app_list_item_layout_0", com.oplus.backuprestore.R.layout.uncompat_app_list_item_layout);
      sKeys.put("layout/uncompat_apps_main_fragment_layout_0", com.oplus.backuprestore.R.layout.uncompat_apps_main_fragment_layout);
      sKeys.put("layout/uncompat_privacy_list_fragment_layout_0", com.oplus.backuprestore.R.layout.uncompat_privacy_list_fragment_layout);
      // Both view_data_progress_tips keys resolve to one resource id. A later getDataBinder call
      // with that id still needs the original tag to pick between the W450dp and default classes.
      sKeys.put("layout-w450dp/view_data_progress_tips_0", com.oplus.backuprestore.R.layout.view_data_progress_tips);
      sKeys.put("layout/view_data_progress_tips_0", com.oplus.backuprestore.R.layout.view_data_progress_tips);
      // These are the sw600dp and default keys of view_select_old_phone_card, which likewise share
      // one resource id.
      sKeys.put("layout-sw600dp/view_select_old_phone_card_0", com.oplus.backuprestore.R.layout.view_select_old_phone_card);
      sKeys.put("layout/view_select_old_phone_card_0", com.oplus.backuprestore.R.layout.view_select_old_phone_card);
      sKeys.put("layout/view_soft_candy_card_0", com.oplus.backuprestore.R.layout.view_soft_candy_card);
      sKeys.put("layout/wallet_data_list_item_layout_0", com.oplus.backuprestore.R.layout.wallet_data_list_item_layout);
      sKeys.put("layout/wallet_data_shift_result_layout_0", com.oplus.backuprestore.R.layout.wallet_data_shift_result_layout);
      sKeys.put("layout/wallet_progress_restore_layout_0", com.oplus.backuprestore.R.layout.wallet_progress_restore_layout);
      sKeys.put("layout/wallet_result_item_0", com.oplus.backuprestore.R.layout.wallet_result_item);
      // The keys from here correspond to local ids 115 to 129, listed in the same order as their
      // constants.
      sKeys.put("layout/uncompat_apps_update_activity_layout_0", com.oplus.backuprestore.R.layout.uncompat_apps_update_activity_layout);
      sKeys.put("layout/account_pin_code_fragment_0", com.oplus.backuprestore.R.layout.account_pin_code_fragment);
      sKeys.put("layout/account_qrcode_fragment_0", com.oplus.backuprestore.R.layout.account_qrcode_fragment);
      sKeys.put("layout/fragment_phone_clone_input_pin_0", com.oplus.backuprestore.R.layout.fragment_phone_clone_input_pin);
      sKeys.put("layout/fragment_qr_code_0", com.oplus.backuprestore.R.layout.fragment_qr_code);
      sKeys.put("layout/third_location_notify_activity_0", com.oplus.backuprestore.R.layout.third_location_notify_activity);
      sKeys.put("layout/activity_necessary_tips_0", com.oplus.backuprestore.R.layout.activity_necessary_tips);
      // This key holds the one-letter-shorter name. It stays distinct from
      // layout/activity_unsupport_phone_clone_0 above, and the two return different resource ids.
      sKeys.put("layout/activity_unspport_phone_clone_0", com.oplus.backuprestore.R.layout.activity_unspport_phone_clone);
      sKeys.put("layout/incompatible_tips_export_layout_0", com.oplus.backuprestore.R.layout.incompatible_tips_export_layout);
      sKeys.put("layout/incompatible_tips_qrcode_layout_0", com.oplus.backuprestore.R.layout.incompatible_tips_qrcode_layout);
      sKeys.put("layout/panel_unspport_phone_clone_0", com.oplus.backuprestore.R.layout.panel_unspport_phone_clone);
      sKeys.put("layout/phone_clone_third_permission_layout_0", com.oplus.backuprestore.R.layout.phone_clone_third_permission_layout);
      sKeys.put("layout/sync_basic_data_item_0", com.oplus.backuprestore.R.layout.sync_basic_data_item);
      sKeys.put("layout/view_main_page_anim_layout_0", com.oplus.backuprestore.R.layout.view_main_page_anim_layout);
      // This is the last key, giving 132 entries in total. Any tag not listed makes getLayoutId
      // return 0.
      sKeys.put("layout/wallet_data_detail_layout_0", com.oplus.backuprestore.R.layout.wallet_data_detail_layout);
    }
  }
}
