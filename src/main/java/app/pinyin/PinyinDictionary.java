/*
 * Maps a single character to the pinyin readings it may take, using two parallel tables:
 * sortedChars holds the characters in ascending code order, and pinyinTable holds, at the same
 * position, an array of uppercase readings. Lookup goes through indexOfChar, a binary search over
 * sortedChars, and the index it returns then selects the row in pinyinTable. getPinyins does both
 * steps, while getPinyinsByIndex serves callers that already hold an index. A character not
 * present in sortedChars yields -1 from the search and null from getPinyins. Both tables are
 * shared static state, so adding an entry means inserting the character at its sorted position and
 * its readings at the same position in the other table.
 */
package app.pinyin;

public class PinyinDictionary {

    /**
     * Keys of the lookup, kept in ascending char order because indexOfChar halves its search range
     * by comparing char values; an entry placed out of order can make the search miss it or a
     * neighbour. Position i here pairs with row i of pinyinTable. Although the array reference is
     * final, any class can still reassign its elements.
     */
    public static final char[] sortedChars =
            {'\u4e07', '\u4e50', '\u4e58', '\u4e7e', '\u4e86', '\u4e9f', '\u4ea8', '\u4eb2', '\u4ec0',
                    '\u4ec7', '\u4f1a', '\u4f20', '\u4f2f', '\u4f3a', '\u4f3c', '\u4f3d', '\u4f5b', '\u4fa7',
                    '\u4fbf', '\u4fdf', '\u4fe9', '\u5018', '\u5029', '\u507b', '\u5192', '\u51f9', '\u5212',
                    '\u5228', '\u5239', '\u524a', '\u5265', '\u52d2', '\u5319', '\u533a', '\u5355', '\u535c',
                    '\u5361', '\u53a6', '\u53c2', '\u53e8', '\u53f6', '\u5401', '\u5413', '\u5426', '\u542d',
                    '\u5471', '\u548c', '\u54bd', '\u5632', '\u56e4', '\u5708', '\u5729', '\u5730', '\u57cb',
                    '\u5806', '\u5821', '\u585e', '\u58f3', '\u5927', '\u592f', '\u5a1c', '\u5b43', '\u5b71',
                    '\u5bbf', '\u5c09', '\u5c3e', '\u5c4f', '\u5c5e', '\u5dee', '\u5df7', '\u5e62', '\u5ea6',
                    '\u5f04', '\u5f39', '\u5f3a', '\u5f77', '\u5f8a', '\u5f97', '\u5fea', '\u606b', '\u6076',
                    '\u6241', '\u624e', '\u6252', '\u6273', '\u6298', '\u62b9', '\u62c6', '\u62d3', '\u62d7',
                    '\u62e9', '\u6332', '\u634b', '\u63ba', '\u63d0', '\u6469', '\u64ae', '\u6512', '\u6570',
                    '\u65e0', '\u665f', '\u66b4', '\u66dd', '\u66fe', '\u671d', '\u671f', '\u672f', '\u6734',
                    '\u6749', '\u679e', '\u67cf', '\u67de', '\u67e5', '\u6816', '\u6821', '\u6867', '\u68f1',
                    '\u6a21', '\u6b96', '\u6bb7', '\u6c13', '\u6c64', '\u6c93', '\u6ca1', '\u6cca', '\u6ccc',
                    '\u6d3e', '\u6d45', '\u6e83', '\u6f66', '\u6f84', '\u6fb9', '\u7011', '\u70ae', '\u70d9',
                    '\u71a8', '\u725f', '\u728d', '\u7387', '\u755c', '\u756a', '\u759f', '\u7684', '\u7701',
                    '\u7740', '\u77f3', '\u788c', '\u7985', '\u79cd', '\u79d8', '\u79f0', '\u7a3d', '\u7c98',
                    '\u7cdc', '\u7e41', '\u7ea4', '\u7eb6', '\u7edc', '\u7ef0', '\u7efc', '\u7eff', '\u7f29',
                    '\u7f2a', '\u8019', '\u808b', '\u80d6', '\u80f3', '\u80fd', '\u8109', '\u8180', '\u81c2',
                    '\u81ed', '\u822c', '\u8272', '\u827e', '\u82e5', '\u831c', '\u8360', '\u8364', '\u8368',
                    '\u8398', '\u843d', '\u845a', '\u8513', '\u851a', '\u8584', '\u85cf', '\u8679', '\u867e',
                    '\u868c', '\u86c7', '\u86e4', '\u87ab', '\u8840', '\u884c', '\u8870', '\u88e8', '\u8983',
                    '\u89e3', '\u8bc6', '\u8bf4', '\u8bfb', '\u8c03', '\u8c37', '\u8c89', '\u8d3e', '\u8d84',
                    '\u8e4a', '\u8f66', '\u8f67', '\u8f9f', '\u8fd8', '\u8feb', '\u90c7', '\u90fd', '\u91cd',
                    '\u94a5', '\u94bf', '\u94c5', '\u957f', '\u963f', '\u9642', '\u96c0', '\u9732', '\u9798',
                    '\u987f', '\u98a4', '\u98df', '\u9a6e', '\u9aa0', '\u9b44', '\u9f9f'};

