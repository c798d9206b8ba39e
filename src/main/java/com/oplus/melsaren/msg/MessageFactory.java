/*
 * Singleton enum, reached through INSTANCE, that builds CommandMessage and FileMessage objects. It
 * stamps each with MESSAGE_TYPE_COMMAND or MESSAGE_TYPE_FILE through setType. Its static joinArgs
 * and splitArgs use the same "&_&" separator as CommandMessage, so strings from either side are
 * interchangeable. File messages are assembled through FileMessage.Builder, and the extras variant
 * copies a caller's map entry by entry.
 */
package com.oplus.melsaren.msg;

import java.io.File;
import java.util.Map;

public enum MessageFactory {
    /**
     * singleton instance.
     */
    INSTANCE;

    public static final int MESSAGE_TYPE_FILE = 0;
    public static final int MESSAGE_TYPE_COMMAND = 1;

    /**
     * Example: ["x", "y"] gives "x&_&y"; null or an empty array gives an empty string.
     */
    public static String joinArgs(final String[] args) {
        StringBuilder builder = new StringBuilder();
        if (args != null && args.length > 0) {
            int length = args.length;
            for (int i = 0; i < length; i++) {
                if (i == length - 1) {
                    builder.append(args[i]);
                } else {
                    builder.append(args[i]);
                    builder.append("&_&");
                }
            }
        }
        return builder.toString();
    }

    public static String[] splitArgs(final String argsString) {
        if (argsString == null) {
            return null;
        }
        return argsString.split("&_&");
    }

    /**
     * The message keeps argsString and splits it only when getArgs is first called.
     */
    public CommandMessage createCommand(final int command, final String argsString) {
        CommandMessage message = new CommandMessage(command, argsString, false);
        message.setType(MESSAGE_TYPE_COMMAND);
        return message;
    }

    /**
     * Keeps the array; getArgsString joins it on demand.
     */
    public CommandMessage createCommandWithArgs(final int command, final String[] args) {
        CommandMessage message = new CommandMessage(command, args, false);
        message.setType(MESSAGE_TYPE_COMMAND);
        return message;
    }

    /**
     * Builds without a token or extras, unlike createFileMessageWithExtras.
     */
    public FileMessage createFileMessage(final File file, final String targetPath,
            final String targetMelsaRenPkgName, final String currMelsaRenPkgName, final int source) {
        FileMessage.Builder builder = new FileMessage.Builder();
        builder.setFile(file);
        builder.setTargetPath(targetPath);
        builder.setSource(source);
        builder.setCurrPkgName(targetMelsaRenPkgName);
        builder.setTargetPkgName(currMelsaRenPkgName);
        FileMessage message = builder.build();
        message.setType(MESSAGE_TYPE_FILE);
        return message;
    }

    public FileMessage createFileMessageWithToken(final File file, final String targetPath,
            final String targetMelsaRenPkgName, final String currMelsaRenPkgName, final int source,
            final String token) {
        // Delegates with null extras, so only the "token" entry is added.
        return createFileMessageWithExtras(file, targetPath, targetMelsaRenPkgName,
                currMelsaRenPkgName, source, token, null);
    }

    public FileMessage createFileMessageWithExtras(final File file, final String targetPath,
            final String targetMelsaRenPkgName, final String currMelsaRenPkgName, final int source,
            final String token, final Map<String, String> extra) {
        FileMessage.Builder builder = new FileMessage.Builder();
        builder.setFile(file);
        builder.setTargetPath(targetPath);
        builder.setSource(source);
        builder.setToken(token);
        builder.setCurrPkgName(targetMelsaRenPkgName);
        builder.setTargetPkgName(currMelsaRenPkgName);
        FileMessage message = builder.build();
        message.setType(MESSAGE_TYPE_FILE);
        // Entries are copied through putExtra, so a pair with a null or empty key or value is
        // dropped with a warning rather than stored.
        if (extra != null && !extra.isEmpty()) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                message.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Added after the caller's map, so it overwrites any "token" entry there; a null or empty
        // token is logged and not stored.
        message.putExtra("token", token);
        return message;
    }

    MessageFactory() {
    }
}
