/*
 * Carries a numeric command and its string arguments through the filter chain and across Parcels.
 * Arguments are kept in one of two forms: an array, or a single string joined with ARG_SEPARATOR.
 * Each accessor builds the missing form on first use and caches it in its field. writeToParcel
 * sends only the command and the joined string, and CREATOR rebuilds a message from them with
 * async false. The CMD_ constants are the codes compared against getCommand.
 */
package com.oplus.melsaren.msg;

import app.chain.FilterMessage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class CommandMessage extends FilterMessage implements Parcelable {

    public static final int CMD_1 = 1;
    public static final int CMD_2 = 2;
    public static final int CMD_3 = 3;
    public static final int CMD_7 = 7;
    public static final int CMD_8 = 8;
    public static final int CMD_9 = 9;
    public static final int CMD_10 = 10;
    public static final int CMD_11 = 11;
    public static final int CMD_12 = 12;
    /**
     * ModifyFileCreateTimeFilter cancels its workers and leaves the chain when it receives this
     * command.
     */
    public static final int CMD_13 = 13;
    public static final int CMD_14 = 14;
    public static final int CMD_16 = 16;
    public static final int CMD_19 = 19;
    public static final int CMD_20 = 20;
    public static final int CMD_21 = 21;
    public static final int CMD_22 = 22;
    public static final int CMD_25 = 25;
    public static final int CMD_26 = 26;
    public static final int CMD_27 = 27;
    public static final int CMD_28 = 28;
    public static final int CMD_29 = 29;
    public static final int CMD_30 = 30;
    public static final int CMD_31 = 31;
    public static final int CMD_32 = 32;
    public static final int CMD_33 = 33;
    public static final int CMD_50 = 50;
    public static final int CMD_3000 = 3000;
    public static final int CMD_3001 = 3001;
    public static final int CMD_3002 = 3002;
    public static final int CMD_4001 = 4001;
    public static final int CMD_4002 = 4002;
    public static final int CMD_4005 = 4005;
    public static final int CMD_4006 = 4006;
    public static final int CMD_4007 = 4007;
    public static final int CMD_4008 = 4008;
    public static final int CMD_4009 = 4009;
    public static final int CMD_4010 = 4010;
    public static final int CMD_4012 = 4012;
    public static final int CMD_4013 = 4013;
    public static final int CMD_4014 = 4014;
    public static final int CMD_4015 = 4015;
    public static final int CMD_4016 = 4016;
    public static final int CMD_4017 = 4017;
    public static final int CMD_4018 = 4018;
    public static final int CMD_4019 = 4019;
    public static final int CMD_4020 = 4020;
    public static final int CMD_4021 = 4021;
    public static final int CMD_4022 = 4022;
    public static final int CMD_4023 = 4023;
    public static final int CMD_4024 = 4024;


    public static final int CMD_80000 = 80000;
    public static final int CMD_80001 = 80001;
    public static final int CMD_2020 = 2020;
    public static final int CMD_1000 = 1000;
    public static final int CMD_1002 = 1002;
    public static final int CMD_1011 = 1011;
    public static final int CMD_1012 = 1012;
    public static final int CMD_1013 = 1013;
    public static final int CMD_1015 = 1015;
    public static final int CMD_1016 = 1016;
    public static final int CMD_1030 = 1030;
    public static final int CMD_1031 = 1031;
    public static final int CMD_1032 = 1032;
    public static final int CMD_1033 = 1033;
    public static final int CMD_1040 = 1040;
    public static final int CMD_1041 = 1041;
    public static final int CMD_1042 = 1042;
    public static final int CMD_1043 = 1043;
    public static final int CMD_1044 = 1044;
    public static final int CMD_1045 = 1045;
    public static final int CMD_1046 = 1046;
    public static final int CMD_1047 = 1047;
    public static final int CMD_1048 = 1048;
    public static final int CMD_1050 = 1050;
    public static final int CMD_1051 = 1051;
    public static final int CMD_1052 = 1052;
    public static final int CMD_1053 = 1053;
    public static final int CMD_1054 = 1054;
    public static final int CMD_1055 = 1055;
    public static final int CMD_1056 = 1056;
    public static final int CMD_1057 = 1057;
    public static final int CMD_1058 = 1058;
    public static final int CMD_1059 = 1059;
    public static final int CMD_1061 = 1061;
    public static final int CMD_1062 = 1062;
    public static final int CMD_1063 = 1063;
    public static final int CMD_1064 = 1064;
    public static final int CMD_1065 = 1065;
    public static final int CMD_1066 = 1066;
    public static final int CMD_1067 = 1067;
    public static final int CMD_1068 = 1068;
    public static final int CMD_1069 = 1069;
    public static final int CMD_1070 = 1070;
    public static final int CMD_1080 = 1080;
    public static final int CMD_1081 = 1081;
    public static final int CMD_1082 = 1082;
    public static final int CMD_1083 = 1083;
    public static final int CMD_1084 = 1084;
    public static final int CMD_1085 = 1085;
    public static final int CMD_1086 = 1086;
    public static final int CMD_1087 = 1087;
    public static final int CMD_1088 = 1088;
    public static final int CMD_1089 = 1089;
    public static final int CMD_1090 = 1090;
    public static final int CMD_1091 = 1091;
    public static final int CMD_1092 = 1092;
    /** Old phone asks the new phone to close its rest screen; arg 0 "true" also disables rest mode. */
    public static final int MSG_CLOSE_PHONE_REST_MODE = CMD_1092;
    public static final int CMD_1093 = 1093;
    public static final int CMD_1094 = 1094;
    public static final int CMD_1095 = 1095;
    public static final int CMD_1096 = 1096;
    public static final int CMD_1097 = 1097;
    public static final int CMD_1098 = 1098;
    public static final int CMD_1099 = 1099;
    public static final int CMD_1100 = 1100;
    public static final int CMD_1101 = 1101;
    public static final int CMD_1102 = 1102;
    public static final int CMD_1103 = 1103;
    public static final int CMD_1104 = 1104;
    public static final int CMD_1105 = 1105;
    public static final int CMD_1106 = 1106;
    public static final int CMD_1107 = 1107;
    public static final int CMD_1108 = 1108;
    public static final int CMD_1109 = 1109;
    public static final int CMD_1110 = 1110;
    public static final int CMD_1111 = 1111;
    public static final int CMD_1112 = 1112;

    /**
     * Leaves the command at 0 and both argument forms null, so getArgs returns null and
     * getArgsString returns an empty string.
     */
    public CommandMessage() {
    }

    /**
     * Keeps the array form; the string form is joined lazily by getArgsString.
     */
    public CommandMessage(final int command, final String[] args, final boolean async) {
        mCommand = command;
        mArgs = args;
        mAsync = async;
    }

    /**
     * Keeps the string form; the array form is split lazily by getArgs.
     */
    public CommandMessage(final int command, final String argsString, final boolean async) {
        mCommand = command;
        mArgsString = argsString;
        mAsync = async;
    }

    /**
     * Has no regex metacharacters, so String.split in splitArgs treats it literally.
     */
    public static final String ARG_SEPARATOR = "&_&";
    public static final String NCS = "NCS";

    /**
     * Example: "a&_&b" gives ["a", "b"]; String.split drops trailing empty strings, so "a&_&"
     * gives ["a"] and an empty string gives [""].
     */
    public static String[] splitArgs(final String argsString) {
        if (argsString == null) {
            return null;
        }
        return argsString.split(ARG_SEPARATOR);
    }

    public int getCommand() {
        return mCommand;
    }

    public Parcelable getExtra() {
        return extra;
    }

    public void setExtra(final Parcelable extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Splits mArgsString on the first call and caches the array; once mArgs is set, later changes
     * to mArgsString are not reflected here.
     */
    public String[] getArgs() {
        if (mArgs == null) {
            mArgs = splitArgs(mArgsString);
        }
        return mArgs;
    }

    /**
     * The two argument fields cache each other: either may be set at construction and the other is
     * filled on first read; when both are set they are not compared.
     */
    public int mCommand;
    public String mArgsString;
    public String[] mArgs;
    /**
     * writeToParcel does not write this Parcelable, so it does not survive parcelling.
     */
    public Parcelable extra;
    public boolean mAsync;

    public boolean isAsync() {
        return this.mAsync;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CommandMessage").append(" [");
        builder.append("mCommand=").append(mCommand).append(", ");
        if (mArgsString != null) {
            builder.append("mArgsString=").append(mArgsString).append(", ");
        }
        if (mArgs != null) {
            // Lists at most the first 10 arguments; with 15 arguments, only indices 0 to 9 are
            // shown.
            builder.append("mArgs=").append(Arrays.asList(mArgs)
                    .subList(0, Math.min(mArgs.length, 10))).append(", ");
        }
        builder.append("mAsync=").append(mAsync);
        builder.append("]");
        return builder.toString();
    }

    public String getArgsString() {
        if (mArgsString == null) {
            // Joins and caches mArgs; with both forms null the cache becomes an empty string, so
            // this never returns null.
            mArgsString = joinArgs(mArgs);
        }
        return mArgsString;
    }

    /**
     * Example: ["a", "b", "c"] joins to "a&_&b&_&c", one element gives itself, and null or empty
     * input gives an empty string. An element that itself contains the separator is split apart
     * again by getArgs on the receiver.
     */
    public final String joinArgs(final String[] args) {
        StringBuilder builder = new StringBuilder();
        if (args != null && args.length > 0) {
            int length = args.length;
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    builder.append(args[i]);
                } else {
                    builder.append(args[i]);
                    builder.append(ARG_SEPARATOR);
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(mCommand);
        // With the array form present, the joined string is written, reusing mArgsString when it
        // is already cached; otherwise mArgsString is written as is, possibly null. The async flag
        // and extra are not written.
        out.writeString(mArgs != null ? getArgsString() : mArgsString);
    }

    public static final Creator<CommandMessage> CREATOR = new Creator<CommandMessage>() {

        @Override
        public CommandMessage createFromParcel(final Parcel source) {
            // Reads in the order writeToParcel wrote, the command int and then the args string;
            // async is always false after the round trip.
            return new CommandMessage(source.readInt(), source.readString(), false);
        }

        @Override
        public CommandMessage[] newArray(final int size) {
            return new CommandMessage[size];
        }
    };
}
