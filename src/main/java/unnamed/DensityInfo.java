/*
 * An interface that supplies a single float density, which DrawParams holds.
 */
package unnamed;

public interface DensityInfo {
    float density();
}
