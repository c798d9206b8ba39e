// Stand-in for the store SDK's table of package and action names: no store is installed here, so there is no alternate store package, and a name is handed back as given (the table that reads the encoded names is not here).
package util;

public class PackageNames {
    public static String getAlternatePackage() {
        return "";
    }

    public static String lookup(String name) {
        return name;
    }
}
