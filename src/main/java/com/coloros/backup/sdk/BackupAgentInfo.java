/*
 * Describes one agent by its module type, its service's package and class, and a numeric agent
 * code, and carries that description across processes as a Parcelable. The group helpers read
 * decimal digits of the code as flags.
 */
package com.coloros.backup.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class BackupAgentInfo implements Parcelable {
    /**
     * BackupAgent's type.
     */
    public int moduleType;
    /**
     * BackupAgent's packageName.
     */
    public String packageName;
    /**
     * -1 means no code, and every digit test below then returns false.
     */
    public int agentCode = -1;
    public int agentVersionCode = 1;
    public String className;

    public BackupAgentInfo(){}
    
    public BackupAgentInfo(int type){
        moduleType = type;
    }
    
    public BackupAgentInfo(int type, int code){
        moduleType = type;
        agentCode = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in createFromParcel; a change on one side
        // needs the same change on the other.
        dest.writeInt(moduleType);
        dest.writeString(packageName);
        dest.writeInt(agentCode);
        dest.writeInt(agentVersionCode);
        dest.writeString(className);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BackupAgentInfo> CREATOR = new Parcelable.Creator<BackupAgentInfo>() {
        @Override
        public BackupAgentInfo createFromParcel(Parcel source) {
            BackupAgentInfo agentInfo = new BackupAgentInfo();
            agentInfo.moduleType = source.readInt();
            agentInfo.packageName = source.readString();
            agentInfo.agentCode = source.readInt();
            agentInfo.agentVersionCode = source.readInt();
            agentInfo.className = source.readString();
            return agentInfo;
        }

        @Override
        public BackupAgentInfo[] newArray(int size) {
            return new BackupAgentInfo[size];
        }
    };

    public boolean isCmccUse(){
        boolean result = false;
        // Tests the thousands digit: agentCode 1234 gives 1234/1000 = 1 and 1 % 10 = 1, so the
        // result is true.
        if(agentCode != -1 && (agentCode/1000)%10 == 1){
            result = true;
        }
        return result;
    }

    public boolean isSystemGroup(){
        boolean result = false;
        // Tests the hundreds digit: 1234/100 = 12 and 12 % 10 = 2, so 1234 is neither a system nor
        // a personal group; 1100 gives 11 % 10 = 1 and is a system group.
        if(agentCode != -1 && (agentCode/100)%10 == 1){
            result = true;
        }
        return result;
    }

    public boolean isPersonalGroup(){
        boolean result = false;
        // True for a hundreds digit of 0, for example agentCode 1034 or 5.
        if(agentCode != -1 && (agentCode/100)%10 == 0){
            result = true;
        }
        return result;
    }

    @Override
    public int hashCode(){
    // Uses only packageName and className, so both must be non-null before hashing, and infos that
    // differ only in moduleType or codes get the same hash.
    int result = 17;
    result = 31 * result + packageName.hashCode();
    result = result + className.hashCode();
    return result;
    }
    
    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();

        builder.append("BackupAgentInfo :  ");
        builder.append("moduleType = ");
        builder.append(moduleType);
        builder.append(" packageName = ");
        builder.append(packageName);
        builder.append(" agentCode = ");
        builder.append(agentCode);
        builder.append(" agentVersionCode = ");
        builder.append(agentVersionCode);
        builder.append(" className = ");
        builder.append(className);
        
        return builder.toString();
    }
}
