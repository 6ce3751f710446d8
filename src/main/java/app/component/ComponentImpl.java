/*
 * Supplies Component.getKeys from two sources: the Credentials set collected by the container,
 * formatted once at construction, and the SessionStore credentials, formatted again on each call
 * so later additions appear.
 */
package app.component;

import java.util.Iterator;
import java.util.Set;

import di.ComponentContainer;
import di.ComponentSpec;
import di.Dependency;

public class ComponentImpl implements Component {

    /**
     * Fixed at construction; credentials added to the container afterwards are not reflected.
     */
    private final String dependencyKeys;
    private final SessionStore session;

    ComponentImpl(Set<Credentials> credentials, SessionStore session) {
        this.dependencyKeys = formatKeys(credentials);
        this.session = session;
    }

    /**
     * Declares the set of all contributed Credentials as its dependency, so every intoSet
     * contribution reaches the constructor.
     */
    public static ComponentSpec<Component> create() {
        return ComponentSpec.builder(Component.class)
                .add(Dependency.setOf(Credentials.class))
                .factory(c -> build(c))
                .build();
    }

    private static Component build(ComponentContainer c) {
        return new ComponentImpl(c.setOf(Credentials.class), SessionStore.getInstance());
    }

    /**
     * Joins entries as service/token separated by single spaces, in the set's iteration order.
     * Example: ("a","x") and ("b","y") give "a/x b/y"; an empty set gives an empty string.
     */
    private static String formatKeys(Set<Credentials> credentials) {
        StringBuilder keys = new StringBuilder();
        Iterator<Credentials> iterator = credentials.iterator();
        while (iterator.hasNext()) {
            Credentials credential = iterator.next();
            keys.append(credential.getService());
            keys.append('/');
            keys.append(credential.getToken());
            if (iterator.hasNext()) {
                keys.append(' ');
            }
        }
        return keys.toString();
    }

    @Override
    public String getKeys() {
        // With no session credentials only the container keys are returned, avoiding a trailing
        // space; otherwise "a/x" plus session ("s","t") gives "a/x s/t".
        if (session.getCredentials().isEmpty()) {
            return dependencyKeys;
        }

        return dependencyKeys + " " + formatKeys(session.getCredentials());
    }
}
