/*
 * Builds dependency-injection specs that each add one Credentials entry to a shared set: one with
 * a fixed service and token, one that computes its token from the container's Context through a
 * Resolver when the container builds it.
 */
package app.component;

import android.content.Context;

import di.ComponentContainer;
import di.ComponentSpec;
import di.Dependency;

public class AuthComponents {

    public static ComponentSpec<?> credentials(String service, String token) {
        return ComponentSpec.intoSet(Credentials.of(service, token), Credentials.class);
    }

    public static ComponentSpec<?> tokenComponent(String service, Resolver<Context> tokenResolver) {
        // Declaring Context as required makes the container supply it before the factory runs.
        return ComponentSpec.intoSetBuilder(Credentials.class)
                .add(Dependency.required(Context.class))
                .factory(c -> buildToken(service, tokenResolver, c))
                .build();
    }
    private static Credentials buildToken(String service, Resolver resolver, ComponentContainer c) {
        // Uses the raw Resolver type, so the Context from the container is cast before being
        // handed to it.
        return Credentials.of(service, resolver.resolve((Context) c.get(Context.class)));
    }

    public interface Resolver<T> {
        String resolve(T dependency);
    }
}
