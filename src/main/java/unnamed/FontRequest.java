package unnamed;

/** A font: its family name (null: the default), weight, style (1 italic), synthesis and cache key. */
public final class FontRequest {
    public final String family;
    public final FontWeightValue weight;
    public final int style;
    public final int synthesis;
    public final Object cacheKey;

    public FontRequest(String family, FontWeightValue weight, int style, int synthesis, Object cacheKey) {
        this.family = family;
        this.weight = weight;
        this.style = style;
        this.synthesis = synthesis;
        this.cacheKey = cacheKey;
    }
}
