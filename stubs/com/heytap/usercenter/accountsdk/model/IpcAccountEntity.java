// Stand-in for the vendor account SDK's account entity handed over by the account app (none here: nobody is signed in).
package com.heytap.usercenter.accountsdk.model;

public class IpcAccountEntity {
    public String accountName;
    public String authToken;
}
