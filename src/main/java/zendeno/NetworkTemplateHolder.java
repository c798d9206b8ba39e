/*
 * Wraps a platform NetworkTemplate; the factory builds a template covering all mobile traffic for
 * one subscriber, or gives null if the platform returns none.
 */
package zendeno;

import android.net.NetworkTemplate;

public class NetworkTemplateHolder {
    public final NetworkTemplate template;

    public NetworkTemplateHolder(NetworkTemplate template) {
        this.template = template;
    }

    public static NetworkTemplateHolder createMobileAll(String subscriberId) {
        NetworkTemplate template = NetworkTemplate.buildTemplateMobileAll(subscriberId);
        if (template == null) {
            return null;
        }
        return new NetworkTemplateHolder(template);
    }

}
