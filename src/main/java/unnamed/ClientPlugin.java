/*
 * A plugin with a key, prepared from a configure block, then installed on a ClientCore.
 */
package unnamed;

public interface ClientPlugin {
    Object getKey();

    Object prepare(SuspendingSource configure);

    void install(Object plugin, ClientCore client);
}