    /**
     * Rows of candidate readings, written in uppercase without tone marks and with V standing for
     * ü (as in LV and NVE). A row's position must match the position of its character in
     * sortedChars, so reordering either table alone silently attaches readings to the wrong
     * character.
     */
    public static final String[][] pinyinTable = {
            {"WAN", "MO"},
            {"LE", "YUE"},
            {"CHENG", "SHENG"},
            {"GAN", "QIAN"},
            {"LE", "LIAO"},
            {"QI", "JI"},
            {"HENG", "PENG"},
            {"QIN", "QING"},
            {"SHEN", "SHI"},
            {"QIU", "CHOU"},
            {"HUI", "KUAI"},
            {"CHUAN", "ZHUAN"},
            {"BO", "BAI"},
            {"CI", "SI"},
            {"SHI", "SI"},
            {"QIE", "JIA", "GA"},
            {"FO", "FU"},
            {"CE", "ZE", "ZHAI"},
            {"BIAN", "PIAN"},
            {"QI", "SI"},
            {"LIA", "LIANG"},
            {"TANG", "CHANG"},
            {"QIAN", "QING"},
            {"LOU", "LV"},
            {"MAO", "MO"},
            {"AO", "WA"},
            {"HUA", "HUAI"},
            {"BAO", "PAO"},
            {"CHA", "SHA"},
            {"XUE", "XIAO"},
            {"BO", "BAO"},
            {"LE", "LEI"},
            {"CHI", "SHI"},
            {"OU", "QU"},
            {"SHAN", "DAN", "CHAN"},
            {"BO", "BU"},
            {"KA", "QIA"},
            {"SHA", "XIA"},
            {"CAN", "SHEN", "CEN", "SAN"},
            {"DAO", "TAO"},
            {"YE", "XIE", "SHE"},
            {"YU", "XU"},
            {"XIA", "HE"},
            {"FOU", "PI"},
            {"HANG", "KENG"},
            {"GUA", "GU"},
            {"HE", "HUO"},
            {"YAN", "YE"},
            {"CHAO", "ZHAO"},
            {"DUN", "TUN"},
            {"QUAN", "JUAN"},
            {"WEI", "XU"},
            {"DI", "DE"},
            {"MAI", "MAN"},
            {"DUI", "ZUI"},
            {"BAO", "PU", "BU"},
            {"SE", "SAI"},
            {"KE", "QIAO"},
            {"DA", "DAI"},
            {"HANG", "BEN"},
            {"NUO", "NA"},
            {"NIANG", "RANG"},
            {"CHAN", "CAN"},
            {"XIU", "SU"},
            {"WEI", "YU"},
            {"WEI", "YI"},
            {"BING", "PING"},
            {"ZHU", "SHU"},
            {"CHA", "CHAI", "CI"},
            {"HANG", "XIANG"},
            {"ZHUANG", "CHUANG"},
            {"DUO", "DU"},
            {"NONG", "LONG"},
            {"DAN", "TAN"},
            {"QIANG", "JIANG"},
            {"FANG", "PANG"},
            {"HUI", "HUAI"},
            {"DE", "DEI"},
            {"SONG", "ZHONG"},
            {"DONG", "TONG"},
            {"E", "WU"},
            {"BIAN", "PIAN"},
            {"ZHA", "ZA"},
            {"BA", "PA"},
            {"BAN", "PAN"},
            {"ZHE", "SHE"},
            {"MA", "MO"},
            {"CHAI", "CA"},
            {"TUO", "TA"},
            {"AO", "NIU"},
            {"ZE", "ZHAI"},
            {"SUO", "SA", "SHA"},
            {"LV", "LUO"},
            {"CHAN", "CAN", "SHAN"},
            {"DI", "TI"},
            {"MO", "MA"},
            {"CUO", "ZUO"},
            {"CUAN", "ZAN"},
            {"SHUO", "SHU"},
            {"WU", "MO"},
            {"CHENG", "SHENG"},
            {"BAO", "PU"},
            {"PU", "BAO"},
            {"ZENG", "CENG"},
            {"CHAO", "ZHAO"},
            {"QI", "JI"},
            {"SHU", "ZHU"},
            {"PU", "PIAO", "PO"},
            {"SHAN", "SHA"},
            {"CONG", "ZONG"},
            {"BAI", "BO"},
            {"ZUO", "ZHA"},
            {"ZHA", "CHA"},
            {"QI", "XI"},
            {"XIAO", "JIAO"},
            {"GUI", "HUI"},
            {"LENG", "LING"},
            {"MO", "MU"},
            {"ZHI", "SHI"},
            {"YAN", "YIN"},
            {"MANG", "MENG"},
            {"TANG", "SHANG"},
            {"TA", "DA"},
            {"MEI", "MO"},
            {"PO", "BO"},
            {"BI", "MI"},
            {"PA", "PAI"},
            {"QIAN", "JIAN"},
            {"KUI", "HUI"},
            {"LIAO", "LAO"},
            {"CHENG", "DENG"},
            {"DAN", "TAN"},
            {"PU", "BAO"},
            {"PAO", "BAO"},
            {"LAO", "LUO"},
            {"YU", "YUN"},
            {"MOU", "MU"},
            {"JIAN", "QIAN"},
            {"SHUAI", "LV"},
            {"CHU", "XU"},
            {"FAN", "PAN"},
            {"NVE", "YAO"},
            {"DI", "DE"},
            {"XING", "SHENG"},
            {"ZHAO", "ZHUO", "ZHE"},
            {"SHI", "DAN"},
            {"LIU", "LU"},
            {"CHAN", "SHAN"},
            {"ZHONG", "CHONG"},
            {"BI", "MI"},
            {"CHEN", "CHENG"},
            {"QI", "JI"},
            {"ZHAN", "NIAN"},
            {"MI", "MEI"},
            {"FAN", "PO"},
            {"XIAN", "QIAN"},
            {"LUN", "GUAN"},
            {"LUO", "LAO"},
            {"CHAO", "CHUO"},
            {"ZENG", "ZONG"},
            {"LV", "LU"},
            {"SUO", "SU"},
            {"MOU", "MIU", "MIAO", "LIAO", "MU"},
            {"BA", "PA"},
            {"LEI", "LE"},
            {"PANG", "PAN"},
            {"GE", "GA"},
            {"NENG", "NAI"},
            {"MAI", "MO"},
            {"BANG", "PANG"},
            {"BI", "BEI"},
            {"CHOU", "XIU"},
            {"BAN", "PAN", "BO"},
            {"SE", "SHAI"},
            {"AI", "YI"},
            {"RUO", "RE"},
            {"XI", "QIAN"},
            {"QI", "JI"},
            {"HUN", "XUN"},
            {"QIAN", "XUN"},
            {"SHEN", "XIN"},
            {"LUO", "LA", "LAO"},
            {"SHEN", "REN"},
            {"MAN", "WAN"},
            {"YU", "WEI"},
            {"BAO", "BO"},
            {"CANG", "ZANG"},
            {"HONG", "JIANG"},
            {"HA", "XIA"},
            {"BANG", "BENG"},
            {"SHE", "YI"},
            {"GE", "HA"},
            {"SHI", "ZHE"},
            {"XUE", "XIE"},
            {"XING", "HANG", "HENG"},
            {"SHUAI", "CUI"},
            {"BI", "PI"},
            {"QIN", "TAN", "XUN"},
            {"XIE", "JIE"},
            {"SHI", "ZHI"},
            {"SHUO", "YUE", "SHUI", "TUO"},
            {"DU", "DOU"},
            {"DIAO", "TIAO", "ZHOU"},
            {"GU", "YU"},
            {"HE", "HAO"},
            {"GU", "JIA"},
            {"QIE", "JU"},
            {"QI", "XI"},
            {"CHE", "JU"},
            {"ZHA", "YA", "GA"},
            {"BI", "PI"},
            {"HAI", "HUAN"},
            {"PAI", "PO"},
            {"HUAN", "XUN"},
            {"DOU", "DU"},
            {"CHONG", "ZHONG"},
            {"YAO", "YUE"},
            {"DIAN", "TIAN"},
            {"QIAN", "YAN"},
            {"CHANG", "ZHANG"},
            {"A", "E"},
            {"BEI", "PI", "PO"},
            {"QUE", "QIAO"},
            {"LU", "LOU"},
            {"QIAO", "SHAO"},
            {"DUN", "DU"},
            {"CHAN", "ZHAN"},
            {"SHI", "SI", "YI"},
            {"TUO", "DUO"},
            {"BIAO", "PIAO"},
            {"PO", "TUO", "BO"},
            {"GUI", "JUN", "QIU"}};

