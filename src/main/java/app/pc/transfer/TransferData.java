/*
 * Holds the selection and sizing state for a transfer: the selected types, apps and data items,
 * paths and per-type size and count maps. It also defines the string keys under which these values
 * are exchanged. Every field is public and mutable, with no locking.
 */
package app.pc.transfer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TransferData {
    public static final String KEY_SELECT_DATA_ITEMS = "select_data_item_list";
    public static final String KEY_SELECT_APPLICATIONS = "select_application_packages";
    public static final String KEY_SELECTED_TYPE = "selectedType";
    public static final String KEY_SELECT_APPLICATION = "selectApplication";
    public static final String KEY_SELECT_PACKAGE_PATH = "selectPackagePath";
    public static final String KEY_SELECT_PACKAGE = "selectPackage";
    public static final String KEY_FOLDER_NAME = "folderName";
    public static final String KEY_SEND_DATA_ITEM_BUNDLE = "send_data_item_bundle";
    public static final String KEY_APP_DATA = "appData";
    public static final String KEY_TYPE_SIZE_MAP = "typeSizeMapJson";
    public static final String KEY_TYPE_COUNT_MAP = "typeCountMapJson";
    public HashMap<String, Long> sizeMap;
    public HashMap<String, Long> sizeMapCopy;
    public HashMap<String, Boolean> flagMap;
    public ArrayList<String> selectPaths;
    public ArrayList<String> items;
    public long totalSize;
    public boolean completed;
    public String folderPath;
    public ArrayList<String> selectTypes;
    public ArrayList<String> appPackages;
    public ArrayList<String> selectedApps;
    public ArrayList<String> dataItems;
    /**
     * Both lists start as the immutable Collections.emptyList(), so adding to them throws
     * UnsupportedOperationException until a mutable list is assigned. The other collection fields
     * start as null.
     */
    public List<String> selectedPkgs = Collections.emptyList();
    public List<String> selectedDataItems = Collections.emptyList();
    public HashMap<String, String> jsonMap;
    public HashMap<String, Integer> countByType;
    public HashMap<String, Long> sizeByType;

    /**
     * Only selectTypes is reported; every other field is left out of the string.
     */
    @Override
    public String toString() {
        // Prints "null" while selectTypes is still null.
        return "TransferData : selectTypes = " + Arrays.toString(selectTypes == null ? null : selectTypes.toArray());
    }
}
