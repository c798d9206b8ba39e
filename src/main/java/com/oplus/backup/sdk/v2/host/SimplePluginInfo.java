package com.oplus.backup.sdk.v2.host;

/**
 * The fields of a plugin that the two phones exchange (as JSON) to compare what each side supports.
 */
public class SimplePluginInfo {
    /**
     * Fields that were never set keep Java defaults: null strings, false flags and version 0.
     * PluginInfo.setMetaData keeps these when its keys are absent.
     */
    private String className;
    private boolean officialOSSupport;
    private String packageName;
    private String parentID;
    private boolean thirdSupport;
    private String uniqueID;
    private String upgradeID;
    private int version;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isOfficialOSSupport() {
        return officialOSSupport;
    }

    public void setOfficialOSSupport(boolean officialOSSupport) {
        this.officialOSSupport = officialOSSupport;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public boolean isThirdSupport() {
        return thirdSupport;
    }

    public void setThirdSupport(boolean thirdSupport) {
        this.thirdSupport = thirdSupport;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getUpgradeID() {
        return upgradeID;
    }

    public void setUpgradeID(String upgradeID) {
        this.upgradeID = upgradeID;
    }

    /**
     * PluginInfo.getVersionCode returns this version when no version code was declared.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Leaves out the support flags and the upgrade ID.
        return "SimplePluginInfo{uniqueID=" + uniqueID + ", parentID=" + parentID + ", version=" + version
                + ", packageName=" + packageName + ", className=" + className + "}";
    }
}