    /**
     * If the current Chinese character has more than one possible pinyin, return a set of possible pinyins;
     * otherwise, return null
     */
    public static String[] getPinyins(char current) {
        // The binary search gives the character's position in sortedChars, or -1 when the
        // character is absent.
        int index = indexOfChar(current);
        // The lower bound rejects the -1 not-found result, and the upper bound keeps an index that
        // sortedChars allows but pinyinTable lacks from throwing.
        if (index >= 0 && index < pinyinTable.length) {
            // The returned array is the table's own row, so writing into it changes later lookups
            // for every caller.
            return pinyinTable[index];
        }
        // Reached for any char absent from sortedChars, so callers must null-check the result
        // before reading readings from it.
        return null;
    }

    /**
     * Returns the possible pinyins stored at the given table index, or null if the index is out of range
     */
    public static String[] getPinyinsByIndex(int index) {
        // Applies the same bounds rule as getPinyins, so a caller can reuse an index from
        // indexOfChar without a second search; negative or too-large indexes give null instead of
        // an ArrayIndexOutOfBoundsException.
        if (index >= 0 && index < pinyinTable.length) {
            return pinyinTable[index];
        }
        return null;
    }

    /**
     * Binary search over sortedChars that returns the matching position or -1. Chars compare by
     * their unsigned 16-bit value, so the array must be ordered by that value. Example for a
     * five-element array with the target at position 1: mid=2 and the target is smaller, so
     * high=1; then mid=0 and the target is larger, so low=1; then mid=1 matches and 1 is returned.
     */
    public static int indexOfChar(char target) {
        int low = 0;
        // For an empty array high starts at -1, the loop never runs and -1 is returned.
        int high = sortedChars.length - 1;
        // The loop uses <= rather than <, so a range narrowed to one element is still compared; it
        // stops once low passes high and the remaining range is empty.
        while (low <= high) {
            // Integer division rounds down, so when two candidates remain the lower one is tried
            // first.
            int mid = (low + high) / 2;
            char midVal = sortedChars[mid];
            if (target == midVal) {
                return mid; // key found
            } else if (target > midVal) {
                // The target lies above mid, so mid and every position below it are dropped from
                // the range.
                low = mid + 1;
            } else {
                // The target lies below mid; mid itself is excluded because it has just been
                // compared.
                high = mid - 1;
            }

        }
        return -1; // key not found.
    }
}
