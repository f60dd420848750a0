package unnamed;

public final class PluginKeys {
    public static final String REGISTRY = "ApplicationPluginRegistry";
}
