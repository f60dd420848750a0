package unnamed;

public abstract class PaintStyle {
    abstract void apply(android.graphics.Paint paint);
}
