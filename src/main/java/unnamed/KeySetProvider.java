/*
 * Supplies keys chosen by kind: kind 0 joins the primary map's key set with the sources' primary
 * keys via SetOps.plus; any other kind uses the secondary map and secondary keys.
 */
package unnamed;

public final class KeySetProvider implements KeySupplier {

    public final int kind;
    public final KeyMaps maps;
    public final KeySources sources;

    public KeySetProvider(final KeyMaps maps, final KeySources sources, final int kind) {
        this.kind = kind;
        this.maps = maps;
        this.sources = sources;
    }

    @Override
    public Object getKeys() {
        switch (this.kind) {
            case 0:
                return SetOps.plus(this.maps.primaryMap.keySet(), (Iterable) this.sources.primaryKeys());
            default:
                return SetOps.plus(this.maps.secondaryMap.keySet(), (Iterable) this.sources.secondaryKeys());
        }
    }
}
