// Stand-in for the vendor account SDK's account info bean.
package com.platform.usercenter.account.ams.ipc;

public class AcAccountInfo {
}
