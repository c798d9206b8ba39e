// Stand-in for the device OS's wallet card record (only carried around as a value).
package com.oplus.util;

public class WalletCardInfo {
}
